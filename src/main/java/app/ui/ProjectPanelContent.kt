/*
 * Renders a World's project panel in one of two forms chosen by kind. Kind 0 shows the current
 * strategy with a three-option picker, every town under construction, and the projects four per
 * page. It uses pageState.intValue as the page number and adds previous and next buttons once there are
 * more than four projects. Any other kind treats pageState.intValue as a region index, lists only that
 * region's projects and offers three build commands for it. The strategy row and the build buttons
 * are wired to onItemClick, the row as STRATEGY commands; the pager buttons act on pageState
 * through PageAction.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import app.chronicle.model.ActionLabels
import app.chronicle.model.CityRules
import app.chronicle.model.Command
import game.Town
import app.chronicle.model.World
import app.chronicle.model.buildingId
import app.chronicle.model.construction
import K.*
import H.*
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState

/**
 * The same pageState is read as a page number in kind 0 and as a region index otherwise, so the
 * caller must supply the meaning that matches kind.
 */
class ProjectPanelContent(
    val project: World,
    val onItemClick: Function1<Command, Unit>,
    val pageState: MutableIntState,
    val kind: Int,
) : Function3<Any?, Any?, Any?, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any {
        when (kind) {
            0 -> {
                val composer = composerArg as Composer
                val intValue = (changedArg as Number).toInt()
                // This is the same skip test as in OptionChipContent: if the mask 0x11 gives 16
                // and composer.skipping is true, only composer.skipToGroupEnd() runs.
                if ((intValue and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    H.l2.b(
                        "当前方向：${project.strategy}", null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0,
                        null, composer, 0, 0, 131070,
                    )
                    // The first option depends on whether project.setting equals the literal
                    // compared here. The other two options are fixed, so the row always has three
                    // entries.
                    val strategyAction = listOf(
                        if (project.setting == "古代王朝") "商工兴国" else "工业强国",
                        "富民治国",
                        "综合发展",
                    )
                    composer.startReplaceGroup(5004770)
                    val callbackChanged = composer.changed(onItemClick)
                    var onSelect = composer.rememberedValue()
                    val empty = K.l_2.a
                    // The STRATEGY picker wrapping onItemClick is rebuilt only when onItemClick
                    // changes or composer.rememberedValue() returns K.l_2.a. The marker is kept in empty so the
                    // pager checks below can reuse it.
                    if (callbackChanged || onSelect === empty) {
                        onSelect = ClickLambda(4, onItemClick as (Any?) -> Unit)
                        composer.updateRememberedValue(onSelect)
                    }
                    composer.endReplaceGroup()
                    ActionButtonRow(strategyAction, project.strategy, onSelect as Function1<String, Unit>, composer, 0)
                    composer.startReplaceGroup(-1746036538)
                    // Only towns with a non-null construction are collected first, and the !!
                    // below relies on this filter.
                    val list = ArrayList<Town>()
                    val towns = project.towns
                    for (obj in towns) {
                        if (obj.construction != null) {
                            list.add(obj)
                        }
                    }
                    for (organizationSpec in list) {
                        val settlementName = CityRules.settlementName(project, organizationSpec)
                        val construction = organizationSpec.construction!!
                        // Every construction's buildingId must appear in CityRules.buildingTypes,
                        // because first throws NoSuchElementException when nothing matches.
                        val buildingKind = CityRules.buildingTypes.first { it.id == construction.buildingId }
                        H.l2.b(
                            settlementName + " · " + buildingKind.name + " · 剩余" + construction.daysLeft + "日",
                            null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                        )
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-1746031815)
                    val item = project.projects
                    // The placeholder shows only when there are no projects and no town is
                    // building. Either one on its own hides it.
                    if (item.isEmpty() && towns.none { it.construction != null }) {
                        H.l2.b(
                            "暂无在建项目", null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0,
                            null, composer, 6, 0, 131070,
                        )
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-1746028193)
                    // Pages hold four items. With 10 projects, page 0 shows items 0 to 3, page 1
                    // shows items 4 to 7 and page 2 shows items 8 and 9. A page past the end
                    // yields nothing rather than throwing, because drop and take clamp.
                    for (citizenSpec in item.drop(pageState.intValue * 4).take(4)) {
                        // regionIndex must be a valid index into project.regions, or the lookup
                        // throws.
                        val region = project.regions[citizenSpec.regionIndex]
                        val label = ActionLabels.label(Command(citizenSpec.command))
                        H.l2.b(
                            region.name + " · " + label + " · 剩余" + citizenSpec.daysLeft + "日",
                            null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                        )
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-1746024559)
                    // The pager row appears only when there are more than four projects; with four
                    // or fewer, every project fits on page 0.
                    if (item.size > 4) {
                        // Row layout node holding the previous/next page buttons
                        val modifier = W.m_2.a
                        val measurePolicy = s.i0.a(s.j_2.a, W.c_2.j, composer, 0)
                        val keyHash = composer.compoundKeyHash
                        val localMap = composer.currentCompositionLocalMap
                        val materialized = W.a_2.c(composer, modifier)
                        val factory = u0.k_2.b
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(factory)
                        } else {
                            composer.useNode()
                        }
                        K.b_2.p(composer, measurePolicy, u0.k_2.f)
                        K.b_2.p(composer, localMap, u0.k_2.e)
                        val setKeyHash = u0.k_2.g
                        if (composer.inserting || composer.rememberedValue() != keyHash) {
                            kotlin.text.g_2.m(keyHash, composer, keyHash, setKeyHash)
                        }
                        K.b_2.p(composer, materialized, u0.k_2.d)
                        composer.startReplaceGroup(5004770)
                        val previousChanged = composer.changed(pageState)
                        var onPrevious = composer.rememberedValue()
                        // PageAction gets 11 here and 12 for the next button. Each handler is
                        // cached separately and rebuilt only when pageState changes or the marker
                        // comes back.
                        if (previousChanged || onPrevious === empty) {
                            onPrevious = PageAction(pageState, 11)
                            composer.updateRememberedValue(onPrevious)
                        }
                        composer.endReplaceGroup()
                        // Previous is enabled only when pageState.intValue is above 0, so it is
                        // disabled on the first page.
                        H.a1_2.h(
                            onPrevious as Function0<Unit>,
                            null,
                            pageState.intValue > 0,
                            null,
                            null,
                            null,
                            ProjectPanelIcons.previousPage,
                            composer,
                            805306368,
                            506,
                        )
                        composer.startReplaceGroup(5004770)
                        val nextChanged = composer.changed(pageState)
                        var onNext = composer.rememberedValue()
                        if (nextChanged || onNext === empty) {
                            onNext = PageAction(pageState, 12)
                            composer.updateRememberedValue(onNext)
                        }
                        composer.endReplaceGroup()
                        // Next is enabled while (page + 1) * 4 < size. With 10 projects, page 1
                        // gives 8 < 10 and is enabled, while page 2 gives 12 < 10 and is disabled.
                        H.a1_2.h(
                            onNext as Function0<Unit>,
                            null,
                            (pageState.intValue + 1) * 4 < item.size,
                            null,
                            null,
                            null,
                            ProjectPanelIcons.nextPage,
                            composer,
                            805306368,
                            506,
                        )
                        // Matches the composer.startReusableNode() for the row node opened inside this if.
                        composer.endNode()
                    }
                    composer.endReplaceGroup()
                    // This footer is drawn on every non-skipped pass, whatever the number of
                    // projects, using the l style from the typography.
                    H.l2.b(
                        "研究预算持续生效，休养会逐步削减预算。", null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0,
                        (composer.consume(H.t2.a) as Typography).l, composer, 6, 0, 65534,
                    )
                }
            }
            else -> {
                val composer = composerArg as Composer
                val intValue = (changedArg as Number).toInt()
                if ((intValue and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(-897141290)
                    // Here pageState.intValue is a region index, and only projects with that
                    // regionIndex are listed. A region with no projects lists nothing but still
                    // shows the buttons below.
                    for (citizenSpec in project.projects.filter { it.regionIndex == pageState.intValue }) {
                        H.l2.b(
                            ActionLabels.label(Command(citizenSpec.command)) + " · 剩余" + citizenSpec.daysLeft + "日",
                            null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                        )
                    }
                    composer.endReplaceGroup()
                    // The choice between WORKSHOP and FACTORY uses the same setting comparison as
                    // the strategy row. FARM and ROAD are offered in both cases.
                    val buildingLabel = if (project.setting == "古代王朝") "WORKSHOP" else "FACTORY"
                    // Each button passes onItemClick straight through, with a Command that holds
                    // the building name and the current region index.
                    CommandButton(Command(buildingLabel, pageState.intValue), onItemClick, composer, 0)
                    CommandButton(Command("FARM", pageState.intValue), onItemClick, composer, 0)
                    CommandButton(Command("ROAD", pageState.intValue), onItemClick, composer, 0)
                }
            }
        }
        // Both kinds return Unit, whether drawn or skipped.
        return Unit
    }
}
