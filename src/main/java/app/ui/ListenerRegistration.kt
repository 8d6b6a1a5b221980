/*
 * Appends a listener by assigning a new list under uiListenersLock, so concurrent registrations do
 * not drop entries.
 */
package app.ui

import registry.uiListeners
import registry.uiListenersLock

/**
 * 注册监听器
 * @param listener 要注册的 lambda 表达式
 */
internal class ListenerRegistration(private val listener: (Any, Any) -> Unit) {
    /** The map controller the page's "ChronicleHost" listener (chronicle.web.WebBridge) serves. */
    var controller: SceneWebController? = null

    /** Holds the map controller for its message listener; there is no snapshot listener to register. */
    constructor(controller: SceneWebController) : this({ _, _ -> }) {
        this.controller = controller
    }

    fun register() {
        synchronized(uiListenersLock) {
            uiListeners = uiListeners + listener
        }
    }
}
