/*
 * Holds an immutable snapshot of one model download, which is replaced wholesale or via copy;
 * serial tells separate runs apart.
 */
package app.ui

data class DownloadState(
    val serial: Long = 0,
    val message: String = "",
    val progress: Float = 0f,
    val working: Boolean = false,
    val paused: Boolean = false,
    val completed: Boolean = false,
    val autoLoad: Boolean = false,
) {
    /**
     * Prints with the prefix "State" rather than the class name.
     */
    override fun toString() =
        "State(serial=$serial, message=$message, progress=$progress, working=$working, paused=$paused, completed=$completed, autoLoad=$autoLoad)"
}
