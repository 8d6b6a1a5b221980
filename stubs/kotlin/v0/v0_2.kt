/*
 * Adapter for the minified ui-platform name v0.v0_2 = ComposeView; setContent(lambda) takes the minified
 * composable lambda (S.q_2 / ComposableLambda) the decompiled callers pass as the view's content.
 */
package v0

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.platform.ComposeView


fun ComposeView.setContent(content: ComposableLambda) {
    setContent(H.unchecked<@Composable () -> Unit>(content))
}
