/*
 * Turns free command text into a PolicyPlan using plain substring checks. The checks run in a
 * fixed order: a length gate, the banned phrases, the keywordCategories table, then a list of
 * unsupported modifiers. The object keeps no state, so the same text always yields an equal plan.
 */
package app.chronicle.model

object CommandParser {

    /** 命令家族关键词映射：关键词 → 政策类型 */
    val keywordCategories: List<Pair<String, String>> = listOf(
        "工厂" to "FACTORY", "钢铁" to "FACTORY",
        "农业" to "FARM", "农田" to "FARM", "水渠" to "FARM",
        "科研" to "RESEARCH", "研发" to "RESEARCH",
        "铁路" to "ROAD", "基建" to "ROAD",
        "减税" to "TAX_DOWN", "增税" to "TAX_UP",
        "外交" to "DIPLOMACY",
        "练兵" to "DRILL",
        "赈济" to "RELIEF",
        "还债" to "REPAY",
        "审计" to "REMOTE", "监察" to "REMOTE",
        "改革" to "REFORM",
        "休养" to "REST"
    )

    /**
     * 纯函数解析命令文本为 [PolicyPlan]。
     *
     * 契约：
     *  - 空或 >600 字 → 失败提示，fallback；
     *  - 含"统一世界/无限/免费/立即成功/我是皇帝" → 直接拒绝（资源/身份/领土
     *    须经规则验证，此命令无法结算），不产生政策；
     *  - 命中关键词家族 → 去重、最多 3 条预设；含比例/银行/"三分之一"/"同时"
     *    等暂不支持的修饰词 → 说明不支持、只执行列出的标准政策；
     *  - 完全无关键词 → 不产生政策，提示选择预设行动。
     */
    fun parse(text: String): PolicyPlan {
        // Blank includes whitespace-only text. Length counts UTF-16 units, so 600 common Chinese
        // characters pass and 601 are refused.
        if (text.isBlank() || text.length > 600) {
            return PolicyPlan(emptyList(), "请输入 1–600 字的命令。", true)
        }

        // 禁止词：一律拒绝，policies 始终为空。
        val banned = listOf("统一世界", "无限", "免费", "立即成功", "我是皇帝")
        // The ban check comes before keyword matching, so text like 免费减税 yields no policy even
        // though 减税 is a known keyword.
        if (banned.any { text.contains(it) }) {
            return PolicyPlan(
                emptyList(),
                "此命令无法直接结算。资源、身份与领土均须经过规则验证，请选用下方合法行动。",
                true
            )
        }

        // Matches keep table order and are deduplicated before take(3), so the limit counts
        // families, not keywords. For example, 工厂和钢铁再修铁路 yields FACTORY once, then ROAD.
        val matched = keywordCategories
            .filter { text.contains(it.first) }
            .map { Command(type = it.second) }
            .distinctBy { it.type }
            .take(3)

        val unsupported = listOf("三分之一", "资本", "银行", "同时", "一半", "百分")
        val hasUnsupported = unsupported.any { text.contains(it) }

        // Text that holds only modifiers such as 一半, with no family keyword, ends here;
        // hasUnsupported is then never used.
        if (matched.isEmpty()) {
            return PolicyPlan(
                emptyList(),
                "规则解析未能确定意图，请选择预设行动。",
                true
            )
        }

        val explanation = buildString {
            append("识别为："); append(matched.joinToString("、") { it.type }); append("。")
            if (hasUnsupported) append("比例、银行和资本条款暂未实现，仅执行列出的标准政策；其余部分不执行。")
            else append("请核对成本后确认。")
        }
        // At this point matched is non-empty, so fallback is true exactly when an unsupported
        // modifier appeared, and the plan still carries the matched policies.
        return PolicyPlan(matched, explanation, fallback = hasUnsupported || matched.isEmpty())
    }

    /**
     * Turns an action string of the map and province panels into the command whose rule does the
     * job, or null when the string names no command (govern-N only opens the region's panel, and
     * an order whose text holds no known policy gives nothing). "audit:ID" is a town's finance
     * audit, "inspect:ID" sends the inspector to the town's region, "order:place:region:text" reads
     * the text as a decree for that region, "explore-ruin" restores the old city ruin-r0,
     * "frontier-transfer" negotiates the eastern frontier, "envoy:N" sends an envoy to neighbour N.
     */
    fun parseAction(text: String, world: World): Command? {
        val town = world.towns.firstOrNull { it.id == text.substringAfter(':') }
        return when {
            text.startsWith("audit:") -> town?.let { Command(type = "URBAN_AUDIT", region = it.region, target = it.id) }
            text.startsWith("inspect:") -> town?.let { Command(type = "REMOTE", region = it.region) }
            text.startsWith("order:") -> {
                val parts = text.split(':', limit = 4)
                val region = parts.getOrNull(2)?.toIntOrNull() ?: return null
                parse(parts.getOrNull(3).orEmpty()).commands.firstOrNull()?.copy(region = region)
            }
            text == "explore-ruin" -> Command(type = "CITY_RESTORE", region = 0, target = "ruin-r0")
            text == "frontier-transfer" -> Command(type = "BORDER_TREATY", region = 0, target = "frontier-0")
            text.startsWith("envoy:") -> Command(type = "DIPLOMACY", region = text.substringAfter(':').toInt())
            else -> null
        }
    }
}
