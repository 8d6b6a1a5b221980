/*
 * The 世界 page's town orders: a town card's row — 府县详情, 审计 and 赈济 through CreateEventAction (the town's id,
 * URBAN_AUDIT and URBAN_RELIEF, all to one callback) and 更名 (UiActionLambda 16 opens the rename, 4 sends
 * CITY_RENAME) — the rename dialog, and 营建新邑 for the region (ClearAndNotify: CITY_FOUND).
 */
package app.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.chronicle.model.Command
import app.chronicle.model.Town
import app.chronicle.model.World

/** A town's orders; [onTown] gets the town's id (open its panel) or a Command (the preview). */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TownActions(town: Town, onTown: (Any?) -> Unit, renaming: MutableState<String?>, newName: MutableState<String>) {
    FlowRow {
        TextButton(onClick = { CreateEventAction(onTown, town, 2).invoke() }) { Text("府县详情") }
        TextButton(onClick = { CreateEventAction(onTown, town, 0).invoke() }) { Text("审计") }
        TextButton(onClick = { CreateEventAction(onTown, town, 1).invoke() }) { Text("赈济") }
        TextButton(onClick = { UiActionLambda(town, renaming, newName, 16).invoke() }) { Text("更名") }
    }
}

/** The rename of the town [renaming] holds: the new name goes as CITY_RENAME to onAction. */
@Composable
fun RenameDialog(world: World, renaming: MutableState<String?>, newName: MutableState<String>, onAction: (Command) -> Unit) {
    val town = world.towns.firstOrNull { it.id == renaming.value } ?: return
    AlertDialog(
        onDismissRequest = { renaming.value = null },
        title = { Text("${town.name}更名") },
        text = { OutlinedTextField(newName.value, { newName.value = it }, label = { Text("新名") }, singleLine = true) },
        confirmButton = {
            TextButton(onClick = { UiActionLambda(onAction, town, newName, 4).invoke(); renaming.value = null }, enabled = newName.value.isNotBlank()) {
                Text("申请更名")
            }
        },
        dismissButton = { TextButton(onClick = { renaming.value = null }) { Text("取消") } },
    )
}

/** 营建新邑 in the region (CITY_FOUND); an open town panel ([opened]) is closed first. */
@Composable
fun FoundTownButton(region: Int, opened: MutableState<String?>, onAction: (Command) -> Unit) =
    TextButton(onClick = { ClearAndNotify(onAction, region, opened, 1).invoke() }) { Text("营建新邑") }
