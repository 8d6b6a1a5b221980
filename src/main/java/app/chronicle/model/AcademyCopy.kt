/*
 * Kotlin side of the Java Academy: the copy Kotlin callers use as if Academy were a data class,
 * and the other names under which callers read the academy's tutor, the id of the person StudyPlanner
 * appoints to the academy chair.
 */
package app.chronicle.model

fun Academy.copy(level: Int = this.level, tutor: Int = this.tutor): Academy = Academy(level, tutor)

val Academy.teacher: Int get() = tutor
val Academy.principal: Int get() = tutor
val Academy.leaderId: Int get() = tutor
