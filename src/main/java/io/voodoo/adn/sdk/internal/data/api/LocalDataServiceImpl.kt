/*
 * Collects the device, app, advertising, mediation, privacy and test-mode data the SDK reads
 * through LocalDataService. The mediation, privacy and extra-parameter holders are created
 * eagerly, so the update methods can write into them before init. deviceInfo, appInfo and
 * advertisingInfo are lateinit, so init must run before any of them is read, or the read throws.
 */
package io.voodoo.adn.sdk.internal.data.api

import android.content.Context
import io.voodoo.adn.sdk.internal.domain.model.AdvertisingInfo
import io.voodoo.adn.sdk.internal.domain.model.AppInfo
import io.voodoo.adn.sdk.internal.domain.model.DeviceInfo
import io.voodoo.adn.sdk.internal.domain.model.ExtraParameters
import io.voodoo.adn.sdk.internal.domain.model.MediationInfo
import io.voodoo.adn.sdk.internal.domain.model.PrivacyInfo
import io.voodoo.adn.sdk.internal.domain.service.LocalDataService
import io.voodoo.adn.sdk.open.AdnMediationType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class LocalDataServiceImpl : LocalDataService {

    override lateinit var deviceInfo: DeviceInfo
        private set

    override lateinit var appInfo: AppInfo
        private set

    override lateinit var advertisingInfo: AdvertisingInfo
        private set

    override val extraParameters = ExtraParameters()

    override val mediationInfo = MediationInfo()

    override val privacyInfo = PrivacyInfo()

    override var isTestMode: Boolean = false

    private val job = Job()

    /**
     * Pairing the IO dispatcher with its own Job keeps the advertising refresh off the caller's
     * thread; nothing in this class cancels that Job.
     */
    private val scope = CoroutineScope(Dispatchers.IO + job)

    override fun init(context: Context) {
        // Holding the application context, rather than the context passed in, avoids keeping an
        // Activity alive.
        val appContext = context.applicationContext

        deviceInfo = DeviceInfo(appContext)
        appInfo = AppInfo(appContext)
        advertisingInfo = AdvertisingInfo(appContext)

        // This runs after advertisingInfo is assigned, because the launched coroutine reads that
        // lateinit property.
        refreshAdvertisingInfo()
    }

    private fun refreshAdvertisingInfo() {
        scope.launch {
            // Refresh the advertising info in the background
            advertisingInfo.get(true)
        }
    }

    override fun saveMediationType(mediationType: AdnMediationType) {
        mediationInfo.mediationType = mediationType
    }

    override fun updateIsTestMode(isTesting: Boolean) {
        isTestMode = isTesting
    }

    override fun updateBidTokenExtraParams(json: String?) {
        // A null json is ignored, so the previously stored bid token params stay in place.
        json?.let { extraParameters.bidTokenJsonParams = json }
    }

    override fun updateHasUserConsent(hasConsent: Boolean) {
        privacyInfo.hasUserConsent = hasConsent
    }

    override fun updateAdsEnforcement(adsEnforcement: Boolean) {
        privacyInfo.isAdsEnforcement = adsEnforcement
    }

    override fun updateIsAgeRestrictedUser(ageRestrictedUser: Boolean) {
        // The age-restricted flag is stored in the hasCoppa field.
        privacyInfo.hasCoppa = ageRestrictedUser
    }
}
