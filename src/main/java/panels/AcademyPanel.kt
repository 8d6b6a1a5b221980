/*
 * The academy (学院): its level and tutor, the students at home and abroad with their phase and
 * days, and its orders: name a tutor (APPOINT_TUTOR), send a person to study at home or in a
 * neighbour (STUDY_HOME, STUDY_ABROAD with the neighbour in region), recall a student
 * (RECALL_STUDENT) and enlarge the academy (ACADEMY_UPGRADE). The person goes in target; the people
 * offered are those RecordMapper lets be tutor (kind 0) or student (kind 1).
 */
package panels

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import app.chronicle.model.Command
import app.chronicle.model.World
import app.ui.ChoiceChips
import app.ui.RecordMapper
import app.ui.actionButton
import app.ui.infoCard

@Composable
fun AcademyPanelContent(world: World, onSelect: (Command) -> Unit) {
    val academy = world.academy
    val tutor = world.people.firstOrNull { it.id == academy.tutor && it.alive }?.name ?: "出缺"
    infoCard("国家学院", "${academy.level}级 · 讲席$tutor · 国内学额${academy.level}") {
        world.studies.forEach { course ->
            val name = world.people.firstOrNull { it.id == course.person }?.name ?: "#${course.person}"
            val place = if (course.destination < 0) "国内" else world.neighbors.getOrNull(course.destination)?.name ?: "邻国"
            val days = if (course.phase == "返程") course.travel else course.remaining
            Text("$name · $place · ${course.phase} · 剩余${days}日", style = MaterialTheme.typography.bodySmall)
            actionButton(Command("RECALL_STUDENT", target = course.person.toString()), onSelect)
        }
        val person = rememberSaveable { mutableStateOf(-1) }
        // The academy's own filters: kind 0 who may be named tutor, kind 1 who may be sent to study.
        val tutor = RecordMapper(world, 0)
        val student = RecordMapper(world, 1)
        PersonChips(world.people.filter { tutor(it) == true || student(it) == true }.sortedByDescending { it.ability }, person)
        val chosen = world.people.firstOrNull { it.id == person.value }
        if (chosen != null && tutor(chosen) == true) actionButton(Command("APPOINT_TUTOR", target = person.value.toString()), onSelect)
        if (chosen != null && student(chosen) == true) {
            actionButton(Command("STUDY_HOME", target = person.value.toString()), onSelect)
            val abroad = rememberSaveable { mutableIntStateOf(0) }
            ChoiceChips(world.neighbors.map { it.name }, world.neighbors.getOrNull(abroad.intValue)?.name ?: "",
                onSelect = { name -> abroad.intValue = world.neighbors.indexOfFirst { it.name == name } })
            actionButton(Command("STUDY_ABROAD", region = abroad.intValue, target = person.value.toString()), onSelect)
        }
        actionButton(Command("ACADEMY_UPGRADE"), onSelect)
    }
}
