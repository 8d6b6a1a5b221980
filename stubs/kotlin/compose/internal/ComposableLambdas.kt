/* Adapter for the made-up package `compose.internal`: ComposableLambdas.composableLambda = rememberComposableLambda (S.w_2.d). */
package compose.internal

import androidx.compose.runtime.Composer

object ComposableLambdas {
    @JvmStatic
    fun composableLambda(key: Int, block: Any, composer: Composer): S.q_2 = S.w_2.d(key, block, composer)
}
