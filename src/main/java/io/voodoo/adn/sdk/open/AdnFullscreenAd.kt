package io.voodoo.adn.sdk.open

/**
 * An ad instance with fullscreen content.
 */
public interface AdnFullscreenAd : AdnAd
