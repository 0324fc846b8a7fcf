/*
 * Drives MRAID and static HTML creatives through FullscreenAd's load, show, click and close paths
 * inside Robolectric, with ShadowRendererWebView in place of a real renderer. Each test loads an
 * ad from the host activity and idles the main looper so callbacks arrive. It then builds the
 * activity the ad started and finds the WebView inside it. Ad behaviour is checked three ways:
 * through the listener's recorded event names, the scripts the shadow saw evaluated, and the
 * intents the host started. The shadow's loadError is static, so the @After hook clears it before
 * the next test.
 */
package io.voodoo.adn.xenoss

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import io.voodoo.adn.R
import io.voodoo.adn.stubs.ShadowRendererWebView
import io.voodoo.adn.xenoss.internal.AdWebViewOptions
import io.voodoo.adn.xenoss.internal.MraidFullscreenAd
import io.voodoo.adn.xenoss.internal.ui.AssetType
import io.voodoo.adn.xenoss.internal.ui.ClickCoordinate
import io.voodoo.adn.xenoss.internal.ui.DEFAULT_BASE_URL
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.seconds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow

/** MRAID and static HTML ads through FullscreenAd, with the WebView renderer stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRendererWebView::class])
class WebAdsTest {

    /**
     * Listener callbacks are appended here by name in call order, and the tests compare the whole
     * list, so an extra or reordered callback fails them.
     */
    private val events = mutableListOf<String>()
    /**
     * Keeps only the message of the most recent onLoadError.
     */
    private var loadErrorMessage: String? = null
    /**
     * Built through the full create/start/resume lifecycle once per test instance; every ad starts
     * its activity from this host, and the tests read those intents from its shadow.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    private val listener = object : FullscreenAdListener {
        override fun onLoad() { events += "load" }
        override fun onLoadError(message: String?) { events += "loadError"; loadErrorMessage = message }
        override fun onLoadTimeout() { events += "timeout" }
        override fun onShow() { events += "show" }
        override fun onShowError(assetType: AssetType, message: String?) { events += "showError" }
        override fun onImpression() { events += "impression" }
        override fun onClick(assetType: AssetType, clickCoordinate: ClickCoordinate?) { events += "click" }
        override fun onComplete() { events += "complete" }
        override fun onHide() { events += "hide" }
        override fun onSkip() { events += "skip" }
    }

    @After
    fun resetRenderer() {
        // loadError lives on the shadow class rather than on one WebView, so a value set by one
        // test would otherwise make every later load fail.
        ShadowRendererWebView.loadError = null
    }

    /**
     * Runs every task already queued on the paused main looper without moving the clock, which is
     * how posted listener calls and page loads get delivered.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idling right after load lets the renderer's page-finished or error callback reach the
     * listener before the test inspects events.
     */
    private fun load(type: CreativeType, adm: String) =
        FullscreenAd(host, type, adm, listener).also { it.load(10.seconds); idle() }

    /** Shows the ad and starts the activity it asked for, as the system would. */
    private fun show(ad: FullscreenAd<FullscreenAdListener, FullscreenAdOptions>): Activity {
        ad.show(FullscreenAdOptions())
        return startedActivity()
    }

    /**
     * The ad only asks the host to start an activity; nothing is created until this builds it from
     * the recorded intent, resolving the class named in the intent's component.
     */
    private fun startedActivity(): Activity {
        idle()
        val intent = shadowOf(host).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /**
     * Depth-first search that returns the first WebView in view order, or null when the tree has
     * none.
     */
    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    private fun scripts(webView: WebView) = Shadow.extract<ShadowRendererWebView>(webView).evaluatedScripts

    /**
     * Calls the String overload, which is deprecated, directly; its Boolean return tells whether
     * the ad's client took the URL itself instead of letting the WebView load it.
     */
    @Suppress("DEPRECATION")
    private fun navigate(webView: WebView, url: String) = webView.webViewClient.shouldOverrideUrlLoading(webView, url)

    /**
     * Pops the next started intent, so each call sees one newer activity start, and returns its
     * data URI.
     */
    private fun openedUrl() = shadowOf(host).nextStartedActivity.dataString

    @Test
    fun mraidAdShowsOpensLinkAndCloses() {
        val ad = load(CreativeType.MRAID, MRAID_HTML)
        val activity = show(ad)
        assertEquals(listOf("load", "show", "impression"), events)
        val webView = webView(activity.window.decorView)!!
        // The creative's relative "mraid.js" resolves against DEFAULT_BASE_URL, so intercepting
        // that URL is how the bridge script is injected into the page.
        val mraidJs = webView.webViewClient.shouldInterceptRequest(webView, ShadowRendererWebView.Request("$DEFAULT_BASE_URL/mraid.js"))
        assertTrue(mraidJs!!.data.reader().readText().contains("window.mraidbridge"))
        // After the page loads, the bridge is told it is in the "default" state, and notifyReady
        // comes after every other script.
        assertTrue("window.mraidbridge.setState(\"default\");" in scripts(webView))
        assertEquals("window.mraidbridge.notifyReady();", scripts(webView).last())

        assertTrue(navigate(webView, "mraid://open?url=https%3A%2F%2Fexample.com%2Fland"))
        idle()
        assertEquals("https://example.com/land", openedUrl())
        // Close reports complete before hide, and it finishes the activity.
        navigate(webView, "mraid://close")
        idle()
        assertEquals(listOf("load", "show", "impression", "click", "complete", "hide"), events)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mraidAdLoadedTwiceHandlesEachCommandOnce() {
        val ad = MraidFullscreenAd(host, MRAID_HTML, listener)
        // Loading the same instance twice must not register the command handling twice; a single
        // open still yields exactly one "click".
        repeat(2) { ad.load(10.seconds); idle() }
        ad.show(AdWebViewOptions())
        val webView = webView(startedActivity().window.decorView)!!
        navigate(webView, "mraid://open?url=https%3A%2F%2Fexample.com%2Fland")
        idle()
        assertEquals(listOf("load", "load", "show", "impression", "click"), events)
    }

    @Test
    fun mraidCommandsTheInterstitialForbidsAreAnsweredWithErrors() {
        val webView = webView(show(load(CreativeType.MRAID, MRAID_HTML)).window.decorView)!!
        // Four commands are sent, but only three errors are expected: expand gets no notifyError,
        // and the rest fail in the order they were sent.
        listOf(
            "resize?width=100&height=50&offsetX=0&offsetY=0",
            "expand",
            "setOrientationProperties?allowOrientationChange=true&forceOrientation=portrait",
            "playVideo?uri=https%3A%2F%2Fexample.com%2Fv.mp4",
        ).forEach { navigate(webView, "mraid://$it") }
        idle()
        val errors = scripts(webView).filter { it.startsWith("window.mraidbridge.notifyError(") }
        assertEquals(3, errors.size)
        assertTrue(errors[0], errors[0].endsWith("\"resize\");"))
        assertTrue(errors[1], errors[1].endsWith("\"setOrientationProperties\");"))
        assertTrue(errors[2], errors[2].endsWith("\"playVideo\");"))
    }

    @Test
    fun mraidPageThatFailsToLoadGivesLoadError() {
        // A failing page load must surface as loadError alone, with the renderer's message kept in
        // the text.
        ShadowRendererWebView.loadError = "net::ERR_CONNECTION_REFUSED"
        load(CreativeType.MRAID, MRAID_HTML)
        assertEquals(listOf("loadError"), events)
        assertTrue(loadErrorMessage!!.contains("net::ERR_CONNECTION_REFUSED"))
    }

    @Test
    fun staticAdShowsOpensClickedLinkAndClosesAfterCountdown() {
        val activity = show(load(CreativeType.STATIC, STATIC_HTML))
        assertEquals(listOf("load", "show", "impression"), events)
        val webView = webView(activity.window.decorView)!!
        assertTrue(navigate(webView, "https://example.com/land"))
        idle()
        assertEquals("https://example.com/land", openedUrl())
        assertEquals("click", events.last())

        // The close button ignores taps while its countdown runs; after five seconds of looper
        // time the same tap closes the ad and reports hide.
        val close = activity.findViewById<View>(R.id.xenoss__webAdCloseButton)!!
        close.performClick()
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
        close.performClick()
        assertEquals("hide", events.last())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun staticAdLoadErrorAndUnrecoverableErrorWhileShown() {
        ShadowRendererWebView.loadError = "net::ERR_FAILED"
        load(CreativeType.STATIC, STATIC_HTML)
        assertEquals(listOf("loadError"), events)

        ShadowRendererWebView.loadError = null
        events.clear()
        val renderer = Shadow.extract<ShadowRendererWebView>(webView(show(load(CreativeType.STATIC, STATIC_HTML)).window.decorView)!!)
        // Two renderer crashes while shown must produce a single showError and no hide.
        renderer.crashRenderer()
        idle()
        renderer.crashRenderer()
        idle()
        assertEquals(listOf("load", "show", "impression", "showError"), events)
    }

    private companion object {
        /**
         * The MRAID page pulls in mraid.js relatively, which the intercept at the base URL serves;
         * the static page has one link that the click test navigates to.
         */
        const val MRAID_HTML = "<html><head><script src=\"mraid.js\"></script></head><body>ad</body></html>"
        const val STATIC_HTML = "<html><body><a href=\"https://example.com/land\">ad</a></body></html>"
    }
}
