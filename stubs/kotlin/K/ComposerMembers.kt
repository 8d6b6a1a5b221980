/*
 * Adapter for what the decompiled composer code calls on androidx.compose.runtime types beyond their public
 * members: `endRestartGroup()?.d = restart` (ScopeUpdateScope.updateScope) and consume(ThemeValue) for theme
 * values the library keeps in non-public CompositionLocals.
 */
package K

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ScopeUpdateScope

/** `endRestartGroup()?.d = restart`: the restart lambda recomposes this group with the same arguments. */
var ScopeUpdateScope.d: Function2<Composer, Int, *>?
    get() = null
    set(restart) {
        if (restart != null) updateScope { composer, changed -> restart.invoke(composer, changed) }
    }

/**
 * A value the library reads in composition from a CompositionLocal it does not publish (MaterialTheme's
 * typography and color scheme); consume(value) reads it through the public composable getter.
 */
class ThemeValue<T>(private val getter: @Composable () -> T) {
    fun read(composer: Composer): T {
        @Suppress("UNCHECKED_CAST")
        return (getter as (Composer, Int) -> T)(composer, 0)
    }
}

fun <T> Composer.consume(local: ThemeValue<T>): T = local.read(this)
