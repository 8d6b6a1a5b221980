/*
 * Adapter for the minified androidx.core name a1.a_2 (ModelDownloadService): IconCompat's helpers.
 *   a_2.c(icon, context) = IconCompat.toIcon(context)
 *   icon.b()             = IconCompat.getResId()
 */
package a1

import android.content.Context
import android.graphics.drawable.Icon
import androidx.core.graphics.drawable.IconCompat

object a_2 {
    @JvmStatic
    fun c(icon: IconCompat, context: Context?): Icon = icon.toIcon(context)
}

fun IconCompat.b(): Int = resId
