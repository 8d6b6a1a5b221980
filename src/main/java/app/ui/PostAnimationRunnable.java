/*
 * Adds one more animation-frame delay: when run, it posts a four-argument TimeoutRunnable to the
 * controller's web view with the same token, so that runnable can still reject a stale revision.
 */
package app.ui;

public final class PostAnimationRunnable implements Runnable {
    public final SceneWebController controller;
    public final String detail;
    public final long token;
    public final long timestamp;

    public PostAnimationRunnable(SceneWebController sceneWebController, long token, String detail, long timestamp) {
        this.controller = sceneWebController;
        this.detail = detail;
        this.token = token;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        this.controller.webView.postOnAnimation(new TimeoutRunnable(this.controller, this.token, this.detail, this.timestamp));
    }
}
