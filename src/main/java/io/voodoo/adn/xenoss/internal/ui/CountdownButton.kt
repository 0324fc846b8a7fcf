package io.voodoo.adn.xenoss.internal.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.utils.LifecycleCountdown
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

private const val CLICKABLE_MARGIN_PERCENT = 0.1f
private const val CROSS_SCALE_IN_RING = 0.4f
private const val COUNTDOWN_INTERVAL_MILLIS = 1000L

// Duration extension
fun Int.secondToMillis() = toLong() * 1000L
/**
 * Integer division truncates, e.g. 1999 ms gives 1 second.
 */
fun Long.millisToSecond() = this / 1000L

/**
 * A button that takes clicks only once its countdown has ended. The countdown pauses with the
 * registered lifecycle.
 */
interface CountdownButton : Destroyable {

    val viewId: Int

    fun registerLifeCycle(lifecycle: Lifecycle)

    fun render(render: CountdownButtonRender)

    fun setCountdown(millis: Long, mode: CountdownRenderMode)

    fun startCountdown()

    /**
     * Ends the countdown, so the button can be clicked at once, also once it is started again.
     */
    fun cancelCountDown()

    /**
     * Applies the click ratio that follows a click on the ad.
     */
    fun setClickSizeRatioAfterClick()

    fun setVisible(visible: Boolean)
}

/**
 * Shows the icon, the seconds left or a ring of the time gone as the render mode says. Only the
 * centred share of its size that the click ratio gives takes touches; the rest fall through.
 */
internal class CountdownButtonImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), CountdownButton {

    private val scope = CoroutineScope(Dispatchers.Main)
    private val icon = ImageView(context)
    private val text = TextView(context).apply { gravity = Gravity.CENTER }
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private lateinit var lifecycle: Lifecycle
    private var countdown: LifecycleCountdown? = null
    private var millis = 0L
    private var timeLeft = 0L
    private var mode = CountdownRenderMode.SIMPLE_CROSS
    private var clickRatio = ViewClickRatio(1f, 1f)
    private var clickSizeRatio = 1f
    private var onClick: (() -> Unit)? = null

    private val isFinished get() = timeLeft <= 0

    init {
        setWillNotDraw(false)
        addView(icon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(text, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setOnClickListener { if (isFinished) onClick?.invoke() }
    }

    override val viewId: Int get() = id

    fun setOnClick(onClick: () -> Unit) {
        this.onClick = onClick
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    override fun render(render: CountdownButtonRender) {
        layoutParams = layoutParams.apply {
            width = render.size.width
            height = render.size.height
        }
        // The margin around the drawing still takes clicks; the ring is drawn in it.
        val margin = (render.size.width * CLICKABLE_MARGIN_PERCENT).toInt()
        setPadding(margin, margin, margin, margin)
        ringPaint.strokeWidth = margin.toFloat()
        ringPaint.color = render.progressTint
        icon.setImageResource(render.icons.primary)
        // Multiplied, so the icon's own colours and word stay under the default white tint.
        icon.imageTintList = ColorStateList.valueOf(render.tint)
        icon.imageTintMode = PorterDuff.Mode.MULTIPLY
        text.setTextColor(render.tint)
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, render.textSize.toFloat())
        clickRatio = render.clickSizeRatio
        clickSizeRatio = clickRatio.initial
        update()
    }

    override fun setCountdown(millis: Long, mode: CountdownRenderMode) {
        this.millis = millis
        this.mode = mode
        timeLeft = millis
        update()
    }

    override fun startCountdown() {
        countdown?.destroy()
        countdown = LifecycleCountdown(millis, COUNTDOWN_INTERVAL_MILLIS, lifecycle).also {
            it.timeLeft.onEach { left ->
                timeLeft = left
                update()
            }.launchIn(scope)
            it.start()
        }
    }

    override fun cancelCountDown() {
        countdown?.destroy()
        setCountdown(0, mode)
    }

    override fun setClickSizeRatioAfterClick() {
        clickSizeRatio = clickRatio.afterClick
    }

    override fun setVisible(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val half = clickSizeRatio / 2
        if (event.actionMasked == MotionEvent.ACTION_DOWN &&
            (abs(event.x / width - 0.5f) > half || abs(event.y / height - 0.5f) > half)
        ) return false
        return super.dispatchTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isFinished || mode != CountdownRenderMode.PROGRESSBAR_WITH_CROSS) return
        val inset = paddingLeft / 2f
        canvas.drawArc(
            inset, inset, width - inset, height - inset,
            -90f, 360f * (millis - timeLeft) / millis, false, ringPaint,
        )
    }

    private fun update() {
        val ring = mode == CountdownRenderMode.PROGRESSBAR_WITH_CROSS && !isFinished
        // Inside the ring the cross is drawn smaller.
        icon.scaleX = if (ring) CROSS_SCALE_IN_RING else 1f
        icon.scaleY = icon.scaleX
        icon.visibility = if (isFinished || ring) VISIBLE else INVISIBLE
        text.visibility = if (!isFinished && mode == CountdownRenderMode.COUNTDOWN_WITH_CROSS) VISIBLE else INVISIBLE
        text.text = timeLeft.millisToSecond().toString()
        invalidate()
    }

    override fun destroy() {
        scope.cancel()
        countdown?.destroy()
    }
}
