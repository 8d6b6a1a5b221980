/*
 * Adapter for what the decompiled composer code calls on androidx.compose.runtime types beyond their public
 * members: `endRestartGroup()?.d = restart` (ScopeUpdateScope.updateScope), consume(ThemeValue) for theme values
 * the library keeps in non-public CompositionLocals, and the minified members of the primitive states
 * (g = value, h(v) = value = v).
 */
package K

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState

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

// Minified members of MutableIntState: g() = intValue, h(v) = intValue = v.
fun androidx.compose.runtime.MutableIntState.g(): Int = intValue

fun androidx.compose.runtime.MutableIntState.h(value: Int) {
    intValue = value
}

// Minified members of MutableLongState: g() = longValue, h(v) = longValue = v.
fun androidx.compose.runtime.MutableLongState.g(): Long = longValue

fun androidx.compose.runtime.MutableLongState.h(value: Long) {
    longValue = value
}

// Minified members of MutableFloatState: g() = floatValue, h(v) = floatValue = v.
fun androidx.compose.runtime.MutableFloatState.g(): Float = floatValue

fun androidx.compose.runtime.MutableFloatState.h(value: Float) {
    floatValue = value
}

// The Java accessor names some half-renamed Kotlin files call on the primitive states.
fun androidx.compose.runtime.MutableIntState.setIntValue(value: Int) {
    intValue = value
}

fun androidx.compose.runtime.MutableFloatState.setFloatValue(value: Float) {
    floatValue = value
}
