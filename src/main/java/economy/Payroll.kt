/*
 * A person's pay as the province and profile panels show it: the quarterly salary of the post the
 * payroll ranks them in (AppHelpers.buildRankings) and what the treasury still owes under a payroll
 * key ("person:ID", "central:ARMY", "local:UNIT"), in 两.
 */
package economy

import app.canal.util.AppHelpers
import app.chronicle.model.World

fun quarterlySalary(world: World, personId: Int): Long = AppHelpers.getPersonScore(world, personId)

fun salaryArrears(key: String, world: World): Long = AppHelpers.getArrears(key, world)

object Payroll {
    fun quarterlySalary(world: World, personId: Int): Long = economy.quarterlySalary(world, personId)

    /** What is owed under the key, as the number the text shows. */
    fun amountText(key: String, world: World): String = salaryArrears(key, world).toString()
}
