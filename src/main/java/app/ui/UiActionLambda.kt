/*
 * Turns one click into a game command, a chat request, a text submission, a settings write or a
 * screen-state change. Each branch of invoke casts callback, primary and source to its own types,
 * so the kind must match the objects given or the click throws ClassCastException. Most game
 * branches build a Command for the callback function, while the chat and text branches launch
 * coroutines on the GameViewModel's scope and keep the job on it.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.chronicle.model.*
import app.chronicle.model.CommandParser
import app.chronicle.model.GameJsonCodec as JsonCodec
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Click handlers for the game and settings screens; [kind] selects which one runs. */
@Suppress("UNCHECKED_CAST")
class UiActionLambda(
    val callback: Any?,
    val primary: Any?,
    var source: Any?,
    val kind: Int
) : () -> Unit {
    /**
     * Text-submit form: puts the ready function in callback, the view model in primary and the
     * text state in source, and fixes kind at 10.
     */
    constructor(viewModel: GameViewModel, ready: Function1<*, *>, text: MutableState<String>) : this(ready, viewModel, text, 10)
    constructor(callback: Any?, source: Any?, primary: Any?, kind: Int, swapped: Boolean) : this(callback, primary, source, kind)
    override fun invoke() {
        when (kind) {
            // A negative counter means staying at home, so -2 gives STUDY_HOME with 0 while 3
            // gives STUDY_ABROAD with 3, and the person id goes as a string target.
            0 -> (callback as (Command) -> Unit)(Command(if ((source as MutableIntState).intValue < 0) "STUDY_HOME" else "STUDY_ABROAD", (source as MutableIntState).intValue.coerceAtLeast(0), target = (primary as Person).id.toString()))
            1 -> (primary as MutableState<String>).let { review ->
                val nextText = review.value
                val approach = (source as MutableState<String>).value
                val viewModel = callback as GameViewModel
                val chat = viewModel.chatStateFlow
                // Nothing starts while a chat reply is loading, the game is busy or the text is
                // blank, but the input box is still cleared below in every case.
                if (!chat.value.loading && !viewModel.uiStateFlow.value.busy && nextText.isNotBlank()) {
                    viewModel.cancelJobs()
                    val requestId = viewModel.requestCounter.incrementAndGet()
                    chat.value = chat.value.copy(working = true, partial = "", note = "正在准备对话…")
                    viewModel.chatJob = viewModel.viewModelScope.launch(B1.N_2.b) { ConverseLambda(viewModel, requestId, nextText, approach).invoke(this) }
                }
                review.value = ""
            }
            2 -> (callback as (Command) -> Unit)(Command("CASE_DECIDE", mode = source as String, target = (primary as Investigation).id))
            3 -> (callback as (Command) -> Unit)(Command("CASE_VERIFY", objective = (source as Exhibit).id, target = (primary as Investigation).id))
            4 -> (callback as (Command) -> Unit)(Command("CITY_RENAME", (primary as Province2).region, text = (source as MutableState<String>).value, target = (primary as Province2).id))
            5 -> (callback as (Command) -> Unit)(Command("ARMY_ASSIGN", objective = (primary as Person).id.toString(), target = (source as ArmyUnit).id))
            6 -> (callback as (Command) -> Unit)(Command("ARMY_MOVE", (primary as Region).id, target = (source as ArmyUnit).id))
            7 -> (callback as (Command) -> Unit)(Command("INTEL_SCOUT", (source as MutableIntState).intValue, target = (primary as Organization).id))
            8 -> (callback as (Command) -> Unit)(Command("LOCAL_RELEASE", objective = (primary as Person).id.toString(), target = (source as Garrison).id))
            9 -> { (callback as FamilyMember).let { member -> (source as MutableIntState).intValue = member.id; (primary as MutableState<String>).value = member.name } }
            10 -> { (source as MutableState<String>).let { review ->
                val value = review.value
                val viewModel = primary as GameViewModel
                val ready = callback as (Any?) -> Unit
                // Jobs are cancelled even when no world exists, in which case nothing is submitted
                // and the text is kept.
                viewModel.cancelJobs()
                val world = viewModel.uiStateFlow.value.world
                if (world != null) {
                    // Without a ready repository the text is parsed at once by CommandParser;
                    // otherwise parsing runs in SubmitTextCoroutine, whose job is kept in
                    // submitJob.
                    if (!viewModel.repository.isReady()) {
                        ready(CommandParser.parse(value))
                    } else {
                        viewModel.submitJob = viewModel.viewModelScope.launch { SubmitTextCoroutine(viewModel, world, ready, value).run() }
                    }
                }
            } }
            11 -> (callback as BrowseRepository).setModelSelected(primary as ModelSpec, (source as MutableState<Boolean>).value)
            12 -> {
                val repository = callback as BrowseRepository
                val template = primary as String
                // Only these five names are accepted; any other throws IllegalArgumentException
                // before the preference is written or the message shown.
                require(listOf("auto", "chatml", "llama3", "gemma", "zephyr").contains(template))
                repository.prefs.edit().putString("chat-template", template).apply()
                (source as GameViewModel).showMessage("已选聊天模板：$template")
            }
            13 -> { (callback as BrowseRepository).selectRepository((primary as HubRepository).id, false) ; (source as MutableIntState).intValue = 0 }
            14 -> {
                // The chip state is set first, then the key is checked against
                // DownloadSources.sources, so only a listed key reaches the saved preference.
                val key = callback as String
                (source as MutableState<String>).value = key
                require(DownloadSources.sources.containsKey(key))
                (primary as BrowseRepository).prefs.edit().putString("download-source", key).apply()
            }
            15 -> { (callback as MutableState<String?>).value = "待选"; (source as MutableIntState).intValue = 0; (primary as MutableState<String?>).value = "名册" }
            16 -> { (primary as MutableState<String?>).value = (callback as Province2).id; (source as MutableState<String?>).value = "" }
            // One click undoes one layer: an open viewer is closed first; with none open, an
            // active loading flag is cleared; only when both are clear does the callback run.
            17 -> { (primary as MutableState<Any?>).let { viewer -> if (viewer.value != null) { viewer.value = null } else { (source as MutableState<Boolean>).let { loading -> if (loading.value) { loading.value = false } else { (callback as Function0<Unit>).invoke() } } } } }
            18 -> {
                (primary as MutableState<SceneWebController?>).value?.let { controller ->
                    val scene = callback as MapScenario
                    // The scenario is pushed only when a controller exists and its page reports
                    // ready; the pending state below is cleared either way.
                    if (controller.pageReady) {
                        ScenarioValidator.validate(scene)
                        val text = JsonCodec.json.encodeToString(MapScenario.serializer(), scene)
                        // JSONObject.quote yields a JavaScript string literal, and U+2028 and
                        // U+2029 are also escaped because older JavaScript engines reject them raw
                        // inside string literals.
                        val quoted = JSONObject.quote(text).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
                        controller.webView.evaluateJavascript("ChronicleMap.applyScenario(JSON.parse(" + quoted + "));", null)
                    }
                }
                (source as MutableState<Any?>).value = null
            }
            else -> { (callback as GameViewModel).focusPlace((primary as MapHostMessage).placeId); (source as MutableState<Any?>).value = null }
        }
    }
}
