/*
 * Adapter for a minified androidx.collection name in package j (ModelDownloadService):
 *   g_2 = ArraySet
 */
package j

typealias g_2<E> = androidx.collection.ArraySet<E>
