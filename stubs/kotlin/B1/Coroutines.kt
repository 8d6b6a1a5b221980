/*
 * Adapter for minified kotlinx-coroutines names in package B1 (MainActivity, ModelDownloadService,
 * app/ui callers, Java callers through @JvmStatic):
 *   E.h(scope, context, block, mask) = scope.launch(context) { block }  (launch with defaults: mask
 *         bit 1 means "default context"; the start mode is always the default)
 *   E.a() = Job()      E.c(context) = context.ensureActive()
 *   C_2.a(context) = CoroutineScope(context)    C_2.b(scope, cause) = scope.cancel(cause)
 *   N_2.b = Dispatchers.IO
 */
package B1

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import java.util.concurrent.CancellationException





object E {
    @JvmStatic
    fun a(): CompletableJob = Job()

    @JvmStatic
    fun c(context: CoroutineContext) = context.ensureActive()

    @JvmStatic
    fun h(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        scope.launch(if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context, block = block)
}

object C_2 {
    @JvmStatic
    fun a(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    @JvmStatic
    fun b(scope: CoroutineScope, cause: CancellationException?) = scope.cancel(cause)
}

object N_2 {
    @JvmField
    val b: CoroutineDispatcher = Dispatchers.IO
}
