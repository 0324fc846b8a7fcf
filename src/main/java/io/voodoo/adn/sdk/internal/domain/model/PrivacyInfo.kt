/*
 * Mutable privacy flags that combine into two send permissions.
 */
package io.voodoo.adn.sdk.internal.domain.model

class PrivacyInfo {
    var hasCoppa: Boolean = false
    var isAdsEnforcement: Boolean = false
    var hasUserConsent: Boolean = true

    fun canSendUserInfo(): Boolean = !hasCoppa && hasUserConsent

    /**
     * Device info is blocked only when enforcement is on and consent is absent.
     */
    fun canSendDeviceInfo(): Boolean = !isAdsEnforcement || hasUserConsent

}
