package io.voodoo.adn.sdk.internal.data.utils

/**
 * The outcome of a data call: its data, or the exception that stopped it.
 */
sealed class CallResult<out T> {
    class Success<out T>(val data: T) : CallResult<T>()
    class Error(val exception: Exception) : CallResult<Nothing>()

    companion object {
        fun <T> success(data: T): CallResult<T> = Success(data)
        fun error(exception: Exception): CallResult<Nothing> = Error(exception)
    }
}
