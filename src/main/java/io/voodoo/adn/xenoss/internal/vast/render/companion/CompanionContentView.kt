/*
 * Wraps the two kinds of end-card content behind one view, load, show and destroy surface, so the
 * caller can place the view, suspend on load() until the content is ready and then call show().
 * Each subclass forwards every call to the one object it wraps.
 */
package io.voodoo.adn.xenoss.internal.vast.render.companion

import android.view.View
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.mraid.WebEndCard
import io.voodoo.adn.xenoss.internal.ui.AdImageView

/**
 * The end card's content: markup in a web end card, or an image loaded from its URL.
 */
internal sealed class CompanionContentView : Destroyable {

    abstract val view: View

    abstract suspend fun load()

    abstract fun show()

    /**
     * The markup string reaches the web end card only through load().
     */
    class Web(private val endCard: WebEndCard, private val content: String) : CompanionContentView() {
        override val view: View get() = endCard.view()
        override suspend fun load() = endCard.load(content)
        override fun show() = endCard.show()
        override fun destroy() = endCard.destroy()
    }

    class Image(private val image: AdImageView, private val url: String) : CompanionContentView() {
        override val view: View get() = image
        override suspend fun load() = image.loadAsync(url)
        override fun show() = image.show()
        override fun destroy() = image.destroy()
    }
}
