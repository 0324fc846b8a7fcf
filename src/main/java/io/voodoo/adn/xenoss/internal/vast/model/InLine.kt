package io.voodoo.adn.xenoss.internal.vast.model

/**
 * An ad served in full: its impression and error URLs and its creatives.
 */
class InLine(
    val impressions: List<String>,
    val errors: List<String>,
    val creatives: List<CreativeChild>,
)
