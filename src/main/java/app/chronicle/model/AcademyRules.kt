/*
 * The national academy's quarter. Its upkeep (2 万两 a level) is charged with the realm's books
 * (TurnSettlement); here the chair is kept true: a tutor (Academy.tutor) who has died or left the
 * world no longer holds it, so the chair falls vacant (-1), as a dead commander's post does in
 * CourtRules.settleGarrison. Home courses then wait for an APPOINT_TUTOR (StudyPlanner).
 */
package app.chronicle.model

object AcademyRules {
    fun quarterly(w: World, ledger: ArrayList<String>): World {
        val tutor = w.academy.tutor
        if (tutor < 0 || w.people.any { it.id == tutor && it.alive }) return w
        val name = w.people.firstOrNull { it.id == tutor }?.name ?: ""
        ledger += "国家学院讲席${name}已不在任，讲席空缺；在学课程待另聘讲席。"
        return w.copy(academy = w.academy.copy(tutor = -1))
    }
}
