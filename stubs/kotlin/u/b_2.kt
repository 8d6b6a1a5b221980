/*
 * Adapter for the minified foundation name u.b_2: the restart lambda of the LazyColumn that R8 merged into
 * AppHelpers (AppHelpers.lazyColumn). Invoked on recomposition, it runs lazyColumn again with the same arguments
 * and the caller's changed flags marked forced (updateChangedFlags(changed | 1), K.b_2.t).
 */
package u

import androidx.compose.foundation.OverscrollEffect
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

fun b_2(
    modifier: Modifier,
    state: LazyListState,
    contentPadding: PaddingValues,
    verticalArrangement: Arrangement.Vertical,
    horizontalAlignment: Alignment.Horizontal,
    flingBehavior: FlingBehavior,
    userScrollEnabled: Boolean,
    overscrollEffect: OverscrollEffect?,
    content: (Any?) -> Unit,
    changed: Int,
): (Composer, Int) -> Unit = { composer, _ ->
    app.canal.util.AppHelpers.lazyColumn(
        modifier, state, contentPadding, verticalArrangement, horizontalAlignment, flingBehavior, userScrollEnabled,
        overscrollEffect, content, composer, K.b_2.t(changed or 1),
    )
}
