/*
 * Event template: a cooldown, a trigger predicate on World and a Nation-to-Nation effect.
 */
package app.chronicle.model

data class EventTemplate(
    val id: String, val title: String, val cooldown: Int,
    val trigger: (World) -> Boolean, val effect: (Nation) -> Nation
)
