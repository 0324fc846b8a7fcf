/*
 * Drives AdnSdk's public calls under Robolectric and checks what they report. Covered are the
 * initialization status and listener calls, the version, and the bid token, which is decoded from
 * Base64 JSON to check its counters, device fields and extra params. Each test starts from a reset
 * initializer. The teardown initializes again and sets each setting back, because later tests
 * would otherwise see what these calls changed.
 */
package io.voodoo.adn.sdk

import android.app.Application
import android.content.ContextWrapper
import android.os.Build
import android.util.Base64
import android.util.Log
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnBidTokenCallback
import io.voodoo.adn.sdk.open.AdnInitializationStatus
import io.voodoo.adn.sdk.open.AdnSdk
import io.voodoo.adn.sdk.open.OnSdkInitializedListener
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * Initialization, version, bid tokens and the settings that change them, through AdnSdk.
 */
@RunWith(RobolectricTestRunner::class)
class AdnSdkTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Names of the listeners whose onComplete ran, in call order.
     */
    private val completed = mutableListOf<String>()

    private fun listener(name: String) = object : OnSdkInitializedListener {
        override fun onComplete() { completed += name }
    }

    @Before
    fun setUp() = resetSdkInitialization()

    /** Leaves the SDK initialized with its default settings for the tests that follow. */
    @After
    fun tearDown() {
        resetSdkInitialization()
        initialize(app)
        AdnSdk.setHasUserConsent(true)
        AdnSdk.setAdsEnforcement(false)
        AdnSdk.setTestMode(false)
        AdnSdk.setVerbose(false)
        AdnSdk.setBidTokenExtraParams("{}")
    }

    @Test
    fun initializeReportsSuccessToCallbackAndListenersAndAgainOnASecondCall() {
        // Subscribed before initialization, so it must be called once initialization succeeds.
        AdnSdk.subscribeOnSdkInitialized(listener("before"))
        assertFalse(AdnSdk.isInitialized())

        assertEquals(AdnInitializationStatus.INITIALIZED_SUCCESS, initialize(app))
        assertTrue(AdnSdk.isInitialized())
        AdnSdk.subscribeOnSdkInitialized(listener("after"))
        // Both subscribers are notified. The late one is already in the list right after it
        // subscribes, with no waiting, because the SDK is already initialized.
        assertEquals(listOf("before", "after"), completed)
        assertEquals(AdnInitializationStatus.INITIALIZED_SUCCESS, initialize(app))
        assertEquals("2.5.11", AdnSdk.getVersion())
    }

    @Test
    fun aFailedInitializationReportsFailureAndBidTokensBecomeErrorTokens() {
        AdnSdk.subscribeOnSdkInitialized(listener("pending"))

        // A context without a base fails the first step that reads it.
        assertEquals(AdnInitializationStatus.INITIALIZED_FAILURE, initialize(ContextWrapper(null)))
        assertFalse(AdnSdk.isInitialized())
        // After a failure, a later call with a valid context still reports failure, and the
        // pending listener is never called.
        assertEquals(AdnInitializationStatus.INITIALIZED_FAILURE, initialize(app))
        assertEquals(emptyList<String>(), completed)
        // getBidToken still calls back after a failed initialization, with an error field set in
        // the decoded JSON.
        assertEquals("SDK_INIT_FAILURE", token(AdnAdPlacement.INTERSTITIAL).getString("error"))
    }

    @Test
    fun bidTokensHoldCountersDateVersionsTestModeDeviceFieldsAndExtraParams() {
        initialize(app)
        // Device fields win over extra params of the same name.
        AdnSdk.setBidTokenExtraParams("""{"mediation_app":"m1","device_model":"fake"}""")

        val first = token(AdnAdPlacement.INTERSTITIAL)
        val second = token(AdnAdPlacement.REWARDED)
        AdnSdk.setTestMode(true)
        val third = token(AdnAdPlacement.INTERSTITIAL)

        // global_token_index counts every token and token_index counts per placement. The order
        // INTERSTITIAL, REWARDED, INTERSTITIAL gives 1, 2, 3 and 1, 1, 2.
        assertEquals(listOf(1, 2, 3), listOf(first, second, third).map { it.getInt("global_token_index") })
        assertEquals(listOf(1, 1, 2), listOf(first, second, third).map { it.getInt("token_index") })
        // test_mode is read when each token is built, so only the token made after
        // setTestMode(true) has 1.
        assertEquals(listOf(0, 0, 1), listOf(first, second, third).map { it.getInt("test_mode") })
        // utc_date is an ISO 8601 UTC timestamp with milliseconds.
        assertTrue(first.getString("utc_date").matches(Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d:\d\d\.\d{3}Z""")))
        assertEquals(AdnSdk.getVersion(), first.getString("sdk_version"))
        assertEquals("m1", first.getString("mediation_app"))
        assertEquals(Build.MODEL, first.getString("device_model"))
        assertTrue(first.has("connectivity") && first.has("battery") && first.has("keyboard_lang"))
        // Without Google Play services there is no advertising id.
        assertFalse(first.has("gaid"))
        // limit_ad_tracking is present as 0 even though gaid is absent.
        assertEquals(0, first.getInt("limit_ad_tracking"))
    }

    @Test
    fun adsEnforcementWithoutConsentLeavesOutDeviceFieldsAndExtraParams() {
        initialize(app)
        AdnSdk.setBidTokenExtraParams("""{"mediation_app":"m1"}""")
        // With enforcement off, a missing consent still leaves the device fields in.
        AdnSdk.setHasUserConsent(false)
        assertTrue(token(AdnAdPlacement.REWARDED).has("device_model"))

        AdnSdk.setAdsEnforcement(true)
        val restricted = token(AdnAdPlacement.REWARDED)
        // With enforcement on and no consent, both device fields and extra params are left out.
        // The per-placement counter still advances, so this second REWARDED token has index 2.
        assertFalse(restricted.has("device_model") || restricted.has("mediation_app"))
        assertEquals(2, restricted.getInt("token_index"))

        AdnSdk.setHasUserConsent(true)
        // Giving consent brings extra params back while enforcement stays on.
        assertTrue(token(AdnAdPlacement.REWARDED).has("mediation_app"))
    }

    @Test
    fun verboseLoggingShowsDebugMessages() {
        // Verbose is checked when logging happens, so only the call made while it was on logs its
        // params at DEBUG.
        AdnSdk.setVerbose(true)
        AdnSdk.setBidTokenExtraParams("""{"a":1}""")
        AdnSdk.setVerbose(false)
        AdnSdk.setBidTokenExtraParams("""{"b":2}""")

        // Messages ShadowLog recorded at DEBUG level during this test.
        val debug = ShadowLog.getLogs().filter { it.type == Log.DEBUG }.map { it.msg }
        assertTrue(debug.any { it.contains("{\"a\":1}") })
        assertFalse(debug.any { it.contains("{\"b\":2}") })
    }

    /** The token the callback delivers (on a background thread), decoded. */
    private fun token(placement: AdnAdPlacement): JSONObject {
        // An AtomicReference because the callback sets it from another thread while awaitUntil
        // polls on the test thread.
        val token = AtomicReference<String>()
        AdnSdk.getBidToken(placement, object : AdnBidTokenCallback {
            override fun onComplete(response: String) = token.set(response)
        })
        // Fails the test instead of hanging if no token arrives within awaitUntil's limit.
        assertTrue(awaitUntil { token.get() != null })
        // The token string is Base64 of a JSON object.
        return JSONObject(String(Base64.decode(token.get(), Base64.DEFAULT)))
    }
}
