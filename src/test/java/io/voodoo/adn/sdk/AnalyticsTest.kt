/*
 * Loads ads through AdnSdk while a StubServer listens on port 443 over HTTPS. The test reads back
 * the JSON arrays the SDK POSTs to /sdk to check which fields each analytics event carries and how
 * batches are held back and sent again. Each load waits for the listener's load callback. Network
 * state is changed through Robolectric's ConnectivityManager shadow.
 */
package io.voodoo.adn.sdk

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import io.voodoo.adn.sdk.open.AdnAd
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdRequest
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import io.voodoo.adn.sdk.open.AdnSdk
import io.voodoo.adn.stubs.ShadowRendererWebView
import io.voodoo.adn.stubs.StubServer
import io.voodoo.adn.xenoss.FullscreenAdListener
import io.voodoo.adn.xenoss.internal.ui.AssetType
import io.voodoo.adn.xenoss.internal.ui.ClickCoordinate
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Ad events reach the collector (the stand-in, under the collector's own host name), and wait in
 * the queue while they can't.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRendererWebView::class])
class AnalyticsTest {

    private val collector = StubServer.start(443, https = true)
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Counts load outcomes, success or failure alike, so load() can wait for the next one.
     */
    private var callbacks = 0
    private val listener = object : AdnFullscreenAdListener {
        override fun onAdLoaded(ad: AdnAd) { callbacks++ }
        override fun onAdLoadFailed(ad: AdnAd, error: AdnAdError) { callbacks++ }
        override fun onAdShown(ad: AdnAd) = Unit
        override fun onAdImpression(ad: AdnAd) = Unit
        override fun onAdClicked(ad: AdnAd) = Unit
        override fun onAdClosed(ad: AdnAd) = Unit
    }

    private val connectivity = activity.getSystemService(ConnectivityManager::class.java)!!
    private val network = shadowOf(connectivity)
    /**
     * Capabilities with internet, applied in setUp and reported again when the network comes back.
     */
    private val internet = ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Robolectric's default network has no internet capability: give it one. A fresh
     * initialization, so the tracker starts with an empty queue.
     */
    @Before
    fun setUp() {
        network.setNetworkCapabilities(connectivity.activeNetwork, internet)
        resetSdkInitialization()
        initialize(activity.application)
    }

    @After
    fun tearDown() = collector.stop()

    @Test
    fun adEventsReachTheCollectorWithTheBidAndPlacement() {
        val ad = AdnSdk.getRewardedAdInstance(activity, listener)
        load(ad, """{"adm":"<html><body>ad</body></html>","bi":"bid-7","bt":"cpm","bpeextra":"c1"}""")
        assertTrue(ad.canShow())
        // What the core reports while the ad is shown.
        with(ad as FullscreenAdListener) {
            onImpression()
            // The second argument is the y value that the ad_click event must echo as 20.
            onClick(AssetType.STATIC, ClickCoordinate(10, 20, 300, 600, 250, 0, 50, 50))
            onSkip()
            onHide()
        }
        // A payload that is not JSON makes the interstitial fail to load, which produces the sixth
        // event, ad_error.
        load(AdnSdk.getInterstitialAdInstance(activity, listener), "not json")

        // Five events come from the rewarded ad and one ad_error from the interstitial. The count
        // is taken over all batches, so it holds however the events are split.
        assertTrue(awaitUntil { events().size == 6 })
        // associateBy keeps the last event per name; the six events here all have different names.
        val byName = events().associateBy { it.getString("event") }
        for (name in listOf("ad_loaded", "ad_shown", "ad_click", "ad_transition", "ad_close")) {
            assertEquals(name, "bid-7", byName.getValue(name).getString("bid_id"))
            assertEquals(name, "REWARDED", byName.getValue(name).getString("placement"))
        }
        // The bid's bt and bpeextra come back as bid_type and custom_data.
        with(byName.getValue("ad_loaded")) { assertEquals("cpm c1", getString("bid_type") + " " + getString("custom_data")) }
        with(byName.getValue("ad_click")) {
            assertEquals("STATIC", getString("asset_type"))
            assertEquals(20, getJSONObject("click_coordinate").getInt("y"))
        }
        // onSkip marks the transition as skipped.
        assertTrue(byName.getValue("ad_transition").getBoolean("skipped"))
        with(byName.getValue("ad_error")) {
            assertEquals("INTERSTITIAL", getString("placement"))
            assertTrue(getString("error").isNotEmpty() && has("connectivity"))
        }
    }

    @Test
    fun eventsHeldBackOfflineOrByACollectorErrorGoOutWithTheNextEvent() {
        val ad = AdnSdk.getInterstitialAdInstance(activity, listener)
        // With the default network inactive, the empty payload's ad_error is not sent, and no
        // batch arrives within half a second.
        network.setDefaultNetworkActive(false)
        load(ad, "")
        Thread.sleep(500)
        assertEquals(0, batches().size)
        network.setDefaultNetworkActive(true)
        // As the system reports the network back.
        network.networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, internet) }
        // The next event triggers sending, so the first batch carries both queued errors.
        load(ad, "")
        assertTrue(awaitUntil { batches().size == 1 })
        assertTrue(events().all { it.getString("event") == "ad_error" && it.has("connectivity") })

        // With the collector answering 500, the batch is received but its event stays queued.
        collector.postStatus = 500
        load(ad, "")
        assertTrue(awaitUntil { batches().size == 2 })
        Thread.sleep(500) // The tracker puts the batch back once it has the answer.
        collector.postStatus = 200
        load(ad, "")
        assertTrue(awaitUntil { batches().size == 3 })
        // The batch sizes trace the queue: 2 after reconnecting, 1 rejected with 500, then 2 when
        // the rejected event goes out with the new one.
        assertEquals(listOf(2, 1, 2), batches().map { it.length() })
    }

    /**
     * Waits for the listener's next callback, whatever the outcome.
     */
    private fun load(ad: AdnFullscreenAd, payload: String) {
        val before = callbacks
        ad.load(AdnAdRequest.BidRequest(payload))
        assertTrue(awaitUntil { callbacks > before })
    }

    /**
     * Only POSTs to /sdk count as analytics batches, and each body is a JSON array of events.
     */
    private fun batches() = collector.requests.filter { it.method == "POST" && it.path == "/sdk" }.map { JSONArray(it.body) }

    private fun events() = batches().flatMap { batch -> List(batch.length()) { batch.getJSONObject(it) } }
}
