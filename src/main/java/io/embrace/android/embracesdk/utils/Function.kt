/*
 * Declares a single-argument transform from T to R, usable as a lambda.
 */
package io.embrace.android.embracesdk.utils

internal fun interface Function<T, R> {
    fun apply(t: T): R
}
