/*
 * Runs complaint cases against local officials, from filing to a ruling. openDocket files a new
 * case: it picks a town, a blueprint and a hidden truth from the world seed. canUseCaseCommand
 * checks a player command against the case and journey state and returns a refusal message, or
 * null when the command is allowed. applyCommand then carries out the allowed command: it adds
 * exhibits, adjusts people, towns and the nation, and writes the changed case back into the case
 * book. A case must be accepted with CASE_OPEN before evidence, confrontation and the closing
 * CASE_DECIDE, and every step returns a new World copy except the appended events.
 */
package app.chronicle.model

import rng.Dice

// 御状与刑案：陈情受理、取证、质证与裁处
object CaseRules {
    /**
     * Display labels keyed by command type; linkedMapOf keeps insertion order, so the derived key
     * set iterates in the order listed here.
     */
    val TYPE_NAMES = linkedMapOf(
        "CASE_REQUEST" to "征询地方陈情",
        "CASE_OPEN" to "受理线索",
        "CASE_VISIT" to "登记走访",
        "CASE_RECORD" to "调取账册",
        "CASE_PHYSICAL" to "采验实物",
        "CASE_VERIFY" to "独立复核",
        "CASE_CROSS" to "当面对质",
        "CASE_PROTECT" to "保护证人",
        "CASE_DECIDE" to "裁处案件",
        "CASE_PRESSURE" to "强令作证"
    )

    /**
     * The set of command types this object handles, taken from the label map's keys.
     */
    val COMMAND_TYPES: Set<String> = TYPE_NAMES.keys

    /**
     * Venue titles for new cases; the random fallback in openDocket draws only from the first six,
     * so the last two appear only through the journey branches.
     */
    val COMPLAINT_TITLES = listOf(
        "监察转呈", "联名诉状", "商会申冤", "军士呈情", "驿站投帖",
        "叩阍鸣冤", "巡幸拦驾", "街坊诉苦"
    )

    /**
     * True when there is no journey or the journey has been revealed, so the ruler may act openly;
     * this is always the exact negation of areJourneyOnly.
     */
    fun areCaseOpenAllowed(game: World): Boolean {
        val journey = game.journey
        return journey == null || journey.revealed
    }

    /**
     * True only while a journey exists and has not been revealed, which means the ruler is
     * travelling in disguise.
     */
    fun areJourneyOnly(game: World): Boolean {
        val journey = game.journey
        return journey != null && !journey.revealed
    }

    /**
     * Looks a case up by id and returns null when it is absent; validation uses the null, while
     * applyCommand assumes a validated id and dereferences it with !!.
     */
    fun getArchive(id: String, game: World): Investigation? = game.caseBook.cases.firstOrNull { it.id == id }

    /**
     * Military blueprints need a force with strength above zero stationed in the town. Palace
     * blueprints need a town in region 0. Works blueprints need a WORKSHOP building or a non-null
     * industry. Any other category is always usable.
     */
    fun canUseBlueprintInTown(game: World, blueprint: CaseBlueprint, town: CountyRecord): Boolean {
        if (blueprint.category == "军务" && game.localDefense.militaryForces.none { it.townId == town.id && it.strength > 0 }) return false
        if (blueprint.category == "宫务" && town.regionId != 0) return false
        if (blueprint.category == "工造" && (town.buildings["WORKSHOP"] ?: 0) <= 0 && town.industry == null) return false
        return true
    }

    /**
     * Sums each exhibit's own weight(); CASE_DECIDE needs at least 75 before it allows
     * prosecution.
     */
    fun evidenceWeight(archive: Investigation): Int {
        return archive.exhibits.sumOf { it.weight() }
    }

    // 由世界种子与键值得出 [0, bound) 内的确定序号
    private fun seededIndex(game: World, key: String, bound: Int): Int {
        // A bound of 1 is the minimum. Callers pass an empty list's size through coerceAtLeast(1),
        // so the draw yields 0 and getOrNull then returns null instead of failing here.
        require(bound > 0)
        // Both products overflow and wrap as Long arithmetic, and floorMod keeps the result
        // non-negative even when the sum is negative. The same seed and key therefore always give
        // the same index.
        return Math.floorMod(
            key.hashCode() * 1442695040888963407L + game.seed * 6364136223846793005L, bound.toLong()
        ).toInt()
    }

    fun openDocket(
        game: World,
        preferredBlueprint: String? = null,
        venue: String? = null
    ): World {
        val caseBook = game.caseBook
        // With the case book disabled, or with 8 cases already open, the world comes back
        // unchanged and no docket is filed.
        if (!caseBook.ok) return game
        val openCount = caseBook.cases.count { !it.closed }
        if (openCount >= 8) return game

        val currentDay = game.day

        // A town qualifies when someone is in charge of it and it has no open case. If a blueprint
        // is preferred, that blueprint must also fit the town and must not have been filed there
        // within the last 720 days.
        val candidateTowns = game.towns.filter { town ->
            CityRules.officialInCharge(game, town) != null &&
                caseBook.cases.none { !it.closed && it.townId == town.id } &&
                (preferredBlueprint == null || CaseCatalog.blueprints.any { bp ->
                    bp.id == preferredBlueprint && canUseBlueprintInTown(game, bp, town) &&
                        caseBook.cases.none {
                            it.townId == town.id && it.blueprintId == bp.id && currentDay - it.filedDay < 720
                        }
                })
        }

        // Keying on season and docket counter makes repeated calls within one state pick the same
        // town. Once the counter advances, the next docket draws differently.
        val townSeed = "town:${game.season}:${caseBook.docketCounter}:"
        val townIndex = seededIndex(game, townSeed, candidateTowns.size.coerceAtLeast(1))
        val reqTown = candidateTowns.getOrNull(townIndex) ?: return game

        // These are the blueprints that fit the chosen town and have not been filed there within
        // 720 days. The same filter was applied to the preferred blueprint during town selection,
        // so a preferred id is normally found here.
        val candidateBlueprints = CaseCatalog.blueprints.filter { bp ->
            canUseBlueprintInTown(game, bp, reqTown) &&
                caseBook.cases.none { e ->
                    e.townId == reqTown.id && e.blueprintId == bp.id && currentDay - e.filedDay < 720
                }
        }

        val blueprint = (if (preferredBlueprint != null) {
            candidateBlueprints.firstOrNull { it.id == preferredBlueprint }
        } else {
            val bpSeed = "blueprint:${game.season}:${caseBook.docketCounter}:"
            candidateBlueprints.getOrNull(seededIndex(game, bpSeed, candidateBlueprints.size.coerceAtLeast(1)))
        }) ?: return game

        // The docket key combines the new counter value and the town id. It seeds the truth, the
        // witness rolls and the venue, so each of these stays stable for this docket.
        val bookIndex = caseBook.docketCounter + 1
        val docketKey = "docket-$bookIndex-${reqTown.id}"
        val truthIndex = seededIndex(game, docketKey, 6)

        val accusedId = CityRules.officialInCharge(game, reqTown)!!.id
        val people = game.people
        val deputy = people.firstOrNull { it.id == reqTown.deputyId && it.inOffice }
        val deputyId = deputy?.id ?: accusedId
        // The truth index picks the hidden scenario. Indices 0 and 2 blame the accused, 1 and 4
        // blame the deputy (or the accused when no deputy is in office), and 3 and 5 have no
        // culprit (-1), so prosecution can never pass validation for them.
        val truth = listOf("经办侵吞", "替罪指控", "上下串通", "合法应急", "恶意构陷", "误会与疏漏")[truthIndex]
        val culpritId = when (truthIndex) {
            0, 2 -> accusedId
            1, 4 -> deputyId
            else -> -1
        }

        // A new witness is created only while the population is below 1000, and it takes the next
        // free id above the current maximum.
        val nextPersonId = (people.maxOfOrNull { it.id } ?: 0) + 1
        val addWitness = people.size < 1000
        val witness = if (addWitness) {
            val townPrefix = reqTown.name.take(3)
            val givenNames = listOf("闻溪", "明珂", "望舒", "安禾", "行舟", "青芜", "守朴", "秋白")
            // For example, bookIndex 10 gives given name index 2 and rank 1, with the docket
            // number appended to the name. Fear is 75 for truths 1 and 2, which is at or above the
            // threshold of 70 that later blocks confrontation until the witness is protected.
            Person(
                id = nextPersonId,
                name = "$townPrefix·${givenNames[bookIndex % 8]}$bookIndex",
                role = reqTown.name + blueprint.witnessRole,
                faction = bookIndex % 3,
                ageQuarters = Dice.roll(200, docketKey + "age", game) + 80,
                ability = Dice.roll(45, docketKey + "skill", game) + 30,
                loyalty = Dice.roll(40, docketKey + "loyalty", game) + 35,
                stance = if (truthIndex == 4) "利害优先" else "求得公道",
                goal = blueprint.complaint,
                trust = Dice.roll(30, docketKey + "trust", game) + 30,
                fear = if (truthIndex in listOf(1, 2)) 75 else 20
            )
        } else {
            // At the population cap, the case reuses the town clerk as witness, or the accused
            // when the town has no clerk (clerkId < 0).
            val witnessId = if (reqTown.clerkId < 0) accusedId else reqTown.clerkId
            people.first { it.id == witnessId }
        }

        // An explicit venue wins. Otherwise the first matching rule in order picks it: disguised
        // journey in the same region, revealed journey in the same region, military category,
        // works category, sentiment below 45, and finally a seeded draw.
        val venueText = venue ?: run {
            val journey = game.journey
            if (areJourneyOnly(game) && journey != null && journey.regionId == reqTown.regionId) {
                "街坊诉苦"
            } else if (journey != null && journey.revealed && journey.regionId == reqTown.regionId) {
                "巡幸拦驾"
            } else if (blueprint.category == "军务") {
                "军士呈情"
            } else if (blueprint.category == "工造") {
                "商会申冤"
            } else if (reqTown.sentiment < 45) {
                "联名诉状"
            } else {
                COMPLAINT_TITLES[seededIndex(game, docketKey + "venue", 6)]
            }
        }

        // The new case is filed on the current day, open and unaccepted. It starts with an empty
        // exhibit list and the remaining flags, counters and ids at their initial values.
        val newCase = Investigation(
            docketKey, blueprint.id, reqTown.id, game.day, venueText, accusedId, culpritId, witness.id, truth,
            blueprint.topic, false, emptyList(), 0, false, false, false, "", -1, -1, "", -1
        )
        val updatedPeople = if (addWitness) people + witness else people
        var cases = caseBook.cases + newCase
        // 案卷过多时保留全部未结案卷与最近 120 件已结案卷
        if (cases.size > 128) {
            // Open cases are moved ahead of closed ones. For example, 129 cases with 5 open shrink
            // to 5 + 120 = 125.
            cases = cases.filter { !it.closed } + cases.filter { it.closed }.takeLast(120)
        }

        return game.copy(
            people = updatedPeople,
            caseBook = caseBook.copy(serial = bookIndex, cases = cases)
        )
    }

    /**
     * Returns null when the command may proceed, otherwise the message shown to the player;
     * applyCommand relies on this check having passed.
     */
    fun canUseCaseCommand(game: World, command: Command): String? {
        if (command.type == "CASE_REQUEST") {
            if (!game.caseBook.ok) return "请先开启新章。"
            if (areJourneyOnly(game)) return "伪装时不能以君主名义征集御状，可在当地自然接触陈情者。"
            val caseBook = game.caseBook
            if (caseBook.cases.count { !it.closed } >= 8) return "待核案卷已达8件，请先办理现有陈情。"
            // Public requests are limited to one every 30 days, counted from the lastRequestDay
            // that applyCommand records.
            if (game.day - caseBook.lastRequestDay < 30) return "公开征询须间隔30日，日常御状仍可能自然出现。"
            return null
        }

        val archive = getArchive(command.targetId, game) ?: return "案卷不存在。"
        val blueprint = CaseCatalog.blueprint(archive.blueprintId)
        // The case's town is expected to exist. first throws if it does not.
        val town = game.towns.first { it.id == archive.townId }
        if (archive.closed) return "案卷已结，后续影响会继续记录，不能重复处分。"
        val journey = game.journey
        // Counts as on site only when the journey has arrived (remainingDays 0) in the case town's
        // region.
        val onSite = journey != null && journey.remainingDays == 0 && journey.regionId == town.regionId
        val type = command.type
        val choice = command.choice

        if (type == "CASE_OPEN") {
            if (archive.accepted) return "本案已受理。"
            if (choice !in listOf("御前受理", "暗访")) return "请选择御前受理或暗访登记。"
            if (choice == "御前受理" && !areCaseOpenAllowed(game)) return "伪装身份不能当众受御状。可在当地暗访登记，或公开验证身份。"
            if (choice == "暗访" && !onSite) return "暗访须亲至当地。"
            return null
        }

        // Every command below CASE_OPEN requires an accepted case.
        if (!archive.accepted) return "请先受理线索，明确核查权限。"
        if (type == "CASE_VISIT" && choice !in listOf("委派", "亲访")) return "请选择亲访或委派。"
        if (type == "CASE_VISIT" && choice == "委派" && !areCaseOpenAllowed(game)) return "普通旅客不能委派公职监察，须先验明身份或亲访。"
        if (type == "CASE_VISIT" && choice == "亲访" && !onSite) return "亲访须抵达案发大区；在朝可以委派核查。"
        if (type in listOf("CASE_RECORD", "CASE_VERIFY", "CASE_CROSS", "CASE_DECIDE", "CASE_PRESSURE", "CASE_PROTECT") &&
            !areCaseOpenAllowed(game)
        ) {
            // The !! holds because reaching here means areCaseOpenAllowed is false, which implies
            // a journey exists.
            return "当前仅以${journey!!.guise}行事，不能直接调公簿、传讯或裁案。请出示印信验证身份，或返回朝廷后委派。"
        }
        if (type == "CASE_PHYSICAL" && areJourneyOnly(game) && blueprint.site == "军营") {
            return "军营不向普通旅客开放；须有合法军令或委派核查，不能自称君主闯入。"
        }
        // Physical sampling needs either open authority or being on site. Military-camp sites are
        // also closed to disguised visitors, as checked just above.
        if (type == "CASE_PHYSICAL" && !areCaseOpenAllowed(game) && !onSite) return "采样须在当地亲访，或以已验证的王命委派。"

        val kind = when (type) {
            "CASE_VISIT" -> "证言"
            "CASE_RECORD" -> "账册"
            "CASE_PHYSICAL" -> "实物"
            else -> null
        }
        val exhibits = archive.exhibits
        // Each evidence kind may be gathered once. Coerced exhibits do not count, so a pressured
        // statement does not block a later voluntary visit.
        if (kind != null && exhibits.any { it.kind == kind && !it.coerced }) {
            return "此类材料已登记，请复核或质证。"
        }
        if (type == "CASE_VERIFY" && exhibits.none { it.id == command.exhibitId && !it.verified }) return "请选择尚未复核的材料。"
        // Confrontation needs at least two distinct exhibit kinds, one verified exhibit, no
        // earlier confrontation, and a witness whose fear is below 70 unless protected. For
        // example, fear 75 drops to 50 after protection and then passes.
        if (type == "CASE_CROSS") {
            val types = exhibits.map { it.kind }.distinct()
            if (types.size < 2) return "质证至少需要两类材料，且一类经过独立复核。"
            if (exhibits.none { it.verified }) return "质证至少需要两类材料，且一类经过独立复核。"
            if (archive.culpritExposed || archive.confrontations > 0) return "关键矛盾已经质证，不能重复刷取线索。"
            val witness = game.people.first { it.id == archive.witnessId }
            if (witness.fear >= 70 && !archive.witnessProtected) return "证人惧怕报复，拒绝公开对质。可先保护证人；强令作证不能补足证据。"
        }
        if (type == "CASE_PROTECT" && archive.witnessProtected) return "本案证人已列入保护。"
        if (type == "CASE_PRESSURE" && exhibits.any { it.coerced }) return "已记录受压笔录，不能重复施压刷结果。"
        if (type == "CASE_DECIDE") {
            if (choice !in listOf("依法追究", "行政撤换", "制度改革", "保留待查", "撤销指控", "强制处置", "纠正王命")) {
                return "处置路线无效。"
            }
            // A case tied to a royal order cannot end in any of the three routes that dismiss an
            // official.
            if (archive.royalOrderId >= 0 && choice in listOf("依法追究", "行政撤换", "强制处置")) {
                return "本案涉及王命安排，不可把责任转嫁给无独立犯罪证据的地方官。请核查后纠正、改革或保留待查。"
            }
            if (choice == "纠正王命") {
                if (archive.royalOrderId < 0) return "须核实当事人与王命强制的关联后才能纠正、赔偿。"
                if (exhibits.none { it.verified && it.authentic }) return "须核实当事人与王命强制的关联后才能纠正、赔偿。"
            }
            if (choice == "依法追究") {
                // Prosecution needs evidence weight of at least 75, a confrontation, a real
                // culprit, and that culprit either exposed or being the accused. Confrontation
                // always sets exposed, so once the first two checks pass only culpritId < 0 can
                // still refuse.
                if (evidenceWeight(archive) < 75 || archive.confrontations == 0) return "证据链与拟追究对象尚未闭合。须核验账册、实物并独立质证；传闻和受压笔录不计入合法证据。"
                if (archive.culpritId < 0 || (!archive.culpritExposed && archive.culpritId != archive.accusedId)) return "证据链与拟追究对象尚未闭合。须核验账册、实物并独立质证；传闻和受压笔录不计入合法证据。"
            }
            if (choice == "撤销指控") {
                if (exhibits.none { it.verified }) return "未独立核查不能断言指控失实，可以先保留待查。"
            }
            if (choice == "强制处置") {
                // Forced disposal is refused when national administration or town order is below
                // 20.
                if (game.nation.administration < 20 || town.order < 20) return "行政与治安已难以执行强制命令，请先恢复秩序。"
            }
        }
        return null
    }

    /**
     * Expects a command already accepted by canUseCaseCommand. Messages go into the caller's
     * events list, and the returned world carries the modified case.
     */
    fun applyCommand(game: World, command: Command, events: ArrayList<String>): World {
        if (command.type == "CASE_REQUEST") {
            // lastRequestDay is recorded even if openDocket found no eligible town and filed
            // nothing.
            val requested = openDocket(game)
            events.add("公开征询已经登记：新线索仍须受理、取证，不预先认定任何人有罪。")
            return requested.copy(caseBook = requested.caseBook.copy(lastRequest = game.day))
        }

        val archive = getArchive(command.targetId, game)!!
        val blueprint = CaseCatalog.blueprint(archive.blueprintId)
        val town = game.towns.first { it.id == archive.townId }
        var updated = archive

        // The id uses the original archive's exhibit count. Each command adds at most one exhibit
        // through this helper, so ids stay unique per case.
        fun addExhibit(kind: String, title: String, detail: String, authentic: Boolean) {
            val exhibitId = "${archive.id}-${archive.exhibits.size}"
            updated = updated.copy(
                exhibits = updated.exhibits + Exhibit(exhibitId, kind, title, detail, archive.witnessId, authentic)
            )
        }

        val witnessId = archive.witnessId
        val caseId = archive.id
        val royalOrderId = archive.royalOrderId
        val truth = archive.truth
        val complaint = blueprint.complaint

        val result: World = when (command.type) {
            "CASE_PROTECT" -> {
                // Protection raises trust by 6 (capped at 100) and lowers fear by 25 (floored at
                // 0). The notes are trimmed with takeLast(8).
                updated = updated.copy(protectedWitness = true)
                val people = game.people.map { person ->
                    if (person.id == witnessId) {
                        person.copy(
                            trust = (person.trust + 6).coerceAtMost(100),
                            fear = (person.fear - 25).coerceAtLeast(0),
                            memories = (person.memories + "${game.day}日列入证人保护，费用由国库登记").takeLast(8)
                        )
                    } else person
                }
                events.add("证人保护已登记，不能用保护换取指定口供。")
                game.copy(people = people)
            }
            "CASE_OPEN" -> {
                updated = updated.copy(accepted = true)
                events.add(
                    archive.venue + "材料列入待核案簿：" +
                        (if (royalOrderId >= 0) "当事人请求核对强制安排、去留意愿与补偿" else complaint) +
                        "。受理不等于认定犯罪。"
                )
                game
            }
            "CASE_DECIDE" -> {
                var decided = game
                // Correction releases a matching forced, unreleased encounter through
                // EncounterRules. The release works on the world first, so the later steps build
                // on its result.
                if (command.choice == "纠正王命") {
                    val encounter = game.encounterBook.encounters.firstOrNull {
                        it.id == royalOrderId && it.forced && !it.released
                    }
                    if (encounter != null) {
                        decided = EncounterRules.applyCommand(
                            game,
                            Command(type = "ENCOUNTER_RELEASE", targetId = encounter.id.toString()),
                            events
                        )
                    }
                    events.add("王命强制经复核后纠正，50万两用于赔偿、迁居与复核；不将责任转嫁给无证据的地方官。")
                }
                // Dismissals fall on the exposed culprit when there is one, otherwise on the
                // accused.
                val targetId = if (archive.culpritExposed && archive.culpritId >= 0) archive.culpritId else archive.accusedId
                val dismissal = command.choice in listOf("依法追究", "行政撤换", "强制处置")
                val blueprintName = blueprint.name
                // The target is removed from every town post, estate and force command. Title and
                // standing change only if the person is still in office: prosecution costs 15
                // standing and other dismissals 25, floored at 0.
                if (dismissal) {
                    // 免去被追究官员在州县、产业与军中的职位
                    val towns = decided.towns.map { t ->
                        t.copy(
                            official = if (t.official == targetId) -1 else t.official,
                            deputy = if (t.deputy == targetId) -1 else t.deputy,
                            clerk = if (t.clerk == targetId) -1 else t.clerk
                        )
                    }
                    val estates = decided.regions.map { if (it.official == targetId) it.copy(official = -1) else it }
                    val vacated = decided.copy(regions = estates, towns = towns)
                    val localDefense = vacated.localDefense
                    val forces = localDefense.militaryForces.map { force ->
                        force.copy(
                            commander = if (force.commander == targetId) -1 else force.commander,
                            governor = if (force.governor == targetId) -1 else force.governor
                        )
                    }
                    val defense = localDefense.copy(units = forces)
                    val people = vacated.people.map { person ->
                        if (person.id == targetId && person.inOffice) {
                            val status = when (command.choice) {
                                "依法追究" -> "依法免职候审"
                                "强制处置" -> "强制免职，未认定犯罪"
                                else -> "免职待核"
                            }
                            val penalty = if (command.choice == "依法追究") 15 else 25
                            person.copy(
                                role = status,
                                loyalty = (person.loyalty - penalty).coerceAtLeast(0),
                                memories = (person.memories + "${game.day}日$blueprintName：${command.choice}").takeLast(8)
                            )
                        } else person
                    }
                    decided = vacated.copy(people = people, localDefense = defense)
                }
                val forced = command.choice == "强制处置"
                // Counts one coercion when forced disposal lands on someone other than the hidden
                // culprit, including the case where the culprit id is -1.
                val coercion = if (forced && archive.culpritId != targetId) 1 else 0
                // Only the case's own town changes. For example, sentiment 44 under forced
                // disposal becomes 36, and under reform corruption drops by 6 but not below 0.
                val towns = decided.towns.map { t ->
                    if (t.id == town.id) {
                        t.copy(
                            corruption = (t.corruption - (if (command.choice == "制度改革") 6
                            else if (command.choice == "依法追究") 4 else 0)).coerceAtLeast(0),
                            morale = (t.morale + (if (forced) -8
                            else if (command.choice in listOf("依法追究", "制度改革")) 3 else 0)).coerceIn(0, 100)
                        )
                    } else t
                }
                val nation = decided.nation
                // Forced disposal costs 6 legitimacy and 5 administration; every other route adds
                // 1 to each. Reform alone adds 1 institution.
                val updatedNation = nation.copy(
                    morale = nation.morale + (if (forced) -6 else 1),
                    administration = nation.administration + (if (forced) -5 else 1) +
                        (if (command.choice == "制度改革") 1 else 0)
                )
                val book = decided.caseBook
                val decidedWorld = decided.copy(
                    nation = updatedNation,
                    towns = towns,
                    caseBook = book.copy(witnessedRulerAbuse = book.witnessedRulerAbuse + coercion)
                )
                // Closing is what makes canUseCaseCommand refuse all further commands on this
                // case.
                updated = updated.copy(resolved = true, verdict = command.choice, closedDay = game.day)
                events.add(
                    blueprintName + "以“" + command.choice + "”登记结案。" +
                        when {
                            command.choice == "制度改革" -> blueprint.reformText
                            command.choice == "保留待查" -> "证据仍有留白，保留未决线索；没有认定任何人有罪。"
                            forced -> "行政强制不代替事实认定，民怨与责任持续保留。"
                            else -> "免职、定罪和证据不足分别记录，不抹去既有历史。"
                        }
                )
                decidedWorld
            }
            "CASE_CROSS" -> {
                // Confrontation always exposes the culprit, whatever the truth. The finding text
                // depends on the hidden truth.
                updated = updated.copy(contradictions = 1, revealedCulprit = true)
                val finding = when (truth) {
                    "误会与疏漏" -> "时限、计量或登记口径造成误解，仍有事项需补查，不宜凭猜测结罪。"
                    "上下串通" -> "账册与交接物证形成上下游关联，责任不能只落在末端经办人。"
                    "合法应急" -> "查到合法应急调拨的登记，但通知与公示存在缺失。"
                    "恶意构陷" -> "原始副本与呈状材料不符，出现构陷线索；另案追究仍须完整证据。"
                    "替罪指控" -> "经办时序指向另一名在册经办人，最初被指控者可能是替罪对象。"
                    else -> "材料时序与责任对象吻合，尚须核足其他证据后裁处。"
                }
                // In the frame-up truth, a verified, authentic ledger exhibit with a fixed id is
                // added. This is the evidence that can later satisfy the correction and dismissal
                // checks.
                if (truth == "恶意构陷") {
                    updated = updated.copy(
                        exhibits = updated.exhibits + Exhibit(
                            "$caseId-original", "账册", "原始收发簿与伪件对照",
                            "独立原件与呈状伪件形成时序不符，责任来源已核实。",
                            archive.witnessId, authentic = true, verified = true
                        )
                    )
                }
                events.add("质证：" + blueprint.crossText + "。" + finding)
                game
            }
            "CASE_VISIT" -> {
                val title = "${blueprint.witnessRole}的陈述"
                val detail = if (royalOrderId >= 0) "当事人请求复核已登记的非自愿安排，不把畏惧等同同意。" else complaint
                // Testimony is authentic except in the frame-up truth.
                addExhibit("证言", title, detail, truth != "恶意构陷")
                events.add(
                    "完成" + (if (command.choice == "委派") "委派走访" else "当地走访") +
                        "，实名陈述已登记，尚未核真。"
                )
                game
            }
            "CASE_RECORD" -> {
                // Ledger authenticity follows the same rule: false only in the frame-up truth.
                val authentic = truth != "恶意构陷"
                addExhibit(
                    "账册", blueprint.recordTitle,
                    "取得原始登记与对照副本；须核验编号、签押和形成时序。",
                    authentic
                )
                events.add("原始账册登记入卷；账簿存在并不等于内容真实。")
                game
            }
            "CASE_VERIFY" -> {
                val exhibitId = command.exhibitId
                // Only the selected exhibit is marked verified. Its stored authenticity decides
                // which finding is reported.
                updated = updated.copy(
                    exhibits = updated.exhibits.map { if (it.id == exhibitId) it.copy(verified = true) else it }
                )
                val exhibit = updated.exhibits.first { it.id == exhibitId }
                val finding = if (exhibit.authentic) "来源与时序得到相互印证，仍须联系责任对象" else "出现不符，不能作为定罪材料"
                events.add(exhibit.title + "复核：" + finding + "。")
                game
            }
            "CASE_PRESSURE" -> {
                // The fixed id means one pressured statement per case, and validation refuses
                // repeats. It is stored as not authentic.
                updated = updated.copy(
                    exhibits = updated.exhibits + Exhibit(
                        "$caseId-pressure", "证言", "受压形成的笔录",
                        "非自愿应答，不能作为独立合法证据。",
                        archive.witnessId, false, true, true
                    )
                )
                // The witness loses 15 trust and gains 25 fear and 15 resentment, each clamped to
                // 0..100.
                val people = game.people.map { person ->
                    if (person.id == witnessId) {
                        person.copy(
                            trust = (person.trust - 15).coerceAtLeast(0),
                            fear = (person.fear + 25).coerceAtMost(100),
                            hostility = (person.hostility + 15).coerceAtMost(100)
                        )
                    } else person
                }
                val nation = game.nation
                val pressured = game.copy(
                    nation = nation.copy(
                        morale = nation.morale - 3,
                        administration = nation.administration - 2
                    ),
                    people = people
                )
                events.add("记录强令作证及政治后果；笔录不计入合法证据分。")
                pressured
            }
            "CASE_PHYSICAL" -> {
                val title = if (royalOrderId >= 0) "去留与强制安排的在册记录" else blueprint.physicalTitle
                val detail = if (royalOrderId >= 0) "核对实际登记的强制安排与本人意愿；没有凭空生成被拦截的文书。"
                else "封存采样并登记交接；尚未独立鉴定。"
                // Physical evidence is inauthentic only for the legal-emergency and
                // misunderstanding truths.
                addExhibit("实物", title, detail, truth !in listOf("合法应急", "误会与疏漏"))
                events.add("样本按来源封存，未凭外观直接定罪。")
                game
            }
            else -> game
        }

        // The updated case replaces its entry in the result's case book, not the input's. This
        // keeps changes made during the command, such as the coercion count or an encounter
        // release.
        val caseBook = result.caseBook
        return result.copy(
            caseBook = caseBook.copy(cases = caseBook.cases.map { if (it.id == caseId) updated else it })
        )
    }

    /** The case with this id, as the case panels look it up (getArchive). */
    fun findCase(id: String, game: World): Investigation? = getArchive(id, game)

    /** The evidence chain's score the case panels show (evidenceWeight). */
    fun totalScore(archive: Investigation): Int = evidenceWeight(archive)

    // Names under which these rules read fields that the model holds under another name.
    /** A person counts as in office while alive; which office they hold is in the posts themselves. */
    private val Person.inOffice: Boolean get() = alive
    private val Journey.regionId: Int get() = region
    private val Journey.remainingDays: Int get() = remainingTravel
    private val Journey.guise: String get() = disguise
    private val LocalDefense.militaryForces: List<Garrison> get() = units
    private val Garrison.townId: String get() = home
    private val Garrison.strength: Int get() = soldiers
    private val World.encounterBook: AdventureState get() = adventure
    /** Encounters are keyed by the person met. */
    private val Encounter.id: Int get() = person
}
