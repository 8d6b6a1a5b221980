/*
 * Adapter for the made-up package `compose` (decompiled files' names for Compose runtime API):
 * ComposerEmpty.empty/EMPTY = Composer.Empty (EmptyKey = its type, Any), BoxingHelper = mutableStateOf /
 * updateChangedFlags (wrap = mutableStateOf), NodeUpdater.set = Updater.set (K.b_2.p), EffectDisposer =
 * DisposableEffectResult whose dispose() runs the implementor's run().
 */
package compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

typealias EmptyKey = Any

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

/** A DisposableEffect result written as a Runnable: disposing it runs it. */
interface EffectDisposer : DisposableEffectResult, Runnable {
    override fun dispose() = run()
}
