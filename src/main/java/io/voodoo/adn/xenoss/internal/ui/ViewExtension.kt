package io.voodoo.adn.xenoss.internal.ui

import android.content.res.Resources
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Convert an integer from dp to px
 */
val Int.dp: Int
        get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Convert an integer from px to dp
 */
val Int.px: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * Try to cast the [String] into its relative [Int] color representation.
 * If the string does not represent a color, null will be returned.
 */
fun String.color(): Int? =
        try {
            // Color.parseColor throws for unknown names or malformed hex, and any exception here
            // becomes null.
            Color.parseColor(this)
        } catch (ex: Exception) {
            null
        }

/**
 * These overloads pass the child's viewId with the render's alignment and margins to the general
 * alignChild.
 */
fun alignChild(parent: ConstraintLayout, child: GenericIconButton, renderer: IconButtonRender) =
        parent.alignChild(viewId = child.viewId, alignment = renderer.alignment, margins = renderer.margins)

fun alignChild(parent: ConstraintLayout, child: CountdownButton, renderer: CountdownButtonRender) =
    parent.alignChild(viewId = child.viewId, alignment = renderer.alignment, margins = renderer.margins)

fun alignChild(parent: ConstraintLayout, child: GenericTextButton, renderer: TextButtonRender) =
    parent.alignChild(viewId = child.viewId, alignment = renderer.alignment, margins = renderer.margins)

/**
 * Align a child in a [ConstraintLayout]. This operation is mutating.
 */
fun ConstraintLayout.alignChild(
    viewId: Int,
    alignment: ViewAlignment,
    margins: ViewMargins? = null
) {

    // Cloning first keeps the existing constraints of every child, because applyTo replaces the
    // layout's constraints with this set's.
    val set = ConstraintSet()
    set.clone(this)

    when (alignment) {
        ViewAlignment.TOP_START -> {
            // Opposite edges are cleared so an earlier alignment can't leave the view pinned to
            // both sides, which would center it.
            set.clear(viewId, ConstraintSet.BOTTOM)
            set.clear(viewId, ConstraintSet.END)
            set.connect(viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            set.connect(viewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        }

        ViewAlignment.TOP_END -> {
            set.clear(viewId, ConstraintSet.BOTTOM)
            set.clear(viewId, ConstraintSet.START)
            set.connect(viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            set.connect(viewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        }

        ViewAlignment.BOTTOM_START -> {
            set.clear(viewId, ConstraintSet.TOP)
            set.clear(viewId, ConstraintSet.END)
            set.connect(viewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            set.connect(viewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        }

        ViewAlignment.BOTTOM_END -> {
            set.clear(viewId, ConstraintSet.TOP)
            set.clear(viewId, ConstraintSet.START)
            set.connect(viewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            set.connect(viewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        }
    }

    // With null margins, the margins copied by clone stay as they were.
    margins?.let {
        set.setMargin(viewId, ConstraintSet.TOP, it.top)
        set.setMargin(viewId, ConstraintSet.BOTTOM, it.bottom)
        set.setMargin(viewId, ConstraintSet.START, it.start)
        set.setMargin(viewId, ConstraintSet.END, it.end)
    }

    set.applyTo(this)
}

/**
 * Align the height and the width of the current view by a ratio in a [ConstraintLayout].
 * This operation is mutating.
 */
fun ConstraintLayout.resizeChild(child: View, sizeRatio: Float) {
    val viewId = child.id
    val constraintSet = ConstraintSet()
    constraintSet.clone(this)
    // sizeRatio is a fraction of the parent. For example, 0.25 gives a quarter of its height and a
    // quarter of its width.
    constraintSet.constrainPercentHeight(viewId, sizeRatio)
    constraintSet.constrainPercentWidth(viewId, sizeRatio)
    constraintSet.applyTo(this)
}

/**
 * Detach a [View] from its parent
 */
fun View.detachFromParent(): Result<Unit?> = runCatching {
    (parent as? ViewGroup)?.removeView(this)
}
