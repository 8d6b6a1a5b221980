/*
 * The story tab's parts beside StoryPanelContent's sections: the trend card of the 朝政 page (the
 * recent turns, StoryPanelContent(world)) and the chapter's route and 收章 (CHAPTER_ROUTE): the
 * routes a chapter may follow are 吏治清明 and the development routes of a new world; once the
 * chapter's three milestones are reached, the command with the route picked closes it into a
 * record and opens the next chapter on that route, before that it switches the route. While the
 * guide is on, its switch to free play (the content card, CONTENT_ENABLE 自由) follows.
 */
package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import app.chronicle.model.ChapterRules
import app.chronicle.model.Command
import app.chronicle.model.World

/** The recent turns with their events (StoryPanelContent case 3). */
@Composable
fun StoryPanelContent(world: World) = StoryPanelContent(3, world)()

/** The chapter's route picker and, once the chapter is complete, its closing (收章). */
@Composable
fun ColumnScope.StoryChapterActions(world: World, onCommand: (Command) -> Unit) {
    val chronicle = world.chronicle
    if (!chronicle.enabled) return
    val routes = listOf("吏治清明", if (world.setting == "古代王朝") "商工兴国" else "工业强国", "富民治国", "综合发展")
    val chosen = rememberSaveable(chronicle.chapter) { mutableStateOf(chronicle.route) }
    Text("第${chronicle.chapter}章路线：${chronicle.route}", style = MaterialTheme.typography.titleSmall)
    ChoiceChips(routes, chosen.value, onSelect = { chosen.value = it })
    if (ChapterRules.isChapterComplete(world)) {
        Text("本章目标已经达成：以所选路线开启下一章，史官将本章收录成章。", style = MaterialTheme.typography.bodySmall)
        actionButton(Command("CHAPTER_ROUTE", target = chosen.value), onCommand)
    } else if (chosen.value != chronicle.route) {
        Text("改换路线后，本章里程碑重新计起。", style = MaterialTheme.typography.bodySmall)
        actionButton(Command("CHAPTER_ROUTE", target = chosen.value), onCommand)
    }
    // 开关引导: while the guide opens the 朝政 sections step by step, its switch to free play (CONTENT_ENABLE 自由).
    if (chronicle.guided) SettingsPanelLambda(1, onCommand).invoke(this, currentComposer, 0)
}
