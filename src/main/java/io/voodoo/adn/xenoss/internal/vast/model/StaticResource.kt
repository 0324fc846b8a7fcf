/*
 * Pairs a resource string with its CreativeType, which decides how VastResource.Static renders it.
 */
package io.voodoo.adn.xenoss.internal.vast.model

class StaticResource(val resource: String, val creativeType: CreativeType)
