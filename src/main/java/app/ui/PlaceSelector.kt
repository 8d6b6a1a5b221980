/*
 * Parses a raw map selection using the current mode and world, then either opens a settlement at
 * once or keeps the selection pending. Only the parsing runs inside runCatching, so a parse
 * failure, or a failed cast of the world or mode, is logged and shown as an error message instead
 * of propagating. Code inside onSuccess is outside that guard.
 */
package app.ui

import android.util.Log
import app.chronicle.model.CityRules
import app.chronicle.model.World
import app.chronicle.model.kind
import androidx.compose.runtime.MutableState
import game.ui.GameScreenCodec

/**
 * Handles a raw selection message from the map page: settlement selections open the target directly,
 * other valid selections are stored for confirmation.
 */
class PlaceSelector(
    val worldState: MutableState<Any?>,
    val modeState: MutableState<Any?>,
    val viewModel: GameViewModel,
    val selectionState: MutableState<Any?>,
    val errorMessageState: MutableState<Any?>
) : (String) -> Unit {

    override fun invoke(raw: String) {
        val result = runCatching {
            val world = worldState.value as World
            GameScreenCodec.parseSlotCommand((modeState.value as Number).toInt(), raw, world)
        }
        result.onSuccess { selection ->
            val placeId = selection.placeId
            Log.i("ChronicleMap", "Selected type=" + selection.type + " place=" + placeId)
            // A selection opens at once only when it is a place-select and its id matches a place
            // in the current world whose kind is one of the two listed. Opening it also clears any
            // pending selection.
            if (selection.type == "place-select" &&
                CityRules.places(worldState.value as World).any {
                    it.id == placeId && listOf("\u5e9c\u57ce", "\u53bf\u57ce").contains(it.kind)
                }
            ) {
                viewModel.selectTarget(placeId)
                selectionState.value = null
                return@onSuccess
            }
            // Any other parsed selection replaces whatever was pending, including a place-select
            // whose place has another kind.
            selectionState.value = selection
        }
        // On failure the pending selection is left as it was.
        val error = result.exceptionOrNull()
        if (error != null) {
            Log.w("ChronicleMap", "Selection validation failed", error)
            errorMessageState.value = "\u5df2\u62d2\u7edd\u65e0\u6548\u5730\u56fe\u9009\u62e9\u3002"
        }
    }
}
