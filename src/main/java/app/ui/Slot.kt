/*
 * A plain value record that identifies a slot by id, name, turn and revision.
 */
package app.ui

data class Slot(
    val id: Int,
    val name: String,
    val turn: Int,
    val revision: Long
)
