/*
 * Adapter for the minified kotlinx-coroutines name G1.e_2 (ModelDownloadService): the scope type
 * CoroutineScope(context) returns (kotlinx.coroutines.internal.ContextScope behind the public
 * CoroutineScope interface).
 */
package G1

typealias e_2 = kotlinx.coroutines.CoroutineScope
