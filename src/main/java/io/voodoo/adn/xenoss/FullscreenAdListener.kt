/*
 * Fullscreen ad listener whose callbacks all come from the VAST listener.
 */
package io.voodoo.adn.xenoss

import io.voodoo.adn.xenoss.internal.VastFullscreenAdListener

interface FullscreenAdListener : VastFullscreenAdListener
