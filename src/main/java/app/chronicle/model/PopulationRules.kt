/*
 * The quarter's turn of the court's people (TurnAdvancer.advance): everyone ages a quarter, the old
 * die, a region whose official is gone gets a new one, and a journey or a course whose people died
 * ends.
 */
package app.chronicle.model

object PopulationRules {
    fun quarterly(w: World, events: ArrayList<String>): World = TurnAdvancer.advance(w, events)
}
