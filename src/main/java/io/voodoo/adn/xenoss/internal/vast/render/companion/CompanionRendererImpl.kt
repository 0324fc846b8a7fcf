/*
 * Shows a VAST companion ad as a constraint layout: a static image resource is shown in an image
 * view, and any other resource in a web end card, inside a full-size container beside a countdown
 * close button and an optional privacy button. init stores the interactor and styles both buttons,
 * and until then every interactor callback is a no-op. load builds the content view and attaches
 * it hidden, then show starts the countdown, reports the display and makes the layout visible.
 * Clicks, errors and closes from the content and the buttons all pass through a few private
 * handlers to the interactor.
 */
package io.voodoo.adn.xenoss.internal.vast.render.companion

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle

import io.voodoo.adn.R
import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.xenoss.internal.mraid.WebEndCard
import io.voodoo.adn.xenoss.internal.ui.AdImageView
import io.voodoo.adn.xenoss.internal.ui.CountdownButton
import io.voodoo.adn.xenoss.internal.ui.CountdownButtonImpl
import io.voodoo.adn.xenoss.internal.ui.GenericIconButton
import io.voodoo.adn.xenoss.internal.ui.GenericIconButtonImpl
import io.voodoo.adn.xenoss.internal.ui.alignChild
import io.voodoo.adn.xenoss.internal.ui.detachFromParent
import io.voodoo.adn.xenoss.internal.ui.secondToMillis
import io.voodoo.adn.xenoss.internal.vast.model.VastResource
import io.voodoo.adn.xenoss.internal.vast.render.Companion

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

internal class CompanionRendererImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), CompanionRenderer {

    private val scope = CoroutineScope(Dispatchers.Main)
    private var contentView: CompanionContentView? = null

    private val dismissButton: CountdownButton
    private val infoButton: GenericIconButton
    private val resourceContainer: FrameLayout

    private var interactor: CompanionInteractor? = null

    /**
     * Inflates the layout into this view and wires the buttons; the handlers read the interactor
     * at click time, so clicks before init do nothing.
     */
    init {
        inflate(context, R.layout.xenoss__view_companion_renderer, this)
        dismissButton = findViewById<CountdownButtonImpl>(R.id.xenoss__companionCloseButton).apply {
            this.setOnClick { onClose() }
        }

        resourceContainer = findViewById(R.id.xenoss__companionContentLayout)
        infoButton = findViewById<GenericIconButtonImpl>(R.id.xenoss__companionPrivacyButton).apply {
            this.setOnClick {
                interactor?.onPrivacyClick()
            }
        }
    }

    /**
     * The interactor is stored before the buttons are styled, so any callback after this reaches
     * it.
     */
    override fun init(
        options: VastOptions,
        companionInteractor: CompanionInteractor
    ) {
        this.interactor = companionInteractor
        this.setBackgroundColor(options.render.backgroundColor)
        this.renderInfoButton(options)
        this.renderDismissButton(options)

    }

    private fun renderDismissButton(options: VastOptions) {
        val buttonStyle = options.render.closeButton
        // The delay is converted from seconds to milliseconds, and the countdown is only set here;
        // it starts in show.
        dismissButton.setCountdown(
            options.closeDelaySeconds.secondToMillis(),
            buttonStyle.mode
        )
        dismissButton.setVisible(true)
        alignChild(this, dismissButton, buttonStyle)
        dismissButton.render(buttonStyle)
    }

    private fun renderInfoButton(options: VastOptions) {
        // The privacy button is shown and positioned only when a privacy URL is set.
        if (options.privacyUrl != null) {
            val buttonStyle = options.render.privacyButton
            infoButton.setVisible(true)
            alignChild(this, infoButton, buttonStyle)
            infoButton.render(buttonStyle)
        } else {
            infoButton.setVisible(false)
        }
    }

    override suspend fun load(companion: Companion) {
        // runCatching swallows any throwable from creating, attaching or loading, so a failed load
        // never reaches the caller and may leave contentView set but not loaded.
        runCatching {
            contentView = createContentView(companion.resource)
            attachContentView()
            contentView?.load()
        }
    }

    override fun forceClickSizeRatioAfterClick() = dismissButton.setClickSizeRatioAfterClick()

    override fun show() {
        dismissButton.startCountdown()
        interactor?.onDisplayed()
        contentView?.show()
        this.visibility = View.VISIBLE
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        dismissButton.registerLifeCycle(lifecycle)
    }

    private fun createContentView(
        resource: VastResource
    ): CompanionContentView {
        val content = resource.content()
        // Only a Static resource that reports itself as an image becomes an image view; every
        // other resource, including static non-image ones, goes to the web card.
        return when {
            resource is VastResource.Static && resource.isImageResource() -> createImageView(content)
            else -> createWebView(content)
        }
    }

    private fun createWebView(content: String): CompanionContentView.Web {
        // Unlike the image view, the web card can also ask to close, which dismisses the same way
        // as the close button.
        val container = WebEndCard(context).apply {
            this.setClickListener { onClickThrough() }
            this.setErrorListener { onError(it) }
            this.setCloseListener { onClose() }
        }
        return CompanionContentView.Web(container, content)
    }

    private fun createImageView(content: String): CompanionContentView.Image {
        val imageContainer = AdImageView(context).apply {
            this.setOnClickListener { onClickThrough() }
            this.setOnErrorListener { onError(it) }
        }
        return CompanionContentView.Image(imageContainer, content)
    }

    private fun attachContentView() = contentView?.view?.let {
        // The view gets a fresh id and is taken from any earlier parent, and the container is
        // cleared, so it holds one content view, sized to fill it and added invisible.
        it.id = ViewCompat.generateViewId()
        it.detachFromParent()
        resourceContainer.removeAllViews()
        resourceContainer.addView(
            it,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        it.visibility = View.INVISIBLE
    }

    private fun detachContentView() = resourceContainer.removeAllViews()

    /**
     * An error also cancels the close countdown.
     */
    private fun onError(error: String? = null) {
        interactor?.onError(error)
        dismissButton.cancelCountDown()
    }

    private fun onClickThrough() {
        // A click-through also calls the same close-button method as
        // forceClickSizeRatioAfterClick.
        interactor?.onClickThrough()
        dismissButton.setClickSizeRatioAfterClick()
    }

    private fun onClose() {
        interactor?.onDismiss()
    }

    override fun destroy() {
        this.scope.cancel()
        this.visibility = View.GONE
        // The content is removed from the container before it is destroyed and cleared, so a later
        // show no longer reaches it.
        this.detachContentView()

        contentView?.destroy()
        contentView = null
    }

}
