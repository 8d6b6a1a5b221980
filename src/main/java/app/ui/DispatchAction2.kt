/*
 * A zero-argument callback that reads the values captured at construction only when invoked, then
 * runs one UI action. Kinds 0, 1 and 5, and any kind past 5, build a Command and hand it to target
 * as a dispatch function; kind 2 replays a preview through GameViewModel; kinds 3 and 4 save
 * inference settings or start a download through BrowseRepository. The fields are untyped, so a
 * kind that does not match its captured values fails with ClassCastException at invoke time, not
 * at construction. Kinds 0 and 3 and the trade fallback can only be built with the primary
 * constructor.
 */
package app.ui

import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.chronicle.model.Command
import app.chronicle.model.Garrison
import app.chronicle.model.Advice as InferenceConfig
import app.chronicle.model.ModelSpec
import app.chronicle.model.Person
import app.chronicle.model.Preview
import app.chronicle.model.Province2

// kind selects the action; the other fields hold the values captured for that action.
class DispatchAction2(
    private val target: Any?,
    private val state: MutableState<*>,
    private val subject: Any?,
    private val extra: Any?,
    private val kind: Int,
) : Function0<Unit> {
    /**
     * The argument order differs from the field order: pendingPreview becomes state, preview
     * becomes subject and turn becomes extra.
     */
    constructor(viewModel: GameViewModel, preview: Preview, turn: MutableLongState, pendingPreview: MutableState<*>) : this(viewModel, pendingPreview, preview, turn, 2)

    /**
     * downloadFlag is stored as state, pendingSpec as subject and spec as extra.
     */
    constructor(repository: BrowseRepository, spec: ModelSpec, downloadFlag: MutableState<*>, pendingSpec: MutableState<*>) : this(repository, downloadFlag, pendingSpec, spec, 4)

    constructor(dispatch: Function1<*, *>, garrison: Garrison, regionId: MutableState<*>, amount: IntState) : this(dispatch, regionId, garrison, amount, 1)

    /**
     * Person and province may be null here; kind 5 checks them only when invoked.
     */
    constructor(person: Person?, province: Province2?, dispatch: Function1<*, *>, office: MutableState<*>) : this(dispatch, office, person, province, 5)

    public override operator fun invoke(): Unit {
        when (kind) {
            0 -> {
                // Each value is read from its MutableState at click time, so later edits to those
                // states are picked up.
                val targetId: String = state.value as String
                val regionId: String = (subject as MutableState<*>).value as String
                val name: String = (extra as MutableState<*>).value as String
                (target as (Command) -> Unit)(Command(type = "ORG_FOUND", objective = regionId, target = targetId, text = name))
                return
            }
            1 -> {
                val garrison: Garrison = subject as Garrison
                val regionId: String = state.value as String
                val amount: Int = (extra as IntState).intValue
                (target as (Command) -> Unit)(Command(type = "LOCAL_MOBILIZE", objective = regionId, target = garrison.id, level = amount))
                return
            }
            2 -> {
                val preview: Preview = subject as Preview
                val turn: Long = (extra as MutableLongState).longValue
                val viewModel: GameViewModel = target as GameViewModel
                val commands = preview.commands
                // The replay starts only when the view model is idle and the preview has commands;
                // resetSession runs before beginLoading starts TurnReplayCoroutine with the
                // captured turn.
                if (!viewModel.uiStateFlow.value.busy && commands.isNotEmpty()) {
                    viewModel.resetSession()
                    viewModel.beginLoading(TurnReplayCoroutine(viewModel, turn, commands))
                }
                (state as MutableState<Any?>).value = null
                return
            }
            3 -> {
                val threads: Int = (state.value as InferenceConfig).threads
                val repository: BrowseRepository = target as BrowseRepository
                // Values are clamped before saving, so 12 threads are stored as 8 and a context of
                // 4096 as 2048; apply writes each edit asynchronously.
                repository.prefs.edit().putInt("threads", threads.coerceIn(1, 8)).apply()
                val context: Int = (state.value as InferenceConfig).context
                repository.prefs.edit().putInt("context", context.coerceIn(512, 2048)).apply()
                (subject as MutableFloatState).floatValue = (state.value as InferenceConfig).threads.toFloat()
                (extra as MutableFloatState).floatValue = (state.value as InferenceConfig).context.toFloat()
                return
            }
            4 -> {
                val downloadFlag: Boolean = state.value as Boolean
                val spec: ModelSpec = extra as ModelSpec
                (target as BrowseRepository).startDownload(spec, downloadFlag)
                (subject as MutableState<Any?>).value = null
                return
            }
            5 -> {
                val person: Person? = subject as Person?
                if (person != null) {
                    val province: Province2? = extra as Province2?
                    if (province != null) {
                        // The person id is turned into text for the target, while the town (the
                        // objective) comes from the province.
                        val personId: String = person.id.toString()
                        val office: String = state.value as String
                        (target as (Command) -> Unit)(Command(type = "APPOINT", mode = office, objective = province.id, target = personId))
                        return
                    }
                    return
                }
                return
            }
        }
        // Any kind outside 0 to 5 ends here and sends TRADE_RESOURCE, with state holding the
        // target id and subject and extra holding the region and amount.
        val targetId: String = state.value as String
        val regionId: String = (subject as MutableState<*>).value as String
        val amount: Int = (extra as IntState).intValue
        (target as (Command) -> Unit)(Command(type = "TRADE_RESOURCE", objective = regionId, target = targetId, level = amount))
        return
    }
}
