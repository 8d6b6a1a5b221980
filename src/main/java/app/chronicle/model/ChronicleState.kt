/*
 * Holds chronicle progress and settings as one serializable value; every field has a default, so
 * decoding works from partial or empty input.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

/**
 * An empty object decodes to disabled, unguided, chapter 1, with autoPause on.
 */
@Serializable
data class ChronicleState(
  val enabled: Boolean = false,
  val guided: Boolean = false,
  val stage: Int = 0,
  val chapter: Int = 1,
  val route: String = "吏治清明",
  val stageDay: Int = 0,
  val flags: List<String> = emptyList(),
  val records: List<ChronicleRecord> = emptyList(),
  val bulletins: List<PromiseBulletin> = emptyList(),
  val pauseSerial: Int = 0,
  val acknowledged: Int = 0,
  val autoPause: Boolean = true,
  val completedCases: Int = 0,
  val outcome: String = "",
  val activeCase: String = "",
  val rewindUsed: Boolean = false,
)
