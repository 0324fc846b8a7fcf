/*
 * Publishes whether an attached MraidWebView is visible, and its latest layout bounds, as
 * StateFlows. attachView registers a layout listener and publishes visibility at once. Each layout
 * change restarts a 200 ms main-thread delay, after which visibility and the bounds in the shared
 * MraidScreenMetrics are refreshed. destroy cancels any pending update and detaches the listener.
 */
package io.voodoo.adn.xenoss.internal.mraid.utils

import android.content.Context
import android.view.View

import io.voodoo.adn.xenoss.Destroyable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class MraidViewVisualMetricsTracker(context: Context) : Destroyable {

    private val _visibilityEvent = MutableStateFlow(false)
    val visibilityEvent: StateFlow<Boolean> = _visibilityEvent

    /**
     * A fresh wrapper for each update lets the StateFlow emit even though the wrapped metrics
     * object is the same one, because this class compares by reference.
     */
    class MraidScreenMetricsEvent(
        val value: MraidScreenMetrics
    )

    private val scope = CoroutineScope(Dispatchers.Main)

    // Debounces layout changes before updating visibility and rects
    private val layoutChangeListener = View.OnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
        updateJob?.cancel()
        /**
         * Only the last of several layouts within 200 ms is applied, because each change cancels
         * the pending job.
         */
        updateJob = scope.launch {
            delay(200)
            updateVisibility()
            updateRects(left, top, right, bottom)
        }
    }

    private var updateJob: Job? = null
    private var mraidView: MraidWebView? = null

    fun attachView(view: MraidWebView) {
        this.mraidView = view

        // Removing first keeps a re-attach of the same view from registering the listener twice.
        runCatching {
            mraidView?.removeOnLayoutChangeListener(layoutChangeListener)
        }

        mraidView?.addOnLayoutChangeListener(layoutChangeListener)

        updateVisibility()
    }

    override fun destroy() {
        updateJob?.cancel()
        mraidView?.removeOnLayoutChangeListener(layoutChangeListener)
    }

    private fun updateVisibility() {
        _visibilityEvent.value = isVisible()
    }

    private val _screenMetrics = MraidScreenMetrics(context.applicationContext)

    private val _screenMetricsEvent = MutableStateFlow(MraidScreenMetricsEvent(_screenMetrics))
    val screenMetricsEvent: StateFlow<MraidScreenMetricsEvent> = _screenMetricsEvent

    fun screenMetrics(): MraidScreenMetrics = _screenMetrics

    fun isVisible(): Boolean {
        // False when no view is attached.
        return mraidView?.visibility == View.VISIBLE
    }

    private fun updateRects(left: Int, top: Int, right: Int, bottom: Int) {
        _screenMetrics.updateRects(left, top, right, bottom)
        _screenMetricsEvent.value = MraidScreenMetricsEvent(_screenMetrics)
    }
}
