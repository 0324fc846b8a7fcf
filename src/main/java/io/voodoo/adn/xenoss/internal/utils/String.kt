/*
 * Hashes the string's UTF-8 bytes with MD5 and returns the digest as hex.
 */
package io.voodoo.adn.xenoss.internal.utils

import java.security.MessageDigest

internal fun String.toMD5(): String =
    MessageDigest.getInstance("MD5").let {
        it.update(toByteArray())

        it.digest().toHex()
    }
