/*
 * Packs many small click and lookup handlers into one callable: kind picks the branch, and target
 * and arg are cast to whatever that branch needs. A mismatched pairing therefore fails only when
 * invoke runs, as a ClassCastException from the cast. Most branches send a Command through a
 * (Command) -> Unit callback, store a value into the given holder, or call into GameViewModel or
 * BrowseRepository, and then return Unit. Kinds 4 and 9 return what K.b_2.j yields for a computed
 * value. The final branch returns a name-to-index map.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.chronicle.model.BuildingSpec
import app.chronicle.model.CityRules
import app.chronicle.model.Command
import app.chronicle.model.Entry
import app.chronicle.model.Garrison
import app.chronicle.model.HubRepository
import app.chronicle.model.Investigation
import app.chronicle.model.ModelSpec
import app.chronicle.model.Organization
import app.chronicle.model.Person
import app.chronicle.model.PendingOrder
import app.chronicle.model.Province2
import app.chronicle.model.Region
import app.chronicle.model.StudyCourse
import app.chronicle.model.World
import B1.*
import E1.*
import M1.*
import P1.*
import K.*
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames

class ActionCallback(val kind: Int, val target: Any?, val arg: Any?) :
    () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // The person field is converted with toString, so the command target is always
                // text.
                val studentId = (arg as StudyCourse).person.toString()
                (target as (Command) -> Unit)(Command(type = "RECALL_STUDENT", target = studentId))
                return Unit
            }
            1 -> {
                val id = (target as Investigation).id
                (arg as MutableState<String>).value = id
                return Unit
            }
            2 -> {
                val witness = (arg as Investigation).witness
                (target as GameViewModel).chooseOption(witness)
                return Unit
            }
            3 -> {
                val id = (target as Person).id
                (arg as MutableIntState).intValue = id
                return Unit
            }
            4 -> {
                return K.b_2.j(CityRules.settlementName(target as World, arg as Province2))
            }
            5 -> {
                val name = (target as Province2).name
                (arg as MutableState<String>).value = name
                return Unit
            }
            6 -> {
                val id = (target as BuildingSpec).id
                (arg as MutableState<String>).value = id
                return Unit
            }
            7 -> {
                val id = (arg as Organization).id
                (target as (Command) -> Unit)(Command(type = "INTEL_COUNTER", target = id))
                return Unit
            }
            8 -> {
                val id = (target as Organization).id
                (arg as MutableState<String>).value = id
                return Unit
            }
            9 -> {
                val home = target as String?
                var res: String? = "州军"
                if (home != null) {
                    val garrison =
                        (arg as World).localDefense.units.firstOrNull {
                            it.home == home && it.kind != "州军"
                        }
                    res = garrison?.kind ?: "县兵"
                }
                return K.b_2.j(res)
            }
            10 -> {
                val id = (arg as Garrison).id
                (target as (Command) -> Unit)(Command(type = "LOCAL_TRAIN", target = id))
                return Unit
            }
            11 -> {
                val id = (arg as SaveSummary).id
                val vm = target as GameViewModel
                // Loading starts through the view model, with an OfficeChecks built from the save
                // id and that same view model.
                vm.beginLoading(OfficeChecks(id, vm))
                return Unit
            }
            12 -> {
                (arg as MutableState<Entry?>).value = target as Entry?
                return Unit
            }
            13 -> {
                (target as (String?) -> Unit)(arg as String?)
                return Unit
            }
            14 -> {
                val world = arg as World
                // Only the exact setting 古代王朝 selects WORKSHOP; every other setting sends FACTORY.
                val type = if (world.setting == "古代王朝") "WORKSHOP" else "FACTORY"
                (target as (Command) -> Unit)(Command(type = type))
                return Unit
            }
            15 -> {
                val taskId = (arg as PendingOrder).id.toString()
                (target as (Command) -> Unit)(Command(type = "CANCEL_TASK", target = taskId))
                return Unit
            }
            16 -> {
                val id = (arg as HubRepository).id
                (target as BrowseRepository).startTask(id, true)
                return Unit
            }
            17 -> {
                val repository = target as BrowseRepository
                // Stops the current exchange in a fixed order. The gate is reset, a running job
                // gets a(null), and requestId is bumped so it differs from any value read before
                // this call. Only then is chatState copied with busy false and the error cleared.
                repository.requestGate.reset()
                repository.taskJob?.cancel(null)
                repository.requestId++
                val stateFlow = repository.chatState
                stateFlow.j(null, stateFlow.value.copy(busy = false, error = ""))
                m0.c_2.x(arg as MutableIntState, 0)
                return Unit
            }
            18 -> {
                // Opens the model's repository page on Hugging Face with an ACTION_VIEW intent
                // started from the target Context.
                val uri = Uri.parse("https://huggingface.co/" + (arg as ModelSpec).repo)
                val intent = Intent("android.intent.action.VIEW", uri)
                (target as Context).startActivity(intent)
                return Unit
            }
            19 -> {
                val id = (target as Region).id
                (arg as MutableIntState).intValue = id
                return Unit
            }
            20 -> {
                val flag = arg as MutableState<Boolean>
                // Works as a two-way switch: a set flag is only cleared, and target runs only when
                // the flag was not set.
                if (readFlag(flag)) {
                    flag.value = false
                } else {
                    (target as () -> Unit)()
                }
                return Unit
            }
            21 -> {
                val flag = target as MutableState<Boolean>
                // Inverts the flag and clears arg in the same call, so every toggle drops the
                // value held in arg.
                flag.value = !readFlag(flag)
                (arg as MutableState<Any?>).value = null
                return Unit
            }
            else -> {
                // Maps every alternative element name to its index, rejecting duplicates
                val map = LinkedHashMap<String, Int>()
                val json = arg as Json
                val configuration = json.a
                val descriptor = target as SerialDescriptor
                Q1.p_2.m(descriptor, json)
                val count = descriptor.elementsCount
                // Each element index is examined. Elements with zero or several JsonNames annotations
                // get null from singleOrNull and are skipped, as are annotations whose names is
                // null.
                for (i in 0 until count) {
                    val candidates = ArrayList<Any?>()
                    for (candidate in descriptor.getElementAnnotations(i)) {
                        if (candidate is JsonNames) {
                            candidates.add(candidate)
                        }
                    }
                    val annotation = candidates.singleOrNull() as JsonNames?
                    if (annotation != null) {
                        val names = annotation.names
                        if (names != null) {
                            for (name in names) {
                                val entity =
                                    if (descriptor.kind == M1.h_2.g) "enum value" else "property"
                                // A name already in the map throws, even when it repeats within
                                // one element. For example, element 0 names a and b and element 2
                                // names b; when b is reached at i = 2, the map holds b -> 0 and
                                // SerializationException names both elements.
                                if (map.containsKey(name)) {
                                    throw SerializationException(
                                        "The suggested name '" +
                                            name +
                                            "' for " +
                                            entity +
                                            " " +
                                            descriptor.getElementName(i) +
                                            " is already one of the names for " +
                                            entity +
                                            " " +
                                            descriptor.getElementName(map.getValue(name)) +
                                            " in " +
                                            descriptor,
                                    )
                                }
                                map[name] = i
                            }
                        }
                    }
                }
                // An empty result returns emptyMap; otherwise the LinkedHashMap keeps the names in
                // first-seen order.
                return if (map.isEmpty()) emptyMap<String, Int>() else map
            }
        }
    }
}
