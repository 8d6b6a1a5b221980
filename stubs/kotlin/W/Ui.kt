/*
 * Adapter for minified androidx.compose.ui names (package W): m_2.a = the Modifier companion
 * (the empty modifier), a_2.c = Composer.materialize(modifier), c_2 = the kept Alignment
 * companion fields in declaration order (j = Top, k = CenterVertically, l = Start: Bottom was shrunk away).
 */
package W

import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize


object m_2 {
    @JvmField
    val a: Modifier = Modifier
}

object a_2 {
    /** materializeModifier: resolves composed modifiers and composition locals for a node's modifier. */
    @JvmStatic
    fun c(composer: Composer, modifier: Modifier): Modifier = composer.materialize(modifier)
}

object c_2 {
    @JvmField
    val j: Alignment.Vertical = Alignment.Top

    @JvmField
    val k: Alignment.Vertical = Alignment.CenterVertically

    @JvmField
    val l: Alignment.Horizontal = Alignment.Start
}
