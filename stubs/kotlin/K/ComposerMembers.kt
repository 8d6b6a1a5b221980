/*
 * Adapter for minified member names on androidx.compose.runtime.Composer and ScopeUpdateScope, as the
 * decompiled composer code calls them: X = startRestartGroup, t = endRestartGroup (its `.d = restart` is
 * updateScope), W = startReplaceGroup, p(false) = endReplaceGroup, p(true) = endNode, B = skipping,
 * R = skipToGroupEnd, L = rememberedValue, g0 = updateRememberedValue, i = changedInstance, g/e/d/f/h = changed
 * (Any?/Int/Float/Long/Boolean), k = consume, m = currentCompositionLocalMap, P = compoundKeyHash, O = inserting
 * (O(flags, changed) = shouldExecute), Z = startReusableNode, l = createNode, j0 = useNode, q = endDefaults,
 * T = startDefaults, z = defaultsInvalid. The half-renamed forms some files use
 * (isSkipping(), end(node), currentLocals()) are here too.
 */
@file:OptIn(InternalComposeApi::class)

package K

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState

fun Composer.X(key: Int): Composer = startRestartGroup(key)

fun Composer.t(): ScopeUpdateScope? = endRestartGroup()

/** `endRestartGroup()?.d = restart`: the restart lambda recomposes this group with the same arguments. */
var ScopeUpdateScope.d: Function2<Composer, Int, *>?
    get() = null
    set(restart) {
        if (restart != null) updateScope { composer, changed -> restart.invoke(composer, changed) }
    }

fun Composer.W(key: Int) = startReplaceGroup(key)

/** p(false) closes a replace group, p(true) closes the node opened by Z(). */
fun Composer.p(node: Boolean) = if (node) endNode() else endReplaceGroup()

fun Composer.end(node: Boolean) = p(node)

fun Composer.B(): Boolean = skipping

fun Composer.isSkipping(): Boolean = skipping

fun Composer.R() = skipToGroupEnd()

fun Composer.L(): Any? = rememberedValue()

fun Composer.g0(value: Any?) = updateRememberedValue(value)

fun Composer.i(value: Any?): Boolean = changedInstance(value)

fun Composer.g(value: Any?): Boolean = changed(value)

fun Composer.e(value: Int): Boolean = changed(value)

fun Composer.d(value: Float): Boolean = changed(value)

fun Composer.f(value: Long): Boolean = changed(value)

fun Composer.h(value: Boolean): Boolean = changed(value)

fun <T> Composer.k(local: CompositionLocal<T>): T = consume(local)

/** Reads a theme value that the library keeps in a non-public CompositionLocal (see H.t2, H.U_2). */
fun <T> Composer.k(local: ThemeValue<T>): T = local.read(this)

fun Composer.m(): CompositionLocalMap = currentCompositionLocalMap

fun Composer.currentLocals(): CompositionLocalMap = currentCompositionLocalMap

val Composer.P: Int get() = compoundKeyHash

val Composer.O: Boolean get() = inserting

fun Composer.O(flags: Int, parametersChanged: Boolean): Boolean = shouldExecute(parametersChanged, flags)

fun Composer.Z() = startReusableNode()

fun <T> Composer.l(factory: () -> T) = createNode(factory)

fun Composer.j0() = useNode()

fun Composer.T() = startDefaults()

fun Composer.q() = endDefaults()

fun Composer.z(): Boolean = defaultsInvalid

/**
 * A value the library reads in composition from a CompositionLocal it does not publish (MaterialTheme's
 * typography and color scheme); k(value) reads it through the public composable getter.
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

fun Composer.getSkipping(): Boolean = skipping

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
