/*
 * Adapter for the made-up name coroutines.CoroutineHelper (ActionHandler, AiSuggestionLambda,
 * DirectoryLoadJob, TokenDecoderSink); the made-up coroutines.CoroutineScope and Dispatchers are the
 * real kotlinx.coroutines classes, imported as such.
 *   launch(scope, context, block, mask) = scope.launch(context) { block } (mask bit 1: default context)
 *   withContext(context, block)         = kotlinx.coroutines.withContext
 *   ensureActive(context)               = CoroutineContext.ensureActive()
 */
package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.CoroutineContext

object CoroutineHelper {
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        B1.E.h(scope, context, block, mask)

    @JvmStatic
    suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(context, block)

    @JvmStatic
    fun ensureActive(context: CoroutineContext) = context.ensureActive()
}
