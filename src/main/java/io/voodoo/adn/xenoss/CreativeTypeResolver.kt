package io.voodoo.adn.xenoss

/**
 * Tells the creative type from the markup: VAST XML, HTML that loads mraid.js, else static HTML.
 * The hint (a bid's crtype) is only read when the markup is HTML without mraid.js: one naming
 * MRAID makes it MRAID.
 */
internal object CreativeTypeResolver {

    private val vastXml = Regex("""^\s*(<\?xml.*?\?>\s*)?(<!--.*?-->\s*)*<VAST[\s>]""", RegexOption.DOT_MATCHES_ALL)

    fun resolve(adm: String, hint: String? = null): CreativeType = when {
        vastXml.containsMatchIn(adm) -> CreativeType.VAST
        adm.contains("mraid.js") || hint?.contains("mraid", ignoreCase = true) == true -> CreativeType.MRAID
        else -> CreativeType.STATIC
    }
}
