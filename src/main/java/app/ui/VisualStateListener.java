/*
 * Reacts when the web view reports its visual state is complete, as long as the controller is
 * alive and the revision still matches. It invalidates the web view and its parent, then queues a
 * PostAnimationRunnable. That runnable posts a TimeoutRunnable on a later frame, so the apply
 * finishes only after two animation-frame posts.
 */
package app.ui;

import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;

public final class VisualStateListener extends WebView.VisualStateCallback {
    public final SceneWebController controller;
    public final String detail;
    public final long token;
    public final long timestamp;

    public VisualStateListener(SceneWebController sceneWebController, long token, String detail, long timestamp) {
        this.controller = sceneWebController;
        this.detail = detail;
        this.token = token;
        this.timestamp = timestamp;
    }

    @Override
    public final void onComplete(long requestId) {
        final SceneWebController sceneWebController = this.controller;
        if (sceneWebController.destroyed) {
            return;
        }
        long currentRevision = sceneWebController.revisionCounter;
        final String text = this.detail;
        final long expectedRevision = this.token;
        final long stamp = this.timestamp;
        // Outside read-only mode, stale callbacks for older revisions are ignored.
        if (!sceneWebController.readOnly && expectedRevision != currentRevision) {
            return;
        }
        View webView = sceneWebController.webView;
        webView.invalidate();
        View view = null;
        // The parent is invalidated only if it is a View; a null parent or a non-View parent is
        // skipped.
        ViewParent parent = webView.getParent();
        if (parent instanceof View) {
            view = (View) parent;
        }
        if (view != null) {
            view.invalidate();
        }
        // Token, detail and timestamp are passed on unchanged so the final runnable repeats the
        // revision check.
        sceneWebController.webView.postOnAnimation(new PostAnimationRunnable(sceneWebController, expectedRevision, text, stamp));
    }
}
