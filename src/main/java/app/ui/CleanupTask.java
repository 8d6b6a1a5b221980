/*
 * Undoes an earlier registration when a composition effect is disposed, and the kind picks which
 * one. It may be an observer, an animation or entry in an animation tree, insets and animation
 * callbacks on a View, an observer-registry entry, component callbacks on the application context,
 * or a pending pointer press. The target field holds the container and payload holds the thing
 * registered in it. Each branch casts both to the types its kind needs.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import androidx.lifecycle.w_2;
import animation.AnimationEntry;
import animation.AnimationLoop;
import animation.AnimationNode;
import animation.DeferredEntry;
import animation.DeferredEntryData;
import animation.LoopAnimation;
import compose.EffectDisposer;
import androidx.compose.runtime.MutableState;
import insets.InsetsHolder;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.interaction.PressInteraction;
import observers.ObserverRegistry;
import platform.ConfigurationCallbacks;
import platform.LowMemoryCallbacks;
import viewsupport.InsetsListenerSupport;
import viewsupport.ViewAnimationSupport;

public final class CleanupTask implements EffectDisposer {

    public final int kind;

    public final Object target;

    public final Object payload;

    public CleanupTask(int i4, Object obj, Object obj2) {
        this.kind = i4;
        this.target = obj;
        this.payload = obj2;
    }

    @Override
    public final void run() {
        Object obj = this.payload;
        Object obj2 = this.target;
        switch (this.kind) {
            // Calls f on the target with the observer as its argument.
            case 0:
                ((w_2) obj2).f((WebLifecycleObserver) obj);
                break;
            case 1:
                ((AnimationLoop) obj2).animations.remove((LoopAnimation) obj);
                break;
            case 2:
                ((AnimationNode) obj2).children.remove((AnimationNode) obj);
                break;
            case 3:
                AnimationNode node = (AnimationNode) obj2;
                // The entry is looked up from the deferred entry's current data at disposal time;
                // if that data is null, nothing is removed.
                DeferredEntryData data = (DeferredEntryData) ((DeferredEntry) obj).dataState.getValue();
                if (data != null) {
                    AnimationEntry entry = data.entry;
                    node.entries.remove(entry);
                    break;
                }
                break;
            case 4:
                ((AnimationNode) obj2).entries.remove((AnimationEntry) obj);
                break;
            case 5:
                InsetsHolder holder = (InsetsHolder) obj2;
                // Works as a reference count shared by all users of the holder: with two users,
                // the first disposal leaves 1 and keeps the callbacks, and the second reaches 0
                // and detaches. A count already at 0 drops to -1 and detaches nothing.
                int count = holder.accessCount - 1;
                holder.accessCount = count;
                // Detach the view callbacks once the last user is gone
                if (count == 0) {
                    int version = ViewAnimationSupport.version;
                    View view = (View) obj;
                    InsetsListenerSupport.setInsetsListener(view, null);
                    ViewAnimationSupport.setAnimationCallback(view, null);
                    view.removeOnAttachStateChangeListener(holder.attachListener);
                    break;
                }
                break;
            case 6:
                ((ObserverRegistry) obj2).observers.remove(obj);
                break;
            // Unregistration goes through the application context, so it only matches callbacks
            // registered there.
            case 7:
                ((Context) obj2).getApplicationContext().unregisterComponentCallbacks((ConfigurationCallbacks) obj);
                break;
            case 8:
                ((Context) obj2).getApplicationContext().unregisterComponentCallbacks((LowMemoryCallbacks) obj);
                break;
            default:
                MutableState state = (MutableState) obj2;
                PressInteraction.Press pointerPress = (PressInteraction.Press) state.getValue();
                // A pending press is answered with a PointerCancel wrapping it; the state is
                // cleared even when no sink was given, so a later run finds null and does nothing.
                if (pointerPress != null) {
                    PressInteraction.Cancel pointerCancel = new PressInteraction.Cancel(pointerPress);
                    MutableInteractionSource sink = (MutableInteractionSource) obj;
                    if (sink != null) {
                        sink.tryEmit(pointerCancel);
                    }
                    state.setValue(null);
                    break;
                }
                break;
        }
    }
}
