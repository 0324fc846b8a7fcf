package io.voodoo.adn.sdk.internal.domain.utils

import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Extension function to convert a Tasks API Task<T> to a suspending function.
 */
suspend fun <T> Task<T>.await(): T = suspendCoroutine { cont ->
    this.addOnCompleteListener { task ->
        if (task.isSuccessful) {
            cont.resume(task.result)
        } else {
            // A failed task may carry no exception, so a generic one ensures the coroutine still
            // resumes.
            cont.resumeWithException(task.exception ?: RuntimeException("Unknown task exception"))
        }
    }
}
