/*
 * Turns a value into an Int and hands it to sink.h. mode chooses how the value is cast and
 * converted.
 */
package app.ui

import kotlin.text.removeSuffix
import K.*
import androidx.compose.runtime.MutableIntState

class ValueSetter2(
    val sink: MutableIntState,
    val mode: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> sink.intValue = value as Int
            // toInt throws NumberFormatException if the result of StringsKt.B is not a plain
            // integer.
            1 -> sink.intValue = (value as String).removeSuffix("万").toInt()
            else -> sink.intValue = (value as Float).toInt()
        }
    }
}
