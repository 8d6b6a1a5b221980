/*
 * Renders one building's upgrade card: a title with the current level, the effect text, and then
 * either the next level's duration and silver cost with an upgrade button, or a max-level notice
 * once level reaches 5. The upgrade Command is built once per pass and shared by both cost lookups
 * and the button callback, so the figures shown belong to the same command that onUpgrade
 * receives. The button is passed building.construction == null as its third argument.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import app.chronicle.model.ActionLabels
import app.chronicle.model.BuildingSpec
import app.chronicle.model.CityRules
import app.chronicle.model.Command
import app.chronicle.model.Province2
import app.chronicle.model.World
import app.chronicle.model.construction
import K.*
import H.*
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer

class CityCardContent(
    val item: BuildingSpec,
    val level: Int,
    val building: Province2,
    val game: World,
    val onUpgrade: (Command) -> Unit,
) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        // The body runs unless changed masked with 0x11 equals 16 and composer.skipping returns true.
        // For example, changed = 16 masks to 16 and defers to B(), while changed = 17 masks to 17
        // and always runs the body. The skip path calls composer.skipToGroupEnd().
        if ((changed and 0x11) != 16 || !composer.skipping) {
            // 列布局节点：创建或复用节点，再写入测量策略、局部值与修饰符
            val modifier = androidx.compose.foundation.layout.b_2.g(W.m_2.a, 14)
            val measurePolicy = s.q_2.a(s.j_2.g(8), composer, 6)
            val keyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val materialized = W.a_2.c(composer, modifier)
            val factory = u0.k_2.b
            composer.startReusableNode()
            // composer.inserting chooses between l(factory) and j0(). The same flag also forces the
            // keyHash write below.
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            // The measure policy, the locals, the key hash and the materialized modifier are
            // written in this fixed order after the node step.
            K.b_2.p(composer, measurePolicy, u0.k_2.f)
            K.b_2.p(composer, localMap, u0.k_2.e)
            val setKeyHash = u0.k_2.g
            // keyHash is written only when composer.inserting is set or when composer.rememberedValue() returns
            // something other than keyHash.
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                kotlin.text.g_2.m(keyHash, composer, keyHash, setKeyHash)
            }
            K.b_2.p(composer, materialized, u0.k_2.d)
            val typography = H.t2.a
            H.l2.b(
                "${item.name} · ${level}级",
                null,
                0L,
                0L,
                null,
                null,
                0L,
                0L,
                0,
                false,
                0,
                0,
                (composer.consume(typography) as Typography).h,
                composer,
                0,
                0,
                65534
            )
            val bodyStyle = (composer.consume(typography) as Typography).l
            H.l2.b(
                item.effect,
                null,
                0L,
                0L,
                null,
                null,
                0L,
                0L,
                0,
                false,
                0,
                0,
                bodyStyle,
                composer,
                0,
                0,
                65534
            )
            // Levels below 5 offer an upgrade to level + 1; for example, level 3 builds a command
            // for level 4. Level 5 takes the else branch and shows only a notice, so no command
            // for level 6 is ever built here.
            if (level < 5) {
                // Each branch opens with a composer.startReplaceGroup call carrying its own constant, and both
                // branches reach the same composer.endReplaceGroup() after the if.
                composer.startReplaceGroup(-935764543)
                val objective = item.id
                val nextLevel = level + 1
                // item.id and nextLevel are packed with building.region and building.id.
                // RecordMapper's URBAN_BUILD label reads objective and level back from a command
                // of this type.
                val command = Command(
                    "URBAN_BUILD",
                    building.region,
                    null,
                    null,
                    0,
                    0,
                    objective,
                    0,
                    building.id,
                    nextLevel,
                    null,
                    1212
                )
                // days and label are both computed from this one command, so the text always
                // describes the exact upgrade being offered.
                val days = CityRules.actionCost(game, command)
                val label = ActionLabels.silverCost(game, command)
                H.l2.b(
                    "工期${days}日 · ${label}万两",
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    0L,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    (composer.consume(typography) as Typography).o,
                    composer,
                    0,
                    0,
                    65534
                )

                composer.startReplaceGroup(-1633490746)
                // The callback is rebuilt when composer.changed or composer.changedInstance returns true for onUpgrade
                // or command, or when the stored value equals K.l_2.a. Otherwise the earlier
                // InvokeCallbackAction is reused.
                val invalid = composer.changed(onUpgrade) or composer.changedInstance(command)
                var callback = composer.rememberedValue()
                if (invalid || callback == K.l_2.a) {
                    callback = InvokeCallbackAction(onUpgrade, command, 1)
                    composer.updateRememberedValue(callback)
                }
                val function = callback as () -> Unit
                composer.endReplaceGroup()

                H.a1_2.b(
                    function,
                    null,
                    building.construction == null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    S.w_2.d(-1997240322, ButtonContentRenderer2(level, 2, item), composer),
                    composer,
                    805306368,
                    506
                )
            } else {
                composer.startReplaceGroup(-2108386399)
                H.l2.b(
                    "已达最高等级",
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    0L,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    composer,
                    6,
                    0,
                    131070
                )
            }
            composer.endReplaceGroup()
            composer.endNode()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
