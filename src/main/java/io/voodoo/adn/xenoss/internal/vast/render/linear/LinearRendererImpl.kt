/*
 * Plays a linear video ad in a constraint layout and overlays mute, privacy, skip and
 * call-to-action controls plus a progress bar. Construction inflates the layout, wires click
 * handlers and starts collectors on the player's state flows on the main dispatcher, forwarding
 * each event to the interactor. Every forward uses a null-safe call, so events arriving before
 * init or after destroy are dropped. Callers call init with options before show, because only init
 * decides which controls are visible and how they look. destroy cancels the collectors, releases
 * the player and skip button, hides the view and drops the interactor.
 */
package io.voodoo.adn.xenoss.internal.vast.render.linear

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import com.google.android.exoplayer2.ui.StyledPlayerView
import io.voodoo.adn.R
import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.xenoss.internal.ui.ClickCoordinate
import io.voodoo.adn.xenoss.internal.ui.CountdownButton
import io.voodoo.adn.xenoss.internal.ui.CountdownButtonImpl
import io.voodoo.adn.xenoss.internal.ui.CountdownButtonRender
import io.voodoo.adn.xenoss.internal.ui.GenericIconButton
import io.voodoo.adn.xenoss.internal.ui.GenericIconButtonImpl
import io.voodoo.adn.xenoss.internal.ui.GenericTextButton
import io.voodoo.adn.xenoss.internal.ui.TextButtonRender
import io.voodoo.adn.xenoss.internal.ui.alignChild
import io.voodoo.adn.xenoss.internal.ui.secondToMillis
import io.voodoo.adn.xenoss.internal.ui.setCoordinateClickListener
import io.voodoo.adn.xenoss.internal.vast.render.Linear
import io.voodoo.adn.xenoss.internal.vast.render.PlaybackProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class LinearRendererImpl(
  context: Context,
  attrs: AttributeSet?,
) : ConstraintLayout(context, attrs), LinearRenderer {

  /**
   * CoroutineScope.
   */
  private val scope = CoroutineScope(Dispatchers.Main)

  /**
   * Interactor.
   */
  private var interactor: LinearInteractor? = null

  /**
   * Player view.
   */
  private val playerView: StyledPlayerView

  /**
   * Video player.
   */
  private val videoPlayer: VideoPlayer

  /**
   * Player progress bar.
   */
  private val playerProgressBar: ProgressBar

  /**
   * CTA button.
   */
  private val ctaButton: GenericTextButton

  /**
   * Active jobs.
   */
  private val jobs: List<Job>

  /**
   * Mute button.
   */
  private val muteButton: GenericIconButton

  /**
   * Info button.
   */
  private val infoButton: GenericIconButton

  /**
   * Skip button.
   */
  private val skipButton: CountdownButton

  /**
   * Initialize.
   */
  init {
    // Attaches the layout's children to this view, so it must run before any findViewById below.
    inflate(context, R.layout.xenoss__view_linear_renderer, this)

    val clickThroughView = findViewById<View>(R.id.xenoss__linearClickThroughView)
    // This lambda runs only on a click, after init has assigned skipButton, so reading it here is
    // valid even though it is assigned further down.
    clickThroughView.setCoordinateClickListener { coordinate ->
      skipButton.setClickSizeRatioAfterClick()
      // The skip button's click size ratio is updated first. The touch coordinate, the
      // click-through view and the skip button are then combined into a ClickCoordinate for the
      // interactor.
      interactor?.onClickThrough(
        ClickCoordinate.build(
          initTouchCoordinate = coordinate,
          parent = clickThroughView,
          view = skipButton as View,
        ),
      )
    }

    playerView = findViewById(R.id.xenoss__linearVideoView)
    // The player draws into playerView and must exist before the jobs below, which collect its
    // flows.
    videoPlayer = SimplifiedExoPlayer(context, playerView)
    playerProgressBar = findViewById(R.id.xenoss__linearProgressBar)
    ctaButton = findViewById(R.id.xenoss__ctaButton)

    // Four collectors run on the main scope until destroy. They are kept in a list so destroy can
    // cancel each one.
    jobs = listOf(
      videoPlayer.isPlaying.onEach { isPlaying ->
        interactor?.onIsPlaying(isPlaying)
        // The screen is kept awake only while the video is playing.
        playerView.keepScreenOn = isPlaying
      }.launchIn(scope),
      videoPlayer.playbackProgress.onEach { progress ->
        interactor?.onProgress(progress)
        // Each progress value is both reported to the interactor and shown on the bar.
        updateVideoProgressBar(progress)
      }.launchIn(scope),
      videoPlayer.lastError.filterNotNull().onEach { error ->
        interactor?.onError(error)
      }.launchIn(scope),
      videoPlayer.renderedFirstFrame.filter { it }.onEach {
        // False emissions are filtered out, so onDisplayed fires only for true values.
        interactor?.onDisplayed()
      }.launchIn(scope),
    )

    muteButton = findViewById<GenericIconButtonImpl>(R.id.xenoss__linearMuteButton).apply {
      setOnClick {
        // The new state is the inverse of the player's own mute flag. setIsMute changes the icon
        // and the player before the interactor is told.
        val isMute = !videoPlayer.isMute
        setIsMute(isMute)
        interactor?.onMuteChange(isMute)
      }
    }
    infoButton = findViewById<GenericIconButtonImpl>(R.id.xenoss__linearPrivacyButton).apply {
      setOnClick {
        interactor?.onPrivacyClick()
      }
    }
    skipButton = findViewById<CountdownButtonImpl>(R.id.xenoss__linearSkipButton).apply {
      setOnClick {
        interactor?.onSkip()
      }
    }
  }

  override fun registerLifeCycle(lifecycle: Lifecycle) {
    videoPlayer.registerLifeCycle(lifecycle)
    skipButton.registerLifeCycle(lifecycle)
  }

  /**
   * Stores the interactor so later player events reach it, then applies the background color and
   * sets up each control from the options.
   */
  override fun init(options: VastOptions, linearInteractor: LinearInteractor) {
    interactor = linearInteractor
    setBackgroundColor(options.render.backgroundColor)
    renderMuteButton(options)
    renderInfoButton(options)
    renderSkipButton(options)
    renderCTAButton(options)
    renderPlayerProgress(options)
  }

  override suspend fun show(linear: Linear) {
    // play only starts the player; the skip countdown starts and the view becomes visible right
    // after.
    videoPlayer.play(linear.localMediaResource.absolutePath)
    skipButton.startCountdown()
    visibility = View.VISIBLE
  }

  /**
   * Render mute button.
   */
  private fun renderMuteButton(options: VastOptions) {
    // When muting is not allowed the button is hidden, but the mute state below is still applied.
    if (options.canMute) {
      val muteButtonRender = options.render.muteButton
      muteButton.setVisible(true)
      alignChild(
        parent = this,
        child = muteButton,
        renderer = muteButtonRender,
      )
      muteButton.render(muteButtonRender)
    } else {
      muteButton.setVisible(false)
    }

    // Runs regardless of canMute. For example, canMute false with isMute true plays the video
    // silently and shows no button to unmute it.
    setIsMute(isMute = options.isMute)
  }

  /**
   * Render info button.
   */
  private fun renderInfoButton(options: VastOptions) {
    // The privacy button is shown only when a privacy URL exists. Its click only notifies the
    // interactor.
    if (options.privacyUrl != null) {
      val privacyButtonRender = options.render.privacyButton
      infoButton.setVisible(true)
      alignChild(
        parent = this,
        child = infoButton,
        renderer = privacyButtonRender,
      )
      infoButton.render(privacyButtonRender)
    } else {
      infoButton.setVisible(false)
    }
  }

  /**
   * Update mute button icon and player.
   */
  private fun setIsMute(isMute: Boolean) {
    // The secondary icon stands for muted and the primary icon for unmuted.
    if (isMute) {
      muteButton.showSecondaryIcon()
    } else {
      muteButton.showPrimaryIcon()
    }

    videoPlayer.isMute = isMute
  }

  /**
   * Render skip button.
   */
  private fun renderSkipButton(options: VastOptions) {
    if (options.skipEnabled) {
      val skipButtonRender: CountdownButtonRender = options.render.skipButton
      // The delay is converted from seconds with secondToMillis, and the render's mode controls
      // how the countdown is displayed.
      skipButton.setCountdown(
        millis = options.skipDelaySeconds.secondToMillis(),
        mode = skipButtonRender.mode,
      )
      skipButton.setVisible(true)
      alignChild(
        parent = this,
        child = skipButton,
        renderer = skipButtonRender,
      )
      skipButton.render(skipButtonRender)
    } else {
      // Only visibility changes here. show still calls startCountdown on this button.
      skipButton.setVisible(false)
    }
  }

  /**
   * Render cta button.
   */
  private fun renderCTAButton(options: VastOptions) {
    if (options.ctaEnabled) {
      val ctaButtonRender: TextButtonRender = options.render.ctaButton
      ctaButton.setVisible(true)
      alignChild(
        parent = this,
        child = ctaButton,
        renderer = ctaButtonRender,
      )
      ctaButton.render(ctaButtonRender)
    } else {
      ctaButton.setVisible(false)
    }
  }

  /**
   * Sets isEnabled along with visibility because updateVideoProgressBar checks isEnabled before
   * writing progress. The tint is applied to the indeterminate drawable only.
   */
  private fun renderPlayerProgress(options: VastOptions) {
    if (options.progressBarEnabled) {
      val progressBarRender = options.render.progressBar
      playerProgressBar.visibility = ProgressBar.VISIBLE
      playerProgressBar.isEnabled = true
      playerProgressBar.indeterminateTintList = ColorStateList.valueOf(progressBarRender.tint)
    } else {
      playerProgressBar.visibility = ProgressBar.GONE
      playerProgressBar.isEnabled = false
    }
  }

  /**
   * Cancels the collectors and the scope first so no flow callback runs after the player is
   * released. The interactor is cleared last.
   */
  override fun destroy() {
    jobs.forEach {
      it.cancel()
    }
    scope.cancel()
    skipButton.destroy()
    videoPlayer.destroy()
    visibility = View.GONE
    interactor = null
  }

  /**
   * Update video progress bar if needed.
   */
  private fun updateVideoProgressBar(progress: PlaybackProgress?) {
    // Null progress and any variant other than Position are ignored, as is all progress while the
    // bar is disabled.
    if (playerProgressBar.isEnabled &&
      progress is PlaybackProgress.Position
    ) {
      // Both values are narrowed from Long to Int. For example, a total of 30000 ms and a position
      // of 12000 ms give max 30000 and progress 12000, a bar 40% full.
      playerProgressBar.max = progress.totalDurationMillis.toInt()
      playerProgressBar.progress = progress.currentPositionMillis.toInt()
    }
  }
}
