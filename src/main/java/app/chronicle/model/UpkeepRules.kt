/*
 * The quarter's settlement of the realm's own books (TurnSettlement.settleTurn): the tax levy, the
 * recurring costs and interest, deficit borrowing under the credit ceiling, population and region
 * funds. Projects are finished day by day by TurnEventResolver, so the turn engine settles with
 * completeConstruction off.
 */
package app.chronicle.model

object UpkeepRules {
    fun settle(w: World, ledger: ArrayList<String>, events: ArrayList<String>, completeConstruction: Boolean): World =
        TurnSettlement.settleTurn(w, ledger, events, completeConstruction)
}
