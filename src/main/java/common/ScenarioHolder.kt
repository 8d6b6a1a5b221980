/*
 * The map controller's record of the scene it last sent to the page (SceneWebController). The
 * scene script and its timeout clear it as `pending` when a send failed, and the page client
 * clears it as `lastSent` when the page reloaded: both make the next send a full scenario.
 */
package common

class ScenarioHolder(val kind: Int) {
    /** The scene last sent to the page, or null when the page holds none the controller knows of. */
    var last: Any? = null

    var pending: Any?
        get() = last
        set(value) {
            last = value
        }

    var lastSent: Any?
        get() = last
        set(value) {
            last = value
        }
}
