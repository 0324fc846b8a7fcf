package io.voodoo.adn.xenoss.internal.ui

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Remembers where the last touch went down. It handles no event, so the view's own click handling
 * still runs.
 */
internal class CoordinateClickGestureListener : GestureDetector.SimpleOnGestureListener() {
    private var coordinate: XYCoordinate? = null

    override fun onDown(e: MotionEvent): Boolean {
        coordinate = XYCoordinate(e.x.toInt(), e.y.toInt())
        return false
    }

    fun value(): XYCoordinate? = coordinate
}
