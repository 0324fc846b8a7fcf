package io.voodoo.adn.sdk.internal.data.repository

import io.voodoo.adn.sdk.internal.data.utils.toBase64
import org.json.JSONObject

/**
 * The token sent in place of a bid token when none could be built: the error, base64 like a token.
 */
internal fun buildBidTokenError(errorMessage: String): String =
    JSONObject().put("error", errorMessage).toBase64()
