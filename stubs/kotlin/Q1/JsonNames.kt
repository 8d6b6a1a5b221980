/*
 * Adapter for minified kotlinx.serialization.json internal names in package Q1 (ActionCallback's
 * merged JsonNames map builder):
 *   p_2.m(descriptor, json) = the library's SerialDescriptor.namingStrategy(json): the configured
 *         JsonNamingStrategy for a class descriptor, none for other kinds (public
 *         JsonConfiguration.namingStrategy)
 */
@file:OptIn(ExperimentalSerializationApi::class)

package Q1

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy

object p_2 {
    @JvmStatic
    fun m(descriptor: SerialDescriptor, json: Json): JsonNamingStrategy? =
        if (descriptor.kind == StructureKind.CLASS) json.configuration.namingStrategy else null
}
