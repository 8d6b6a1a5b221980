/*
 * Adapter for minified kotlinx-coroutines flow names in package E1 (ModelDownloadService,
 * ActionCallback, AppHelpers, WebBridge, StateCollector):
 *   j(expected, next) = MutableStateFlow's updateState in the library: with no expected value
 *         the value is set, otherwise compareAndSet(expected, next)
 *   f_2 = a FlowCollector whose emit is written under its minified name a(value, continuation)
 *         (continuation-passing form, so Java classes can implement it)
 */
package E1

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn


@Suppress("UNCHECKED_CAST")
fun <T> MutableStateFlow<T>.j(expected: Any?, next: T): Boolean {
    if (expected == null) {
        value = next
        return true
    }
    return compareAndSet(expected as T, next)
}

fun interface f_2 : FlowCollector<Any?> {
    fun a(value: Any?, continuation: Continuation<Unit>): Any?

    override suspend fun emit(value: Any?) {
        suspendCoroutineUninterceptedOrReturn<Unit> { continuation -> a(value, continuation) }
    }
}
