/*
 * Feeds bid payloads built as JSON to rewarded and interstitial ads and records each listener
 * outcome as a string, either loaded or the error name. A payload holds adm markup, a crtype hint,
 * bi, ext and an lc object of short layout keys. The load helper pumps the main looper until a new
 * outcome is recorded, so a test can assert on its return value directly. The loaded ad's private
 * adData is read by reflection to check the creative type and to turn its raw layout config into
 * show options.
 */
package io.voodoo.adn.sdk

import android.app.Activity
import android.graphics.Color
import io.voodoo.adn.sdk.internal.domain.model.AdButtonSize
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.service.ad.ui.DEFAULT_BUTTON_COLOR
import io.voodoo.adn.sdk.internal.service.ad.ui.fullscreenRenderingOptions
import io.voodoo.adn.sdk.open.AdnAd
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnAdRequest
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import io.voodoo.adn.sdk.open.AdnSdk
import io.voodoo.adn.stubs.ShadowRendererWebView
import io.voodoo.adn.stubs.StubServer
import io.voodoo.adn.xenoss.CreativeType
import io.voodoo.adn.xenoss.internal.ui.CountdownRenderMode
import io.voodoo.adn.xenoss.internal.ui.ViewAlignment
import io.voodoo.adn.xenoss.internal.ui.ViewClickRatio
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * Loading a bid payload through AdnSdk: each creative type with its layout config, and the errors.
 */
@RunWith(RobolectricTestRunner::class)
class FullscreenAdLoadTest {

    private val server = StubServer.start()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * One entry per load callback: loaded, or the AdnAdError name.
     */
    private val events = mutableListOf<String>()
    private val listener = object : AdnFullscreenAdListener {
        override fun onAdLoaded(ad: AdnAd) { events += "loaded" }
        override fun onAdLoadFailed(ad: AdnAd, error: AdnAdError) { events += error.name }
        override fun onAdShown(ad: AdnAd) = Unit
        override fun onAdImpression(ad: AdnAd) = Unit
        override fun onAdClicked(ad: AdnAd) = Unit
        override fun onAdClosed(ad: AdnAd) = Unit
    }

    @Before
    fun setUp() {
        initialize(activity)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    @Config(shadows = [ShadowRendererWebView::class])
    fun eachCreativeTypeLoadsAndItsLayoutConfigReachesTheShowOptions() {
        // 4096 bytes served as video/mp4 give the VAST markup a media file URL on the test server.
        server.serve("v.mp4", ByteArray(4096), "video/mp4")
        val creatives = mapOf(
            CreativeType.VAST to vast(server.url("v.mp4")),
            CreativeType.MRAID to MRAID_HTML,
            CreativeType.STATIC to STATIC_HTML,
        )
        for ((type, adm) in creatives) {
            // Each creative type loads into a new rewarded instance.
            val ad = AdnSdk.getRewardedAdInstance(activity, listener)
            // The hint names HTML for all three: the markup decides.
            assertEquals(type.name, "loaded", load(ad, payload(adm, crtype = "html")))
            assertTrue(ad.canShow())
            // The detected type is read from the ad's private adData.
            assertEquals(type, adData(ad).creativeType)
        }

        val last = AdnSdk.getInterstitialAdInstance(activity, listener)
        // HTML without mraid.js is MRAID when the hint says so.
        assertEquals("loaded", load(last, payload(STATIC_HTML, crtype = "mraid")))
        assertEquals(CreativeType.MRAID, adData(last).creativeType)
        // Options are built for REWARDED from the interstitial's raw layout config. The asserts
        // below follow the lc keys set in payload.
        val options = fullscreenRenderingOptions(AdnAdPlacement.REWARDED, adData(last).rawLayoutConfig)
        with(options.staticOptions) {
            // cbde "15" gives 15, and scbc "#FF0000" parses to Color.RED.
            assertEquals(15, closeDelaySeconds)
            assertEquals(Color.RED, render.backgroundColor)
            // cbp top_left maps to TOP_START, and cbs large maps to AdButtonSize.LARGE.
            assertEquals(ViewAlignment.TOP_START, render.closeButton.alignment)
            assertEquals(AdButtonSize.LARGE.value, render.closeButton.size)
            assertEquals(CountdownRenderMode.COUNTDOWN_WITH_CROSS, render.closeButton.mode)
            // cbcr "75_100" reads as 75 and 100 percent, giving ratios 0.75 and 1.
            assertEquals(ViewClickRatio(0.75f, 1f), render.closeButton.clickSizeRatio)
            // A color that does not parse, like an unknown key, keeps the default.
            assertEquals(DEFAULT_BUTTON_COLOR, render.closeButton.tint)
        }
        with(options.vastOptions) {
            // sbde "10" sets the skip delay.
            assertEquals(10, skipDelaySeconds)
            assertEquals(15, closeDelaySeconds)
            // fs "1" turns on forceSkip, so the string "1" is accepted as a switch.
            assertTrue(forceSkip)
            // mbp bottom_right maps to BOTTOM_END, just as cbp's top_left maps to TOP_START.
            assertEquals(ViewAlignment.BOTTOM_END, render.muteButton.alignment)
            assertEquals(CountdownRenderMode.PROGRESSBAR_WITH_CROSS, render.skipButton.mode)
            // "true" is not a recognized switch, so the progress bar keeps its default (off).
            assertFalse(progressBarEnabled)
        }
    }

    @Test
    @Config(shadows = [ShadowRendererWebView::class])
    fun loadErrorsReachTheListenerAndALaterLoadStartsAgain() {
        val ad = AdnSdk.getInterstitialAdInstance(activity, listener)
        // The reset comes after the instance is created, so the load meets an uninitialized SDK.
        resetSdkInitialization()
        assertEquals("SDK_NOT_INITIALIZED", load(ad, payload(STATIC_HTML)))
        initialize(activity)
        // An empty payload and truncated JSON both fail as BAD_REQUEST.
        assertEquals("BAD_REQUEST", load(ad, ""))
        assertEquals("BAD_REQUEST", load(ad, "{\"adm\":"))
        // Well-formed JSON whose VAST holds no Ad fails later, as INTERNAL_ERROR.
        assertEquals("INTERNAL_ERROR", load(ad, payload("<VAST version=\"4.0\"></VAST>")))
        assertFalse(ad.canShow())
        // After four failed loads, the same instance still loads and can show.
        assertEquals("loaded", load(ad, payload(STATIC_HTML)))
        assertTrue(ad.canShow())
    }

    /** Without the renderer stand-in, the page never reports its load. */
    @Test
    fun aCreativeNotLoadedWithinTheTimeoutGivesTimeout() {
        val ad = AdnSdk.getRewardedAdInstance(activity, listener)
        // A tick of one second a turn moves the main looper's clock, so the creative's load
        // timeout is reached within the helper's turns.
        assertEquals("TIMEOUT", load(ad, payload(STATIC_HTML), tickSeconds = 1))
        assertFalse(ad.canShow())
        assertEquals("TIMEOUT", load(ad, payload(MRAID_HTML), tickSeconds = 1))
    }

    /** Loads, running main-thread work (and moving its clock by [tickSeconds] a turn) until a callback. */
    private fun load(ad: AdnFullscreenAd, payload: String, tickSeconds: Long = 0): String {
        val before = events.size
        ad.load(AdnAdRequest.BidRequest(payload))
        // Up to 1000 turns with a 10 ms sleep each. With a one-second tick, that is up to 1000
        // seconds of main-looper time.
        repeat(1000) {
            ShadowLooper.idleMainLooper(tickSeconds, TimeUnit.SECONDS)
            if (events.size > before) return events.last()
            Thread.sleep(10)
        }
        // The caller's assertEquals then fails with this text when no callback came.
        return "no callback"
    }

    /**
     * Depends on the ad's class having a field named adData; if it is renamed, this throws
     * NoSuchFieldException.
     */
    private fun adData(ad: AdnFullscreenAd) =
        ad.javaClass.getDeclaredField("adData").apply { isAccessible = true }.get(ad) as AdData

    /**
     * crtype is added only when given. The unknown keys in ext and lc show that unknown keys do
     * not stop a load.
     */
    private fun payload(adm: String, crtype: String? = null) = buildJsonObject {
        put("adm", adm)
        crtype?.let { put("crtype", it) }
        put("bi", "bid-1")
        put("ext", buildJsonObject { put("unknown", 1) })
        put("lc", buildJsonObject {
            put("scbc", "#FF0000")
            put("fs", "1")
            put("cbp", "top_left")
            put("cbs", "large")
            // Not a color, so the close button tint stays DEFAULT_BUTTON_COLOR.
            put("cbc", "not-a-color")
            put("cbt", "countdown_with_cross")
            put("cbde", "15")
            put("cbcr", "75_100")
            put("sbde", "10")
            put("mbp", "bottom_right")
            put("pbe", "true")
            put("unknown", "x")
        })
    }.toString()

    /**
     * A minimal VAST 4.0 inline ad with an impression URL and one progressive mp4 media file of
     * five seconds, both on the test server.
     */
    private fun vast(mediaUrl: String) = """<?xml version="1.0" encoding="UTF-8"?>
        <VAST version="4.0"><Ad id="1"><InLine><AdSystem>test</AdSystem><AdTitle>test</AdTitle>
        <Impression><![CDATA[${server.url("imp")}]]></Impression>
        <Creatives><Creative><Linear><Duration>00:00:05</Duration><MediaFiles>
        <MediaFile delivery="progressive" type="video/mp4" width="640" height="360" bitrate="500"><![CDATA[$mediaUrl]]></MediaFile>
        </MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"""

    private companion object {
        /**
         * MRAID_HTML loads the mraid.js script. STATIC_HTML is plain HTML with a link, detected as
         * static unless the hint says mraid.
         */
        const val MRAID_HTML = "<html><head><script src=\"mraid.js\"></script></head><body>ad</body></html>"
        const val STATIC_HTML = "<html><body><a href=\"https://example.com/landing\">ad</a></body></html>"
    }
}
