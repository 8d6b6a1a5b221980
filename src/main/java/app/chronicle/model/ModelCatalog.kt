/*
 * The model centre's catalog: the model files it offers for one-tap install (ModelSettingsScreen's
 * list, and the device advice picks from it). Each entry is pinned like any other install: the
 * repository at a fixed revision, the file's exact size and SHA-256, and its licence, so a mirror can
 * serve it and the download is still verified. ModelDownloader maps the official Qwen2.5 0.5B/1.5B
 * Instruct GGUF repositories to ModelScope; their pinned entries belong here. Entries that fail
 * ModelSpec.validate are not offered.
 */
package app.chronicle.model

object ModelCatalog {
    private val entries: List<ModelSpec> = listOf()

    fun all(): List<ModelSpec> = entries.filter { runCatching { it.validate() }.isSuccess }
}
