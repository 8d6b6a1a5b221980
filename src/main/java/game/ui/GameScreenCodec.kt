/*
 * Screen parts the game screen and its panels share: the state holder that keeps each tab's saved
 * state, the task board of the queued orders (at most three run at once; choosing one opens its
 * slot dialog), and the caches of the navigation bar's 朝政 and 档案 icons, built on first use.
 */
package game.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.chronicle.model.ActionLabels
import app.chronicle.model.World
import app.ui.GameViewModel
import androidx.compose.runtime.Composer
import app.chronicle.model.CityRules
import app.chronicle.model.Command
import app.chronicle.model.GameJsonCodec
import app.chronicle.model.ScenarioBuilder
import app.chronicle.model.Town
import app.ui.MapHostMessage
import app.ui.infoCard
import panels.AcademyPanelContent
import panels.MilitaryPanelContent
import panels.PalaceConstructionPanelContent
import panels.ResourceDetailPanelContent
import panels.SalaryPanelContent

object GameScreenCodec {
    /** Icons.Outlined.AccountBalance (the 朝政 tab), built once. */
    @JvmField
    var measureCache: ImageVector? = null

    /** Icons.Outlined.Inventory2 (the 档案 tab), built once. */
    @JvmField
    var pooledMeasureCache: ImageVector? = null

    @Composable
    fun rememberStateHolder(): SaveableStateHolder = rememberSaveableStateHolder()

    /**
     * The queued orders over the screen's lower end, above the navigation bar: each shows its
     * label and the days it still needs; choosing one hands its slot to onSlot.
     */
    @Composable
    fun TaskBoard(vm: GameViewModel, world: World, onSlot: (Int) -> Unit) {
        val tasks = world.pending
        if (tasks.isEmpty()) return
        Box(Modifier.fillMaxSize().padding(bottom = 88.dp, end = 12.dp), contentAlignment = Alignment.BottomEnd) {
            Surface(shape = MaterialTheme.shapes.medium, tonalElevation = 3.dp, shadowElevation = 3.dp) {
                Column(Modifier.padding(8.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text("办理中 ${tasks.size}/3", style = MaterialTheme.typography.labelSmall)
                    tasks.forEachIndexed { slot, task ->
                        TextButton(onClick = { onSlot(slot) }) {
                            Text("${ActionLabels.label(task.command)} · ${task.remainingDays}日", style = MaterialTheme.typography.labelMedium)
                        }
                    }
                }
            }
        }
    }

    // The panel forms the decompiled restarts call with an explicit composer (panelsA): each draws
    // the panel of the 朝政 page it names; orders go to the callback as Commands.

    @Suppress("UNCHECKED_CAST")
    private fun commands(onEvent: Function1<*, *>): (Command) -> Unit = onEvent as (Command) -> Unit

    @Suppress("UNCHECKED_CAST")
    private fun draw(composer: Composer, changed: Int, body: @Composable () -> Unit) = (body as (Composer, Int) -> Unit)(composer, changed)

    /** One town at a glance: its rank and region, ratings, buildings, work and official. */
    @JvmStatic
    fun renderRegionDetail(world: World, town: Town, composer: Composer, changed: Int) = draw(composer, changed) {
        val official = CityRules.localOfficial(world, town)?.name ?: "暂缺"
        infoCard(CityRules.settlementName(world, town), "${world.regions.getOrNull(town.region)?.name ?: ""} · ${CityRules.regionTitle(town)} · 地方官$official") {
            Text("治安${town.security} · 民心${town.morale} · 腐败${town.corruption}")
            Text("农业${town.agriculture} · 商业${town.commerce} · 工业${town.industry}")
            Text(CityRules.buildingTypes.filter { (town.buildings[it.id] ?: 0) > 0 }.joinToString("、") { "${it.name}${town.buildings[it.id]}级" }.ifEmpty { "尚无建筑" },
                style = MaterialTheme.typography.bodySmall)
            town.work?.let { work -> Text("在建：${CityRules.buildingTypes.firstOrNull { it.id == work.kind }?.name ?: work.kind}${work.level}级 · 剩余${work.remainingDays}日") }
        }
    }

    /** The palace buildings to raise (PALACE_BUILD), with the work under way. */
    @JvmStatic
    fun renderPalaceSelection(changed: Int, vm: GameViewModel, composer: Composer, onEvent: Function1<*, *>, world: World) =
        draw(composer, changed) { PalaceConstructionPanelContent(world, commands(onEvent)) }

    @JvmStatic
    fun renderPalaceConstruction(world: World, onEvent: Function1<*, *>, composer: Composer, changed: Int) =
        draw(composer, changed) { PalaceConstructionPanelContent(world, commands(onEvent)) }

    /** The academy: tutor, students and their orders. */
    @JvmStatic
    fun renderScholarSection(world: World, onEvent: Function1<*, *>, composer: Composer, changed: Int) =
        draw(composer, changed) { AcademyPanelContent(world, commands(onEvent)) }

    /** The armies and the war; onSelect gets the id of an army chosen for a closer look. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun renderMilitarySection(world: World, onEvent: Function1<*, *>, onSelect: Function1<*, *>, composer: Composer, changed: Int) =
        draw(composer, changed) { MilitaryPanelContent(world, commands(onEvent), onSelect as (String) -> Unit) }

    @JvmStatic
    fun renderResourceSection(world: World, onEvent: Function1<*, *>, composer: Composer, changed: Int) =
        draw(composer, changed) { ResourceDetailPanelContent(world, commands(onEvent)) }

    @JvmStatic
    fun renderSalarySection(world: World, onEvent: Function1<*, *>, composer: Composer, changed: Int) =
        draw(composer, changed) { SalaryPanelContent(world, commands(onEvent)) }

    /**
     * The decree section: the orders under way (at most three, each with its days and reserve),
     * then the section's own content (the draft).
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun renderDecreeSection(vm: GameViewModel, world: World, content: Function2<*, *, *>, composer: Composer, changed: Int) =
        draw(composer, changed) {
            infoCard("旨意", "办理中${world.pending.size}/3 · ${if (vm.uiStateFlow.value.busy) "正在执行" else "可以拟旨"}") {
                world.pending.forEach { task ->
                    Text("${ActionLabels.labelFor(task.command)} · 尚需${task.remainingDays}日 · 预留${task.escrow}万两", style = MaterialTheme.typography.bodySmall)
                }
                (content as @Composable () -> Unit)()
            }
        }

    /**
     * A selection message of the map page for the save slot's scene (ScenarioBuilder's scene of that
     * slot): JSON of at most 1024 characters whose type is a *-select and whose ids name the scene,
     * a place, a territory and a polity it holds; anything else is refused (throws).
     */
    @JvmStatic
    fun parseSlotCommand(slot: Int, raw: String, world: World): MapHostMessage {
        require(raw.length <= 1024) { "地图消息过长。" }
        val message = GameJsonCodec.json.decodeFromString(MapHostMessage.serializer(), raw)
        val scene = ScenarioBuilder.createSlotScenario(world, slot)
        require(message.type.endsWith("-select")) { "未知的地图消息：${message.type}" }
        require(message.sceneId.isEmpty() || message.sceneId == scene.id) { "地图场景不符。" }
        require(message.placeId.isEmpty() || message.placeId in scene.places) { "地点不存在。" }
        require(message.territoryId.isEmpty() || scene.territories.any { it.id == message.territoryId }) { "区域不存在。" }
        require(message.polityId.isEmpty() || scene.polities.any { it.id == message.polityId }) { "政权不存在。" }
        return message
    }
}
