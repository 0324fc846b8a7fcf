package io.voodoo.adn.xenoss.internal.vast.model

/**
 * Errors of loading and playing a VAST ad; [value] is the VAST error code put in the [ERRORCODE]
 * macro of the error URLs.
 */
enum class VastError(val value: Int) {
    VastXmlParsingError(100),
    VastWrapperUriError(301),
    VastWrapperLimitError(302),
    VastNoAdsError(303),
    VastLinearError(400),
    VastFileEmptyUrlError(401),
    VastFileDownloadHttpError(401),
    VastFileDownloadException(401),
    VastFileDownloadTimeout(402),
    VastNoSupportedMediaFileError(403),
    VastGetCacheDirectoryError(405),
    VastCompanionError(600),
}
