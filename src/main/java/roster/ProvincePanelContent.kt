/*
 * The province panel's 兵籍 tab: the local units stationed in the town (LocalDefense units whose
 * home is the town) with their strength and readiness, their commander and, for a 州军, its
 * governor (a tap opens the person's profile through onDetail), and their orders: drill, levy or
 * discharge 500 men, march men to another town of the region, appoint or release an officer.
 */
package roster

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.chronicle.model.Command
import app.chronicle.model.Person
import app.chronicle.model.World
import app.ui.ActionCallback
import app.ui.ChoiceChips
import app.ui.DispatchAction2
import app.ui.LocalEventAction
import app.ui.UiActionLambda
import app.ui.ButtonChoiceContent
import app.ui.actionButton
import app.ui.sectionCard
import panels.PersonChips
import panels.candidates
import panels.orderButton

@Composable
fun ProvincePanelContent(world: World, onSelect: (Command) -> Unit, onDetail: (Person) -> Unit, countyId: String) {
    val units = world.localDefense.units.filter { it.home == countyId }
    if (units.isEmpty()) {
        Text("此地暂无驻军。")
        return
    }
    val town = world.towns.firstOrNull { it.id == countyId }
    units.forEach { unit ->
        sectionCard("${unit.name}（${unit.kind}）· ${unit.soldiers}人") {
            Text("训练${unit.training} · 士气${unit.morale} · 补给${unit.supply}", style = MaterialTheme.typography.bodySmall)
            for ((office, id) in listOf("统领" to unit.commander, "州官" to unit.governor)) {
                val person = world.people.firstOrNull { it.id == id && it.alive } ?: continue
                Row {
                    Text("$office：${person.name}")
                    TextButton(onClick = { onDetail(person) }) { Text("档案") }
                }
                orderButton(Command("LOCAL_RELEASE", target = unit.id, objective = person.id.toString()), UiActionLambda(onSelect, person, unit, 8))
            }
            // The number of men the recruit, disband and mobilize orders move: one of the four chips.
            val count = remember(unit.id) { mutableIntStateOf(500) }
            Row { ButtonChoiceContent(count, 2)(this) }
            orderButton(Command("LOCAL_TRAIN", target = unit.id), ActionCallback(10, onSelect, unit))
            orderButton(Command("LOCAL_RECRUIT", target = unit.id, level = count.intValue), LocalEventAction(onSelect, unit, count, 0))
            if (unit.soldiers >= count.intValue) orderButton(Command("LOCAL_DEMOB", target = unit.id, level = count.intValue), LocalEventAction(onSelect, unit, count, 1))
            val destinations = world.towns.filter { it.region == town?.region && it.id != countyId }.take(8)
            if (destinations.isNotEmpty() && unit.soldiers >= count.intValue) {
                val destination = remember(unit.id) { mutableStateOf("") }
                ChoiceChips(destinations.map { it.name }, destinations.firstOrNull { it.id == destination.value }?.name ?: "",
                    onSelect = { name -> destination.value = destinations.first { it.name == name }.id })
                if (destination.value.isNotEmpty()) {
                    orderButton(Command("LOCAL_MOBILIZE", target = unit.id, objective = destination.value, level = count.intValue), DispatchAction2(onSelect, unit, destination, count))
                }
            }
            val officer = remember(unit.id) { mutableStateOf(-1) }
            PersonChips(candidates(world, 50), officer)
            if (officer.value >= 0) {
                val post = if (unit.kind == "州军" && unit.governor < 0) "州官" else "统领"
                actionButton(Command("LOCAL_APPOINT", target = unit.id, objective = officer.value.toString(), mode = post), onSelect)
            }
        }
    }
}
