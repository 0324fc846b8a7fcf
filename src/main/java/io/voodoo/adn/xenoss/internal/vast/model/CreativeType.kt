package io.voodoo.adn.xenoss.internal.vast.model

/**
 * What a StaticResource's URL points to, from its creativeType attribute.
 */
enum class CreativeType {
    Image,
    JS;

    companion object {
        fun from(mimeType: String?): CreativeType? = when {
            mimeType == null -> null
            mimeType.startsWith("image/") -> Image
            mimeType.contains("javascript") -> JS
            else -> null
        }
    }
}
