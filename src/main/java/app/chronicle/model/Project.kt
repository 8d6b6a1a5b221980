/*
 * A long-running state project (World.projects), such as a canal, a new city or an academy
 * extension: its kind, region and length in quarters, the days still to run (the whole length,
 * quarters * 90, until work starts), and two free targets (for a canal, the two town ids). The
 * fields, order and defaults are those ProjectSerializer describes.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class Project(
    val kind: String,
    val region: Int,
    val quarters: Int,
    val remainingDays: Int = quarters * 90,
    val target: String = "",
    val objective: String = "",
)
