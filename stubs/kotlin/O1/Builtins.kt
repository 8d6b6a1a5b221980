/*
 * Adapter for minified kotlinx.serialization builtin serializers in package O1 (DefaultValueFactory;
 * Java callers construct them with new):
 *   d_2(element)    = ListSerializer(element) (the library's ArrayListSerializer)
 *   b0_2.a = String.serializer()
 * d_2 is a class only so that Java can construct it; it delegates everything to the library
 * serializer it names.
 */
package O1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

class d_2<T>(element: KSerializer<T>) : KSerializer<List<T>> by ListSerializer(element)

object b0_2 {
    @JvmField
    val a: KSerializer<String> = String.serializer()
}
