/*
 * The quarter's close of the court's debts, after every step that pays or borrows. Salaries and pay
 * left unpaid (PayrollState.arrears, in liang) are debts the court owes its officials and soldiers:
 * each quarter that ends with arrears outstanding adds one to GovernmentState.arrearQuarters, and a
 * quarter that ends clear resets it to 0. The ledger records the debt carried into the next quarter
 * with its 2% interest (charged by TurnSettlement), and while the debt stands at the credit ceiling
 * of 2000 that every lender in the rules respects, the court is told that a deficit can no longer
 * be borrowed.
 */
package app.chronicle.model

object DebtRules {
    const val CREDIT_CEILING = 2000L

    fun quarterly(w: World, ledger: ArrayList<String>, events: ArrayList<String>): World {
        val debt = w.nation.debt
        val owed = w.payroll.arrears.values.sum()
        val government = w.government
        val arrearQuarters = if (owed > 0L) government.arrearQuarters + 1 else 0
        ledger += "季末债务 $debt 万两，下季利息 ${debt * 2 / 100} 万两；欠俸欠饷 $owed 两" +
            if (arrearQuarters > 0) "（已连续${arrearQuarters}季）" else ""
        if (debt >= CREDIT_CEILING) events += "国家债务已达信用上限${CREDIT_CEILING}万两，此后赤字不能再借，须增收、节支或还债。"
        return w.copy(government = government.copy(arrearQuarters = arrearQuarters))
    }
}
