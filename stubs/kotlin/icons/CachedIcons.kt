/*
 * Adapter for the made-up package `icons`: CachedIcons.autoStories is the cache the inlined
 * Icons.Outlined.AutoStories getter fills on first use (the icon library keeps it in a private field).
 */
package icons

import androidx.compose.ui.graphics.vector.ImageVector

object CachedIcons {
    @JvmField
    var autoStories: ImageVector? = null
}
