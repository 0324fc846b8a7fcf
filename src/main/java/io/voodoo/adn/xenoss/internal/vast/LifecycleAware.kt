package io.voodoo.adn.xenoss.internal.vast

import androidx.lifecycle.Lifecycle

/**
 * Base interface for lifecycle-aware components.
 */
internal interface LifecycleAware {
    /**
     * Registers this component to the given [Lifecycle]
     *
     * @param lifecycle The lifecycle to register to.
     */
    fun registerLifeCycle(lifecycle: Lifecycle)
}
