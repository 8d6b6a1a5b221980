/*
 * Adapter for the made-up package `compose` (decompiled files' names for Compose runtime API):
 * ComposerEmpty.empty/EMPTY = Composer.Empty, BoxingHelper = mutableStateOf /
 * updateChangedFlags (wrap = mutableStateOf), NodeUpdater.set = Updater.set (K.b_2.p), StateKey = the decompiler's name for an
 * entry of a `$$delegatedProperties` array (the property reference of a `by` delegate), which decompiled
 * code reads and drops; it carries the property's name.
 */
package compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf


object ComposerEmpty {
    @JvmField
    val empty: Any = Composer.Empty

    @JvmField
    val EMPTY: Any = Composer.Empty
}

object BoxingHelper {
    @JvmStatic
    fun <T> mutableStateOf(value: T): MutableState<T> = androidx.compose.runtime.mutableStateOf(value)

    @JvmStatic
    fun <T> wrap(value: T): MutableState<T> = mutableStateOf(value)

    @JvmStatic
    fun updateChangedFlags(flags: Int): Int = K.b_2.t(flags)
}

object NodeUpdater {
    @JvmStatic
    fun <T, V> set(composer: Composer, value: V, block: Function2<T, V, Unit>) = K.b_2.p(composer, value, block)
}

/** A delegated property's key as decompiled code reads it (and drops it). */
class StateKey(val name: String)
