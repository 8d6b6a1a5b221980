/*
 * The one JSON codec of the game: saves, history, dialogues, model specs and map scenarios are all
 * written and read through GameJsonCodec.json. Unknown keys are skipped, so a save written by a
 * later version still loads; fields left at their defaults are not written.
 */
package app.chronicle.model

import kotlinx.serialization.json.Json

object GameJsonCodec {
    val json: Json = Json {
        ignoreUnknownKeys = true
    }
}
