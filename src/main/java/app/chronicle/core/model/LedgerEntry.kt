/*
 * A ledger line of a turn report (Entry.ledger), as EntrySerializer names it.
 */
package app.chronicle.core.model

typealias LedgerEntry = String
