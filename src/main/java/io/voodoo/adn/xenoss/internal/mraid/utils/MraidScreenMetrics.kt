package io.voodoo.adn.xenoss.internal.mraid.utils

import android.content.Context
import android.graphics.Rect
import io.voodoo.adn.xenoss.internal.utils.density
import io.voodoo.adn.xenoss.internal.utils.pxToDp

/**
 * The screen size and the ad view's positions that the ad reads through mraid.js, all in dp.
 */
internal class MraidScreenMetrics(context: Context) {

    private val density = context.density()

    val screenSize: Rect = context.resources.displayMetrics.let {
        Rect(0, 0, pxToDp(it.widthPixels, density), pxToDp(it.heightPixels, density))
    }

    /**
     * The ad view's rect at its last layout.
     */
    val currentPosition = Rect()

    /**
     * The ad view's rect at its first layout.
     */
    val defaultPosition = Rect()

    /**
     * Takes the ad view's rect in px.
     */
    fun updateRects(left: Int, top: Int, right: Int, bottom: Int) {
        currentPosition.set(
            pxToDp(left, density),
            pxToDp(top, density),
            pxToDp(right, density),
            pxToDp(bottom, density),
        )
        if (defaultPosition.isEmpty) defaultPosition.set(currentPosition)
    }
}
