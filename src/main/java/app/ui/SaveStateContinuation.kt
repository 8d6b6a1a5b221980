/*
 * Holds the working values of LocalModelManager.generate across suspensions in its fields, along
 * with the last result and a step label. On resumption, invokeSuspend stores the incoming result
 * and re-enters generate with this object. The suppression lets the class extend ContinuationImpl,
 * which is internal to the Kotlin standard library.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import app.chronicle.model.DialogueRecord
import app.chronicle.model.Person
import app.chronicle.model.World
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Suspended state of [LocalModelManager.generate] between resumptions. */
class SaveStateContinuation(val owner: LocalModelManager, completion: ContinuationImpl) : ContinuationImpl(completion) {

    var archive /* world */: World? = null
    var settings: Person? = null
    var dialogues: List<DialogueRecord>? = null
    var text: String? = null
    var onDone: ((String) -> Unit)? = null
    var lock: Mutex? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit of label and keeps its low bits, then passes this object back to
        // generate with null for every other argument.
        label = label or Int.MIN_VALUE
        return owner.generate(null, null, null, null, null, this)
    }
}
