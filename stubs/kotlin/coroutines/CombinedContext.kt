/*
 * Adapter for minified members of the standard library's kotlin.coroutines.CombinedContext (an internal class),
 * as the decompiled ActionHandlerLambda and ContextInvoker call them; each is a fold step of that class:
 *   e(acc, element)                 = toString's step: the element's text, joined to what came before by ", "
 *   j(elements, index, unit, element) = writeReplace's step: the element stored at the next index of elements
 */
package coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

object CombinedContext {
    @JvmStatic
    fun e(acc: String, element: CoroutineContext.Element): String = if (acc.isEmpty()) element.toString() else "$acc, $element"

    @JvmStatic
    fun j(elements: Array<CoroutineContext>, index: Ref.IntRef, unit: Unit, element: CoroutineContext.Element) {
        elements[index.element++] = element
    }
}
