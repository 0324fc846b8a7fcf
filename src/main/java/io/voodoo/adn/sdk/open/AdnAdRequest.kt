package io.voodoo.adn.sdk.open

/**
 * What an ad is loaded from.
 */
public sealed class AdnAdRequest {
    /**
     * False when the request holds nothing to load.
     */
    public abstract fun isValid(): Boolean

    /**
     * A load from the winning bid's response JSON, as the mediation hands it over.
     */
    public class BidRequest(public val bidPayload: String?) : AdnAdRequest() {
        override fun isValid(): Boolean = !bidPayload.isNullOrEmpty()
    }
}
