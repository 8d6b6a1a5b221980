/*
 * Holds one immutable snapshot of hub browsing: query, sort defaulting to downloads, a GGUF-only
 * filter, the repository and file lists, busy and error.
 */
package app.ui

import app.chronicle.model.HubFile
import app.chronicle.model.HubRepository

data class HubState(
    @JvmField
    val query: String = "",
    @JvmField
    val sort: String = "downloads",
    @JvmField
    val ggufOnly: Boolean = true,
    val repositories: List<HubRepository> = emptyList(),
    val next: String? = null,
    val selected: HubRepository? = null,
    val files: List<HubFile> = emptyList(),
    val fileNext: String? = null,
    val busy: Boolean = false,
    val error: String = ""
)
