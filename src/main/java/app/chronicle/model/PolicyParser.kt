/*
 * Validates a JSON plan into one to three standard commands, runs them against the world and
 * returns them with a fixed summary.
 */
package app.chronicle.model

object PolicyParser {
    fun parsePolicy(text: String, world: World): PolicyPlan {
        require(text.length <= 6000)
        val abi = GameJsonCodec.json.decodeFromString(AiPlan.serializer(), text.trim())
        require(abi.commands.size in 1..3)
        val commands = abi.commands.map {
            // A failed require throws IllegalArgumentException; fields other than type and region
            // are dropped.
            require(it.type in ActionLabels.labels && it.region in 0..3)
            Command(type = it.type, region = it.region)
        }
        var snapshot = world
        // Each command runs on the previous command's result.
        for (command in commands) {
            val result = TurnEngine.applyTask(snapshot, command, snapshot.revision)
            snapshot = result.world
        }
        val interpreted = "本地模型建议映射为标准政策：${commands.joinToString { "${it.region}→${it.type}" }}。仅执行清单；未列出的金额、比例及附加条件均不执行。请确认。"
        return PolicyPlan(commands, interpreted, true)
    }
}
