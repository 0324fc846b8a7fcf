/*
 * Loads VAST markup through FullscreenAd against a local StubServer and checks the outcome each
 * load reports. The listener result is reduced to "loaded", "timeout" or the error message, and
 * the test polls until it is set. Checks cover wrapper resolution, choosing and caching one media
 * file, and the error name and code filled into the ad's error URLs when parsing, media or wrapper
 * fetching fails. The inlineVast builder defined here is also used by VastRulesTest.
 */
package io.voodoo.adn.xenoss.vast

import android.app.Activity
import io.voodoo.adn.sdk.awaitUntil
import io.voodoo.adn.stubs.StubServer
import io.voodoo.adn.xenoss.CoreSdk
import io.voodoo.adn.xenoss.CreativeType
import io.voodoo.adn.xenoss.FullscreenAd
import io.voodoo.adn.xenoss.FullscreenAdListener
import io.voodoo.adn.xenoss.internal.ui.AssetType
import io.voodoo.adn.xenoss.internal.ui.ClickCoordinate
import kotlin.time.Duration.Companion.seconds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The extra markup goes straight after the Impression, which is where tests add Error URLs. The
 * single companion carries both an HTML and a static PNG resource plus one creativeView tracker.
 */
internal fun inlineVast(mediaFiles: String, extra: String = "") = """<?xml version="1.0"?>
<VAST version="4.0"><Ad id="1"><InLine><AdSystem>t</AdSystem><Impression><![CDATA[imp]]></Impression>$extra
<Creatives><Creative><Linear><Duration>00:00:10</Duration><MediaFiles>$mediaFiles</MediaFiles></Linear></Creative>
<Creative><CompanionAds><Companion width="320" height="480"><HTMLResource><![CDATA[<p>card</p>]]></HTMLResource>
<StaticResource creativeType="image/png">card.png</StaticResource><TrackingEvents>
<Tracking event="creativeView">view</Tracking></TrackingEvents></Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>"""

@RunWith(RobolectricTestRunner::class)
class VastLoadTest {
    /**
     * A fresh server and activity for each test instance; CoreSdk is initialised on the activity
     * before any load.
     */
    private val server = StubServer.start()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .also { CoreSdk.init(it, "adn-test-agent", null) }

    @After
    fun tearDown() = server.stop()

    private fun load(adm: String): String? {
        var result: String? = null
        // Only the three load callbacks set result, so it ends as "loaded", "timeout" or the error
        // message; a null error message would leave it null until awaitUntil gives up.
        FullscreenAd(activity, CreativeType.VAST, adm, object : FullscreenAdListener {
            override fun onLoad() { result = "loaded" }
            override fun onLoadError(message: String?) { result = message }
            override fun onLoadTimeout() { result = "timeout" }
            override fun onShow() = Unit
            override fun onShowError(assetType: AssetType, message: String?) = Unit
            override fun onImpression() = Unit
            override fun onClick(assetType: AssetType, clickCoordinate: ClickCoordinate?) = Unit
            override fun onComplete() = Unit
            override fun onHide() = Unit
            override fun onSkip() = Unit
        }).load(20.seconds)
        // Polls until a load callback has set the result.
        awaitUntil { result != null }
        return result
    }

    /**
     * Returns whether the path was requested before awaitUntil gave up, since error URLs may be
     * hit after the load callback.
     */
    private fun requested(path: String) = awaitUntil { server.requests.any { it.path == path } }

    @Test
    fun wrappedInlineAdLoadsWithTheMediaFileThatSuitsTheScreenCached() {
        // A VPAID file first (not a video), then landscape, portrait and big portrait videos: the
        // portrait one nearest the phone screen's size is the one to play.
        val mediaFiles = listOf("application/javascript" to "360x640", "video/mp4" to "1920x1080",
            "video/mp4" to "360x640", "video/mp4" to "1080x1920").mapIndexed { i, (type, size) ->
            val (w, h) = size.split("x")
            // Each candidate has its own path "m0" to "m3", so the request log shows which file
            // was downloaded.
            server.serve("m$i", "media $i".toByteArray())
            """<MediaFile delivery="progressive" type="$type" width="$w" height="$h"><![CDATA[ ${server.url("m$i")} ]]></MediaFile>"""
        }.joinToString("")
        server.serve("inline.xml", inlineVast(mediaFiles).toByteArray(), "application/xml")
        // The wrapper holds only an impression and the URL of the inline ad, so loading needs one
        // fetch of inline.xml.
        val wrapper = """<VAST version="4.0"><Ad><Wrapper><Impression>w</Impression>
            <VASTAdTagURI><![CDATA[${server.url("inline.xml")}]]></VASTAdTagURI></Wrapper></Ad></VAST>"""

        assertEquals("loaded", load(wrapper))
        // Only the inline XML and the chosen portrait 360x640 file are fetched; the other three
        // media files are never requested.
        assertEquals(listOf("/inline.xml", "/m2"), server.requests.map { it.path })
        // Loaded again, the ad plays the cached copy.
        assertEquals("loaded", load(wrapper))
        // The first load fetched /m2; a second fetch would make this count 2.
        assertEquals(1, server.requests.count { it.path == "/m2" })
    }

    @Test
    fun brokenOrEmptyVastFailsAndHitsItsErrorUrlsWithTheCode() {
        // Text that is not XML fails at parsing before any URL is requested.
        assertEquals("VastXmlParsingError", load("not a VAST"))
        // A VAST with no Ad still fires its root Error URL, with 303 filled into [ERRORCODE].
        assertEquals("VastNoAdsError", load("""<VAST version="4.0"><Error>${server.url("e1?c=[ERRORCODE]")}</Error></VAST>"""))
        assertTrue(requested("/e1?c=303"))
        val noVideo = """<MediaFile type="application/javascript" width="320" height="480">${server.url("v.js")}</MediaFile>"""
        // The only media file is JavaScript, so no playable video remains; 403 goes to the inline
        // ad's error URL.
        assertEquals("VastNoSupportedMediaFileError", load(inlineVast(noVideo, "<Error>${server.url("e2?c=[ERRORCODE]")}</Error>")))
        assertTrue(requested("/e2?c=403"))
        val missing = """<MediaFile type="video/mp4" width="320" height="480">${server.url("gone.mp4")}</MediaFile>"""
        // gone.mp4 is never served, so the download fails with an HTTP error and 401 is reported.
        assertEquals("VastFileDownloadHttpError", load(inlineVast(missing, "<Error>${server.url("e3?c=[ERRORCODE]")}</Error>")))
        assertTrue(requested("/e3?c=401"))
        val deadWrapper = """<VAST version="4.0"><Ad><Wrapper><Error>${server.url("e4?c=[ERRORCODE]")}</Error>
            <VASTAdTagURI>${server.url("none.xml")}</VASTAdTagURI></Wrapper></Ad></VAST>"""
        // The wrapper points at an unserved XML file, so resolving it fails and 301 goes to the
        // wrapper's own error URL.
        assertEquals("VastWrapperUriError", load(deadWrapper))
        assertTrue(requested("/e4?c=301"))
    }
}
