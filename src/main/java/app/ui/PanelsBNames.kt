/*
 * The names under which the case, sovereign, family and history panels (CaseListPanel,
 * CaseActionsPanel, DynastyPanel, CharacterPanelContent, ContentSlot) read the model. Each is a
 * plain read of the field that holds the value, or a text made from the case's blueprint
 * (CaseCatalog) and progress; none adds state. A copy(...) must use the model's own field names.
 * Investigation.evidence (= exhibits) is in PanelsANames.kt.
 */
package app.ui

import app.chronicle.model.CaseCatalog
import app.chronicle.model.Entry
import app.chronicle.model.Exhibit
import app.chronicle.model.FamilyMember
import app.chronicle.model.GuardOffice
import app.chronicle.model.Investigation
import app.chronicle.model.Journey
import app.chronicle.model.SovereignState

/** An exhibit taken under pressure (CASE_PRESSURE): it adds no lawful weight. */
val Exhibit.contested: Boolean get() = coerced

/** An exhibit that has been independently checked (CASE_VERIFY). */
val Exhibit.examined: Boolean get() = verified

/** What a checked exhibit adds to the evidence chain: 0 when it failed the check or was coerced. */
fun Exhibit.corroboration(): Int = scoreValue()

/** Days the royal tour still travels before it arrives; 0 once it stays in its region. */
val Journey.remainingDays: Int get() = remainingTravel

/** Soldiers of the capital guard assigned to protect the ruler. */
val GuardOffice.troops: Int get() = allocated

/** Last day on which beginner protection may be switched on (BEGINNER_PROTECTION). */
val SovereignState.protectionToggleDeadline: Int get() = beginnerDeadline

/** Day the pending security warning falls due, -1 for none. */
val SovereignState.alertDeadline: Int get() = warningDue

/** The lines the succession keeps (deaths, handovers). */
val SovereignState.log: List<String> get() = successionLog

val SovereignState.regentId: Int get() = regent

fun FamilyMember.ageAt(day: Int): Int = age(day)

/** A history entry's title: the action it records. */
val Entry.title: String get() = action

/** A history entry's lines: its narrative, then its ledger. */
val Entry.lines: List<String> get() = narrative.lines().filter { it.isNotBlank() } + ledger

/** The case's name (常平仓亏空案 ...), from its blueprint. */
val Investigation.type: String get() = CaseCatalog.blueprints.firstOrNull { it.id == blueprint }?.title.orEmpty()

/** How the petition came in (联名诉状, 巡幸拦驾 ...). */
val Investigation.title: String get() = venue

/** What the petitioners complain of, from the blueprint. */
val Investigation.summary: String get() = CaseCatalog.blueprints.firstOrNull { it.id == blueprint }?.rumor.orEmpty()

val Investigation.status: String get() = if (resolved) "已结案" else if (accepted) "审理中" else "待受理"

/** The case's domain (钱粮, 刑名, 军务 ...), from the blueprint. */
val Investigation.caseCanonicalTitle: String get() = CaseCatalog.blueprints.firstOrNull { it.id == blueprint }?.domain.orEmpty()

/** How far the inquiry has come: accepted, exhibits taken, contradictions confronted, ruled. */
val Investigation.caseStage: String get() = when {
    resolved -> "已裁断"
    contradictions > 0 -> "已质证"
    exhibits.isNotEmpty() -> "取证${exhibits.size}项"
    accepted -> "已受理"
    else -> "待受理"
}

/** What follows the ruling (reform, dismissals), written when the case is decided. */
val Investigation.verdictReason: String get() = followup
