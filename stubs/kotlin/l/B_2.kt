/*
 * Adapter for the minified compose-animation holder l.B_2 (AppHelpers, WebBridge): a = the platform fling scroll
 * friction that the spline-based decay uses (ViewConfiguration.getScrollFriction()).
 */
package l

import android.view.ViewConfiguration

object B_2 {
    @JvmField
    val a: Float = ViewConfiguration.getScrollFriction()
}
