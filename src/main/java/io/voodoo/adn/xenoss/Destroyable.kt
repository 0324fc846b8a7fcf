package io.voodoo.adn.xenoss

/**
 * Implementations hold resources that are released only when destroy() is called.
 */
public interface Destroyable {

    /**
     * Notifies the implementation that it should release its resources.
     */
    public fun destroy()
}
