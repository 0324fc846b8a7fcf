/*
 * Declares a two-argument callback that returns nothing, usable as a lambda.
 */
package io.embrace.android.embracesdk.utils

internal fun interface Consumer<S, T> {
    fun accept(s: S, t: T)
}
