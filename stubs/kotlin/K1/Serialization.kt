/*
 * Adapter for minified kotlinx.serialization names in package K1:
 *   a_2 = KSerializer   d_2 = SerializationException
 * (Java callers name kotlinx.serialization.KSerializer directly.)
 */
package K1

typealias a_2<T> = kotlinx.serialization.KSerializer<T>
typealias d_2 = kotlinx.serialization.SerializationException
