/*
 * Draws the body of one of several panels and buttons, chosen by type, with captured cast to
 * whatever that body needs: a chapter record, a command callback, a contact, an urban work, a
 * region, a building spec, a war front, a command or a neighbor. Every branch reads the composer
 * from the second argument and integer flags from the third. It bypasses its whole body when the
 * flags and composer.skipping allow it. Only type 7 reads receiver, as a ButtonScope. Output
 * goes to the composer through Text, ContentOptionButton and StatLine calls, and invoke always
 * returns Unit.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import compose.NodeUpdater
import compose.node.UiNodeSetters
import app.chronicle.model.ActionLabels
import app.chronicle.model.BuildingSpec
import app.chronicle.model.buildingId
import app.chronicle.model.ChapterRecord
import app.chronicle.model.CityRules
import app.chronicle.model.Command
import game.Contact
import app.chronicle.model.Neighbor
import app.chronicle.model.Region
import app.chronicle.model.UrbanWork
import app.chronicle.model.WarFront
import app.chronicle.model.World
import kotlin.text.StringOutlines
import material.LocalTypography
import app.ui2.Text
import androidx.compose.material3.Typography
import text.Labels
import ui.Arrangement
import androidx.compose.foundation.layout.RowScope as ButtonScope
import ui.ColumnLayout
import ui.layout.ModifierCompanion
import ui.layout.ModifierFactory
import K.*
import material.*
import ui.*
import ui.layout.*

// Content lambdas of several panels and buttons; [type] selects which one is drawn.
class SettingsPanelLambda(
    val type: Int,
    val captured: Any?,
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(
        receiver: Any?,
        composerArg: Any?,
        flagsArg: Any?,
    ): Any? {
        val modifierCompanion = ModifierCompanion.INSTANCE
        val composer = composerArg as Composer
        // flagsArg must be a Number; any other type throws ClassCastException before a branch is
        // chosen.
        val flags = (flagsArg as Number).toInt()
        when (type) {
            0 -> {
                // The body is skipped only when bit 16 is set, bit 1 is clear and the composer
                // reports skipping. For example, flags 16 masks to 16 and may skip, while flags 17
                // masks to 17 and always draws.
                if ((flags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The replace group wraps only the fact loop, whose number of Text calls can
                    // change from one pass to the next. end(false) closes the group before the
                    // assessment, so the assessment sits outside it.
                    composer.startReplaceGroup(500369301)
                    val chapter = captured as ChapterRecord
                    // With an empty facts list, only the assessment line is drawn.
                    for (fact in chapter.facts) {
                        Text(fact, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                    }
                    composer.endReplaceGroup()
                    Text(chapter.assessment, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                }
            }
            1 -> {
                if ((flags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        "\u53ef\u5f00\u542f\u6269\u5145\u6848\u7c3f\u3001\u5b63\u672b\u594f\u62a5\u3001\u62a4\u536b\u4e0e\u4f20\u627f\u3002\u5f00\u5173\u5f15\u5bfc\u4e0d\u4f1a\u9501\u4f4f\u65e7\u5b58\u6863\u3002",
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070
                    )
                    // captured must be the command callback. It is passed to ContentOptionButton
                    // together with a fixed CONTENT_ENABLE command of category 1.
                    @Suppress("UNCHECKED_CAST")
                    ContentOptionButton(
                        Command("CONTENT_ENABLE", mode = "\u81ea\u7531", level = 1),
                        captured as (Command) -> Unit,
                        composer,
                        0
                    )
                }
            }
            2 -> {
                if ((flags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Standing 0 or above picks the first label and any negative standing picks
                    // the second.
                    Text(
                        if ((captured as Contact).standing >= 0) "\u4ea4\u8c08" else "\u8054\u7cfb",
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070
                    )
                }
            }
            3 -> {
                if ((flags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Emits the column node by hand: measure policy, locals, key hash and modifier.
                    val modifier = modifierCompanion.padding(12)
                    // These steps must run in order: measure policy, key hash, locals and modifier
                    // are read first, then the node is started, then the setters are applied.
                    // Children are emitted next, and end(true) closes the node.
                    val measurePolicy = ColumnLayout.measurePolicy(Arrangement.TOP, composer, 0)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalMap
                    val materialized = ModifierFactory.materialize(composer, modifier)
                    val factory = UiNodeSetters.create
                    composer.startNode()
                    // A new node is built from the factory only while inserting; on later passes,
                    // the node already in this slot is reused.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    NodeUpdater.set(composer, measurePolicy, UiNodeSetters.setMeasurePolicy)
                    NodeUpdater.set(composer, locals, UiNodeSetters.setLocals)
                    val setKeyHash = UiNodeSetters.setCompositeKeyHash
                    // The key hash is written only on insert or when the remembered value differs
                    // from the current hash.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        StringOutlines.updateCompoundKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    NodeUpdater.set(composer, materialized, UiNodeSetters.setModifier)
                    val urbanWork = captured as UrbanWork
                    // first throws NoSuchElementException when no building type has the work's
                    // buildingId.
                    val spec: BuildingSpec = CityRules.buildingTypes.first { it.id == urbanWork.buildingId }
                    // The line joins the building name, then urbanWork.level, then a suffix.
                    Text(
                        TextJoins.appendAndBuild(StringBuilder("\u5728\u5efa\uff1a").append(spec.name), urbanWork.level, "\u7ea7"),
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070
                    )
                    // The second line starts with daysLeft and ends with the funded amount plus
                    // its unit, appended by appendSuffix.
                    val builder = StringBuilder("\u5269\u4f59").append(urbanWork.daysLeft)
                        .append("\u65e5 \u00b7 \u5df2\u62e8\u6b3e")
                    Text(
                        StringOutlines.appendSuffix(urbanWork.funded, "\u4e07\u4e24", builder),
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070
                    )
                    // Only this line is drawn in the note style read from LocalTypography.
                    Text(
                        "\u7ee7\u7eed\u6e38\u620f\u65f6\u95f4\u540e\u81ea\u52a8\u65bd\u5de5\uff0c\u672a\u7ae3\u5de5\u524d\u4e0d\u63d0\u524d\u751f\u6548\u3002",
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0,
                        (composer.consume(LocalTypography) as Typography).note, composer, 6, 0, 65534
                    )
                    // Closes the node opened by startNode.
                    composer.endNode()
                }
            }
            4 -> {
                if ((flags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text((captured as Region).name, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                }
            }
            5 -> {
                if ((flags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        "\u9884\u89c8\u8425\u5efa" + (captured as BuildingSpec).name,
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070
                    )
                }
            }
            6 -> {
                if ((flags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Below 14 days the text shows the days remaining: mobilizedDays 10 yields 14
                    // - 10 = 4. At 14 or more, fixed text is shown instead.
                    val days = (captured as WarFront).mobilizedDays
                    Text(
                        if (days < 14) TextJoins.wrap(14 - days, "\u52a8\u5458\u5c1a\u9700", "\u65e5")
                        else "\u9884\u89c8\u524d\u7ebf\u4ea4\u6218",
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070
                    )
                }
            }
            7 -> {
                // This is the only branch that uses receiver; a receiver that is not a ButtonScope
                // throws here.
                val buttonScope = receiver as ButtonScope
                // The receiver's change flag is computed here when the caller left it open.
                val dirty = if ((flags and 6) == 0) flags or (if (composer.changed(buttonScope)) 4 else 2) else flags
                // Skipping needs bits 2 and 16 set and bit 1 clear. A dirty value of 18 can skip,
                // while a changed scope (16 or 4 = 20) masks to 16 and redraws.
                if ((dirty and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // LocalSettingName must supply a String, which Labels.withSetting combines
                    // with the command's action label.
                    val setting = composer.consume(LocalSettingName) as String
                    val command = captured as Command
                    Text(
                        Labels.withSetting(ActionLabels.label(command), setting),
                        buttonScope.fillRemaining(modifierCompanion),
                        0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131068
                    )
                    // With a world present the cost comes from costFor; with no world, baseCost of
                    // the command alone is used.
                    val world = composer.consume(LocalWorldState) as World?
                    val cost: Long = if (world != null) {
                        ActionLabels.costFor(world, command)
                    } else {
                        ActionLabels.baseCost(command)
                    }
                    Text(
                        "$cost \u4e07\u4e24",
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0,
                        (composer.consume(LocalTypography) as Typography).price, composer, 0, 0, 65534
                    )
                }
            }
            else -> {
                // This branch handles every type other than 0 to 7, negatives included, so
                // captured must then be a Neighbor.
                if ((flags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val neighbor = captured as Neighbor
                    // The two stat lines show the neighbor's diplomacy and military values in that
                    // order.
                    StatLine("\u5916\u4ea4\u5173\u7cfb", neighbor.diplomacy, composer, 6)
                    StatLine("\u519b\u4e8b\u5b9e\u529b", neighbor.military, composer, 6)
                }
            }
        }
        return Unit
    }
}
