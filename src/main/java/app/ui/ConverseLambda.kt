/*
 * Runs one player conversation turn as two locked phases around an unlocked model call. The first
 * phase, under the view model's events mutex, checks the game and target, applies a converse
 * command through the turn engine, saves the user message with the updated world in one
 * transaction, and publishes both. Reply generation then runs outside the lock and falls back to a
 * template deflection on failure. The second phase re-takes the lock, drops the reply if the
 * token, slot or target no longer match, and otherwise checks, stores and shows it.
 */
package app.ui

import app.chronicle.model.Command
import app.chronicle.model.DialogueRecord
import app.chronicle.model.Person
import app.chronicle.model.SpokenReply
import app.chronicle.model.TurnEngine
import app.chronicle.model.World
import app.chronicle.model.checkPersonAvailable
import app.chronicle.model.classifyTone
import app.chronicle.model.classifyTopic
import app.chronicle.model.describeChanges
import app.chronicle.model.deflectReply
import app.chronicle.model.sanitizeInput
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock

/**
 * Background conversation action launched by the view model. Whenever the view model's current token no longer
 * equals [expectedToken], this conversation has been superseded and its reply is not applied to the active game.
 */
@Suppress("TooGenericExceptionCaught", "SwallowedException")
class ConverseLambda(
    private val viewModel: GameViewModel,
    private val expectedToken: Long,
    private val userText: String,
    private val promptTemplate: String
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val events = viewModel.events
        val uiFlow = viewModel.uiStateFlow
        val chatFlow = viewModel.chatStateFlow
        // These locals are filled inside the first lock and read after it, so the generation step
        // and second phase work from the committed snapshot and not from live state.
        var saveSlot = 0
        var historyBeforeAppend: List<DialogueRecord> = emptyList()
        var committedWorld: World? = null
        var committedTarget: Person? = null
        var repositoryNote = ""
        try {
            events.withLock {
                val world = uiFlow.value.world ?: error("请先新建游戏")
                val targetId = chatFlow.value.personId ?: error("人物已关闭")
                val target = world.people.first { it.id == targetId }
                // A null result means the person is available; otherwise its text becomes the
                // exception message, which the outer catch shows as the chat note.
                require(checkPersonAvailable(world, targetId) == null) {
                    checkPersonAvailable(world, targetId) ?: "无法交谈"
                }
                // The input is trimmed and capped, so a 500-character message keeps its first 400.
                // The untrimmed userText, not this value, is what generation and deflection
                // receive later.
                val cleanInput = userText.trim().take(400)
                val tone = classifyTone(promptTemplate, cleanInput)
                val objective = classifyTopic(cleanInput)
                val command = Command(
                    type = "CONVERSE",
                    mode = tone,
                    objective = objective,
                    target = targetId.toString(),
                    text = cleanInput
                )
                // The update is only computed here from the current world and its revision;
                // nothing is stored until the transaction below.
                val update = TurnEngine.applyTask(world, command, world.revision)
                saveSlot = uiFlow.value.slot
                // History is read before the user record is written, so these six records exclude
                // the current message, which generateReply gets separately as userText.
                historyBeforeAppend = viewModel.database.loadDialogues(saveSlot, targetId, 6)
                val userRecord = DialogueRecord(targetId, "user", cleanInput, world.day, "player")
                // The user record and the computed update go into one database transaction tagged
                // with the revision the update was built from. If it throws, the state updates
                // below never run.
                viewModel.database.runInTransaction(
                    AppendMessageAction(
                        store = viewModel.database,
                        slot = saveSlot,
                        loaded = world.revision,
                        dialogue = userRecord,
                        update = update
                    )
                )
                val committed = update.world
                committedWorld = committed
                val committedPerson = committed.people.first { it.id == target.id }
                committedTarget = committedPerson
                uiFlow.update {
                    it.copy(
                        world = committed,
                        message = "交谈已保存；无需支付资金或等待冷却。"
                    )
                }
                // Chat records are capped at the latest 100. When the person is unchanged, the
                // relationship text adds a note that the topic or content was repeated.
                chatFlow.value = chatFlow.value.copy(
                    records = (chatFlow.value.records + userRecord).takeLast(100),
                    note = if (viewModel.repository.isLoaded()) {
                        "本地模型生成中…"
                    } else {
                        "正在检查默认模型，准备自动加载…"
                    },
                    relationship = describeChanges(target, committedPerson) +
                        if (target == committedPerson) "（重复内容或话题已充分交流）" else ""
                )
            }
            // Both values are set on any normal exit from the first lock, because every failure
            // there jumps to the outer catch.
            val savedWorld = committedWorld!!
            val savedTarget = committedTarget!!
            var generated = try {
                viewModel.repository.ensureDefaultModelLoaded()
                // A cancelled job stops here instead of starting generation after the model load.
                currentCoroutineContext().ensureActive()
                if (expectedToken == viewModel.currentToken()) {
                    chatFlow.value = chatFlow.value.copy(note = "本地模型生成中…")
                }
                viewModel.repository.generateReply(
                    savedWorld,
                    savedTarget,
                    historyBeforeAppend,
                    userText,
                    TitleUpdateAction(expectedToken, viewModel)
                )
            } catch (error: Exception) {
                // Catching Exception also catches cancellation, so this rethrows it instead of
                // turning a cancelled job into a template reply.
                currentCoroutineContext().ensureActive()
                // Long error messages are cut to 160 characters for the note.
                val reason = error.message?.take(160) ?: "本地模型未完成生成"
                repositoryNote = reason
                SpokenReply(
                    deflectReply(savedWorld, savedTarget, userText),
                    "template"
                )
            }
            currentCoroutineContext().ensureActive()
            events.withLock {
                // A return here exits invoke, but the finally block still runs.
                if (expectedToken != viewModel.currentToken()) return
                val currentState = uiFlow.value
                // The reply is dropped if the game was closed or another save slot was loaded
                // during generation.
                val currentWorld =
                    currentState.world?.takeIf { currentState.slot == saveSlot }
                        ?: return
                val currentTarget = currentWorld.people.firstOrNull {
                    it.id == savedTarget.id
                }
                    ?: return
                // For a dead target, the partial text is cleared and no assistant record is
                // written.
                if (!currentTarget.alive) {
                    chatFlow.value = chatFlow.value.copy(
                        partial = "",
                        note = "对方已故，未完成的回复已停止，旧记录仍可查看。"
                    )
                } else {
                    val generatedText = generated.text
                    // A null result from sanitizeInput means rejection, and a deflection replaces
                    // it. Any difference from the generated text marks the record's source as
                    // template.
                    val accepted =
                        sanitizeInput(currentWorld, currentTarget, generatedText)
                            ?: deflectReply(currentWorld, currentTarget, userText)
                    if (accepted != generatedText) {
                        repositoryNote = "模型回复未通过当前身份与内容校验"
                    }
                    val generatedRecord = DialogueRecord(
                        role = "assistant",
                        person = savedTarget.id,
                        day = currentWorld.day,
                        text = accepted,
                        source = if (accepted == generatedText) {
                            generated.source
                        } else {
                            "template"
                        }
                    )
                    // The reply is written under the lock to the slot the user message was saved
                    // in.
                    viewModel.database.appendDialogue(saveSlot, generatedRecord)
                    chatFlow.value = chatFlow.value.copy(
                        records = (chatFlow.value.records + generatedRecord).takeLast(100),
                        partial = "",
                        note = if (generatedRecord.source == "model") {
                            "本地模型回复 · 关系已按规则结算；政策须拟旨确认"
                        } else {
                            "规则模板回复 · $repositoryNote"
                        }
                    )
                }
            }
        } catch (_: CancellationException) {
            // Cancelled; only the working flag is reset below.
        } catch (exception: Exception) {
            // Errors from either phase are shown only while this conversation is still the current
            // one.
            if (expectedToken == viewModel.currentToken()) {
                chatFlow.value = chatFlow.value.copy(
                    partial = "",
                    note = exception.message ?: "对话未完成"
                )
            }
        } finally {
            // A superseded conversation leaves the working flag alone, so it cannot clear the flag
            // of the conversation that replaced it.
            if (expectedToken == viewModel.currentToken()) {
                chatFlow.value = chatFlow.value.copy(working = false)
            }
        }
    }
}
