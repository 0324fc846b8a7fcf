package io.voodoo.adn.sdk.internal.data.model

import kotlinx.serialization.Serializable

/**
 * The bid payload that a load request carries: the ad markup (required), the creative type hint,
 * the layout config and the bid's id, type and custom data.
 */
@Serializable
internal class BidResponse(
    val adm: String,
    val crtype: String? = null,
    val lc: Lc? = null,
    val bi: String? = null,
    val bt: String? = null,
    val bpeextra: String? = null,
)
