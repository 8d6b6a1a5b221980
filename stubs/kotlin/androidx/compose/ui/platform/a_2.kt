/*
 * Adapter for minified ui-platform names kept under their real package: a_2.a(modifier, tag) = Modifier.testTag;
 * AndroidCompositionLocals.b = LocalContext (the minified member of the AndroidCompositionLocals_android facade,
 * which Kotlin source cannot name; callers import this object under that name).
 */
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.Modifier

object a_2 {
    @JvmStatic
    fun a(modifier: Modifier, tag: String): Modifier = modifier.testTag(tag)
}

object AndroidCompositionLocals {
    @JvmField
    val b: ProvidableCompositionLocal<Context> = LocalContext
}
