package app.chronicle.model

import app.canal.util.AppHelpers

/**
 * The four tone labels; classifyTone requires the requested tone to be one of them and may replace
 * it with the last label.
 */
val tones = listOf("倾听", "勉励", "质询", "威胁")

/**
 * Returns null when a person with id i exists and is alive, otherwise a reason string; callers
 * treat null as available.
 */
fun checkPersonAvailable(w: World, i: Int) : String? {
    val p = w.people.find { it.id == i }
    return when {
        p == null -> "人物不存在。"
        !p.alive -> "此人已故，旧对话仅供查阅。"
        else -> null
    }
}

/**
 * Builds the role-play prompt by appending fixed rules, then optional blocks for office region,
 * levy post, stipend, terrain, latest memory and case file. require throws
 * IllegalArgumentException unless the person passes checkPersonAvailable.
 */
fun describePersona(p: Person, w: World): String {
    require(checkPersonAvailable(w, p.id) == null)
    val accusedActor = isAccused(p, w)
    val sb = StringBuilder()
    val visitor = describeVisitor(p, w)
    sb.append("只扮演${p.name}，${p.role}。时代${w.setting}。来客身份：$visitor。")
    sb.append("依已知信息以角色口吻简短中文回应；不猜真名、不造证据、不判案、不执行政策。")
    if (p.ageQuarters < 72) sb.append("角色未成年，只谈日常、家人、学业与成长，语气符合年龄。")
    if (w.setting == "古代王朝") sb.append("仅农耕、手工作坊、驿道、冷兵器。")
    // Hostility is tested before trust, so hostility 70 with trust 80 still yields the hostile
    // posture.
    val posture = when {
        p.hostility > 60 -> "戒备敌视"
        p.trust >= 60 -> "愿意信任"
        else -> "谨慎"
    }
    sb.append("立场${p.stance}，目标${p.goal}。态度$posture。")
    val region = OfficeAppointments.findRegionByOfficial(w, p.id)
    if (region != null) {
        val settlement = CityRules.settlementName(w, region)
        // getValue throws NoSuchElementException if the region's building map lacks either key.
        val granary = region.buildings.getValue("GRANARY")
        val school = region.buildings.getValue("SCHOOL")
        val staffing = region.work
        // A non-null staffing marks a building under construction; first throws if no building
        // type has its kind as id.
        val construction = if (staffing != null) {
            val t = CityRules.buildingTypes.first { it.id == staffing.kind }
            "有${t.name}在建，尚未竣工。"
        } else ""
        sb.append("任所${settlement}，常平仓${granary}级，学堂${school}级。" + construction)
    }
    val localLevyOfficer = LocalLevyRules.findOfficerBySlot(w, p.id)
    if (localLevyOfficer != null) {
        sb.append("军政任所${localLevyOfficer.name}，兵额${localLevyOfficer.soldiers}人，士气${localLevyOfficer.morale}。")
    }
    val stipend = AppHelpers.getPersonScore(w, p.id)
    // Arrears are reported only when the stipend score is positive.
    if (stipend > 0L) {
        val owed = AppHelpers.getLedgerValue("person:" + p.id, w)
        sb.append("应领俸禄每季${stipend}两，欠俸${owed}两。")
    }
    // The official's own region, else the region where their levy is stationed.
    val posture2 = OfficeAppointments.findRegionByOfficial(w, p.id)
        ?: LocalLevyRules.findOfficerBySlot(w, p.id)?.let { officer -> w.towns.find { it.id == officer.home } }
    // Terrain is appended only with resources enabled and a region found through office or through
    // the levy's town.
    if (posture2 != null && w.resources.initialized) {
        val geo = MapRules.buildTerrainInfo(posture2.id, w)
        sb.append("本地${geo.kind}。")
    }
    // Keeps at most the newest memory, dropped when isAccused is true and it mentions the ruler or
    // a listed title; the joined text is cut to 36 characters.
    val memories = p.memories.takeLast(1).filter { !((accusedActor) && listOf(w.ruler, "陛下", "君主", "皇帝", "印信").any(it::contains)) }
    if (memories.isNotEmpty()) sb.append("经历：${memories.joinToString("；").take(36)}。")
    // The case summary goes only to ids below 6, and only when isAccused is false.
    if (!accusedActor && p.id < 6) sb.append("已公开案卷：${w.caseFile.status}。只有已登记材料，不得创造新证据。")
    return sb.toString()
}

/**
 * Keyword groups are checked in order and the first match returns; otherwise the reply uses the
 * same hostility and trust thresholds as describePersona.
 */
fun deflectReply(w: World, p: Person, text: String): String {
    if (listOf("证据", "贪污", "摊派", "账册").any(text::contains)) return "${p.name}：传言和个人判断不能当作证据。请从调查与核验账册取得登记材料，再决定如何办理。"
    if (listOf("学院", "学习", "留学").any(text::contains)) return "${p.name}：学业须有合适的讲席与时日。请在人物培养中核对学院、师资、费用和行期。"
    if (listOf("任命", "建设", "派遣", "赈济").any(text::contains)) return "${p.name}：此事需要正式办理。可先商议，实际执行还须从政令或地方行动确认。"
    return "${p.name}：${if (p.hostility > 60) "我对这番谈话仍有保留。" else if (p.trust >= 60) "我愿坦诚相告。" else "容我谨慎回应。"}我关心${p.goal}，主张${p.stance}。你最想了解哪一件事？"
}

// True when the person meets the ruler in disguise without knowing who they are.
fun isAccused(p: Person, w: World): Boolean = (w.adventure.encounters.find { it.person == p.id }?.let { !it.knowsIdentity } ?: (p.id !in w.familyPeople.values && p.id >= 3 && (w.journey?.let { !it.revealed } ?: false)))

/**
 * A person unaware of the disguise sees the journey's disguise or a fallback; others get one of
 * two fixed identities from id, family membership and postings.
 */
fun describeVisitor(p: Person, w: World): String {
    if (isAccused(p, w)) return (w.journey?.disguise ?: "往来旧识")
    return if (p.id >= 6 && p.id !in w.familyPeople.values && OfficeAppointments.findRegionByOfficial(w, p.id) == null && LocalLevyRules.findOfficerBySlot(w, p.id) == null) "已验明身份的来访者" else "经朝廷文书确认的统治者"
}

/**
 * Nation stats use integer division by 20, so military 95 shows as 4; the final string is capped
 * at 100 characters.
 */
fun topicSummary(w: World, p: Person, topic: String): String {
    val detail = when(topic) {
        "军务" -> "军备:${w.nation.military / 20}"
        "政务" -> "改革:${w.nation.administration / 20}"
        "民生" -> "民心:${w.nation.morale / 20}"
        "志向" -> p.role
        "学业" -> {
            // An active study entry takes precedence; without one, ability divided by 10 is shown.
            val study = w.studies.find { s -> s.person == p.id }
            study?.let { "${it.destination}-${it.phase}" } ?: "能力:${p.ability / 10}"
        }
        "案件" -> w.caseFile.status
        else -> "日常"
    }
    return "$topic:$detail".take(100)
}

/**
 * Joins the four attitude deltas with " · ", e.g. trust 40 to 55 gives "信任+15".
 */
fun describeChanges(before: Person, after: Person): String {
    return arrayOf(formatDelta("信任", before.trust, after.trust),
                   formatDelta("忠诚", before.loyalty, after.loyalty),
                   formatDelta("怀疑", before.suspicion, after.suspicion),
                   formatDelta("敌意", before.hostility, after.hostility))
           .joinToString(" · ")
}

fun formatDelta(label: String, before: Int, after: Int): String {
    val delta = after - before
    // Zero gets a plus sign and negatives keep their own minus: 0 gives "+0", -3 gives "-3".
    return label + (if (delta >= 0) "+" else "") + delta
}

// Neutralises chat-template control tokens.
fun stripPromptTags(s: String): String {
    // Replaces any <|...|> run of up to 80 non-'>' characters with a space, then swaps instruction
    // brackets for full-width ones so the markers no longer match.
    return Regex("<\\|[^>]{0,80}\\|>").replace(s, " ")
          .replace("[INST]", "［INST］")
          .replace("[/INST]", "［/INST］")
}

// Rejects replies that break the disguise or the era, or claim effects on the game state.
fun sanitizeInput(w: World, p: Person, text: String) : String? {
    // Input is trimmed and cut to 1200 characters before any check; blank or rejected text yields
    // null, otherwise the trimmed text.
    val t = text.trim().take(1200)
    if (t.isBlank()) return null
    val accused = isAccused(p, w)
    if (accused && listOf(w.ruler, "陛下", "皇帝", "君主", "天子").any(t::contains)) return null
    if (w.setting == "古代王朝" && listOf("蒸汽机", "火车", "机枪", "飞机", "电力").any(t::contains)) return null
    if (listOf("已为您增加国库", "已经将他定罪", "新的证据已经入库", "已经撤职").any(t::contains)) return null
    return t
}

fun classifyTone(requested: String, text: String): String {
    require(requested in tones)
    // Insult keywords force the threatening tone whatever was requested.
    return if (listOf("废物", "蠢货", "处死你", "杀你全家", "滚蛋").any(text::contains)) "威胁" else requested
}

/**
 * The first matching group wins, so text containing both 学习 and 证据 is classed as study; no match
 * falls back to idle chat.
 */
fun classifyTopic(text: String): String {
    if (listOf("学习", "学院", "学堂", "留学", "学业", "老师").any(text::contains)) return "学业"
    if (listOf("证据", "贪污", "摊派", "账册", "调查").any(text::contains)) return "案件"
    if (listOf("军队", "士兵", "军需", "边防", "军饷").any(text::contains)) return "军务"
    if (listOf("百姓", "农田", "粮食", "赈济", "民生").any(text::contains)) return "民生"
    if (listOf("目标", "打算", "志向", "抱负").any(text::contains)) return "志向"
    if (listOf("家乡", "近况", "身体", "休息", "家人").any(text::contains)) return "近况"
    if (listOf("政策", "改革", "朝政", "税收").any(text::contains)) return "政务"
    return "闲谈"
}
