package io.voodoo.adn.sdk.internal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One ad event as the collector receives it in JSON. Fields left null are not sent.
 */
@Serializable
class TrackingEventBody(
    val event: String,
    val placement: String,
    @SerialName("duration_ms") val duration: Long? = null,
    val error: String? = null,
    @SerialName("asset_type") val assetType: String? = null,
    @SerialName("click_coordinate") val clickCoordinate: Click? = null,
    val skipped: Boolean? = null,
    @SerialName("bid_id") val bidId: String? = null,
    @SerialName("bid_type") val bidType: String? = null,
    @SerialName("custom_data") val customData: String? = null,
    val connectivity: String? = null,
) {
    /**
     * Where a click landed in its parent view, the parent's size, and the reference view's
     * rectangle in the parent, in pixels.
     */
    @Serializable
    class Click(
        val x: Int,
        val y: Int,
        @SerialName("parent_width") val parentWidth: Int,
        @SerialName("parent_height") val parentHeight: Int,
        @SerialName("view_x") val viewX: Int,
        @SerialName("view_y") val viewY: Int,
        @SerialName("view_width") val viewWidth: Int,
        @SerialName("view_height") val viewHeight: Int,
    )
}
