/*
 * Builds a Base64-encoded JSON bid token for an ad placement. Each call advances a global counter
 * and a per-placement counter. When privacy info allows device data, the token starts from the
 * extra parameters and gains device, network and advertising fields; otherwise it starts empty.
 * Indices, UTC date, versions and test mode are added in both cases. Any failure is logged and
 * returned as a CallResult error.
 */
package io.voodoo.adn.sdk.internal.data.repository

import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.data.utils.toBase64
import io.voodoo.adn.sdk.internal.data.utils.utcNow
import io.voodoo.adn.sdk.internal.domain.repository.BidTokenRepository
import io.voodoo.adn.sdk.internal.domain.service.LocalDataService
import io.voodoo.adn.sdk.internal.domain.service.NetworkStateService
import io.voodoo.adn.sdk.internal.logger.AdnLogger
import io.voodoo.adn.sdk.open.AdnAdPlacement

import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONArray
import org.json.JSONObject

internal class BidTokenRepositoryImpl(
    private val localDataService: LocalDataService,
    private val networkService: NetworkStateService
) : BidTokenRepository {

    /**
     * These counters live as long as this instance. Atomic increments give concurrent callers
     * distinct values.
     */
    private val tokenIndex = AtomicInteger(0)
    private val interstitialTokenIndex = AtomicInteger(0)
    private val rewardedTokenIndex = AtomicInteger(0)

    override suspend fun buildBidToken(placement: AdnAdPlacement): CallResult<String> {
        return try {
            // incrementAndGet makes the first token's index 1. For example, after two interstitial
            // calls, a rewarded call gets global_token_index 3 and token_index 1. The counters
            // stay advanced even if a later step throws.
            val globalTokenIndex = tokenIndex.incrementAndGet()
            val placementTokenIndex = when (placement) {
                AdnAdPlacement.INTERSTITIAL -> interstitialTokenIndex.incrementAndGet()
                AdnAdPlacement.REWARDED -> rewardedTokenIndex.incrementAndGet()
            }

            val privacyInfo = localDataService.privacyInfo
            val appInfo = localDataService.appInfo
            val testMode = if (localDataService.isTestMode) 1 else 0

            // Device, network and advertising fields are collected only when canSendDeviceInfo()
            // returns true.
            val tokenObject = if (privacyInfo.canSendDeviceInfo()) {
                tokenWithDeviceInfo()
            } else {
                JSONObject()
            }.apply {
                put("global_token_index", globalTokenIndex)
                put("token_index", placementTokenIndex)
                put("utc_date", utcNow())
                put("sdk_version", "2.5.11")
                put("app_version", appInfo.appVersion)
                put("test_mode", testMode)
            }

            CallResult.success(tokenObject.toBase64())
        } catch (e: Exception) {
            AdnLogger.e(TAG, e)
            CallResult.error(e)
        }
    }

    private suspend fun tokenWithDeviceInfo(): JSONObject {
        val deviceInfo = localDataService.deviceInfo
        val advertisingInfo = localDataService.advertisingInfo

        // Host-supplied extra parameters form the base. Device fields put afterwards replace any
        // colliding keys.
        return extraParameters().apply {
            put("airplane_mode_enable", deviceInfo.isAirplaneModeEnabled())
            put("connectivity", networkService.currentConnectionType())
            put("battery", deviceInfo.batteryLevel())
            put("battery_saver_enable", deviceInfo.isBatterySaverEnabled())
            put("batt_charge", deviceInfo.isBatteryCharging())
            put("bluetooth", deviceInfo.isBluetoothEnabled())
            put("dark_mode_enable", deviceInfo.isNightModeEnabled())
            put("available_disk_space", deviceInfo.availableDiskSpaceInMB())
            put("total_disk_space", deviceInfo.totalDiskSpaceInMB())
            put("do_not_dist", deviceInfo.doNotDisturbStatus())
            put("headset", deviceInfo.hasHeadset())
            put("sound_enable", deviceInfo.isSoundEnabled())
            put("ppi", deviceInfo.ppi)
            put("orientation", deviceInfo.orientation())
            put("is_walking", deviceInfo.isWalking())
            put("device_model", deviceInfo.model)
            put("device_manufacturer", deviceInfo.manufacturer)
            // The languages are sent as a JSON array, which is empty when none are reported.
            put("keyboard_lang", JSONArray().apply {
                for (language in deviceInfo.keyboardLanguages()) {
                    put(language)
                }
            })

            // An advertising ID or app set ID that is null or empty is left out of the token
            // rather than sent blank.
            advertisingInfo.get().advertisingId()?.let {
                if (it.isNotEmpty()) put("gaid", it)
            }

            advertisingInfo.get().appSetId()?.let {
                if (it.isNotEmpty()) put("appset_id", it)
            }

            // The limit-ad-tracking flag is sent as 1 or 0.
            put("limit_ad_tracking", if (advertisingInfo.get().isLimitAdTracking()) 1 else 0)
        }
    }

    /**
     * A null bidTokenJsonParams gives an empty object. Malformed JSON is caught here too, so bad
     * extra parameters never fail the token build.
     */
    private fun extraParameters(): JSONObject = try {
        localDataService.extraParameters.bidTokenJsonParams
            ?.let { JSONObject(it) }
            ?: JSONObject()
    } catch (e: Exception) {
        JSONObject()
    }

    companion object {
        const val TAG = "BidTokenRepository"
    }
}
