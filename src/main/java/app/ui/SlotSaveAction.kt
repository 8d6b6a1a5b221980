/*
 * One callback type with two behaviours, chosen by the owner given at construction. With a
 * SaveDatabase it expects an SQLiteDatabase argument and writes the save into an empty slot. With
 * a state holding a SceneWebController it builds a slot scenario from the save and applies it to
 * that controller. The public constructors fix the owner kind, so callers must pass an argument
 * that matches it.
 */
package app.ui

import android.database.sqlite.SQLiteDatabase
import androidx.compose.runtime.MutableState
import app.chronicle.model.ScenarioBuilder
import app.chronicle.model.World

class SlotSaveAction private constructor(
    private val owner: Any,
    private val slot: Int,
    private val save: World
) : (Any) -> Unit {
    constructor(slot: Int, database: SaveDatabase, save: World) :
        this(database, slot, save)

    constructor(slot: Int, controller: MutableState<SceneWebController?>, save: World) :
        this(controller, slot, save)

    override fun invoke(value: Any) {
        when (owner) {
            is SaveDatabase -> {
                (value as SQLiteDatabase).run {
                    val occupied = rawQuery(
                        "SELECT 1 FROM saves WHERE slot=?",
                        arrayOf(slot.toString())
                    ).use { it.moveToFirst() }
                    // An occupied slot fails with IllegalArgumentException before the insert, so
                    // an existing save is never overwritten by this path.
                    require(!occupied) { "该存档槽已占用。" }
                    owner.insertSave(this, slot, save)
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val controller = (owner as MutableState<SceneWebController?>).value ?: return
                // A read-only or destroyed controller is left untouched. Otherwise pendingScene
                // must be set before applyPendingScene, which is the call that uses it.
                if (!controller.readOnly && !controller.destroyed) {
                    controller.pendingScene = ScenarioBuilder.createSlotScenario(save, slot)
                    controller.applyPendingScene()
                }
            }
        }
    }
}
