/* Adapter for the minified ui-window name V0.u_2: V0.u_2() = DialogProperties(). */
package V0

import androidx.compose.ui.window.DialogProperties

typealias u_2 = DialogProperties

fun u_2(): DialogProperties = DialogProperties()
