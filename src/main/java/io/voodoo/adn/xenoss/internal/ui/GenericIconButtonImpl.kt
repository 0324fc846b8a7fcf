/*
 * An image button with a transparent background, no padding and a fit-centred icon. render sets
 * its size and tint and stores the icons; until then, showPrimaryIcon and showSecondaryIcon do
 * nothing.
 */
package io.voodoo.adn.xenoss.internal.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

/**
 * The icon button view; icons show only once a render gives them.
 */
internal class GenericIconButtonImpl(
    context: Context,
    attrs: AttributeSet?,
) : AppCompatImageButton(context, attrs), GenericIconButton {

    private var icons: ViewIcons? = null

    init {
        setBackgroundColor(Color.TRANSPARENT)
        scaleType = ScaleType.FIT_CENTER
        setPadding(0, 0, 0, 0)
    }

    override val viewId: Int get() = id

    fun setOnClick(onClick: () -> Unit) = setOnClickListener { onClick() }

    override fun render(render: IconButtonRender) {
        // Changes the existing layout params, so the view needs params already, as it has once
        // inflated in a parent.
        layoutParams = layoutParams.apply {
            width = render.size.width
            height = render.size.height
        }
        // Multiplied, so the icon's own colours and word stay under the default white tint.
        imageTintList = ColorStateList.valueOf(render.tint)
        imageTintMode = PorterDuff.Mode.MULTIPLY
        icons = render.icons
        showPrimaryIcon()
    }

    override fun showPrimaryIcon() {
        icons?.let { setImageResource(it.primary) }
    }

    override fun showSecondaryIcon() {
        // Buttons without a second icon keep showing the primary one.
        icons?.let { setImageResource(it.secondary ?: it.primary) }
    }

    override fun setVisible(visible: Boolean) {
        // GONE, so a hidden button takes no space in the layout.
        visibility = if (visible) VISIBLE else GONE
    }
}
