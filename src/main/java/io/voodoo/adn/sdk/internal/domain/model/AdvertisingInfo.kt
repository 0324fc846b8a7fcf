/*
 * Caches the device's advertising ID, its limit-ad-tracking flag and the app set ID, all read from
 * Google Play services clients. get fetches whichever ID is still null, or both when forceRefresh
 * is set, and returns the same instance so callers can read the accessors afterwards. A lookup
 * that throws is logged and leaves that field unchanged. advertisingId hides the stored ID while
 * ad tracking is limited.
 */
package io.voodoo.adn.sdk.internal.domain.model

import android.content.Context

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet

import io.voodoo.adn.sdk.internal.domain.utils.await
import io.voodoo.adn.sdk.internal.logger.AdnLogger

internal class AdvertisingInfo(val context: Context) {
    private var limitAdTrackingEnabled: Boolean = false
    private var deviceAdvertisingId: String? = null
    private var deviceAppSetId: String? = null

    /**
     * Each ID refreshes on its own, so one failed lookup does not block the other, and an ID left
     * null is fetched again on the next call.
     */
    suspend fun get(forceRefresh: Boolean = false): AdvertisingInfo {
        if (forceRefresh || deviceAdvertisingId == null) {
            updateAdvertisingId()
        }
        if (forceRefresh || deviceAppSetId == null) {
            updateAppSetId()
        }
        return this
    }

    private fun updateAdvertisingId() {
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            limitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled
            deviceAdvertisingId = adInfo.id
        } catch (e: Throwable) {
            AdnLogger.e(TAG, e)
        }
    }

    private suspend fun updateAppSetId() {
        try {
            deviceAppSetId = AppSet.getClient(context).appSetIdInfo.await().id
        } catch (e: Throwable) {
            AdnLogger.e(TAG, e)
        }
    }

    fun advertisingId(): String? {
        return if (!limitAdTrackingEnabled) {
            deviceAdvertisingId
        } else {
            null
        }
    }

    fun isLimitAdTracking(): Boolean {
        return limitAdTrackingEnabled
    }

    fun appSetId(): String? {
        return deviceAppSetId
    }

    companion object {
        internal const val TAG = "AdvertisingInfo"
    }
}
