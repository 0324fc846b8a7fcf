package io.voodoo.adn.xenoss.internal.utils

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Callers only see the View.OnTouchListener type.
 */
internal fun createOnClickOnTouchCompatListener(onClick: () -> Unit): View.OnTouchListener = OnClickOnTouchCompat(onClick)

/**
 * Reports a tap (a touch lifted within the touch slop of where it went down) for views whose click
 * listener never fires, such as a WebView. The touch is not consumed.
 */
internal class OnClickOnTouchCompat(private val onClick: () -> Unit) : View.OnTouchListener {
    private var downX = 0f
    private var downY = 0f

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }

            MotionEvent.ACTION_UP -> {
                val slop = ViewConfiguration.get(view.context).scaledTouchSlop
                if (abs(event.x - downX) <= slop && abs(event.y - downY) <= slop) onClick()
            }
        }
        return false
    }
}
