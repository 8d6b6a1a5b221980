/*
 * A request the map page hands to its screen: the page's import and export requests reach the
 * screen's document pickers through it (ExportHandler, ActionHandler). put(value) hands the value
 * on (the MIME types to open, or the scenario text to save); invalidate(name) asks for a new
 * document under that name.
 */
package app.util

class ChronicleCache(private val receiver: (Any) -> Unit) {
    fun put(value: Any) = receiver(value)

    fun invalidate(name: String) = receiver(name)
}
