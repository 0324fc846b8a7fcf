/*
 * Feeds touches to a gesture detector and hands its last coordinate, possibly null, to click
 * callbacks.
 */
package io.voodoo.adn.xenoss.internal.ui

import android.view.GestureDetector
import android.view.View

fun View.setCoordinateClickListener(onClick: (XYCoordinate?) -> Unit) {
    val coordinateListener = CoordinateClickGestureListener()
    val gestureDetector = GestureDetector(context, coordinateListener)

    setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
    // Read at click time, after the touch events have already reached the detector.
    setOnClickListener { onClick(coordinateListener.value()) }
}
