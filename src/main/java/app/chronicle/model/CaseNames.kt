/*
 * Other names under which the case rules, the turn report and the case panels read an
 * Investigation, the CaseBook, an Exhibit and a CaseBlueprint (DATA-SHAPES mappings). Each is a
 * plain read of the field that holds the value; a copy(...) with one of these names must use the
 * real field name instead. One file for all of them, so no name is declared twice.
 */
package app.chronicle.model

/** A case is closed once a ruling is registered. */
val Investigation.closed: Boolean get() = resolved

/** The town the case concerns, the blueprint it was filed under and the day it was filed. */
val Investigation.townId: String get() = town
val Investigation.blueprintId: String get() = blueprint
val Investigation.filedDay: Int get() = openedDay

/** Person ids: the accused official, the hidden culprit (-1 for none) and the witness. */
val Investigation.accusedId: Int get() = accused
val Investigation.culpritId: Int get() = culprit
val Investigation.witnessId: Int get() = witness

/** Progress of the investigation. */
val Investigation.culpritExposed: Boolean get() = revealedCulprit
val Investigation.confrontations: Int get() = contradictions
val Investigation.witnessProtected: Boolean get() = protectedWitness

/**
 * The person whose appeal against a forced royal arrangement this case is (the Encounter of that
 * person), -1 for an ordinary complaint.
 */
val Investigation.royalOrderId: Int get() = grievancePerson

/** The case book is open, its docket counter and the day of the last public request. */
val CaseBook.ok: Boolean get() = enabled
val CaseBook.docketCounter: Int get() = serial
val CaseBook.lastRequestDay: Int get() = lastRequest

/** An exhibit's weight in the evidence chain. */
fun Exhibit.weight(): Int = scoreValue()

/** A blueprint's name, domain, witness role, complaint, topic and texts. */
val CaseBlueprint.name: String get() = title
val CaseBlueprint.category: String get() = domain
val CaseBlueprint.witnessRole: String get() = witness
val CaseBlueprint.complaint: String get() = rumor
val CaseBlueprint.topic: String get() = motive
val CaseBlueprint.recordTitle: String get() = record
val CaseBlueprint.physicalTitle: String get() = physical
val CaseBlueprint.crossText: String get() = contradiction
val CaseBlueprint.reformText: String get() = reform
