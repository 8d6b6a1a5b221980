/*
 * Stand-in for Icons.AutoMirrored.Outlined.MenuBook of material-icons-extended, which is not on the class path
 * (only material-icons-core is): a plain open book, two outlined pages, drawn like the material icons (24 by 24,
 * mirrored for right-to-left layouts). WorldHeaderContent shows it on its 世界总览 button.
 */
package androidx.compose.material.icons.automirrored.outlined

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector

private var menuBook: ImageVector? = null

val Icons.AutoMirrored.Outlined.MenuBook: ImageVector
    get() = menuBook ?: materialIcon(name = "AutoMirrored.Outlined.MenuBook", autoMirror = true) {
        materialPath {
            // Each page is an outer rectangle with an inner one wound the other way, which leaves it hollow.
            moveTo(2.0f, 5.0f)
            horizontalLineTo(11.0f)
            verticalLineTo(19.0f)
            horizontalLineTo(2.0f)
            close()
            moveTo(4.0f, 7.0f)
            verticalLineTo(17.0f)
            horizontalLineTo(9.0f)
            verticalLineTo(7.0f)
            close()
            moveTo(13.0f, 5.0f)
            horizontalLineTo(22.0f)
            verticalLineTo(19.0f)
            horizontalLineTo(13.0f)
            close()
            moveTo(15.0f, 7.0f)
            verticalLineTo(17.0f)
            horizontalLineTo(20.0f)
            verticalLineTo(7.0f)
            close()
        }
    }.also { menuBook = it }
