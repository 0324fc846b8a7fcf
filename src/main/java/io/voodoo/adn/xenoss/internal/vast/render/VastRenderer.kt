/*
 * Holds the renders for the video screen's controls, each replaceable through the constructor and
 * otherwise set to its default; the skip and close buttons are countdown buttons.
 */
package io.voodoo.adn.xenoss.internal.vast.render

import io.voodoo.adn.xenoss.internal.ui.CountdownButtonRender
import io.voodoo.adn.xenoss.internal.ui.DEFAULT_BACKGROUND_COLOR
import io.voodoo.adn.xenoss.internal.ui.DefaultCloseButton
import io.voodoo.adn.xenoss.internal.ui.IconButtonRender
import io.voodoo.adn.xenoss.internal.ui.ProgressbarRender
import io.voodoo.adn.xenoss.internal.ui.TextButtonRender

/**
 * Look of the video screen and its end card: background and the render of each control.
 */
class VastRenderer(
    val backgroundColor: Int = DEFAULT_BACKGROUND_COLOR.toInt(),
    val muteButton: IconButtonRender = DefaultMuteButton(),
    val privacyButton: IconButtonRender = DefaultPrivacyButton(),
    val ctaButton: TextButtonRender = DefaultCTAButton(),
    progressbar: ProgressbarRender = DefaultPlayerProgressBar(),
    val skipButton: CountdownButtonRender = DefaultSkipButton(),
    val closeButton: CountdownButtonRender = DefaultCloseButton(),
) {
    /**
     * The progressbar parameter is exposed as the property progressBar, since the parameter is not
     * itself declared as a property.
     */
    val progressBar = progressbar
}
