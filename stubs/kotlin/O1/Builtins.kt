/*
 * Adapter for minified kotlinx.serialization builtin serializers in package O1 (ProviderFactory,
 * DefaultValueFactory; Java callers construct them with new):
 *   d_2(element)    = ListSerializer(element) (the library's ArrayListSerializer)
 *   E(key, value)   = MapSerializer(key, value) (the library's LinkedHashMapSerializer)
 *   b0_2.a = String.serializer()     C_2.a = Int.serializer()
 * d_2 and E are classes only so that Java can construct them; each delegates everything to the
 * library serializer it names.
 */
package O1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

class d_2<T>(element: KSerializer<T>) : KSerializer<List<T>> by ListSerializer(element)

class E<K, V>(key: KSerializer<K>, value: KSerializer<V>) : KSerializer<Map<K, V>> by MapSerializer(key, value)

object b0_2 {
    @JvmField
    val a: KSerializer<String> = String.serializer()
}

object C_2 {
    @JvmField
    val a: KSerializer<Int> = Int.serializer()
}
