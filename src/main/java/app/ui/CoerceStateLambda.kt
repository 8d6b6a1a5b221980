/*
 * Coroutine body that clamps the selected index into 0..itemCount, so 7 with an itemCount of 5
 * becomes 5.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

class CoerceStateLambda(val itemCount:Int, val selected: MutableIntState): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) { selected.intValue = selected.intValue.coerceIn(0, itemCount) }
}
