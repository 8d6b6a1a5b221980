/*
 * Adapter for minified kotlinx-coroutines flow names in package E1 (ModelDownloadService,
 * ActionCallback, AppHelpers, WebBridge, StateCollector):
 *   J_2 = MutableStateFlow; j(expected, next) = the library's updateState: with no expected value
 *         the value is set, otherwise compareAndSet(expected, next)
 *   v_2 = StateFlow
 *   e_2 = a Flow whose collect is written under its minified name k(collector)
 *   f_2 = a FlowCollector whose emit is written under its minified name a(value, continuation)
 *         (continuation-passing form, so Java classes can implement it)
 */
package E1

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

typealias J_2<T> = MutableStateFlow<T>
typealias v_2<T> = StateFlow<T>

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

interface e_2 : Flow<Any?> {
    suspend fun k(collector: f_2)

    override suspend fun collect(collector: FlowCollector<Any?>) {
        k(collector as? f_2 ?: f_2 { value, continuation ->
            (suspend { collector.emit(value) }).startCoroutineUninterceptedOrReturn(continuation)
        })
    }
}
