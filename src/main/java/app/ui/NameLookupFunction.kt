/*
 * Acts as a callback object that resolves a name to an id and stores it in handler.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import app.chronicle.model.World

class NameLookupFunction(
    private val model: World,
    private val handler: MutableIntState,
    private val kind: Int) : (String) -> Unit {
    override fun invoke(name: String) {
        when (kind) {
            // kind 0 or 1 searches people, anything else regions; first throws on no match and
            // takes the earliest on duplicates.
            0, 1 -> handler.intValue = model.people.first { it.name == name }.id
            else -> handler.intValue = model.regions.first { it.name == name }.id
        }
    }
}
