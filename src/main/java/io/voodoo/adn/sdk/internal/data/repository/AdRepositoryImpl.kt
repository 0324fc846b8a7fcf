/*
 * Turns an ad request into AdData by decoding the bid payload JSON with the injected Json parser
 * into a BidResponse and mapping it with toAdData. Failures come back as CallResult errors rather
 * than thrown exceptions.
 */
package io.voodoo.adn.sdk.internal.data.repository

import io.voodoo.adn.sdk.internal.data.model.BidResponse
import io.voodoo.adn.sdk.internal.data.model.toAdData
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.repository.AdRepository
import io.voodoo.adn.sdk.internal.logger.AdnLogger
import io.voodoo.adn.sdk.open.AdnAdRequest

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class AdRepositoryImpl(
    private val parser: Json
) : AdRepository {

    companion object {
        const val TAG = "AdRepository"
    }

    /**
     * Because this when is used as an expression, it must cover every AdnAdRequest subtype, so a
     * new request type won't compile until it gets a branch here.
     */
    override fun requestAd(request: AdnAdRequest): CallResult<AdData> {
        return when (request) {
            is AdnAdRequest.BidRequest -> parseBidPayload(request.bidPayload)
        }
    }

    private fun parseBidPayload(bidString: String?): CallResult<AdData> {
        // A null payload gives an error result at once, without parsing and without logging.
        if (bidString == null) {
            return CallResult.error(Exception("Empty Bid Response"))
        }

        return try {
            val adData = parser.decodeFromString<BidResponse>(bidString).toAdData()
            CallResult.success(adData)
        } catch (e: Exception) {
            AdnLogger.e(TAG, e)
            CallResult.error(e)
        }
    }
}
