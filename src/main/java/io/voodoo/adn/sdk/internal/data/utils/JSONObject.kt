package io.voodoo.adn.sdk.internal.data.utils

import android.util.Base64
import org.json.JSONObject

/**
 * The object's JSON text, UTF-8, as one line of base64.
 */
internal fun JSONObject.toBase64(): String =
    Base64.encodeToString(toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
