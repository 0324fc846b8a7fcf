/*
 * Declares a suspending call that builds a placement's bid token as a CallResult string.
 */
package io.voodoo.adn.sdk.internal.domain.repository

import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.open.AdnAdPlacement

interface BidTokenRepository {

    suspend fun buildBidToken(adPlacement: AdnAdPlacement): CallResult<String>
}
