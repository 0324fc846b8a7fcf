/*
 * Reports an ad request's outcome as either an AdError or the received AdData.
 */
package io.voodoo.adn.sdk.internal.service.interfaces

import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdError

internal interface RequestAdCallback {
    fun onRequestAdFailed(error: AdError)
    fun onRequestAdSuccess(data: AdData)
}
