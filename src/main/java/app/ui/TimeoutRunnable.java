/*
 * Runs one of two deferred checks against a SceneWebController, and the constructor decides which.
 * The two-argument form builds a timeout that abandons a scene apply still in progress. The
 * four-argument form finishes an apply after drawing. Both compare the stored token with the
 * controller's revisionCounter, so a run queued for an older revision does nothing.
 */
package app.ui;

public final class TimeoutRunnable implements Runnable {
    public final int kind;
    public final SceneWebController host;
    public final long token;

    public TimeoutRunnable(SceneWebController host, long token) {
        this.kind = 0;
        this.host = host;
        this.token = token;
    }

    public TimeoutRunnable(SceneWebController host, long token, String unused1, long unused2) {
        this.kind = 1;
        this.host = host;
        this.token = token;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SceneWebController sceneWebController = this.host;
                // If applying is already false, the apply ended some other way and the timeout has
                // nothing to undo.
                if (sceneWebController.destroyed || !sceneWebController.applying) {
                    return;
                }
                // A later apply has moved revisionCounter on, so with token 4 and counter 5 this
                // timeout belongs to a superseded request and returns.
                if (sceneWebController.revisionCounter != this.token) {
                    return;
                }
                sceneWebController.applying = false;
                sceneWebController.scenarioHolder.pending = null;
                sceneWebController.loaded = false;
                sceneWebController.errors.invoke("地图绘制尚未完成，请返回后重开；可信存档已保留。");
                return;
            default:
                SceneWebController sceneWebController2 = this.host;
                if (sceneWebController2.destroyed) {
                    return;
                }
                long token = this.token;
                // In read-only mode the token check is skipped, so the apply is completed even
                // when the counter has moved past this token.
                if (!sceneWebController2.readOnly && token != sceneWebController2.revisionCounter) {
                    return;
                }
                sceneWebController2.applying = false;
                sceneWebController2.pendingApply = false;
                sceneWebController2.applyPendingScene();
                return;
        }
    }
}
