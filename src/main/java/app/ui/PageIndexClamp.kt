/*
 * Caps the page index at the last four-project page, e.g. nine projects give (9 - 1) / 4 = 2.
 */
package app.ui

import app.chronicle.model.World
import K.*
import androidx.compose.runtime.MutableIntState

class PageIndexClamp(val country: World, val pageIndex: MutableIntState) {

    // Keeps the page index within the pages of four projects each
    fun clamp() {
        pageIndex.intValue = pageIndex.intValue.coerceAtMost((country.projects.size - 1).coerceAtLeast(0) / 4)
    }
}
