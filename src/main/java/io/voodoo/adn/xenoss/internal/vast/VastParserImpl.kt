/*
 * Parses VAST XML text into a Vast model with Android's pull parser. It returns Success with the
 * model, or Failure carrying VastXmlParsingError.
 */
package io.voodoo.adn.xenoss.internal.vast

import android.util.Xml
import io.voodoo.adn.xenoss.internal.utils.Result
import io.voodoo.adn.xenoss.internal.vast.model.Vast
import io.voodoo.adn.xenoss.internal.vast.model.VastError
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser

internal class VastParserImpl : VastParser {
    override suspend operator fun invoke(vastXml: String): Result<Vast, VastError> {
        // any parsing exception is reported as a parsing error
        val vast =
            try {
                StringReader(vastXml).use { reader ->
                    val parser = Xml.newPullParser()
                    // With namespace processing off, element names are matched as written,
                    // prefixes included.
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                    parser.setInput(reader)
                    parseVast(parser)
                }
            } catch (e: Exception) {
                // Any exception, including malformed XML, becomes null and so is reported as a
                // parsing failure.
                null
            }
        return if (vast != null) {
            Result.Success(vast)
        } else {
            Result.Failure(VastError.VastXmlParsingError)
        }
    }
}
