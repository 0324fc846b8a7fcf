package io.voodoo.adn.xenoss.internal.vast

import io.voodoo.adn.xenoss.internal.utils.Result
import io.voodoo.adn.xenoss.internal.vast.model.Vast
import io.voodoo.adn.xenoss.internal.vast.model.VastError

/**
 * Represents a parser for VAST XML content.
 */
internal interface VastParser {
    /**
     * Parses the given VAST XML asynchronously.
     *
     * @param vastXml The VAST XML sting to parse example: `"<VAST version="4.0">
     * 	<Ad id="123456">
     * 		<InLine>
     * 			<AdSystem>2.0</AdSystem>
     * 			<AdTitle>Sample VAST Ad</AdTitle>
     * 			<Description>This is a sample VAST ad.</Description>
     * 			<Advertiser>Sample Advertiser</Advertiser>
     * 			<Pricing model="cpm" currency="USD">10.00</Pricing>
     * 			<Extensions>
     * 				<Extension type="prebid">
     * 					<winNotification>url</winNotification>
     * 				</Extension>
     * 			</Extensions>
     * 			<Impression id="1">url1</Impression>
     * 			<Error><![CDATA[url]]></Error>
     * 			<Creatives>
     * 				<Creative id="456">
     * 					<Linear>
     * 						<Duration>00:00:30</Duration>
     * 						<TrackingEvents>
     * 							<Tracking event="start">url</Tracking>
     * 							<Tracking event="pause">url</Tracking>
     * 							<Tracking event="resume">url</Tracking>
     * 							<Tracking event="firstQuartile">url</Tracking>
     * 							<Tracking event="midpoint">url</Tracking>
     * 							<Tracking event="thirdQuartile">url</Tracking>
     * 							<Tracking event="skip">url</Tracking>
     * 							<Tracking event="mute">url</Tracking>
     * 							<Tracking event="unmute">url</Tracking>
     * 							<Tracking event="fullscreen">url</Tracking>
     * 							<Tracking event="progress" offset="50%">url</Tracking>
     * 							<Tracking event="progress" offset="10%">url</Tracking>
     * 						</TrackingEvents>
     * 						<MediaFiles>
     *                          	<MediaFile delivery="progressive" width="640" height="480" type="video/mp4">
     *                              	<![CDATA[url]]>
     *                          	</MediaFile>
     *                      	</MediaFiles>
     * 					</Linear>
     * 				</Creative>
     *				<Companion width="300" height="250">
     *					<StaticResource creativeType="image/png">
     *						<![CDATA[url]]>
     *					</StaticResource>
     *					<CompanionClickThrough>
     *						<![CDATA[url]]>
     *					</CompanionClickThrough>
     *				</Companion>
     * 			</Creatives>
     * 		</InLine>
     * 	</Ad>
     * </VAST>"`
     * @return A `Result` containing the parsed `Vast` object on success,
     * or `VastError.VastXmlParsingError` on failure.
     */
    suspend operator fun invoke(vastXml: String): Result<Vast, VastError>
}

/**
 * Each call creates a new VastParserImpl, so nothing is shared between callers.
 */
internal fun VastParser(): VastParser = VastParserImpl()
