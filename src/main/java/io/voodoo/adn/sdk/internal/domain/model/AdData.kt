package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.xenoss.CreativeType

/**
 * A decoded bid: the markup with its resolved creative type and layout config, and the bid's id,
 * type and custom data that analytics send back.
 */
class AdData(
    val adm: String,
    val creativeType: CreativeType,
    val rawLayoutConfig: AdLayoutConfig,
    val bidId: String?,
    val bidType: String?,
    val adCustomData: String?,
)
