/*
 * Gives apps one static entry point to the SDK: each companion method passes its arguments
 * straight to SdkManager and returns SdkManager's result. @JvmStatic lets Java callers write
 * AdnSdk.initialize(...) without naming Companion. The class keeps no state of its own. The
 * interstitial and rewarded getters differ only in the AdnAdPlacement they pass.
 */
package io.voodoo.adn.sdk.open

import android.app.Activity
import android.content.Context

import io.voodoo.adn.sdk.internal.service.manager.SdkManager

/**
 * The private constructor blocks instances, so only the companion members can be used.
 */
class AdnSdk private constructor() {
    companion object {
        @JvmStatic
        public fun initialize(
            context: Context,
            mediationType: AdnMediationType,
            initializationCallback: AdnInitializationCallback,
        ) = SdkManager.initialize(context, mediationType, initializationCallback)

        /**
         * The answer comes from SdkManager each time, because this class stores no flag of its
         * own.
         */
        @JvmStatic
        public fun isInitialized(): Boolean = SdkManager.isInitialized()

        @JvmStatic
        public fun subscribeOnSdkInitialized(listener: OnSdkInitializedListener) = SdkManager.subscribeOnSdkInitialized(listener)

        @JvmStatic
        fun getVersion(): String = SdkManager.sdkVersion()

        @JvmStatic
        fun setAdsEnforcement(adsEnforcement: Boolean) {
            SdkManager.setAdsEnforcement(adsEnforcement)
        }

        @JvmStatic
        fun setHasUserConsent(hasUserConsent: Boolean) {
            SdkManager.setHasUserConsent(hasUserConsent)
        }

        @JvmStatic
        fun setIsAgeRestrictedUser(isAgeRestrictedUser: Boolean) {
            SdkManager.setIsAgeRestrictedUser(isAgeRestrictedUser)
        }

        @JvmStatic
        fun setVerbose(isVerbose: Boolean) {
            SdkManager.setIsVerbose(isVerbose)
        }

        @JvmStatic
        fun setTestMode(isTesting: Boolean) {
            SdkManager.setTestMode(isTesting)
        }

        @JvmStatic
        @JvmOverloads
        fun getInterstitialAdInstance(
            activity: Activity,
            listener: AdnFullscreenAdListener? = null,
        ): AdnFullscreenAd {
            return SdkManager.getFullscreenAdInstance(activity, AdnAdPlacement.INTERSTITIAL, listener)
        }

        @JvmStatic
        @JvmOverloads
        fun getRewardedAdInstance(
            activity: Activity,
            listener: AdnFullscreenAdListener? = null,
        ): AdnFullscreenAd {
            // This call is the same as the interstitial one except for the REWARDED placement.
            return SdkManager.getFullscreenAdInstance(activity, AdnAdPlacement.REWARDED, listener)
        }

        @JvmStatic
        fun getBidToken(adPlacement: AdnAdPlacement, callback: AdnBidTokenCallback) {
            SdkManager.getBidToken(adPlacement, callback)
        }

        @JvmStatic
        fun setBidTokenExtraParams(jsonString: String) {
            // The string is passed on as is, with no JSON check made here.
            SdkManager.setBidTokenExtraParams(jsonString)
        }
    }
}
