/*
 * Forwards host lifecycle events to a target chosen by kind. For kind 0, the map controller's
 * WebView is paused on stop and resumed on start. For any other kind, the UI action's source flag
 * is set to true while started and to false once stopped.
 */
package app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.UiActionLambda

class WebLifecycleObserver(
    val kind: Int,
    val target: Any?,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                val target = this.target as SceneWebController?
                if (event == Lifecycle.Event.ON_STOP) {
                    if (target != null && !target.destroyed) target.web.onPause()
                } else if (event == Lifecycle.Event.ON_START && target != null && !target.destroyed) {
                    target.web.onResume()
                    // When a reload on resume is flagged, in-flight state is cleared and the page
                    // is treated as loaded, so the pending scene can be sent again.
                    if (target.resumeReload) {
                        target.applying = false
                        target.pendingApply = false
                        target.loaded = true
                        // Clearing the last sent scene makes applyPendingScene build a full
                        // replace instead of skipping the scene or sending a delta.
                        target.scenarioHolder.last = null
                        target.applyPendingScene()
                    }
                }
            }
            else -> {
                val target = this.target as UiActionLambda
                if (event == Lifecycle.Event.ON_START) {
                    target.source = true
                } else if (event == Lifecycle.Event.ON_STOP) {
                    target.source = false
                }
            }
        }
    }
}
