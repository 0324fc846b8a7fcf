/*
 * Read-only properties expose device, app, advertising, mediation and privacy details, plus the
 * test-mode flag. The update methods take the settings the app hands to the SDK, one value each,
 * and init receives the Android Context.
 */
package io.voodoo.adn.sdk.internal.domain.service

import android.content.Context
import io.voodoo.adn.sdk.internal.domain.model.AdvertisingInfo
import io.voodoo.adn.sdk.internal.domain.model.AppInfo
import io.voodoo.adn.sdk.internal.domain.model.DeviceInfo
import io.voodoo.adn.sdk.internal.domain.model.ExtraParameters
import io.voodoo.adn.sdk.internal.domain.model.MediationInfo
import io.voodoo.adn.sdk.internal.domain.model.PrivacyInfo
import io.voodoo.adn.sdk.open.AdnMediationType

/**
 * The SDK's local state: device, app and advertising details, and the settings the app makes.
 */
internal interface LocalDataService {
    val deviceInfo: DeviceInfo
    val appInfo: AppInfo
    val advertisingInfo: AdvertisingInfo
    val extraParameters: ExtraParameters
    val mediationInfo: MediationInfo
    val privacyInfo: PrivacyInfo
    val isTestMode: Boolean

    /**
     * AppInfo reads the package's version name from a Context once, when created, so its value
     * stays fixed after that.
     */
    fun init(context: Context)
    fun saveMediationType(mediationType: AdnMediationType)
    fun updateIsTestMode(isTesting: Boolean)
    fun updateBidTokenExtraParams(json: String?)
    fun updateHasUserConsent(hasConsent: Boolean)
    fun updateAdsEnforcement(adsEnforcement: Boolean)
    fun updateIsAgeRestrictedUser(ageRestrictedUser: Boolean)
}
