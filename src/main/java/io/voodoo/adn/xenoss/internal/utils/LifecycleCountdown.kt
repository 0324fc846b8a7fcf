/*
 * Counts a Long down from initialTime in steps of timeInterval on the main dispatcher, publishing
 * each value through timeLeft and clamping at zero. A LifecycleHandler resumes the tick loop on
 * ON_START and cancels it on ON_STOP, but only once start() has been called. Pausing keeps the
 * last published value, and resuming continues from it.
 */
package io.voodoo.adn.xenoss.internal.utils

import androidx.lifecycle.Lifecycle

import io.voodoo.adn.xenoss.Destroyable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LifecycleCountdown(
    private val initialTime: Long,
    private val timeInterval: Long,
    lifecycle: Lifecycle,
) : Destroyable {

    private val scope = CoroutineScope(Dispatchers.Main)
    private var started = false

    private val _timeLeft = MutableStateFlow(initialTime)
    val timeLeft: StateFlow<Long> = _timeLeft

    private var countdownJob: Job? = null

    private val lifecycleHandler = LifecycleHandler(lifecycle, ::resume, ::pause)

    fun start() {
        started = true
        _timeLeft.value = initialTime
        resume()
    }

    private fun resume() {
        if (!started) return

        // Skips the launch while a loop is still running, so a repeated resume never starts a
        // second ticker.
        if (countdownJob?.isActive != true) {
            // Ticks down by timeInterval from the current value until it reaches zero.
            countdownJob = scope.launch {
                var currentTimeLeft = timeLeft.value

                if (currentTimeLeft <= 0) return@launch
                // The first decrement comes one full interval after resuming: initialTime 5000
                // with interval 1000 gives 4000 after 1 s and 0 after 5 s.
                delay(timeInterval)

                do {
                    currentTimeLeft -= timeInterval
                    // With 2500 left and interval 1000, the values are 1500, then 500, then -500,
                    // which is published as 0.
                    _timeLeft.value = if (currentTimeLeft > 0) currentTimeLeft else 0

                    if (currentTimeLeft <= 0) break

                    delay(timeInterval)
                } while (true)
            }
        }
    }

    private fun pause() {
        countdownJob?.cancel()
    }

    override fun destroy() {
        // The cancelled scope cannot launch again, so the instance cannot restart after destroy.
        scope.cancel()
        lifecycleHandler.destroy()
        started = false
    }
}
