/*
 * Holds one mutable, nullable string, bidTokenJsonParams, null until set.
 */
package io.voodoo.adn.sdk.internal.domain.model

internal class ExtraParameters {
    var bidTokenJsonParams: String? = null
}
