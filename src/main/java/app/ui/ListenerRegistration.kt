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
    fun register() {
        synchronized(uiListenersLock) {
            uiListeners = uiListeners + listener
        }
    }
}
