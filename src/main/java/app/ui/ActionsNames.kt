/*
 * The names under which the merged callback classes (UiActionLambda, UiLambda, ActionHandler,
 * ActionCallback, AiSuggestionLambda, RecordMapper, StateEventAction, WarActionSender) call parts
 * that stand in the tree under other names, the two effect results whose classes stay out of the
 * build (the map's observer and controller release), and the three small items of the chat list
 * that UiLambda kind 1 fills (the empty hint, a message, the note under the messages).
 */
package app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import app.chronicle.model.CommandParser
import app.chronicle.model.DialogueRecord
import app.chronicle.model.Person
import app.chronicle.model.Preview
import app.chronicle.model.World
import app.util.Log2
import cn.bratedex.game.MainActivity

/** The free-text decree parse UiActionLambda kind 10 launches: AiSuggestionLambda(vm, world, ready, text).run(). */
typealias SubmitTextCoroutine = AiSuggestionLambda

/** The preview route (validation, then the preview dialog): EventPanelContent.ask = publishEvent. */
typealias AskHandler = EventPanelContent

/** Holds the chat settings ("auto-load-chat" in the "inference" preferences): the model manager. */
typealias ChatSettings = LocalModelManager

/** The save list's entry (ActionCallback kind 11). */
typealias SaveSummary = Slot

/** Loads a save slot into the game (ActionCallback kind 11's beginLoading). */
typealias OfficeChecks = LoadSlotLambda

/**
 * ActionHandler kind 12's effect result: removes the map's lifecycle observer when the effect leaves
 * (CleanupTask kind 0, which stays out of the build with that file's library disposers).
 */
@Suppress("UNUSED_PARAMETER")
fun ObserverDisposer(kind: Int, lifecycle: Lifecycle, observer: LifecycleObserver): DisposableEffectResult =
    object : DisposableEffectResult {
        override fun dispose() = lifecycle.removeObserver(observer)
    }

/**
 * UiLambda's effect result for the map screen (the Java ReferenceCleanupTask's kind 0, out of the
 * build with that file's library kind): destroys the map controller held in [controllerState], then
 * clears the activity's loader and [holderState] where they still hold that same controller.
 */
@Suppress("UNUSED_PARAMETER")
fun MainActivityDisposeResult(
    activity: MainActivity?,
    controllerState: MutableState<*>,
    holderState: MutableState<*>,
    kind: Int,
): DisposableEffectResult = object : DisposableEffectResult {
    override fun dispose() {
        (controllerState.value as SceneWebController?)?.destroy()
        val controller = controllerState.value as SceneWebController?
        if (activity != null && activity.loader === controller) activity.loader = null
        @Suppress("UNCHECKED_CAST")
        if (holderState.value === controllerState.value) (holderState as MutableState<Any?>).value = null
    }
}

/** The people RecordMapper filters and names. */
val World.persons: List<Person> get() = people

/** A candidate's talent (ActionHandler kind 4) is the person's ability. */
val Person.talent: Int get() = ability

/** A flag state's current value (ActionCallback kinds 20 and 21). */
fun readFlag(flag: MutableState<Boolean>): Boolean = flag.value

/**
 * The rule reading of a decree text, AiSuggestionLambda's fallback when the local model fails:
 * CommandParser's standard commands for the text.
 */
@Suppress("UNUSED_PARAMETER")
fun Log2.rulePreview(query: String, world: World): Preview = CommandParser.parse(query)

/** The composition local StateEventAction reads and drops (a delegated property's reference). */
object StateKeys {
    @JvmField
    val current: ProvidableCompositionLocal<Any?> = localState
}

/** The delegated property's key WarActionSender reads and drops. */
object SharedTokens {
    @JvmField
    val token: compose.Token = compose.Token("token")
}

/** The chat list before the first message. */
@Composable
fun EmptyRecordsHint() {
    Text("尚无对话记录。", style = MaterialTheme.typography.bodySmall)
}

/** One message of the chat list; [onAction] receives the speaker's name and the text ("拟为旨意"). */
@Composable
fun ChatBubble(record: DialogueRecord, person: Person, onAction: (Any?, Any?) -> Any?, state: MutableState<ChatUiState>) {
    ChatMessageRow(person, record) { name, text -> onAction(name, text) }
}

/** The note under the chat list (the state's message). */
@Composable
fun ChatMessage(state: MutableState<ChatUiState>) {
    Text(state.value.message, style = MaterialTheme.typography.labelSmall)
}
