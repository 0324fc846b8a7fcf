/*
 * Tests the VAST rules below the full load path: macro filling in tracked URLs, merging a
 * wrapper's trackers into the inline ad, firing progress trackers once, and ranking media files
 * and companions. VastAdLoader is called directly in runBlocking, and LinearVastTracker gets a
 * recording VastTracker instead of a network one. A local StubServer records the requests that
 * tracking and loading make. Comparators are checked with minWith, which returns the first element
 * the best-first order ranks.
 */
package io.voodoo.adn.xenoss.vast

import android.app.Activity
import io.voodoo.adn.sdk.awaitUntil
import io.voodoo.adn.stubs.StubServer
import io.voodoo.adn.xenoss.CoreSdk
import io.voodoo.adn.xenoss.internal.utils.Result
import io.voodoo.adn.xenoss.internal.vast.VastAdLoader
import io.voodoo.adn.xenoss.internal.vast.VastTracker
import io.voodoo.adn.xenoss.internal.vast.getCompanionComparatorBestFirst
import io.voodoo.adn.xenoss.internal.vast.getMediaFileComparatorBestFirst
import io.voodoo.adn.xenoss.internal.vast.model.Companion
import io.voodoo.adn.xenoss.internal.vast.model.CreativeType
import io.voodoo.adn.xenoss.internal.vast.model.HtmlResource
import io.voodoo.adn.xenoss.internal.vast.model.MediaFile
import io.voodoo.adn.xenoss.internal.vast.model.Offset
import io.voodoo.adn.xenoss.internal.vast.model.StaticResource
import io.voodoo.adn.xenoss.internal.vast.model.Tracking
import io.voodoo.adn.xenoss.internal.vast.model.TrackingEvent
import io.voodoo.adn.xenoss.internal.vast.model.VastError
import io.voodoo.adn.xenoss.internal.vast.model.VastResource
import io.voodoo.adn.xenoss.internal.vast.render.Ad
import io.voodoo.adn.xenoss.internal.vast.render.LinearTracking
import io.voodoo.adn.xenoss.internal.vast.render.linear.LinearVastTracker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VastRulesTest {
    private val server = StubServer.start()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .also { CoreSdk.init(it, "adn-test-agent", null) }

    @After
    fun tearDown() = server.stop()

    @Test
    fun trackedUrlsGetTheirMacrosFilled() {
        // The play head of 3,723,004 ms is 1 h (3,600,000) + 2 min (120,000) + 3 s (3,000) + 4 ms,
        // so it should appear as "01:02:03.004", with the colons percent-encoded.
        VastTracker().track(
            listOf(server.url("t?e=[ERRORCODE]&p=[CONTENTPLAYHEAD]&a=[ASSETURI]&c=[CACHEBUSTING]&ts=[TIMESTAMP]")),
            VastError.VastLinearError, contentPlayHead = 3_723_004, assetUri = "http://cdn/v.mp4"
        )
        assertTrue(awaitUntil { server.requests.isNotEmpty() })
        val path = server.requests.single().path
        // The cache buster must be exactly eight digits, and the timestamp an ISO-8601 UTC time
        // with milliseconds and encoded colons; both vary, so only their shape is matched.
        assertTrue(path, Regex("/t\\?e=400&p=01%3A02%3A03\\.004&a=http%3A%2F%2Fcdn%2Fv\\.mp4&c=\\d{8}" +
            "&ts=20\\d\\d-\\d\\d-\\d\\dT\\d\\d%3A\\d\\d%3A\\d\\d\\.\\d{3}Z").matches(path))
    }

    @Test
    fun wrapperTrackingsJoinTheInlineAdsAndTheBestCompanionResourceIsKept() {
        server.serve("m.mp4", "video".toByteArray())
        val media = """<MediaFile type="video/mp4" width="320" height="480">${server.url("m.mp4")}</MediaFile>"""
        server.serve("inline.xml", inlineVast(media, "<Error>ie</Error>").toByteArray())
        val wrapper = """<VAST version="4.0"><Ad><Wrapper><Impression>wi</Impression><Error>we</Error>
            <VASTAdTagURI>${server.url("inline.xml")}</VASTAdTagURI><Creatives><Creative><Linear><TrackingEvents>
            <Tracking event="midpoint">wm</Tracking><Tracking event="closeLinear">wc</Tracking></TrackingEvents>
            </Linear></Creative></Creatives></Wrapper></Ad></VAST>"""

        // The cast throws if the loader returns anything other than a success.
        val ad = (runBlocking { VastAdLoader(activity)(wrapper) } as Result.Success<Ad>).value
        // The wrapper's impression and error URLs come before the inline ad's own.
        assertEquals(listOf("wi", "imp"), ad.impressionTracking)
        assertEquals(listOf("we", "ie"), ad.errorTracking)
        // The wrapper's midpoint tracker shows up among the linear progress trackers, and its
        // closeLinear joins the close list.
        assertEquals(listOf("wm"), ad.linear.tracking.progress.map { it.url })
        assertEquals(listOf("wc"), ad.linear.tracking.closeLinear)
        // The loader downloads the chosen media file, and its local copy holds the served bytes.
        assertEquals("video", ad.linear.localMediaResource.readText())
        val companion = ad.companion!!
        // The companion offers both HTML and a static PNG; the static resource is the one kept.
        assertEquals("card.png", companion.resource.content())
        assertEquals(listOf("view"), companion.creativeViewTracking)
    }

    @Test
    fun progressOffsetsFireOnceWhenPlaybackReachesThem() {
        val fired = mutableListOf<List<String>>()
        // No offset is given for start, the quartiles or complete, so they fire at 0%, 25%, 50%,
        // 75% and 100% of the 20,000 ms duration; "5s" fires at 5,000 ms and "10%" at 2,000 ms.
        val tracker = LinearVastTracker(
            LinearTracking(
                listOf(
                    Tracking(TrackingEvent.Start, "start"), Tracking(TrackingEvent.FirstQuartile, "q1"),
                    Tracking(TrackingEvent.Midpoint, "mid"), Tracking(TrackingEvent.ThirdQuartile, "q3"),
                    Tracking(TrackingEvent.Complete, "end"), Tracking(TrackingEvent.Progress, "5s", Offset.Time(5000)),
                    Tracking(TrackingEvent.Progress, "10%", Offset.Percents(10)), Tracking(TrackingEvent.Pause, "pause"),
                ),
                emptyList(),
            ),
            object : VastTracker {
                override fun track(urls: List<String>, error: VastError?, contentPlayHead: Int?, assetUri: String?) {
                    // Each call is recorded as one entry, so the expected list shows which
                    // trackers went out together in one call.
                    fired += urls
                }
            },
        )
        // Positions 0, 1999, 2000, 5000, 5000 and 20000 of 20000: 1999 is short of the 10% mark,
        // and the repeated 5000 must not fire anything again.
        listOf(0, 1999, 2000, 5000, 5000, 20000).forEach { tracker.trackProgress("a", it, 20000) }
        // No entry is empty, so a position with nothing due must not call track at all. Pause
        // never appears because progress alone never fires it.
        assertEquals(listOf(listOf("start"), listOf("10%"), listOf("5s", "q1"), listOf("mid", "q3", "end")), fired)
    }

    @Test
    fun comparatorsRankTheFileAndCompanionThatSuitBest() {
        fun file(w: Int, h: Int, bitrate: Int?) = MediaFile("", "video/mp4", w, h, bitrate, null, null)
        // Same size and shape: only the file whose weight (2731 kbps for 30 s, about 10 MB) is known scores.
        val weighed = file(1280, 720, 2731)
        // Both files match the 1280x720 target; only the one with a bitrate can be scored on
        // weight, so it ranks first.
        assertSame(weighed, listOf(file(1280, 720, null), weighed).minWith(getMediaFileComparatorBestFirst(10.0, 30_000, 1280, 720)))
        // Area and aspect ratio outweigh the weight.
        val fitting = file(1280, 720, null)
        // The square file has a bitrate, but the file whose shape and size match the target still
        // wins.
        assertSame(fitting, listOf(file(640, 640, 2731), fitting).minWith(getMediaFileComparatorBestFirst(10.0, 30_000, 1280, 720)))

        fun companion(w: Int, resource: VastResource) = Companion(w, 480, listOf(resource), null, emptyList(), emptyList())
        val html = companion(320, VastResource.Html(HtmlResource("<p/>")))
        val image = companion(320, VastResource.Static(StaticResource("i.png", CreativeType.Image)))
        val smallImage = companion(100, VastResource.Static(StaticResource("i.png", CreativeType.Image)))
        // At the same 320x480 size, the static image ranks above HTML; the 100-wide image ranks
        // below both.
        assertSame(image, listOf(html, image, smallImage).minWith(getCompanionComparatorBestFirst(320, 480)))
        // Size outranks resource type: the HTML companion at the target size beats the smaller
        // image.
        assertSame(html, listOf(smallImage, html).minWith(getCompanionComparatorBestFirst(320, 480)))
    }
}
