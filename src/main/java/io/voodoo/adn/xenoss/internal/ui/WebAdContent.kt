package io.voodoo.adn.xenoss.internal.ui

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import io.voodoo.adn.R
import io.voodoo.adn.xenoss.internal.AdWebViewOptions
import io.voodoo.adn.xenoss.internal.utils.ExternalLinkHandler
import io.voodoo.adn.xenoss.internal.utils.disableBackPressed
import io.voodoo.adn.xenoss.internal.utils.hideSystemUI

/**
 * Shows a web ad's [adView] full screen with the privacy button (when [AdWebViewOptions.privacyUrl]
 * is set) and the close button, which takes clicks once its countdown has ended and then calls
 * [onClose]. Back presses are ignored. Returns the close button, to be destroyed with the activity.
 */
internal fun AppCompatActivity.setWebAdContent(
    adView: View,
    options: AdWebViewOptions,
    onClose: () -> Unit,
): CountdownButton {
    hideSystemUI()
    disableBackPressed()
    setContentView(R.layout.xenoss__activity_web_ad)
    val root = ViewCompat.requireViewById<ConstraintLayout>(window.decorView, R.id.xenoss__webAdLayout)
    root.setBackgroundColor(options.render.backgroundColor)

    adView.detachFromParent()
    ViewCompat.requireViewById<FrameLayout>(root, R.id.xenoss__webAdContainer)
        .addView(adView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))

    ViewCompat.requireViewById<GenericIconButtonImpl>(root, R.id.xenoss__webAdPrivacyButton).apply {
        val privacyUrl = options.privacyUrl
        setVisible(privacyUrl != null)
        if (privacyUrl != null) {
            alignChild(root, this, options.render.privacyButton)
            render(options.render.privacyButton)
            setOnClick { ExternalLinkHandler(context).open(privacyUrl) }
        }
    }

    return ViewCompat.requireViewById<CountdownButtonImpl>(root, R.id.xenoss__webAdCloseButton).apply {
        val style = options.render.closeButton
        registerLifeCycle(lifecycle)
        setCountdown(options.closeDelaySeconds.secondToMillis(), style.mode)
        alignChild(root, this, style)
        render(style)
        setOnClick(onClose)
        startCountdown()
    }
}
