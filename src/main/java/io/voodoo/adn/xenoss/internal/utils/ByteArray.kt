/*
 * Turns bytes into uppercase hexadecimal text, two characters per byte.
 */
package io.voodoo.adn.xenoss.internal.utils

internal fun ByteArray.toHex(): String {

    val hexChars = CharArray(size * 2)

    for (j in indices) {
        // The 0xFF mask maps byte -1 to 255, which gives "FF" rather than a negative index.
        val v = this[j].toInt() and 0xFF
        hexChars[j * 2] = HEX_ARRAY[v ushr 4]
        hexChars[j * 2 + 1] = HEX_ARRAY[v and 0x0F]
    }
    return String(hexChars)
}

private val HEX_ARRAY = "0123456789ABCDEF".toCharArray()
