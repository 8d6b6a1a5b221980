/*
 * Releases references when a composition effect is disposed. One kind destroys a scene web
 * controller and clears every holder that still points to it. The other saves a scroll
 * configuration's state into a pager's saved-state map. Identity comparisons leave alone any
 * holder that has since taken a different object.
 */
package app.ui;

import cn.bratedex.game.MainActivity;
import compose.EffectDisposer;
import androidx.compose.runtime.MutableState;
import java.util.Map;
import state.PagerState;
import state.ScrollConfig;

public final class ReferenceCleanupTask implements EffectDisposer {

    public final int kind;

    /**
     * Holds a MainActivity, possibly null, or a PagerState depending on kind; key and stateRef
     * likewise change meaning with it.
     */
    public final Object activity;

    public final Object key;

    public final Object stateRef;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MutableState mutableState = (MutableState) this.key;
                SceneWebController sceneWebController = (SceneWebController) mutableState.getValue();
                if (sceneWebController != null) {
                    sceneWebController.destroy();
                }
                // The controller is read again after destroy and compared by identity, so the
                // activity's loader is cleared only when it is that same object.
                SceneWebController sceneWebController2 = (SceneWebController) mutableState.getValue();
                MainActivity mainActivity = (MainActivity) this.activity;
                if ((mainActivity != null ? mainActivity.loader : null) == sceneWebController2 && mainActivity != null) {
                    mainActivity.loader = null;
                }
                MutableState mutableState2 = (MutableState) this.stateRef;
                if (((SceneWebController) mutableState2.getValue()) == ((SceneWebController) mutableState.getValue())) {
                    mutableState2.setValue(null);
                    break;
                }
                break;
            default:
                PagerState pagerState = (PagerState) this.activity;
                // Only touch the saved entry if it still belongs to this registry
                if (pagerState.registries.get(this.key) == ((ScrollConfig) this.stateRef)) {
                    // An empty save removes the key instead of storing an empty map; otherwise the
                    // new map replaces any earlier entry for the key.
                    Map savedMap = ((ScrollConfig) this.stateRef).save();
                    boolean isEmpty = savedMap.isEmpty();
                    Map map = pagerState.savedStates;
                    if (isEmpty) {
                        map.remove(this.key);
                        break;
                    } else {
                        map.put(this.key, savedMap);
                        break;
                    }
                }
                break;
        }
    }

    public ReferenceCleanupTask(Object obj, Object obj2, Object obj3, int i4) {
        this.kind = i4;
        this.activity = obj;
        this.key = obj2;
        this.stateRef = obj3;
    }
}
