/*
 * Adapter for minified Compose runtime names (package K, R8 output of androidx.compose.runtime).
 * Functions and objects: i1(factory) = staticCompositionLocalOf, l_2.a = Composer.Empty, b_2 = SnapshotState
 * and Updater helpers (j = mutableStateOf, p = Updater.set, t = updateChangedFlags), K_2 = effects
 * (c = LaunchedEffect, f = createCompositionCoroutineScope, rememberCoroutineScope's body). Composer members in ComposerMembers.kt.
 * updateChangedFlags is the runtime function compiler-generated restart lambdas call (@PublishedApi ABI, reached
 * here the way that generated code reaches it).
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package K

import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.updateChangedFlags
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope





/** `K.i1(factory)`: staticCompositionLocalOf { factory() }. */
fun i1(defaultFactory: Function0<*>): ProvidableCompositionLocal<Any?> =
    staticCompositionLocalOf { defaultFactory.invoke() }

/** Composer companion: `K.l_2.a` = Composer.Empty, the marker of an empty slot. */
object l_2 {
    @JvmField
    val a: Any = Composer.Empty
}

object b_2 {
    /** mutableStateOf(value) with the structural-equality policy. */
    @JvmStatic
    fun <T> j(value: T): MutableState<T> = mutableStateOf(value)

    /** Updater.set: stores value and applies block to the current node when it is new or changed. */
    @JvmStatic
    fun <T, V> p(composer: Composer, value: V, block: Function2<T, V, Unit>) {
        if (composer.inserting || composer.rememberedValue() != value) {
            composer.updateRememberedValue(value)
            composer.apply(value, block)
        }
    }

    /** updateChangedFlags: turns the caller's changed bits into the ones a restart passes on. */
    @JvmStatic
    fun t(flags: Int): Int = updateChangedFlags(flags)
}

object K_2 {
    /** LaunchedEffect(key) { block() }, emitted through the given composer. */
    @JvmStatic
    fun c(composer: Composer, key: Any?, block: Function2<Any?, Any?, Any?>) {
        val content: @androidx.compose.runtime.Composable () -> Unit = {
            LaunchedEffect(key) {
                val scope = this
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> block.invoke(scope, continuation) }
            }
        }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, 0)
    }

    /**
     * createCompositionCoroutineScope(context, composer), the body of rememberCoroutineScope: the caller remembers
     * the scope in its own slot (the scope is a RememberObserver, cancelled when that slot leaves the composition).
     */
    @JvmStatic
    fun f(context: CoroutineContext, composer: Composer): CoroutineScope =
        androidx.compose.runtime.createCompositionCoroutineScope(context, composer)
}
