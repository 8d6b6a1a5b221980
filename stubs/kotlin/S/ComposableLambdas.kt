/*
 * Adapter for minified Compose runtime lambda names (package S). q_2 is the minified ComposableLambdaImpl: the
 * class here is a ComposableLambda that hands every call on to the runtime's own instance, made by
 * composableLambdaInstance(key, tracked, block) (`new S.q_2(key, block, tracked)` from Kotlin and Java) or by
 * rememberComposableLambda (w_2.d(key, block, composer)). A block that is already a composable lambda (a content
 * function's lambda, which the Compose compiler wraps itself) is used as it is: wrapped again, the runtime would
 * call it with the arity check of a plain lambda, which a ComposableLambda (a Function2 first) fails.
 */
package S

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember

open class q_2(val lambda: ComposableLambda) : ComposableLambda by lambda {
    /** composableLambdaInstance(key, tracked, block): a composable lambda made outside composition. */
    constructor(key: Int, block: Any, tracked: Boolean) :
        this(block as? ComposableLambda ?: composableLambdaInstance(key, tracked, block))
}

object w_2 {
    /** rememberComposableLambda(key, tracked = true, block) at the composer's current position. */
    @JvmStatic
    fun d(key: Int, block: Any, composer: Composer): q_2 {
        if (block is q_2) return block
        if (block is ComposableLambda) return q_2(block)
        val remembered: @Composable () -> q_2 = {
            val lambda = rememberComposableLambda(key, true, block)
            remember(lambda) { q_2(lambda) }
        }
        @Suppress("UNCHECKED_CAST")
        return (remembered as (Composer, Int) -> q_2)(composer, 0)
    }
}
