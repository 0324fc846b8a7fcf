/*
 * Plays VAST ads end to end inside Robolectric, either through the public rewarded API with a bid
 * or directly through FullscreenAd. A local StubServer serves the video, the end card and the
 * tracking URLs, so the tests can assert which tracking paths were requested. A fake AVC decoder
 * that copies input to output is registered so ExoPlayer can decode the real H.264 file. Each test
 * starts the ad, builds the VastActivity the host was asked to start and gives its player a
 * surface. The test then steps the main looper with waitFor until playback, clicks or tracking
 * reach the expected state. A dynamic-proxy listener records callback names and their latest
 * arguments for the assertions.
 */
package io.voodoo.adn.xenoss.internal.vast

import android.app.Activity
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.drawable.ColorDrawable
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaFormat
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView
import io.voodoo.adn.R
import io.voodoo.adn.sdk.initialize
import io.voodoo.adn.sdk.internal.domain.model.AdButtonSize
import io.voodoo.adn.sdk.internal.service.utils.LOAD_TIMEOUT
import io.voodoo.adn.sdk.open.AdnAdRequest
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import io.voodoo.adn.sdk.open.AdnSdk
import io.voodoo.adn.stubs.StubServer
import io.voodoo.adn.xenoss.CreativeType
import io.voodoo.adn.xenoss.FullscreenAd
import io.voodoo.adn.xenoss.FullscreenAdListener
import io.voodoo.adn.xenoss.FullscreenAdOptions
import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.xenoss.internal.ui.AssetType
import io.voodoo.adn.xenoss.internal.ui.CountdownButtonImpl
import io.voodoo.adn.xenoss.internal.ui.GenericIconButtonImpl
import java.lang.reflect.Proxy
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * Shows VAST ads as an app does, with the media and the end card served from this machine. The
 * video is a real H.264 file; Robolectric's MediaCodec shadow stands in for its decoder.
 */
@RunWith(RobolectricTestRunner::class)
class VastShowTest {

    /**
     * Restarted for each test in setUp and stopped in tearDown, so request lists never carry over
     * between tests.
     */
    private lateinit var server: StubServer
    private lateinit var host: Activity
    /**
     * Every callback of whichever listener recorder() built, in call order.
     */
    private val events = mutableListOf<String>()
    /**
     * Last argument list per callback name; a callback fired twice keeps only its latest
     * arguments.
     */
    private val args = mutableMapOf<String, List<Any?>>()

    @Before
    fun setUp() {
        server = StubServer.start()
        // The media file and end card come from test resources; a missing resource fails here with
        // a null-assertion error.
        for (file in listOf("video.mp4", "endcard.png")) {
            server.serve(file, javaClass.getResource("/vast/$file")!!.readBytes())
        }
        // Served with a video name but plain-text content, so the player's decoding fails.
        server.serve("broken.mp4", "not a video".toByteArray())
        // The decoder hands each sample on as its output frame.
        ShadowMediaCodec.addDecoder(DECODER, ShadowMediaCodec.CodecConfig(BUFFER, BUFFER) { input, output -> output.put(input) })
        // The codec list entry advertises a 32x32 AVC decoder with a flexible YUV420 colour
        // format, matching the 32x32 MediaFile in the VAST, so the player can pick DECODER for the
        // video.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(DECODER).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 32, 32))
                    .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
                    .setIsEncoder(false).build()
            ).build()
        )
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The SDK is initialised once per test from the host before any ad is requested.
        initialize(host)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun rewardedVideoPlaysToItsEndThenTheEndCardClosesAfterItsCountdown() {
        // An empty layout config leaves every control at its default.
        val vast = showBid("{}")
        // Each round moves the clock 50 ms, so the six-second video plays out in about 120 rounds.
        waitFor(PLAY_STEP) { "onAdRewarded" in events }
        assertTracked("start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "progress", "imp", "creativeView")
        assertEquals(View.VISIBLE, vast.view<View>(R.id.xenoss__companionRenderer).visibility)

        val close = vast.view<View>(R.id.xenoss__companionCloseButton)
        val shownAt = SystemClock.uptimeMillis()
        // Taps repeat until one finishes the activity, so the elapsed uptime measures how long the
        // end card's close stayed locked: at least five seconds.
        waitFor(PLAY_STEP) { close.performClick(); vast.isFinishing }
        assertTrue(SystemClock.uptimeMillis() - shownAt >= 5000)
        waitFor { "onAdClosed" in events }
        assertEquals(listOf("onAdLoaded", "onAdShown", "onAdImpression", "onAdRewarded", "onAdClosed"), events)
        assertTracked("closeLinear")
    }

    @Test
    fun controlsFollowTheLayoutConfigAndSkipLeadsToTheEndCard() {
        // The expectations below show how each key is used: the scbc colour paints the layout,
        // sbp, sbs and sbde place, size and count the skip button, and mbp and mbc place and tint
        // the mute button.
        val vast = showBid(
            """{"scbc":"#123456","sbp":"bottom_left","sbs":"large","sbt":"countdown_with_close","sbde":"5",
               "mbp":"top_right","mbc":"#FF0000"}"""
        )
        // "#123456" has no alpha part, so the drawable's colour is opaque: 0xFF123456.
        assertEquals(0xFF123456.toInt(), (vast.view<View>(R.id.xenoss__vastLayout).background as ColorDrawable).color)
        val skip = vast.view<CountdownButtonImpl>(R.id.xenoss__linearSkipButton)
        (skip.layoutParams as ConstraintLayout.LayoutParams).run {
            assertEquals(AdButtonSize.LARGE.value.width, width)
            assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, bottomToBottom)
            assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, startToStart)
        }
        // The skip button's second child is the countdown text, which starts at the sbde value.
        assertEquals("5", (skip.getChildAt(1) as TextView).text)
        val mute = vast.view<GenericIconButtonImpl>(R.id.xenoss__linearMuteButton)
        assertEquals(Color.RED, mute.imageTintList!!.defaultColor)
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, (mute.layoutParams as ConstraintLayout.LayoutParams).endToEnd)

        mute.performClick()
        assertEquals(R.drawable.xenoss__ic_volume_off, shadowOf(mute.drawable).createdFromResId)
        vast.view<View>(R.id.xenoss__linearPrivacyButton).performClick()
        // The privacy button opens its page through an activity started from the VAST activity,
        // not from the host.
        assertEquals("https://adnetwork.example/privacy", shadowOf(vast).nextStartedActivity.dataString)

        skip.performClick()
        // A tap during the countdown does nothing visible; the wait ends once the countdown text
        // hides.
        waitFor(PLAY_STEP) { skip.getChildAt(1).visibility != View.VISIBLE }
        // Until the ad is clicked, only the middle 75 % of the skip button takes touches.
        tapCorner(skip)
        val companion = vast.view<View>(R.id.xenoss__companionRenderer)
        assertFalse(companion.visibility == View.VISIBLE)
        // After a click-through, the same corner tap that was ignored before now skips.
        vast.view<View>(R.id.xenoss__linearClickThroughView).performClick()
        assertEquals(LANDING, shadowOf(vast).nextStartedActivity.dataString)
        tapCorner(skip)
        waitFor { companion.visibility == View.VISIBLE }
        assertTracked("mute", "click", "skip")
        waitFor { "onAdRewarded" in events }
        assertTrue("onAdClicked" in events)
        // Skipping still grants the reward, but the video never plays to its end, so complete is
        // not tracked.
        assertFalse(server.requests.any { it.path == "/t/complete" })
    }

    @Test
    fun endCardThatFailsToLoadReportsAShowErrorAndClosesAtOnce() {
        // The end card URL is not served, so the companion fails while the video itself is fine.
        val vast = showVast("video.mp4", endCard = "missing.png")
        waitFor(PLAY_STEP) { vast.view<View>(R.id.xenoss__companionRenderer).visibility == View.VISIBLE }
        vast.view<View>(R.id.xenoss__companionCloseButton).performClick()
        waitFor { "onHide" in events }
        assertEquals(AssetType.COMPANION, args.getValue("onShowError")[0])
        // The error URL's [ERRORCODE] macro is filled with 600 for the failed companion.
        assertTracked("error?code=600")
    }

    @Test
    fun videoThatFailsToPlayReportsAShowErrorAndMovesOnToTheEndCard() {
        // Plain text served as mp4 makes playback fail; the ad reports a MAIN show error and still
        // moves on to the end card, with 400 filled into the error URL.
        val vast = showVast("broken.mp4")
        waitFor(PLAY_STEP) { "onShowError" in events }
        assertEquals(AssetType.MAIN, args.getValue("onShowError")[0])
        waitFor(PLAY_STEP) { vast.view<View>(R.id.xenoss__companionRenderer).visibility == View.VISIBLE }
        assertTracked("error?code=400")
    }

    @Test
    fun videoSetToStartMutedPlaysWithoutSound() {
        // The isMute option should leave the player's volume at zero once playback starts.
        val vast = showVast("video.mp4", options = FullscreenAdOptions(vastOptions = VastOptions(isMute = true)))
        val player = vast.view<StyledPlayerView>(R.id.xenoss__linearVideoView).player as ExoPlayer
        waitFor(PLAY_STEP) { player.isPlaying }
        assertEquals(0f, player.volume)
    }

    /** Loads and shows the VAST through FullscreenAd, as the SDK does. */
    private fun showVast(media: String, endCard: String = "endcard.png", options: FullscreenAdOptions = FullscreenAdOptions()): VastActivity {
        // Unlike showBid, this skips the SDK bid request and hands the VAST XML to FullscreenAd
        // with its own listener interface.
        val ad = FullscreenAd(host, CreativeType.VAST, vast(media, endCard), recorder<FullscreenAdListener>())
        ad.load(LOAD_TIMEOUT)
        waitFor { "onLoad" in events }
        ad.show(options)
        return startedVastActivity()
    }

    /**
     * Coordinates (1, 1) are view-local, so the touch lands in the top-left corner, outside the
     * middle 75% of the button.
     */
    private fun tapCorner(view: View) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Down and up both go through dispatchTouchEvent so the view's own touch filtering
            // decides whether it counts as a click.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun showBid(lc: String): VastActivity {
        val ad = AdnSdk.getRewardedAdInstance(host, recorder<AdnFullscreenAdListener>())
        // The bid JSON carries the VAST markup under "adm" and the layout config, parsed from the
        // given string, under "lc".
        ad.load(AdnAdRequest.BidRequest(JSONObject().put("adm", vast("video.mp4")).put("lc", JSONObject(lc)).toString()))
        waitFor { "onAdLoaded" in events }
        ad.show()
        return startedVastActivity()
    }

    private inline fun <reified T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    private fun startedVastActivity(): VastActivity {
        // Show starts the activity asynchronously, so the loop waits until an intent is queued
        // before consuming it.
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        val vast = Robolectric.buildActivity(VastActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Robolectric's window has no surface to draw on: the video gets one as a device's window gives it.
        (vast.view<StyledPlayerView>(R.id.xenoss__linearVideoView).player as ExoPlayer).setVideoSurface(Surface(SurfaceTexture(0)))
        return vast
    }

    /** A listener that records the name of each callback and keeps its arguments. */
    private inline fun <reified T> recorder(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, arguments ->
            events += method.name
            // Callbacks without arguments pass a null array, which becomes an empty list.
            args[method.name] = arguments.orEmpty().toList()
            // Every listener method returns Unit, so null is an acceptable answer from the proxy.
            null
        } as T

    /**
     * Tracking URLs all live under "t/", so a request path such as "/t/start" names the event it
     * reports.
     */
    private fun tracked(path: String) = server.url("t/$path")

    /**
     * Builds a VAST 4.0 inline ad: a six-second linear with one tracking URL per TRACKED_EVENTS
     * entry plus a progress tracker at one second, a click-through, one progressive 32x32 mp4 and
     * a static PNG companion. The error URL carries [ERRORCODE], so a filled-in request arrives as
     * a path such as "/t/error?code=400".
     */
    private fun vast(media: String, endCard: String = "endcard.png") = """<VAST version="4.0"><Ad id="1"><InLine><AdSystem>s</AdSystem><AdTitle>t</AdTitle>
        <Impression>${tracked("imp")}</Impression><Error>${tracked("error")}?code=[ERRORCODE]</Error><Creatives>
        <Creative><Linear><Duration>00:00:06</Duration><TrackingEvents>
        ${TRACKED_EVENTS.joinToString("") { "<Tracking event=\"$it\">${tracked(it)}</Tracking>" }}
        <Tracking event="progress" offset="00:00:01">${tracked("progress")}</Tracking></TrackingEvents>
        <VideoClicks><ClickThrough>$LANDING</ClickThrough><ClickTracking>${tracked("click")}</ClickTracking></VideoClicks>
        <MediaFiles><MediaFile delivery="progressive" type="video/mp4" width="32" height="32">${server.url(media)}</MediaFile>
        </MediaFiles></Linear></Creative>
        <Creative><CompanionAds><Companion width="32" height="32">
        <StaticResource creativeType="image/png">${server.url(endCard)}</StaticResource>
        <TrackingEvents><Tracking event="creativeView">${tracked("creativeView")}</Tracking></TrackingEvents>
        </Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>"""

    /**
     * Passes once every path has been requested at least once, in any order; on timeout the
     * message lists all paths the server saw.
     */
    private fun assertTracked(vararg paths: String) =
        waitFor(what = { "tracked ${paths.toList()}: ${server.requests.map { it.path }}" }) {
            paths.all { path -> server.requests.any { it.path == "/t/$path" } }
        }

    /** Runs the main looper, moving the clock on by [stepMillis] each round, until [done]. */
    private fun waitFor(stepMillis: Long = 0, what: () -> String = { "condition" }, done: () -> Boolean) {
        // The 30-second deadline uses the wall clock, not the paused looper clock, so it holds
        // however far idleFor moves virtual time.
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            if (done()) return
            // With the default step of 0, this only runs tasks already due; a positive step also
            // advances the player and countdown timers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis))
            // The short real sleep gives the server and download threads time to answer between
            // rounds.
            Thread.sleep(5)
        }
        fail("timed out waiting for ${what()}")
    }

    private companion object {
        const val DECODER = "test.avc.decoder"
        const val BUFFER = 64 * 1024
        /**
         * Virtual milliseconds per round while playback or countdowns must advance.
         */
        const val PLAY_STEP = 50L
        const val LANDING = "https://example.com/landing"
        /**
         * One tracking URL per event in the VAST; progress is added separately because it needs an
         * offset.
         */
        val TRACKED_EVENTS = listOf("start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "mute", "skip", "closeLinear")
    }
}
