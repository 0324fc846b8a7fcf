package io.voodoo.adn.xenoss.internal.utils

/**
 * The outcome of an operation: a [Success] with its value or a [Failure] with its error.
 */
internal sealed class Result<out S, out F> {
    class Success<out S>(val value: S) : Result<S, Nothing>()

    class Failure<out F>(val value: F) : Result<Nothing, F>()
}
