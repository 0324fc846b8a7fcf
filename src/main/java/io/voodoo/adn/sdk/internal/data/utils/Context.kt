package io.voodoo.adn.sdk.internal.data.utils

import android.content.Context
import io.voodoo.adn.xenoss.internal.utils.WebBrowserUserAgentService

/**
 * The device's web browser user agent, sent with the creative and tracking requests.
 */
internal fun Context.userAgentString(): String = WebBrowserUserAgentService(this)()
