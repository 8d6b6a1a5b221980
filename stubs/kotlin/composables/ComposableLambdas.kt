/* Adapter for the made-up package `composables`: ComposableLambdas.create = rememberComposableLambda (S.w_2.d). */
package composables

import androidx.compose.runtime.Composer

object ComposableLambdas {
    @JvmStatic
    fun create(key: Int, block: Any, composer: Composer): S.q_2 = S.w_2.d(key, block, composer)
}
