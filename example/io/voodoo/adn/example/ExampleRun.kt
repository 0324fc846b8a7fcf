package io.voodoo.adn.example

import android.app.Activity
import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.MediaCodecInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.media.MediaFormat
import android.os.Looper
import android.view.Surface
import android.view.View
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView
import io.voodoo.adn.R
import io.voodoo.adn.stubs.ShadowRendererWebView
import io.voodoo.adn.stubs.StubServer
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Runs [ExampleActivity] under Robolectric, the Android host here, with the payload file and the
 * placement given as the system properties example.payload and example.placement. It plays the
 * system's part (starting the activities the SDK starts) and the user's (tapping the ad's close
 * button until it closes), with the creatives and the collector served by the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRendererWebView::class])
class ExampleRun {

    @Test
    fun run() {
        val creatives = StubServer.start(CREATIVES_PORT).apply { serveDir(File("example/creatives")) }
        val collector = StubServer.start(443, https = true)
        addVideoDecoder()
        addInternet()
        ShadowLog.stream = System.out
        val intent = Intent(RuntimeEnvironment.getApplication(), ExampleActivity::class.java)
            .putExtra(ExampleActivity.EXTRA_PAYLOAD, File(System.getProperty("example.payload")).readText())
            .putExtra(ExampleActivity.EXTRA_PLACEMENT, System.getProperty("example.placement"))
        val app = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get()
        var adScreen: Activity? = null
        var end = System.currentTimeMillis() + TIMEOUT_MILLIS
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
            val started = shadowOf(app).nextStartedActivity ?: adScreen?.let { shadowOf(it).nextStartedActivity }
            if (started?.component != null) {
                adScreen = Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started).setup().get()
                // Robolectric's window has no surface to draw on: the video gets one as a device's window gives it.
                (adScreen!!.findViewById<StyledPlayerView>(R.id.xenoss__linearVideoView)?.player as? ExoPlayer)
                    ?.setVideoSurface(Surface(SurfaceTexture(0)))
            } else if (started != null) {
                println("opens ${started.dataString}")
            }
            adScreen?.let { screen ->
                CLOSE_BUTTONS.mapNotNull { screen.findViewById<View>(it) }.filter { it.isShown }.forEach { it.performClick() }
            }
            // Once the ad is closed or failed, the last events have a second to reach the collector.
            if (app.done) end = minOf(end, System.currentTimeMillis() + 1000)
        }
        creatives.stop()
        collector.stop()
    }

    /** Robolectric's default network has no internet capability: the device here is online. */
    private fun addInternet() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    /** Robolectric's MediaCodec shadow stands in for the video decoder: each sample is its frame. */
    private fun addVideoDecoder() {
        ShadowMediaCodec.addDecoder(DECODER, ShadowMediaCodec.CodecConfig(BUFFER, BUFFER) { input, output -> output.put(input) })
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(DECODER).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 32, 32))
                    .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible))
                    .setIsEncoder(false).build()
            ).build()
        )
    }

    private companion object {
        const val CREATIVES_PORT = 8080
        const val TIMEOUT_MILLIS = 60_000L
        const val DECODER = "example.avc.decoder"
        const val BUFFER = 64 * 1024
        val CLOSE_BUTTONS = listOf(R.id.xenoss__companionCloseButton, R.id.xenoss__webAdCloseButton)
    }
}
