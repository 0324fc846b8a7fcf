/*
 * Turns a VAST document read by an XmlPullParser into the model tree: Vast, its Ads, each one's
 * InLine or Wrapper, and their creatives, Linears, companions, icons and trackings. Each parse
 * function must be called with the parser on its element's start tag and returns with it on that
 * element's end tag; children keeps to this by walking one depth level and skipping whatever a
 * handler leaves unread. Values gather in local lists and variables and become model objects once
 * the element is done. A malformed time code or percent offset throws and ends the whole parse.
 */
package io.voodoo.adn.xenoss.internal.vast

import io.voodoo.adn.xenoss.internal.vast.model.Ad
import io.voodoo.adn.xenoss.internal.vast.model.AdChild
import io.voodoo.adn.xenoss.internal.vast.model.Companion
import io.voodoo.adn.xenoss.internal.vast.model.CreativeChild
import io.voodoo.adn.xenoss.internal.vast.model.CreativeType
import io.voodoo.adn.xenoss.internal.vast.model.HtmlResource
import io.voodoo.adn.xenoss.internal.vast.model.IFrameResource
import io.voodoo.adn.xenoss.internal.vast.model.Icon
import io.voodoo.adn.xenoss.internal.vast.model.InLine
import io.voodoo.adn.xenoss.internal.vast.model.Linear
import io.voodoo.adn.xenoss.internal.vast.model.MediaFile
import io.voodoo.adn.xenoss.internal.vast.model.Offset
import io.voodoo.adn.xenoss.internal.vast.model.StaticResource
import io.voodoo.adn.xenoss.internal.vast.model.Tracking
import io.voodoo.adn.xenoss.internal.vast.model.TrackingEvent
import io.voodoo.adn.xenoss.internal.vast.model.Vast
import io.voodoo.adn.xenoss.internal.vast.model.VastResource
import io.voodoo.adn.xenoss.internal.vast.model.Wrapper
import kotlin.math.roundToLong
import org.xmlpull.v1.XmlPullParser

/**
 * Reads a VAST document from [parser], which stands before its root element. Unknown elements
 * are skipped; a document that is not XML, or a Wrapper without VASTAdTagURI, throws.
 */
internal fun parseVast(parser: XmlPullParser): Vast {
    // nextTag skips leading whitespace to the root start tag; require then throws unless that root
    // is named VAST, in any namespace.
    parser.nextTag()
    parser.require(XmlPullParser.START_TAG, null, "VAST")
    val ads = mutableListOf<Ad>()
    val errors = mutableListOf<String>()
    // Only Ad and Error children are read; an Ad holding neither InLine nor Wrapper adds nothing,
    // since parseAd returns null for it.
    parser.children {
        when (it) {
            "Ad" -> parseAd(parser)?.let { child -> ads += Ad(child) }
            "Error" -> errors += parser.text()
        }
    }
    return Vast(ads, errors)
}

/**
 * child is reassigned for each InLine or Wrapper found, so with several in one Ad the last one is
 * kept.
 */
private fun parseAd(parser: XmlPullParser): AdChild? {
    var child: AdChild? = null
    parser.children { tag ->
        if (tag != "InLine" && tag != "Wrapper") return@children
        val impressions = mutableListOf<String>()
        val errors = mutableListOf<String>()
        val creatives = mutableListOf<CreativeChild>()
        var adTagUri: String? = null
        // Elements not named below are skipped unread; with several VASTAdTagURI elements the last
        // one wins.
        parser.children {
            when (it) {
                "Impression" -> impressions += parser.text()
                "Error" -> errors += parser.text()
                "VASTAdTagURI" -> adTagUri = parser.text()
                "Creatives" -> parser.children { creative ->
                    when (creative) {
                        "Creative" -> creatives += parseCreative(parser)
                        // As in VastParser's example, a Companion may also stand right in Creatives.
                        "Companion" -> creatives += CreativeChild.Companions(listOf(parseCompanion(parser)))
                    }
                }
            }
        }
        child = if (tag == "InLine") {
            AdChild.InLine(InLine(impressions, errors, creatives))
        } else {
            // requireNotNull throws IllegalArgumentException when the Wrapper has no VASTAdTagURI,
            // which ends the parse of the whole document rather than dropping this Ad.
            AdChild.Wrapper(Wrapper(requireNotNull(adTagUri), impressions, errors, creatives))
        }
    }
    return child
}

/**
 * One Creative can give several entries, e.g. a Linear and a CompanionAds give two; a Creative
 * with neither gives an empty list, so nothing is added to creatives.
 */
private fun parseCreative(parser: XmlPullParser): List<CreativeChild> {
    val children = mutableListOf<CreativeChild>()
    parser.children {
        when (it) {
            "Linear" -> children += CreativeChild.Linear(parseLinear(parser))
            "CompanionAds" -> {
                val companions = mutableListOf<Companion>()
                // An empty CompanionAds still adds a Companions entry with no companions.
                parser.children { tag -> if (tag == "Companion") companions += parseCompanion(parser) }
                children += CreativeChild.Companions(companions)
            }
        }
    }
    return children
}

private fun parseLinear(parser: XmlPullParser): Linear {
    var durationMillis: Long? = null
    val trackings = mutableListOf<Tracking>()
    val mediaFiles = mutableListOf<MediaFile>()
    var clickThroughUrl: String? = null
    val clickTracking = mutableListOf<String>()
    val icons = mutableListOf<Icon>()
    // In the MediaFile call the attributes are named before url, so they are read while the parser
    // is still on the start tag that holds them; parser.text() then moves it to the end tag.
    parser.children {
        when (it) {
            "Duration" -> durationMillis = parseTimeMillis(parser.text())
            "TrackingEvents" -> trackings += parseTrackings(parser)
            "MediaFiles" -> parser.children { tag ->
                if (tag == "MediaFile") mediaFiles += MediaFile(
                    type = parser.getAttributeValue(null, "type"),
                    widthPx = parser.intAttribute("width"),
                    heightPx = parser.intAttribute("height"),
                    bitrate = parser.intAttribute("bitrate"),
                    minBitrate = parser.intAttribute("minBitrate"),
                    maxBitrate = parser.intAttribute("maxBitrate"),
                    url = parser.text(),
                )
            }
            "VideoClicks" -> parser.children { tag ->
                when (tag) {
                    "ClickThrough" -> clickThroughUrl = parser.text()
                    "ClickTracking" -> clickTracking += parser.text()
                }
            }
            "Icons" -> parser.children { tag -> if (tag == "Icon") parseIcon(parser)?.let { icon -> icons += icon } }
        }
    }
    // With several Duration or ClickThrough elements the last one wins; durationMillis stays null
    // when there is no Duration.
    return Linear(durationMillis, trackings, mediaFiles, clickThroughUrl, clickTracking, icons)
}

private fun parseCompanion(parser: XmlPullParser): Companion {
    // Width and height are read first, while the parser still stands on the Companion start tag
    // that children then moves away from.
    val widthPx = parser.intAttribute("width")
    val heightPx = parser.intAttribute("height")
    val resources = mutableListOf<VastResource>()
    var clickThroughUrl: String? = null
    val clickTracking = mutableListOf<String>()
    val trackings = mutableListOf<Tracking>()
    // Any child not matched here goes to parseResource, which returns null for unknown tags, so
    // they are skipped.
    parser.children {
        when (it) {
            "CompanionClickThrough" -> clickThroughUrl = parser.text()
            "CompanionClickTracking" -> clickTracking += parser.text()
            "TrackingEvents" -> trackings += parseTrackings(parser)
            else -> parseResource(parser, it)?.let { resource -> resources += resource }
        }
    }
    return Companion(widthPx, heightPx, resources, clickThroughUrl, clickTracking, trackings)
}

/**
 * An Icon keeps its best resource; one without a resource this player shows is dropped.
 */
private fun parseIcon(parser: XmlPullParser): Icon? {
    val resources = mutableListOf<VastResource>()
    var clickThroughUrl: String? = null
    val clickTracking = mutableListOf<String>()
    val viewTracking = mutableListOf<String>()
    parser.children {
        when (it) {
            "IconClicks" -> parser.children { tag ->
                when (tag) {
                    "IconClickThrough" -> clickThroughUrl = parser.text()
                    "IconClickTracking" -> clickTracking += parser.text()
                }
            }
            "IconViewTracking" -> viewTracking += parser.text()
            else -> parseResource(parser, it)?.let { resource -> resources += resource }
        }
    }
    // minWithOrNull with a best-first comparator returns the best resource; with no resource it
    // returns null and the Icon is dropped.
    val resource = resources.minWithOrNull(getVastResourceComparatorBestFirst()) ?: return null
    return Icon(resource, clickThroughUrl, clickTracking, viewTracking)
}

/**
 * A StaticResource is kept only if CreativeType.from maps its creativeType: image/png gives Image,
 * application/javascript gives JS, while video/mp4 or a missing attribute gives null and drops it.
 * The attribute is read before parser.text().
 */
private fun parseResource(parser: XmlPullParser, tag: String): VastResource? = when (tag) {
    "StaticResource" -> CreativeType.from(parser.getAttributeValue(null, "creativeType"))
        ?.let { VastResource.Static(StaticResource(parser.text(), it)) }
    "HTMLResource" -> VastResource.Html(HtmlResource(parser.text()))
    "IFrameResource" -> VastResource.IFrame(IFrameResource(parser.text()))
    else -> null
}

/**
 * Reads the Tracking elements of a TrackingEvents; events this player does not report are dropped.
 */
private fun parseTrackings(parser: XmlPullParser): List<Tracking> {
    val trackings = mutableListOf<Tracking>()
    parser.children {
        if (it != "Tracking") return@children
        // event and offset come from the start tag, so they are read before text() moves the
        // parser on.
        val event = TrackingEvent.from(parser.getAttributeValue(null, "event"))
        val offset = parser.getAttributeValue(null, "offset")?.let { value ->
            if (value.endsWith("%")) {
                // A percent offset such as 12.5% is parsed as a double and truncated, giving
                // Percents(12); text that is not a number throws NumberFormatException.
                Offset.Percents(value.removeSuffix("%").trim().toDouble().toInt())
            } else {
                // Any other offset is taken as a time code, e.g. 00:00:05 gives Time(5000).
                Offset.Time(parseTimeMillis(value))
            }
        }
        val url = parser.text()
        // The URL is read even for an unknown event, then dropped with it.
        if (event != null) trackings += Tracking(event, url, offset)
    }
    return trackings
}

/**
 * Parses a VAST time code, HH:MM:SS or HH:MM:SS.mmm.
 */
private fun parseTimeMillis(time: String): Long {
    // Fewer than three colon-separated parts throw on destructuring and extra parts are ignored;
    // 00:01:30.250 gives (0 * 3600 + 1 * 60) * 1000 + 30250 = 90250.
    val (hours, minutes, seconds) = time.trim().split(":")
    return (hours.toLong() * 3600 + minutes.toLong() * 60) * 1000 + (seconds.toDouble() * 1000).roundToLong()
}

/**
 * A missing or non-integer attribute, such as 12.0 or auto, gives null.
 */
private fun XmlPullParser.intAttribute(name: String): Int? = getAttributeValue(null, name)?.trim()?.toIntOrNull()

/**
 * The element's text, trimmed (CDATA included); leaves the parser on its end tag.
 */
private fun XmlPullParser.text(): String = nextText().trim()

/**
 * Calls [onChild] at the start tag of each child element of the current one; what [onChild]
 * does not read of the child is skipped. Ends on the current element's end tag.
 */
private inline fun XmlPullParser.children(onChild: (String) -> Unit) {
    // At a start tag, depth is the element's own level, so its direct children start at
    // parentDepth + 1 and its own end tag reports parentDepth again.
    val parentDepth = depth
    while (true) {
        val event = next()
        // Events deeper than that belong to grandchildren that onChild did not consume and are
        // passed over; END_DOCUMENT stops the loop at the end of input.
        if (event == XmlPullParser.END_DOCUMENT || (event == XmlPullParser.END_TAG && depth == parentDepth)) return
        // If onChild reads the child through to its end tag, that end tag has depth parentDepth +
        // 1, and the loop simply continues.
        if (event == XmlPullParser.START_TAG && depth == parentDepth + 1) onChild(name)
    }
}
