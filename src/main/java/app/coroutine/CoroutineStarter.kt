/*
 * Runs a suspending block with a receiver straight on the caller's thread, with no dispatcher
 * interception, and hands its outcome to a completion continuation. It calls coroutine-library
 * internals, which the file-level suppression allows, to install the completion context's
 * thread-local elements only while the block's first synchronous segment runs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

object CoroutineStarter {
    // Runs the block right away in the current thread under the completion's thread context;
    // the completion is resumed here unless the block suspends.
    @JvmStatic
    fun <R, T> startCoroutine(
        block: suspend R.() -> T, receiver: R, completion: Continuation<T>
    ) {
        // All later resumes use this returned continuation, since debug probes may substitute a
        // wrapper for the given completion.
        val actualCompletion = probeCoroutineCreated(completion)
        val value = try {
            val context = completion.context
            // The returned old value must be handed back to restoreThreadContext so the thread's
            // previous state is reinstated.
            val oldValue = updateThreadContext(context, null)
            try {
                block.startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
            } finally {
                // The restore runs in finally, so the thread context is already reset before a
                // thrown exception reaches the catch below.
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            // An exception thrown before the first suspension is passed to the completion instead
            // of escaping to the caller.
            actualCompletion.resumeWithException(e)
            return
        }
        // On suspension, whoever resumes the block completes it later, so resuming here too would
        // resume twice.
        if (value !== COROUTINE_SUSPENDED) {
            @Suppress("UNCHECKED_CAST")
            actualCompletion.resume(value as T)
        }
    }

}
