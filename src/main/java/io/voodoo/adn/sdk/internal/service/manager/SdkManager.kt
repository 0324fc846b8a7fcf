package io.voodoo.adn.sdk.internal.service.manager

import android.app.Activity
import android.content.Context
import io.voodoo.adn.sdk.internal.data.api.LocalDataServiceImpl
import io.voodoo.adn.sdk.internal.logger.AdnLogger
import io.voodoo.adn.sdk.internal.service.ad.FullscreenAdImpl
import io.voodoo.adn.sdk.internal.service.controller.BidTokenController
import io.voodoo.adn.sdk.internal.service.injector.localDataInstance
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnBidTokenCallback
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import io.voodoo.adn.sdk.open.AdnInitializationCallback
import io.voodoo.adn.sdk.open.AdnMediationType
import io.voodoo.adn.sdk.open.OnSdkInitializedListener

/**
 * Single process-wide entry point. Each call forwards to SdkInitializer, shared local storage or
 * AdnLogger, or creates a BidTokenController or FullscreenAdImpl; the object keeps no state beyond
 * those references.
 */
internal object SdkManager {

    private const val TAG = "AdnSdkManager"
    private val sdkInitializer = SdkInitializer
    /**
     * Resolved once, when the object is first used. Every setter below writes through this same
     * instance, so stored values are shared by all callers.
     */
    private val storage: LocalDataServiceImpl = localDataInstance()

    // region Public (API)

    /**
     * Starts the ADN SDK initialization async process with context and mediation type parameters.
     *
     * @see AdnInitializationCallback
     */
    fun initialize(
        context: Context, mediationType: AdnMediationType,
        initializationCallback: AdnInitializationCallback
    ) = sdkInitializer.initialize(context, mediationType, initializationCallback)

    /**
     * Returns true if ADN SDK is initialized.
     */
    fun isInitialized() = sdkInitializer.isInitialized()

    /**
     * Subscription for sdk initializing.
     *
     * @see OnSdkInitializedListener
     */
    fun subscribeOnSdkInitialized(listener: OnSdkInitializedListener) =
        sdkInitializer.subscribeOnSdkInitialized(listener)

    /**
     * Retrieving the user bid token with a AdnAdPlacement parameter asynchronously, returned as callback.
     *
     * @see AdnBidTokenCallback
     */
    fun getBidToken(adPlacement: AdnAdPlacement, callback: AdnBidTokenCallback) =
        BidTokenController(callback).execute(adPlacement)

    /**
     * Updates bid token extra params with a JSON input.
     *
     *
     * @param jsonString A JSON string representation of the extra params object.
     */
    fun setBidTokenExtraParams(jsonString: String) {

        // The JSON text is logged and passed to storage unparsed. Nothing here checks that it is
        // valid JSON or non-empty.
        AdnLogger.d(TAG, "setBidTokenExtraParams : ${jsonString}")
        storage.updateBidTokenExtraParams(jsonString)
    }

    /**
     * Returns a fullscreen ad instance with the provided AdnAdPlacement.
     * Adds an optional AdnFullscreenAdListener to receive the ad interaction callbacks.
     */
    fun getFullscreenAdInstance(
        activity: Activity,
        adPlacement: AdnAdPlacement,
        listener: AdnFullscreenAdListener?,
    ): AdnFullscreenAd = FullscreenAdImpl(activity, adPlacement).also {
        // A null listener is passed through as given. The listener is set before the caller
        // receives the instance.
        it.setListener(listener)
    }

    /**
     * Returns true if ADN SDK has verbose logging enabled.
     */
    fun isVerbose() = AdnLogger.isVerbose()

    /**
     * Updates SDK verbose logging status with a boolean parameter.
     */
    fun setIsVerbose(isVerbose: Boolean) = AdnLogger.setVerbose(isVerbose)

    /**
     * Modify the SDK mode to test.
     */
    fun setTestMode(testing: Boolean) = storage.updateIsTestMode(testing)

    /**
     * Stores the ads enforcement flag in local storage, like the consent and test-mode setters.
     * Nothing here acts on it directly.
     */
    fun setAdsEnforcement(adsEnforcement: Boolean) =
        storage.updateAdsEnforcement(adsEnforcement)

    /**
     * Specifies a boolean value indicating whether the end user has given consent for their data to
     * be processed for targeting or advertising purposes.
     *
     */
    fun setHasUserConsent(hasUserConsent: Boolean) =
        storage.updateHasUserConsent(hasUserConsent)

    /**
     * Sets whether the current user is age-restricted.
     *
     */
    fun setIsAgeRestrictedUser(ageRestrictedUser: Boolean) =
        storage.updateIsAgeRestrictedUser(ageRestrictedUser)

    /**
     * Returns the current SDK version.
     */
    fun sdkVersion() = "2.5.11"
    // endregion
}
