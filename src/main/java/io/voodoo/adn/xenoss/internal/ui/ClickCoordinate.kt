package io.voodoo.adn.xenoss.internal.ui

import android.view.View

/**
 * Where a click landed in its parent view ([x], [y]), the parent's size, and the rectangle of a
 * reference view in that parent (such as the skip button), all in pixels.
 */
data class ClickCoordinate(
    val x: Int,
    val y: Int,
    val parentWidth: Int,
    val parentHeight: Int,
    val viewX: Int,
    val viewY: Int,
    val viewWidth: Int,
    val viewHeight: Int,
) {
    companion object {
        /**
         * Null when the touch point is unknown.
         */
        fun build(initTouchCoordinate: XYCoordinate?, parent: View, view: View): ClickCoordinate? {
            val touch = initTouchCoordinate ?: return null
            val parentLocation = IntArray(2).also { parent.getLocationOnScreen(it) }
            val viewLocation = IntArray(2).also { view.getLocationOnScreen(it) }
            return ClickCoordinate(
                x = touch.x,
                y = touch.y,
                parentWidth = parent.width,
                parentHeight = parent.height,
                viewX = viewLocation[0] - parentLocation[0],
                viewY = viewLocation[1] - parentLocation[1],
                viewWidth = view.width,
                viewHeight = view.height,
            )
        }
    }
}
