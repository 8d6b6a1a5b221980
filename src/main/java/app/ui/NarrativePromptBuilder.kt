/*
 * Builds a narrative prompt from the current World and returns the session repository's summarize
 * result for it. While the player travels undercover, the prompt forbids revealing the ruler,
 * lists turns by day and action only, and includes only people whose id falls in 6..9. Each
 * section is trimmed, and the whole prompt is capped at 4,500 characters.
 */
package app.ui

import app.chronicle.model.World

/** Bounds prompt size and hides private identity details and unrelated people while undercover. */
internal class NarrativePromptBuilder(
    private val session: GameViewModel,
    private val world: World,
) {
    /** Sends only public facts system rules have already committed. */
    suspend fun build(): String {
        val model = session.repository
        val current = world
        val position = current.journey
        // Undercover means a journey exists and is not revealed; with no journey, nothing is
        // hidden.
        val undercover = position != null && !position.revealed
        val prompt = StringBuilder("你是原创架空历史游戏的叙事员，只描述已结算事实，不能更改数值或创造证据。\n")
            .append("世界时代：${current.setting}。${if (current.setting == "古代王朝") "严格为农耕、手工作坊、驿道和冷兵器背景；禁止引入蒸汽、电力、火车、现代金融或现代武器。\n" else "工业化初期。\n"}")
            .append("时间：${current.describeDate}；国家：${current.name}；工业${current.nation.industry}，农业${current.nation.agriculture}，国库${current.nation.treasury}万两。\n")
        if (position != null) {
            val place = current.regions[position.region]!!.name
            prompt.append("当前地点：$place${position.location}。NPC眼中的玩家身份：${if (position.revealed) "经印信确认的君主" else position.disguise}。")
            if (!position.revealed) prompt.append("NPC不知道真实身份，禁止提及君主、陛下、皇帝或泄露秘密。")
        }
        val case = current.caseFile
        prompt.append("\n可见案卷状态：${case.status}；材料：${case.evidence.joinToString { it.label }}。不能认定材料真实性或擅自判案。\n")
        prompt.append(current.summary.take(300)).append("\n近期：")
        current.recent.takeLast(3).forEach { turn ->
            prompt.append(if (undercover) "${turn.day}日：${turn.action}" else turn.narrative.take(500)).append('\n')
        }
        current.people.filter { it.alive && (!undercover || it.id in 6..9) }.take(3).forEach { person ->
            val memory = person.memories.takeLast(2).joinToString()
            prompt.append("${person.name}：${person.role}；$memory\n")
        }
        return model.summarize(prompt.toString().take(4_500))
    }
}
