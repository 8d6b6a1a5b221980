/*
 * Draws one of three Compose contents, chosen by kind: a person card with a button, an ask panel
 * with a text field and an ask button, or a hub-file card with an import button. The untyped
 * constructor fields are cast differently in each branch, so each kind expects its own types in
 * payload, extra, holder, callback and onChange, and a wrong type throws ClassCastException. Each
 * branch keeps its click lambda in a composer slot and builds a new one only when a composer check
 * on a captured input returns true or the slot holds the empty marker.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import app.chronicle.model.HubFile
import app.chronicle.model.HubRepository
import app.chronicle.model.ModelSpec
import app.chronicle.model.OfficeAppointments
import app.chronicle.model.Person
import app.chronicle.model.Province2
import app.chronicle.model.World
import cn.bratedex.hub.SpecResolver
import K.*
import H.*
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

/**
 * Card and panel contents. [kind] 0 is the card of a person who can be appointed, 1 the ask
 * panel, anything else the card of a hub file that can be imported.
 */
class ComposeContentLambda(
    val payload: Any?,
    val extra: Any?,
    val holder: Any?,
    val callback: Any?,
    val onChange: Any?,
    val kind: Int,
) : Function3<ColumnScope, Composer, Int, Unit> {

    /**
     * Builds the ask panel (kind 1): question goes to payload, state to extra, model to holder,
     * world to callback and onAsk to onChange, which is exactly how the kind 1 branch casts them
     * back.
     */
    constructor(
        question: MutableState<*>,
        state: UiState,
        model: GameViewModel,
        onAsk: Function1<*, *>,
        world: World,
    ) : this(question, state, model, world, onAsk, 1)

    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        val modifier = W.m_2.a
        val empty = K.l_2.a
        when (kind) {
            0 -> {
                // Only composer.skipToGroupEnd() runs, and nothing is drawn, when the 0x11 bits of changed
                // equal exactly 16 and composer.skipping is true; for example changed 0x10 gives 16 and
                // matches, while 0x11 gives 17 and draws. The same test opens every branch.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val padded = androidx.compose.foundation.layout.b_2.g(modifier, 12f)
                    val measurePolicy = s.q_2.a(s.j_2.c, composer, 0)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalMap
                    val materialized = W.a_2.c(composer, padded)
                    val factory = u0.k_2.b
                    // The calls from here to the last K.b_2.p must keep this order: composer.startReusableNode(),
                    // then composer.createNode(factory) or composer.useNode() depending on composer.inserting, then
                    // measurePolicy, locals and materialized passed to K.b_2.p. The hub-file
                    // branch repeats the same sequence.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    K.b_2.p(composer, measurePolicy, u0.k_2.f)
                    K.b_2.p(composer, locals, u0.k_2.e)
                    val setKeyHash = u0.k_2.g
                    // kotlin.text.g_2.m runs only when composer.inserting is true or the value read back
                    // differs from keyHash.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        kotlin.text.g_2.m(keyHash, composer, keyHash, setKeyHash)
                    }
                    K.b_2.p(composer, materialized, u0.k_2.d)
                    // Needs payload to be a Person, extra a Province2 and holder a String.
                    val person = payload as Person
                    val office = OfficeAppointments.officeTitle(extra as Province2, holder as String)
                    H.l2.b(
                        person.name + " · " + office, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070
                    )
                    // The second line joins ability (能力), loyalty (忠诚) and status with " · ".
                    H.l2.b(
                        "能力" + person.ability + " · 忠诚" + person.loyalty + " · " + person.status, null, 0L, 0L,
                        null, null, 0L, 0L, 0, false, 0, 0, (composer.consume(H.t2.a) as Typography).l, composer, 0, 0, 65534
                    )
                    composer.startReplaceGroup(-1746271574)
                    val onDismiss = callback as Function0<*>
                    val dismissChanged = composer.changed(onDismiss)
                    val onPick = onChange as Function1<*, *>
                    // The lambda is built again if the checks on onDismiss, onPick or person
                    // return true, so a click never captures a person from an earlier composition.
                    val invalid = dismissChanged or composer.changed(onPick) or composer.changedInstance(person)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === empty) {
                        onClick = PersonAction(onDismiss, onPick, person, 1)
                        composer.updateRememberedValue(onClick)
                    }
                    // composer.endReplaceGroup() closes the block opened by composer.startReplaceGroup(-1746271574). The
                    // ask branch uses the same key around its own cached lambda.
                    composer.endReplaceGroup()
                    H.a1_2.h(
                        onClick as Function0<*>, null, false, null, null, null,
                        S.w_2.d(1117429193, PersonLabel(person, 0), composer), composer, 805306368, 510
                    )
                    composer.endNode()
                }
            }
            1 -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val question = payload as MutableState<*>
                    // Casting value to String throws if the question state holds anything else.
                    val value = question.value as String
                    val fillWidth = androidx.compose.foundation.layout.c_2.a
                    composer.startReplaceGroup(5004770)
                    val questionChanged = composer.changed(question)
                    var onValueChange = composer.rememberedValue()
                    if (questionChanged || onValueChange === empty) {
                        onValueChange = StateSetter(question, 10)
                        composer.updateRememberedValue(onValueChange)
                    }
                    composer.endReplaceGroup()
                    H.M0_2.a(
                        value, onValueChange as Function1<*, *>, fillWidth, false, null,
                        S.w_2.d(-1311939467, WorldLabel(callback as World, 1), composer),
                        null, null, null, false, 4, 2, null, null, composer, 1573248, 905969664, 7602104
                    )
                    // The button is enabled only when the question is not blank and the UiState in
                    // extra is neither loading nor busy; a question of only spaces leaves it
                    // disabled.
                    val enabled = !(question.value as String).isBlank() &&
                        (extra as UiState).let { !it.loading && !it.busy }
                    composer.startReplaceGroup(-1746271574)
                    val model = holder as GameViewModel
                    // The ask lambda is built again when the model, the question or onAsk fails
                    // its composer check.
                    val modelChanged = composer.changedInstance(model) or composer.changed(question)
                    val onAsk = onChange as Function1<*, *>
                    val invalid = modelChanged or composer.changed(onAsk)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === empty) {
                        onClick = AskAction(model, onAsk, question)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceGroup()
                    H.a1_2.b(
                        onClick as Function0<*>, fillWidth, enabled, null, null, null, null, null,
                        AskButtonContent.label, composer, 805306416, 504
                    )
                }
            }
            else -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val padded = androidx.compose.foundation.layout.b_2.g(modifier, 12f)
                    val hub = extra as HubRepository
                    val measurePolicy = s.q_2.a(s.j_2.c, composer, 0)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalMap
                    val materialized = W.a_2.c(composer, padded)
                    val factory = u0.k_2.b
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    K.b_2.p(composer, measurePolicy, u0.k_2.f)
                    K.b_2.p(composer, locals, u0.k_2.e)
                    val setKeyHash = u0.k_2.g
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        kotlin.text.g_2.m(keyHash, composer, keyHash, setKeyHash)
                    }
                    K.b_2.p(composer, materialized, u0.k_2.d)
                    val file = payload as HubFile
                    H.l2.b(file.name, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                    // Integer division truncates the size: 5,000,000 bytes shows as 4 MiB, and
                    // anything under 1,048,576 bytes shows as 0 MiB. Only the first 12 characters
                    // of the hash are shown.
                    H.l2.b(
                        "${file.size / 1048576} MiB · SHA256 ${file.sha256.take(12)}…", null, 0L, 0L, null, null,
                        0L, 0L, 0, false, 0, 0, (composer.consume(H.t2.a) as Typography).o, composer, 0, 0, 65534
                    )
                    // A file whose spec cannot be resolved cannot be imported.
                    val spec: ModelSpec? = runCatching { SpecResolver.resolve(hub, file) }.getOrNull()
                    composer.startReplaceGroup(912236179)
                    if (spec == null) {
                        // A non-blank file.note is shown as it is. Otherwise the text depends on
                        // hub.requiresAuthorization: either authorize on the official site and
                        // import by hand, or check the license and catalog details first.
                        val reason = file.note.ifBlank {
                            if (hub.requiresAuthorization) "需先在官网授权并手动导入" else "许可或目录信息不足，请核对官网后导入"
                        }
                        H.l2.b(
                            reason, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0,
                            (composer.consume(H.t2.a) as Typography).o, composer, 0, 0, 65534
                        )
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(5004770)
                    // Only composer.changedInstance(spec) decides whether the import lambda is built again.
                    // holder and callback are captured from whichever composition built it.
                    val specChanged = composer.changedInstance(spec)
                    var onClick = composer.rememberedValue()
                    if (specChanged || onClick === empty) {
                        onClick = ImportAction(spec, holder as MutableState<*>, callback as MutableState<*>, 2)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceGroup()
                    // Import stays disabled for an unresolved spec, and while the Busy value in
                    // onChange has importing or verifying set.
                    val enabled = spec != null &&
                        (onChange as MutableState<*>).let { !(it.value as Busy).importing && !(it.value as Busy).verifying }
                    H.a1_2.b(
                        onClick as Function0<*>, null, enabled, null, null, null, null, null,
                        ImportButtonContent.label, composer, 805306368, 506
                    )
                    composer.endNode()
                }
            }
        }
    }
}
