package io.voodoo.adn.sdk.open

import android.view.View

/**
 * An ad instance with banner content.
 */
public interface AdnBannerAd : AdnAd {
    /**
     * The view is nullable, so callers must check for null before adding it to a layout.
     */
    public fun getBannerView(): View?
}
