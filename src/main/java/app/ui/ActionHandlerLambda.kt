/*
 * Routes one invoke call, by index, to a choice panel, an action button, a region detail view, or
 * a fold step over coroutine context elements. The fields first and second hold each action's
 * captured values and are cast to the types that action needs, so index and the captured values
 * must match or a ClassCastException is thrown.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import K.b_2
import androidx.compose.runtime.Composer
import app.chronicle.model.Command
import app.chronicle.model.Province2
import app.chronicle.model.World
import game.ui.GameScreenCodec
import coroutines.CombinedContext
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

class ActionHandlerLambda(kind: Int, val index: Int, val first: Any?, val second: Any?) :
    Function2<Any?, Any?, Any?> {

    // Fold step used when collecting the elements of a combined coroutine context.
    constructor(elements: Array<CoroutineContext>, counter: Ref.IntRef) : this(0, 3, elements, counter)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Branches 0 to 2 read only p1, cast to Composer, ignore p2 and always return Unit.
        when (index) {
            0 -> {
                choicePanel(
                    first as Function0<Unit>,
                    second as Function11<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Unit>,
                    p1 as Composer, b_2.t(1)
                )
                return Unit
            }

            1 -> {
                actionButton(
                    first as Command, second as Function1<Any?, Unit>,
                    p1 as Composer, b_2.t(1)
                )
                return Unit
            }

            2 -> {
                GameScreenCodec.renderRegionDetail(first as World, second as Province2, p1 as Composer, b_2.t(1))
                return Unit
            }

            else -> {
                // Every index other than 0, 1 or 2 lands here, and the secondary constructor sets
                // index to 3 so that its array and counter arguments reach this branch.
                return CombinedContext.j(
                    first as Array<CoroutineContext>,
                    second as Ref.IntRef, p1 as Unit,
                    p2 as CoroutineContext.Element
                )
            }
        }
    }
}
