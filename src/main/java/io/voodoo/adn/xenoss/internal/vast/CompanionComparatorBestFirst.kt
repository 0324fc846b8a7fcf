/*
 * Orders companions best first for a target size in pixels, which may be null, using the pair of
 * scores from compareCompanions.
 */
package io.voodoo.adn.xenoss.internal.vast

import io.voodoo.adn.xenoss.internal.vast.model.Companion

/**
 * Sorts the companion with the higher [compareCompanions] score first.
 */
internal class CompanionComparatorBestFirst(
    private val targetWidthPx: Int?,
    private val targetHeightPx: Int?,
) : Comparator<Companion> {
    override fun compare(c1: Companion, c2: Companion): Int {
        val (c1Score, c2Score) = compareCompanions(c1, c2, targetWidthPx, targetHeightPx)
        // The operands are reversed, so a higher score for c1 gives a negative result; minWith
        // over this comparator therefore yields the best companion.
        return c2Score.compareTo(c1Score)
    }
}
