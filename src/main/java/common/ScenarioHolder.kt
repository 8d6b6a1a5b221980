/*
 * The map controller's record of the scene it last sent to the page (SceneWebController). The
 * scene script's callback and timeout clear it as `pending` when a send failed, and the page
 * client clears it as `lastSent` when the page loaded again: both make the next send a full
 * scenario.
 */
package common

class ScenarioHolder(val kind: Int) {
    /** The scene last sent to the page, or null when the page holds none the controller knows of. */
    @JvmField
    var pending: Any? = null

    var last: Any?
        get() = pending
        set(value) {
            pending = value
        }

    var lastSent: Any?
        get() = pending
        set(value) {
            pending = value
        }
}
