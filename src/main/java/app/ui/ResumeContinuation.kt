/*
 * Continuation for a suspended summarize call on BrowseRepository. Its fields keep state across
 * the suspension. On resume it stores the result, sets the sign bit of resumeState, and calls
 * summarize again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ResumeContinuation(
    private val owner: BrowseRepository,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    var label: String? = null
    var session: Any? = null
    var result: Any? = null
    var resumeState: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit marks that the suspended call is being resumed.
        resumeState = resumeState or Integer.MIN_VALUE
        // The null first argument is passed together with this continuation.
        return owner.summarize(null, this)
    }
}
