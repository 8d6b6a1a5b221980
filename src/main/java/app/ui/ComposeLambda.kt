/*
 * Renders several small UI fragments through one two-argument callback: kind picks the branch, and
 * context and value carry the captured data. Every branch first checks the changed flags, and when
 * their low two bits are 2 and composer.skipping is true it calls composer.skipToGroupEnd() and emits nothing.
 * Branch 2 and the fallback open a node with composer.startReusableNode(), set its policy, locals, key hash and
 * modifier, emit their text, and close the node with composer.endNode(). Groups opened with
 * composer.startReplaceGroup are closed with composer.endReplaceGroup() in matching order, and the other branches pass one
 * computed string or one panel to a single call.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import economy.Payroll
import game.CommandDescriber
import game.CommandGroup
import app.chronicle.model.CountyHelper
import app.chronicle.model.Person
import game.Town
import game.TownFormatter
import app.chronicle.model.World
import K.*
import H.*
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.vector.ImageVector

class ComposeLambda(
    val kind: Int,
    val context: Any?,
    val value: Any?
) : (Any?, Any?) -> Any? {

    /**
     * Maps a person and a world to kind 5, which reaches the fallback branch; the world goes into
     * context and the person into value, matching the casts made there.
     */
    constructor(person: Person, world: World) : this(5, world, person)

    override fun invoke(composerArg: Any?, changed: Any?): Any? {
        // Shared base modifier for the layout branches and for the spacing placed before each
        // command line.
        val emptyModifier = W.m_2.a
        when (kind) {
            0 -> {
                val composer = composerArg as Composer
                // With changed 6, 6 and 3 gives 2, so the branch is skipped when B() is true; with
                // changed 1 the result is 1 and the text is always emitted.
                if (((changed as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val world = context as World
                    // The text comes from CountyHelper.buildStateId, called with the captured
                    // string and the world.
                    H.l2.b(
                        CountyHelper.buildStateId(value as String, world),
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null,
                        composer,
                        0,
                        0,
                        131070
                    )
                }
                return Unit
            }

            1 -> {
                val composer = composerArg as Composer
                if (((changed as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // context must hold an ImageVector and value the String passed with it.
                    H.m0_2.a(
                        context as ImageVector,
                        value as String,
                        null,
                        0L,
                        composer,
                        0,
                        12
                    )
                }
                return Unit
            }

            2 -> {
                val composer = composerArg as Composer
                if (((changed as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The column modifier combines the base modifier with c.e_2.q(composer) before
                    // it is materialized.
                    val columnModifier = c.e_2.y(emptyModifier, c.e_2.q(composer))
                    // Column layout node: created or reused, then its policy, locals, key hash and modifier are set
                    val measurePolicy = s.q_2.a(s.j_2.c, composer, 0)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = W.a_2.c(composer, columnModifier)
                    val factory = u0.k_2.b
                    composer.startReusableNode()
                    // When composer.inserting is true the node is built from the factory with l();
                    // otherwise j0() is called instead.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    K.b_2.p(composer, measurePolicy, u0.k_2.f)
                    K.b_2.p(composer, localMap, u0.k_2.e)
                    val setKeyHash = u0.k_2.g
                    // The key hash is written only when composer.inserting is true or the value from L()
                    // differs from it.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        kotlin.text.g_2.m(keyHash, composer, keyHash, setKeyHash)
                    }
                    K.b_2.p(composer, materialized, u0.k_2.d)
                    val cityEntry = context as CommandGroup
                    H.l2.b(
                        cityEntry.title,
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null,
                        composer,
                        0,
                        0,
                        131070
                    )
                    // This group wraps the whole command loop and is closed by p(false) right
                    // after it, so any change to the loop must keep that pair balanced.
                    composer.startReplaceGroup(831131572)
                    val cities = cityEntry.commands
                    // Each command gets a spacing element before its line; an empty command list
                    // emits only the title.
                    for (command in cities) {
                        s.c_2.a(composer, androidx.compose.foundation.layout.c_2.d(emptyModifier, 8))
                        // The state holder is read again for every command, so each line uses the
                        // current world.
                        val stateHolder = value as MutableState<*>
                        val world = (stateHolder.value as GameScreenState).world
                        // With a world, the in-world description is used, and the plain one
                        // replaces it when it returns null; without a world, only the plain
                        // description is used.
                        val description = if (world != null) {
                            CommandDescriber.describeInWorld(world, command)
                                ?: CommandDescriber.describe(command)
                        } else {
                            CommandDescriber.describe(command)
                        }
                        // Without a world the era defaults to 工业初兴, and it is passed with the
                        // description to c.c_2.u.
                        val era = (stateHolder.value as GameScreenState).world?.era ?: "工业初兴"
                        H.l2.b(
                            c.c_2.u(description, era),
                            null,
                            (composer.consume(H.U_2.a) as ColorScheme).a,
                            0L, null, null, 0L, 0L, 0, false, 0, 0, null,
                            composer,
                            0,
                            0,
                            131066
                        )
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(831138210)
                    // The policy note appears only for two or more commands; a single command
                    // shows no note.
                    if (cities.size > 1) {
                        H.l2.b(
                            "政策按各自耗时办理，先预留资金，完成时检查条件。",
                            null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0,
                            (composer.consume(H.t2.a) as Typography).l,
                            composer,
                            6,
                            0,
                            65534
                        )
                    }
                    // Closes the note group first, then the column node opened by Z().
                    composer.endReplaceGroup()
                    composer.endNode()
                }
                return Unit
            }

            3 -> {
                val composer = composerArg as Composer
                if (((changed as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The color is read from field p of the value that composer.consume(H.U_2.a)
                    // returns.
                    val color = (composer.consume(H.U_2.a) as ColorScheme).p
                    val stateHolder = value as MutableState<*>
                    val mode = context as MutableIntState
                    // The panel body is a PanelContent built from the mode and the state holder,
                    // wrapped by S.w_2.d with a fixed key.
                    H.D0_2.a(
                        null,
                        color,
                        0L,
                        0.0f,
                        null,
                        S.w_2.d(-1351236081, PanelContent(mode, stateHolder), composer),
                        composer,
                        196608
                    )
                }
                return Unit
            }

            4 -> {
                val composer = composerArg as Composer
                if (((changed as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val text = value as String
                    // A null town shows the text unchanged; otherwise TownFormatter.format
                    // rewrites it.
                    val town = context as Town?
                    H.l2.b(
                        if (town != null) TownFormatter.format(town, text) else text,
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null,
                        composer,
                        0,
                        0,
                        131070
                    )
                }
                return Unit
            }

            else -> {
                // Reached by kind 5 from the secondary constructor and by any other kind not
                // matched above.
                val composer = composerArg as Composer
                if (((changed as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Column layout node: created or reused, then its policy, locals, key hash and modifier are set
                    val measurePolicy = s.q_2.a(s.j_2.c, composer, 0)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = W.a_2.c(composer, emptyModifier)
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
                    // value and context must hold a Person and a World, as the secondary
                    // constructor arranges.
                    val person: Person = value as Person
                    val world: World = context as World
                    // The first line lists ability, loyalty, trust, suspicion and hostility in
                    // that fixed order.
                    H.l2.b(
                        "能力" + person.ability + " / 忠诚" + person.loyalty + " / 信任" + person.trust + " / 怀疑" + person.suspicion + " / 敌意" + person.hostility,
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null,
                        composer,
                        0,
                        0,
                        131070
                    )
                    val personId: Int = person.id
                    // The quarterly salary goes into the second line, combined with the text from
                    // Payroll.amountText for the key built from the id; id 7 gives the key
                    // person:7.
                    val score: Long = Payroll.quarterlySalary(world, personId)
                    H.l2.b(
                        kotlin.text.g_2.i(
                            Payroll.amountText("person:$personId", world),
                            "两",
                            StringUtils.concat("季俸", score, "两 · 欠俸")
                        ),
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null,
                        composer,
                        0,
                        0,
                        131070
                    )
                    // This group brackets the history loop and is closed by p(false) before the
                    // column closes with p(true).
                    composer.startReplaceGroup(-804254608)
                    // Only the last four history entries are shown: ten entries show the last
                    // four, two entries show both, and an empty history shows none.
                    val lines: List<String> = person.history.takeLast(4)
                    for (line in lines) {
                        H.l2.b(
                            line,
                            null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0,
                            (composer.consume(H.t2.a) as Typography).l,
                            composer,
                            0,
                            0,
                            65534
                        )
                    }
                    composer.endReplaceGroup()
                    composer.endNode()
                }
                return Unit
            }
        }
    }
}
