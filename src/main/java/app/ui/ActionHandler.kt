/*
 * Runs one of thirteen small UI callbacks chosen by caseIndex, casting the incoming argument and
 * the two captured values to the types that case expects. Some cases build a Command and either
 * pass it to a captured consumer or ask CourtRules to check it. Others write a state holder and
 * then save the same value to SharedPreferences, and one pairs a bridge observer with a lifecycle
 * object and returns a disposer. Because first and second are untyped, whoever creates the handler
 * must pair each index with matching captured values, or the casts throw ClassCastException.
 */
package app.ui

import android.content.SharedPreferences
import android.net.Uri
import androidx.lifecycle.Lifecycle
import app.chronicle.model.ArmyUnit
import app.chronicle.model.Command
import app.chronicle.model.CourtRules
import app.chronicle.model.Investigation
import app.chronicle.model.Person
import app.chronicle.model.World
import app.util.ChronicleCache
import androidx.compose.runtime.MutableFloatState as FloatState
import androidx.compose.runtime.MutableIntState as IntState
import androidx.compose.runtime.MutableState
import coroutines.CoroutineHelper
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import K.*

/**
 * Shared callback class: [caseIndex] selects which callback runs, [first] and [second] are its captured values.
 */
class ActionHandler(
    val caseIndex: Int,
    val first: Any?,
    val second: Any?
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        // Most cases return Unit and act as plain event callbacks. Cases 2 and 4 return a Boolean
        // and act as filters, and case 12 returns the disposer object.
        return when (caseIndex) {
            0 -> {
                val text = o as String
                val investigation = second as Investigation
                val command = Command(type = "CASE_OPEN", mode = text, target = investigation.id)
                (first as (Command) -> Unit).invoke(command)
                Unit
            }
            1 -> {
                val label = o as String
                // Looks up the key for a chosen label: it takes the first entry whose value equals
                // the label and stores that entry's key. With the map {"a"="Alpha"}, choosing
                // "Alpha" stores "a". If no value matches, first throws NoSuchElementException.
                val entry = (first as LinkedHashMap<*, *>).entries.first { it.value == label }
                (second as MutableState<Any?>).value = entry.key as String
                Unit
            }
            2 -> {
                val person = o as Person
                val unit = second as ArmyUnit
                // Builds the same command that case 3 dispatches, with the person id as text in
                // objective, so this filter checks exactly what the later action sends.
                val command = Command(type = "ARMY_ASSIGN", objective = person.id.toString(), target = unit.id)
                // A person is a candidate when the command passes validation
                CourtRules.validateAction(first as World, command) == null
            }
            3 -> {
                val personId = o as Int
                val unit = second as ArmyUnit
                val command = Command(type = "ARMY_ASSIGN", objective = personId.toString(), target = unit.id)
                (first as (Command) -> Unit).invoke(command)
                Unit
            }
            4 -> {
                val person = o as Person
                // Dead persons and anyone with loyalty below 72 are rejected before talent is
                // looked at. For example, loyalty 80 and talent 55 pass for any other office but
                // fail for the office compared below, which raises the bar to 60. A person whose
                // id is in second is rejected in every case.
                if (person.alive && person.loyalty >= 72) {
                    // The required talent depends on the office
                    val minTalent = if ((first as String?) == "\u5dde\u5b98") 60 else 50
                    person.talent >= minTalent && !(second as Set<*>).contains(person.id)
                } else {
                    false
                }
            }
            5 -> {
                val uri = o as Uri?
                if (uri != null) {
                    val task = ExportChatLogTask(second as GameViewModel, uri)
                    CoroutineHelper.launch(first as CoroutineScope, null, task, 3)
                }
                Unit
            }
            6 -> {
                // The state is updated first so the UI reacts at once. apply() then writes the
                // value under the key theme without blocking.
                val theme = o as Int
                (second as IntState).intValue = theme
                (first as SharedPreferences).edit().putInt("theme", theme).apply()
                Unit
            }
            7 -> {
                // Same order as case 6: the state first, then an asynchronous write under the key
                // scale.
                val scale = o as Float
                (second as FloatState).floatValue = scale
                (first as SharedPreferences).edit().putFloat("scale", scale).apply()
                Unit
            }
            8 -> {
                val text = o as String
                // indexOf returns -1 when the text is not in the list, and that -1 is stored as it
                // is.
                val index = (first as List<*>).indexOf(text)
                (second as IntState).intValue = index
                Unit
            }
            9 -> {
                // The state changes first, then the flag is saved under auto-load-chat through the
                // preferences that ChatSettings holds.
                val enabled = o as Boolean
                (second as MutableState<Any?>).value = enabled
                (first as ChatSettings).preferences.edit().putBoolean("auto-load-chat", enabled).apply()
                Unit
            }
            10 -> {
                // The text goes to the first callback before the no-argument second callback runs,
                // so the second runs after the first has finished.
                val text = o as String
                (first as (String) -> Unit).invoke(text)
                (second as () -> Unit).invoke()
                Unit
            }
            11 -> {
                // Every new text also invalidates the chronicle-map.json entry in the cache.
                val text = o as String
                (second as MutableState<Any?>).value = text
                (first as ChronicleCache).invalidate("chronicle-map.json")
                Unit
            }
            12 -> {
                // Reads the current bridge from second, which may be null, and wraps it in a
                // BridgeLifecycleObserver. The observer is passed to a on first, and the
                // ObserverDisposer returned holds both that object and the observer.
                val bridge = (second as MutableState<Any?>).value as WebBridge?
                val observer = BridgeLifecycleObserver(0, bridge)
                val lifecycle = first as Lifecycle
                lifecycle.addObserver(observer)
                ObserverDisposer(0, lifecycle, observer)
            }
            else -> {
                // Sequence.minus(element)'s filter, merged in from the standard library: drops the
                // first element equal to second and keeps every other one.
                val removed = first as Ref.BooleanRef
                if (!removed.element && o == second) {
                    removed.element = true
                    false
                } else {
                    true
                }
            }
        }
    }
}
