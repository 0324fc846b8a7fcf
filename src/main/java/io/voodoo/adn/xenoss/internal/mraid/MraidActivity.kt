package io.voodoo.adn.xenoss.internal.mraid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.voodoo.adn.xenoss.internal.AdWebViewOptions
import io.voodoo.adn.xenoss.internal.ui.CountdownButton
import io.voodoo.adn.xenoss.internal.ui.detachFromParent
import io.voodoo.adn.xenoss.internal.ui.setWebAdContent

/**
 * Shows a loaded MRAID interstitial full screen until the ad or the close button closes it.
 */
internal class MraidActivity : AppCompatActivity() {

    companion object {

        /**
         * The ad is handed over through these fields rather than the Intent, and taken by the
         * activity it starts.
         */
        private var pendingAd: MraidInterstitial? = null
        private var pendingOptions: AdWebViewOptions? = null

        fun showAd(activity: Activity, ad: MraidInterstitial, options: AdWebViewOptions) {
            pendingAd = ad
            pendingOptions = options
            activity.startActivity(Intent(activity, MraidActivity::class.java))
        }
    }

    private var ad: MraidInterstitial? = null
    private var closeButton: CountdownButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ad = pendingAd
        val options = pendingOptions
        pendingAd = null
        pendingOptions = null
        if (ad == null || options == null) {
            finish()
            return
        }
        this.ad = ad
        ad.onClosedByAd = ::finish
        closeButton = setWebAdContent(ad.view(), options) {
            ad.onForceClose()
            finish()
        }
        ad.show()
        ad.onViewShown()
    }

    override fun onDestroy() {
        super.onDestroy()
        closeButton?.destroy()
        ad?.onClosedByAd = null
        ad?.view()?.detachFromParent()
        ad?.destroy()
    }
}
