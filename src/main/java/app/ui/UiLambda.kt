/*
 * One callable class serves several Compose callbacks. Each constructor stores three untyped
 * references and a kind, and invoke casts both the parameter and the fields according to that
 * kind. Which field holds which object differs per branch, so the constructor and argument order a
 * caller uses must match the branch it selects, or a cast throws ClassCastException. Branches 0 to
 * 4 write to the given states or send a Command and return Unit; any other kind returns a
 * MainActivityDisposeResult.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.chronicle.model.Command
import app.chronicle.model.Garrison
import app.chronicle.model.Person
import app.chronicle.model.Preview
import app.chronicle.model.World
import cn.bratedex.game.MainActivity

/**
 * 多个界面回调共用的实现，按 kind 区分。
 */
internal class ReferenceCleanupTask : (Any?) -> Any? {
    /**
     * Picks the branch in invoke; the chat constructor always sets 1, and the other two
     * constructors take it from the caller.
     */
    private val kind: Int
    private val state: Any?
    private val owner: Any?
    private val extra: Any?

    constructor(
        state: MutableState<ChatUiState>,
        person: Person,
        onAction: Function2<*, *, *>,
    ) {
        kind = 1
        this.state = state
        owner = person
        extra = onAction
    }

    /**
     * Unlike the constructor below, this one takes extra before state and requires state to be a
     * MutableState.
     */
    constructor(
        owner: Any?,
        extra: Any?,
        state: MutableState<*>,
        kind: Int,
    ) {
        this.kind = kind
        this.owner = owner
        this.extra = extra
        this.state = state
    }

    constructor(
        owner: Any?,
        state: Any?,
        extra: Any?,
        kind: Int,
    ) {
        this.kind = kind
        this.owner = owner
        this.state = state
        this.extra = extra
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(param: Any?): Any? {
        when (kind) {
            0 -> {
                val id = param as String
                // The id goes to state when owner holds 1 and to extra otherwise, so an owner
                // value of 2 writes extra.
                if ((owner as IntState).intValue == 1) {
                    (state as MutableState<String>).value = id
                } else {
                    (extra as MutableState<String>).value = id
                }
                return Unit
            }
            1 -> {
                val scope = param as LazyListScope
                val uiState = state as MutableState<ChatUiState>
                // The empty hint is added before the (then empty) record items, and the message
                // item always comes last.
                if (uiState.value.records.isEmpty()) {
                    scope.item { EmptyRecordsHint() }
                }
                val records = uiState.value.records
                val person = owner as Person
                val onAction = extra as Function2<Any?, Any?, Any?>
                scope.items(records) { record ->
                    ChatBubble(record, person, onAction, uiState)
                }
                if (uiState.value.message.isNotBlank()) {
                    scope.item { ChatMessage(uiState) }
                }
                return Unit
            }
            2 -> {
                // The picked relation becomes the mode, the consent held in state the disguise
                // field and the person's id the target, as the encounter rules read them; owner is
                // the Command sink.
                val text = param as String
                val personId = (extra as Person).id.toString()
                val value = (state as MutableState<String>).value
                (owner as (Command) -> Unit).invoke(
                    Command(
                        type = "ENCOUNTER_KIN",
                        mode = text,
                        disguise = value,
                        target = personId,
                    ),
                )
                return Unit
            }
            3 -> {
                val id = param as String
                // 取该城中第一支非州军的驻军
                val garrison = (owner as World).localDefense.units.firstOrNull {
                    it.home == id && it.kind != "州军"
                }
                if (garrison != null) {
                    (state as MutableState<String>).value = garrison.kind
                    (extra as MutableState<String>).value = garrison.id
                }
                return Unit
            }
            4 -> {
                val value = param as Int
                val garrison = state as Garrison
                (owner as (Command) -> Unit).invoke(
                    Command(
                        type = "LOCAL_APPOINT",
                        mode = extra as String,
                        objective = value.toString(),
                        target = garrison.id,
                    ),
                )
                return Unit
            }
            5 -> {
                val preview = param as Preview
                (extra as MutableLongState).longValue = (owner as World).revision
                (state as MutableState<Preview>).value = preview
                return Unit
            }
            else -> {
                // DisposableEffect 的释放回调
                return MainActivityDisposeResult(
                    owner as MainActivity,
                    state as MutableState<*>,
                    extra as MutableState<*>,
                    0,
                )
            }
        }
    }
}
