package io.voodoo.adn.xenoss.internal.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text button placed and styled by a TextButtonRender, such as the video's call to action. Its
 * size is the least it takes; longer text makes it wider.
 */
class GenericTextButton(
    context: Context,
    attrs: AttributeSet?,
) : AppCompatTextView(context, attrs) {

    val viewId: Int get() = id

    fun render(render: TextButtonRender) {
        minWidth = render.size.width
        minHeight = render.size.height
        setTextSize(TypedValue.COMPLEX_UNIT_SP, render.textSize.toFloat())
        setTextColor(render.tint)
        setBackgroundColor(render.backgroundTint)
    }

    fun setVisible(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }
}
