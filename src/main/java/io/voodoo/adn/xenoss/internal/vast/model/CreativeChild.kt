/*
 * Sealed choice of a creative's content: one Linear model, or a list of Companion entries.
 */
package io.voodoo.adn.xenoss.internal.vast.model

sealed class CreativeChild {
    class Linear(val linear: io.voodoo.adn.xenoss.internal.vast.model.Linear) : CreativeChild()
    class Companions(val companions: List<Companion>) : CreativeChild()
}
