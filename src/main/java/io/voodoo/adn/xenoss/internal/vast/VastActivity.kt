/*
 * Shows a VAST ad full-screen in its own activity, passing the ad, options and caller orientation
 * through companion-object statics instead of Intent extras. showAd stores that data, starts a
 * collector that hands every ad event to the caller's callback until Dismiss, then launches the
 * activity. onCreate reads the stored data and builds a linear controller and an optional
 * companion controller around the layout's renderers. It wraps them in one ad controller whose
 * events it relays into the shared flow, finishing itself on Dismiss. onDestroy destroys the
 * controller and cancels the activity's coroutine scope.
 */
package io.voodoo.adn.xenoss.internal.vast

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import io.voodoo.adn.R
import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.xenoss.internal.utils.ExternalLinkHandler
import io.voodoo.adn.xenoss.internal.utils.disableBackPressed
import io.voodoo.adn.xenoss.internal.utils.hideSystemUI
import io.voodoo.adn.xenoss.internal.utils.setOrientation
import io.voodoo.adn.xenoss.internal.vast.render.Ad
import io.voodoo.adn.xenoss.internal.vast.render.ad.VastAdController
import io.voodoo.adn.xenoss.internal.vast.render.ad.VastAdControllerEvent
import io.voodoo.adn.xenoss.internal.vast.render.ad.VastAdControllerImpl
import io.voodoo.adn.xenoss.internal.vast.render.companion.CompanionController
import io.voodoo.adn.xenoss.internal.vast.render.companion.CompanionControllerImpl
import io.voodoo.adn.xenoss.internal.vast.render.companion.CompanionRenderer
import io.voodoo.adn.xenoss.internal.vast.render.companion.CompanionRendererImpl
import io.voodoo.adn.xenoss.internal.vast.render.linear.LinearController
import io.voodoo.adn.xenoss.internal.vast.render.linear.LinearControllerImpl
import io.voodoo.adn.xenoss.internal.vast.render.linear.LinearRenderer
import io.voodoo.adn.xenoss.internal.vast.render.linear.LinearRendererImpl
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class VastActivity : AppCompatActivity() {

  companion object {

    /**
     * Held weakly so this static field does not keep a finished activity in memory.
     */
    private var _weakActivity = WeakReference<Activity>(null)

    private var weakActivity: Activity?
      get() = _weakActivity.get()
      set(value) {
        _weakActivity = WeakReference(value)
      }

    private var vastAd: Ad? = null
    private var vastOptions: VastOptions? = null
    private var vastOrientation: Int? = null

    /**
     * No replay or buffer: an event emitted while no collector is subscribed is dropped, and emit
     * suspends until every subscriber has received it.
     */
    private val currentAdEvents = MutableSharedFlow<VastAdControllerEvent>()

    /**
     * The statics are shared, so a second call replaces the data any later onCreate will read.
     */
    suspend fun showAd(
        activity: Activity,
        ad: Ad,
        options: VastOptions,
        onAdEvent: (VastAdControllerEvent) -> Unit
    ) {
      vastAd = ad
      vastOptions = options
      // Captured so onCreate can open the ad in the caller's orientation.
      vastOrientation = activity.requestedOrientation
      // withContext only returns after its launched child completes, so showAd stays suspended
      // until a Dismiss event has been forwarded.
      withContext(Dispatchers.Main) {
        // Forwards ad events to the caller until the ad is dismissed.
        launch {
          currentAdEvents
              .onEach { onAdEvent(it) }
              .first { isDismiss(it) }
        }
        activity.startActivity(Intent(activity, VastActivity::class.java))
      }
    }

    private fun isDismiss(event: VastAdControllerEvent) = event == VastAdControllerEvent.Dismiss
  }

  private val scope = CoroutineScope(Dispatchers.Main)

  private var adController: VastAdController? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    weakActivity = this
    val externalLinkHandler = ExternalLinkHandler(this)

    val options = vastOptions
    val ad = vastAd

    // Without stored data, for example when the activity starts without showAd, there is nothing
    // to render and it closes at once.
    if (options == null || ad == null) {
      Log.d("VastActivity", "Couldn't create ad controller: missing data in Intent")
      finish()
      return
    }

    hideSystemUI()
    disableBackPressed()
    setOrientation(vastOrientation)

    setContentView(R.layout.xenoss__activity_vast)

    // Registering the activity lifecycle lets the renderer follow it.
    val linearRenderer: LinearRenderer = findViewById<LinearRendererImpl>(R.id.xenoss__linearRenderer)
        .apply { registerLifeCycle(lifecycle) }

    val linearController: LinearController = LinearControllerImpl(
        linear = ad.linear,
        renderer = linearRenderer,
        externalLinkHandler = externalLinkHandler,
        vastOptions = options
    )

    val companionRenderer: CompanionRenderer = findViewById<CompanionRendererImpl>(R.id.xenoss__companionRenderer)
        .apply { registerLifeCycle(lifecycle) }

    // A companion controller exists only when the ad has a companion; otherwise the ad controller
    // receives null.
    val companionController: CompanionController? = ad.companion?.let {
      CompanionControllerImpl(
          companion = it,
          renderer = companionRenderer,
          externalLinkHandler = externalLinkHandler,
          vastOptions = options
      )
    }

    val adController: VastAdControllerImpl = VastAdControllerImpl(
        ad = ad,
        linearController = linearController,
        companionController = companionController,
        vastOptions = options
    )
        .also { this.adController = it }

    // Because emit waits for showAd's collector, the caller sees each event, Dismiss included,
    // before finish runs.
    adController.event
        .onEach { event ->
          currentAdEvents.emit(event)
          if (isDismiss(event)) {
            finish()
          }
        }.launchIn(scope)

    // The background colour is set before show starts.
    render(options)

    scope.launch {
      adController.show()
    }
  }

  private fun render(options: VastOptions) {
    val root = findViewById<ConstraintLayout>(R.id.xenoss__vastLayout)

    root.setBackgroundColor(options.render.backgroundColor)
  }

  /**
   * System bars can reappear when focus is lost, so they are hidden again whenever focus returns.
   */
  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    if (hasFocus) {
      hideSystemUI()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    adController?.destroy()
    // Cancelling the scope stops event relaying and the running show coroutine.
    scope.cancel()
  }
}
