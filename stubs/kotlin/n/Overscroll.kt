/*
 * Adapter for minified foundation overscroll names (package n, AppHelpers):
 * n0_2.a = LocalOverscrollFactory (the factory rememberOverscrollEffect reads; null = no overscroll).
 */
package n

import androidx.compose.foundation.LocalOverscrollFactory
import androidx.compose.foundation.OverscrollFactory
import androidx.compose.runtime.ProvidableCompositionLocal


object n0_2 {
    @JvmField
    val a: ProvidableCompositionLocal<OverscrollFactory?> = LocalOverscrollFactory
}
