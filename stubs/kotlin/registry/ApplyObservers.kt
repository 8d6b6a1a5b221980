/*
 * Adapter for the made-up names registry.uiListeners / registry.uiListenersLock (ListenerRegistration,
 * an inlined Snapshot.registerApplyObserver): the Compose snapshot system's apply observers.
 * Adding a listener to uiListeners registers it through the public Snapshot.registerApplyObserver;
 * uiListenersLock is the lock the caller holds while it updates the list.
 */
package registry

import androidx.compose.runtime.snapshots.Snapshot

val uiListenersLock = Any()

private var registered: List<(Any, Any) -> Unit> = emptyList()

@Suppress("UNCHECKED_CAST")
var uiListeners: List<(Any, Any) -> Unit>
    get() = registered
    set(value) {
        for (listener in value) {
            if (registered.none { it === listener }) {
                Snapshot.registerApplyObserver(listener as (Set<Any>, Snapshot) -> Unit)
            }
        }
        registered = value
    }
