/*
 * Turns MRAID command URIs into typed command objects. `from` returns null for URIs that `isMraid`
 * rejects. Otherwise it flattens the query into a map, picks a builder by URI host and passes the
 * map to it. Builders return null when parameters are missing or invalid, except `Close` and
 * `Expand`.
 */
package io.voodoo.adn.xenoss.internal.mraid.utils

import android.net.Uri
import android.text.TextUtils
import io.voodoo.adn.xenoss.internal.mraid.model.MraidOrientation
import io.voodoo.adn.xenoss.internal.utils.isMraid

/**
 * Each subclass stores its command name, which is the URI host that `from` matches on.
 */
internal sealed class MraidJsCommand(val commandString: String) {

    object Close : MraidJsCommand(CLOSE)

    class Expand(val uri: Uri?) : MraidJsCommand(EXPAND)

    class Open(val uri: Uri) : MraidJsCommand(OPEN)

    class PlayVideo(val uri: Uri) : MraidJsCommand(PLAY_VIDEO)

    class Resize(
        val widthDp: Int,
        val heightDp: Int,
        val offsetX: Int,
        val offsetY: Int,
        val allowOffscreen: Boolean
    ) : MraidJsCommand(RESIZE)

    class SetOrientationProperties(
        val allowOrientationChange: Boolean,
        val forceOrientation: MraidOrientation
    ) : MraidJsCommand(SET_ORIENTATION_PROPERTIES)

    companion object {

        private const val CLOSE = "close"

        private const val EXPAND = "expand"

        private const val OPEN = "open"

        private const val PLAY_VIDEO = "playVideo"

        private const val RESIZE = "resize"

        private const val SET_ORIENTATION_PROPERTIES = "setOrientationProperties"

        /**
         * Returns null for unknown hosts. For example, host "close" gives the `Close` singleton
         * whatever the query holds.
         */
        fun from(uri: Uri): MraidJsCommand? {
            if (!uri.isMraid()) return null

            val queryParams = uri.getQueryParams()
            return when (uri.host) {
                PLAY_VIDEO -> queryParams.tryCreatePlayVideo()
                EXPAND -> queryParams.tryCreateExpand()
                RESIZE -> queryParams.tryCreateResize()
                OPEN -> queryParams.tryCreateOpen()
                CLOSE -> Close
                SET_ORIENTATION_PROPERTIES -> queryParams.tryCreateSetOrientationProperties()
                else -> null
            }
        }

        /**
         * Never returns null: a missing or unparseable url gives `Expand(null)`.
         */
        private fun Map<String, String>.tryCreateExpand(): Expand {
            val uri = get("url")?.let { rawExpandUrl ->
                runCatching { Uri.parse(rawExpandUrl) }.getOrNull()
            }
            return Expand(uri)
        }

        private fun Map<String, String>.tryCreateOpen(): Open? {
            val rawOpenUrl = get("url") ?: return null
            return runCatching { Open(Uri.parse(rawOpenUrl)) }.getOrNull()
        }

        private fun Map<String, String>.tryCreatePlayVideo(): PlayVideo? {
            val rawVideoUri = get("uri") ?: return null
            return runCatching { PlayVideo(Uri.parse(rawVideoUri)) }.getOrNull()
        }

        /**
         * Any null, non-decimal or out-of-range value makes the result null. For example,
         * width=320&height=50&offsetX=-10&offsetY=0 gives `Resize(320, 50, -10, 0, true)`, because
         * `allowOffscreen` defaults to true unless it is exactly "true" or "false".
         */
        private fun Map<String, String>.tryCreateResize(): Resize? {
            return runCatching {
                Resize(
                    widthDp = get("width").parseSize().checkRange(),
                    heightDp = get("height").parseSize().checkRange(),
                    offsetX = get("offsetX").parseSize().checkRange(-100000),
                    offsetY = get("offsetY").parseSize().checkRange(-100000),
                    allowOffscreen = get("allowOffscreen").parseBoolean() ?: true,
                )
            }.getOrNull()
        }

        private fun String?.parseSize(): Int {
            // `toInt(10)` throws on text like "12px" or "", and the caller's `runCatching` turns
            // that into null.
            return requireNotNull(this) { "Integer parameter is null" }.toInt(10)
        }

        private fun String?.parseBoolean(): Boolean? {
            return when (this) {
                "true" -> true
                "false" -> false
                else -> null
            }
        }

        private fun Int.checkRange(min: Int = 0, max: Int = 100000): Int {
            // Width and height use 0..100000, and offsets use -100000..100000.
            require(this in min..max) { "Integer parameter out of range: $this" }
            return this
        }

        /**
         * Both parameters are required, and the elvis returns exit early. `allowOrientationChange`
         * must be exactly "true" or "false", because `toBooleanStrictOrNull` is case-sensitive.
         */
        private fun Map<String, String>.tryCreateSetOrientationProperties(): SetOrientationProperties? {
            return SetOrientationProperties(
                allowOrientationChange = get("allowOrientationChange")?.toBooleanStrictOrNull()
                    ?: return null,
                forceOrientation = MraidOrientation.from(get("forceOrientation")) ?: return null,
            )
        }

        // Repeated query parameters are joined into one comma-separated value.
        private fun Uri.getQueryParams(): Map<String, String> {
            // For example, width=1&width=2 becomes "1,2", which `parseSize` then rejects.
            return queryParameterNames.associateWith { queryParam ->
                TextUtils.join(",", getQueryParameters(queryParam))
            }
        }
    }
}
