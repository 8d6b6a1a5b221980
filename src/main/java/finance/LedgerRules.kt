/*
 * The quarter's payroll ledger: every post and troop is paid its salary line once a season,
 * borrowing if the treasury is short, and what stays unpaid is entered as arrears under the same
 * key (AppHelpers.payArrears).
 */
package finance

import app.canal.util.AppHelpers
import app.chronicle.model.World

object LedgerRules {
    fun quarterly(w: World, ledger: ArrayList<String>): World = AppHelpers.payArrears(w, ledger)
}
