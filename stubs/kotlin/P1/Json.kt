/*
 * Adapter for minified kotlinx.serialization.json names in package P1 (WebBridge, ActionCallback,
 * ModelDownloadService, FunctionAdapter, ValueMapper, DefaultValueFactory):
 *   JsonArray.c = its element list; Json.Default.d = Json.Default; json.a = configuration;
 *         json.a(deserializer, text) = decodeFromString
 *   n_2.c(element, "JsonArray") = the library's "Element ... is not a JsonArray" failure;
 *   n_2.d(element) = element.jsonObject
 *   o_2.a_3 = JsonElement.serializer()
 *   F.b / x_2.b / C_2.b / g_2.b = the descriptors of JsonPrimitive / JsonNull / JsonObject /
 *         JsonArray serializers; u_2.b = the JsonLiteral serializer's descriptor (the class is internal;
 *         its descriptor is the primitive STRING descriptor of that name)
 */
@file:OptIn(ExperimentalSerializationApi::class)

package P1

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject


/** JsonArray's element list. */
val JsonArray.c: List<JsonElement> get() = this

/** Json.Default. */
val Json.Default.d: Json get() = this

/** Json.configuration. */
val Json.a: JsonConfiguration get() = configuration

/** Json.decodeFromString(deserializer, string). */
fun <T> Json.a(deserializer: DeserializationStrategy<T>, string: String): T = decodeFromString(deserializer, string)

object n_2 {
    /** Fails the way the library's jsonArray/jsonObject accessors do for an element of another kind. */
    @JvmStatic
    fun c(element: JsonElement, expected: String): Nothing =
        throw IllegalArgumentException("Element ${element::class} is not a $expected")

    @JvmStatic
    fun d(element: JsonElement): JsonObject = element.jsonObject
}

object o_2 {
    @JvmField
    val a_3: KSerializer<JsonElement> = JsonElement.serializer()
}

object F {
    @JvmField
    val b: SerialDescriptor = JsonPrimitive.serializer().descriptor
}

object x_2 {
    @JvmField
    val b: SerialDescriptor = JsonNull.serializer().descriptor
}

object C_2 {
    @JvmField
    val b: SerialDescriptor = JsonObject.serializer().descriptor
}

object u_2 {
    @JvmField
    val b: SerialDescriptor = PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING)
}

object g_2 {
    @JvmField
    val b: SerialDescriptor = JsonArray.serializer().descriptor
}
