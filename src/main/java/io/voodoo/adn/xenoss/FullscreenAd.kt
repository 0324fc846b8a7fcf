package io.voodoo.adn.xenoss

import io.voodoo.adn.xenoss.internal.ui.AssetType
import io.voodoo.adn.xenoss.internal.ui.ClickCoordinate
import kotlin.time.Duration

/**
 * A fullscreen ad: loaded once within a timeout, then shown with options of type [O]; its events
 * reach [listener].
 */
public interface FullscreenAd<L, O> : Destroyable {

    public var listener: L?

    public fun load(timeout: Duration)

    public fun show(options: O)

    /**
     * The events that every kind of fullscreen ad reports.
     */
    public interface Listener {
        public fun onLoad()

        public fun onLoadError(message: String? = null)

        public fun onLoadTimeout()

        public fun onShow()

        public fun onShowError(assetType: AssetType, message: String? = null)

        public fun onImpression()

        public fun onClick(assetType: AssetType, clickCoordinate: ClickCoordinate? = null)

        /**
         * The ad was watched to its end (or, for MRAID, closed).
         */
        public fun onComplete()

        public fun onHide()
    }
}

const val DEFAULT_CLOSE_DELAY_SECONDS = 5
