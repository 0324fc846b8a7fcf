package io.voodoo.adn.xenoss.internal.vast.model

/**
 * The root of a VAST document: its ads, and the error URLs of a response with no ad.
 */
class Vast(val ads: List<Ad>, val errors: List<String>)
