/*
 * Adapter for the made-up package `composable` (names given to Compose runtime lambda classes in decompiled
 * files): ModifierSpec = the minified ComposableLambdaImpl (S.q_2), ComposableLambdas.remember =
 * rememberComposableLambda (S.w_2.d).
 */
package composable

import androidx.compose.runtime.Composer

class ModifierSpec(key: Int, block: Any, tracked: Boolean) : S.q_2(key, block, tracked)

object ComposableLambdas {
    @JvmStatic
    fun remember(key: Int, block: Any, composer: Composer): S.q_2 = S.w_2.d(key, block, composer)
}
