package io.voodoo.adn.xenoss.internal.vast.model

/**
 * An ad whose VAST is served at [vastAdTagUri]; its URLs and creatives' trackings add to those of
 * the ad it leads to.
 */
class Wrapper(
    val vastAdTagUri: String,
    val impressions: List<String>,
    val errors: List<String>,
    val creatives: List<CreativeChild>,
)
