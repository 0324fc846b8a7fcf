/*
 * Forwards lifecycle ON_START to onResume and ON_STOP to onPause, and ignores other events. It
 * registers on construction and unregisters in destroy.
 */
package io.voodoo.adn.xenoss.internal.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import io.voodoo.adn.xenoss.Destroyable

internal class LifecycleHandler(
    private val lifecycle: Lifecycle,
    onResume: () -> Unit,
    onPause: () -> Unit,
) : Destroyable {

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> onResume()
            Lifecycle.Event.ON_STOP -> onPause()
            else -> {}
        }
    }

    /**
     * addObserver replays events up to the current state, so an already started lifecycle calls
     * onResume during construction.
     */
    init {
        lifecycle.addObserver(lifecycleObserver)
    }

    override fun destroy() {
        lifecycle.removeObserver(lifecycleObserver)
    }
}
