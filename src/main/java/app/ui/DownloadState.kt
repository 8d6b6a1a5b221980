/*
 * Holds an immutable snapshot of one model download, which is replaced wholesale or via copy;
 * serial tells separate runs apart.
 */
package app.ui

data class DownloadState(
    @JvmField val serial: Long = 0,
    @JvmField val message: String = "",
    @JvmField val progress: Float = 0f,
    @JvmField val working: Boolean = false,
    @JvmField val paused: Boolean = false,
    @JvmField val completed: Boolean = false,
    @JvmField val autoLoad: Boolean = false,
) {
    /**
     * Prints with the prefix "State" rather than the class name.
     */
    override fun toString() =
        "State(serial=$serial, message=$message, progress=$progress, working=$working, paused=$paused, completed=$completed, autoLoad=$autoLoad)"
}
