/*
 * Adapter for minified androidx.collection names in package j (ModelDownloadService, WebBridge):
 *   g_2 = ArraySet   G_2 = MutableLongList   t_2 = LongList   y_2 = LongSparseArray
 */
package j

typealias g_2<E> = androidx.collection.ArraySet<E>
typealias G_2 = androidx.collection.MutableLongList
typealias t_2 = androidx.collection.LongList
typealias y_2<E> = androidx.collection.LongSparseArray<E>
