/*
 * Turns ad markup into a playable Ad. invoke parses each VAST document and follows Wrapper URIs
 * until it reaches an InLine, collecting the Wrappers in order. loadInLine then merges their
 * error, impression and Linear tracking URLs with the InLine's, picks the media file and companion
 * that best fit the physical screen and connection, and downloads the media file through the
 * creative repository. Every failure goes through fail, which fires the collected error URLs with
 * the error before returning it; the wrapper list lives within one invoke call.
 */
package io.voodoo.adn.xenoss.internal.vast

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import io.voodoo.adn.xenoss.internal.utils.AdCreativeRepository
import io.voodoo.adn.xenoss.internal.utils.ConnectionStatusService
import io.voodoo.adn.xenoss.internal.utils.CreativeContentType
import io.voodoo.adn.xenoss.internal.utils.Result
import io.voodoo.adn.xenoss.internal.utils.ScreenService
import io.voodoo.adn.xenoss.internal.vast.model.AdChild
import io.voodoo.adn.xenoss.internal.vast.model.CreativeChild
import io.voodoo.adn.xenoss.internal.vast.model.InLine
import io.voodoo.adn.xenoss.internal.vast.model.TrackingEvent
import io.voodoo.adn.xenoss.internal.vast.model.VastError
import io.voodoo.adn.xenoss.internal.vast.model.Wrapper
import io.voodoo.adn.xenoss.internal.vast.render.Ad
import io.voodoo.adn.xenoss.internal.vast.render.Linear
import io.voodoo.adn.xenoss.internal.vast.render.LinearTracking
import io.voodoo.adn.xenoss.internal.vast.render.companion.RenderCompanion

/**
 * Parses the markup, follows its Wrappers to the InLine ad, chooses the media file, companion and
 * icon that suit this screen and connection, and downloads the media file. A failure fires the
 * error URLs met so far with its code.
 */
internal class VastAdLoaderImpl(
    private val parseVast: VastParser,
    private val creativeRepository: AdCreativeRepository,
    private val tracker: VastTracker,
    private val connectionStatusService: ConnectionStatusService,
    private val httpClient: HttpClient,
    private val screenService: ScreenService,
) : VastAdLoader {

    /**
     * Only the first Ad of each document is used; later Ads are ignored.
     */
    override suspend fun invoke(adm: String): Result<Ad, VastError> {
        val wrappers = mutableListOf<Wrapper>()
        var vastXml = adm
        while (true) {
            // A parse failure reports only the Wrappers' error URLs, since the document that
            // failed gave none.
            val vast = when (val parsed = parseVast(vastXml)) {
                is Result.Success -> parsed.value
                is Result.Failure -> return fail(wrappers.flatMap { it.errors }, parsed.value)
            }
            when (val child = vast.ads.firstOrNull()?.child) {
                // A document with no Ad fails with its own Error URLs added after the Wrappers'.
                null -> return fail(wrappers.flatMap { it.errors } + vast.errors, VastError.VastNoAdsError)
                is AdChild.InLine -> return loadInLine(child.inline, wrappers)
                is AdChild.Wrapper -> {
                    wrappers += child.wrapper
                    val errors = wrappers.flatMap { it.errors }
                    // Checked after adding, so five Wrappers can be fetched and a sixth fails with
                    // VastWrapperLimitError before its URI is requested.
                    if (wrappers.size > MAX_WRAPPERS) return fail(errors, VastError.VastWrapperLimitError)
                    // A non-2xx status, a failed body read or any thrown exception gives null and
                    // fails as VastWrapperUriError.
                    vastXml = fetch(child.wrapper.vastAdTagUri) ?: return fail(errors, VastError.VastWrapperUriError)
                }
            }
        }
    }

    private suspend fun fetch(url: String): String? = try {
        httpClient.get(url).takeIf { it.status.isSuccess() }?.bodyAsText()
    } catch (e: Exception) {
        null
    }

    private suspend fun loadInLine(inline: InLine, wrappers: List<Wrapper>): Result<Ad, VastError> {
        val errors = wrappers.flatMap { it.errors } + inline.errors
        // The first Linear among the InLine's creatives is used; if there is none, the load fails
        // with VastLinearError.
        val linear = inline.creatives.firstNotNullOfOrNull { (it as? CreativeChild.Linear)?.linear }
            ?: return fail(errors, VastError.VastLinearError)
        val screen = screenService()
        // Smaller files are preferred on a metered (or unknown) connection.
        val targetMegabytes = if (connectionStatusService.currentConnectionInfo()?.isMetered == false) {
            UNMETERED_TARGET_MEGABYTES
        } else {
            METERED_TARGET_MEGABYTES
        }
        // A file with no type is kept, since null != false is true; a type such as
        // application/javascript is dropped. minWithOrNull with the best-first comparator picks
        // the best remaining file.
        val mediaFile = linear.mediaFiles
            .filter { it.type?.startsWith("video/") != false }
            .minWithOrNull(
                getMediaFileComparatorBestFirst(
                    targetMegabytes, linear.durationMillis, screen.physicalScreenWidth, screen.physicalScreenHeight
                )
            ) ?: return fail(errors, VastError.VastNoSupportedMediaFileError)
        // A failed download fails the ad with the repository's own VastError.
        val localFile = when (val file = creativeRepository.getCreativeFile(mediaFile.url, CreativeContentType.Video)) {
            is Result.Success -> file.value
            is Result.Failure -> return fail(errors, file.value)
        }
        // Companions with no resource are dropped; if none remain, the ad loads without a
        // companion instead of failing.
        val companion = inline.creatives
            .flatMap { (it as? CreativeChild.Companions)?.companions.orEmpty() }
            .filter { it.resources.isNotEmpty() }
            .minWithOrNull(getCompanionComparatorBestFirst(screen.physicalScreenWidth, screen.physicalScreenHeight))
        // The Wrappers' Linear trackings fire along with the InLine's.
        val linears = (wrappers.flatMap { it.creatives } + inline.creatives)
            .mapNotNull { (it as? CreativeChild.Linear)?.linear }
        return Result.Success(
            Ad(
                linear = Linear(
                    networkMediaResource = mediaFile.url,
                    localMediaResource = localFile,
                    clickThroughUrl = linear.clickThroughUrl,
                    tracking = LinearTracking(linears.flatMap { it.trackings }, linears.flatMap { it.clickTracking }),
                    icon = linear.icons.minWithOrNull(getIconComparatorBestFirst()),
                ),
                companion = companion?.let {
                    // The filter above leaves at least one resource, so minWith cannot throw here;
                    // only the companion's CreativeView trackings are passed on.
                    RenderCompanion(
                        resource = it.resources.minWith(getVastResourceComparatorBestFirst()),
                        clickThroughUrl = it.clickThroughUrl,
                        clickTracking = it.clickTracking,
                        creativeViewTracking = it.trackings
                            .filter { tracking -> tracking.event == TrackingEvent.CreativeView }
                            .map { tracking -> tracking.url },
                    )
                },
                impressionTracking = wrappers.flatMap { it.impressions } + inline.impressions,
                errorTracking = errors,
            )
        )
    }

    /**
     * Hands the URLs and the error to tracker before returning the failure.
     */
    private fun fail(errorUrls: List<String>, error: VastError): Result<Ad, VastError> {
        tracker.track(errorUrls, error)
        return Result.Failure(error)
    }

    private companion object {
        /**
         * VAST's advised limit of Wrappers followed for one ad.
         */
        const val MAX_WRAPPERS = 5
        /**
         * Megabyte targets handed to the media file comparator.
         */
        const val METERED_TARGET_MEGABYTES = 10.0
        const val UNMETERED_TARGET_MEGABYTES = 30.0
    }
}
