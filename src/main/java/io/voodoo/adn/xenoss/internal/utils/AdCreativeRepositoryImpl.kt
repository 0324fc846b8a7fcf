/*
 * Downloads ad creatives over HTTP, either as a file cached in a private app directory or as text,
 * and reports problems as VastError failures inside a Result. Both public entry points run on the
 * IO dispatcher and turn a 60-second timeout into VastFileDownloadTimeout. File downloads stream
 * into a randomly named temp file that is then renamed to a cache name built from the URL by
 * toMD5, so a partly written download is never stored under that name. Cleanup runs separately,
 * and a new run starts only when no earlier run is still active.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.content.Context
import android.util.Log
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import io.ktor.util.cio.writeChannel
import io.ktor.utils.io.copyAndClose
import io.voodoo.adn.xenoss.internal.vast.model.VastError
import java.io.File
import java.util.UUID
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

internal class AdCreativeRepositoryImpl(
    private val appContext: Context,
    private val httpClient: HttpClient,
) : AdCreativeRepository {

    private val cleanupScope = CoroutineScope(Dispatchers.IO)
    private var cleanupJob: Job? = null

    override suspend fun getCreativeFile(creativeUrl: String, contentType: CreativeContentType): Result<File, VastError> {
        return withContext(Dispatchers.IO + Job()) {
            // The loaders never return null, so a null here can only mean the timeout expired.
            withTimeoutOrNull(TIMEOUT) {
                getOrLoadMediaFile(creativeUrl)
            } ?: Result.Failure(VastError.VastFileDownloadTimeout)
        }
    }

    override suspend fun getCreativeContent(creativeUrl: String, contentType: CreativeContentType): Result<String, VastError> {
        return withContext(Dispatchers.IO + Job()) {
            withTimeoutOrNull(CONTENT_TIMEOUT) {
                getOrLoadMediaContent(creativeUrl, contentType)
            } ?: Result.Failure(VastError.VastFileDownloadTimeout)
        }
    }

    internal suspend fun getOrLoadMediaFile(url: String): Result<File, VastError> {
        // Empty url guard
        if (url.isEmpty()) {
            return Result.Failure(VastError.VastFileEmptyUrlError)
        }
        val cacheDir = getCacheDir() ?: return Result.Failure(VastError.VastGetCacheDirectoryError)
        val dstFile = File(cacheDir, url.toMD5())
        // A zero-length file is not treated as cached and is downloaded again.
        if (dstFile.exists() && dstFile.length() > 0L) {
            return Result.Success(dstFile)
        }
        // The TEMP prefix lets isTempAsset find leftovers from interrupted downloads.
        val tmpFile = File(cacheDir, randomTempFileName())
        try {
            val response: HttpResponse = httpClient.get(url)
            if (!response.status.isSuccess()) {
                return Result.Failure(VastError.VastFileDownloadHttpError)
            }
            response.bodyAsChannel().copyAndClose(tmpFile.writeChannel())
            tmpFile.renameTo(dstFile)
            return Result.Success(dstFile)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            return Result.Failure(VastError.VastFileDownloadException)
        } finally {
            // Runs on every path. After a successful rename the temp file no longer exists, while
            // on an HTTP error or exception it removes the partial download.
            tmpFile.delete()
        }
    }

    internal suspend fun getOrLoadMediaContent(url: String, contentType: CreativeContentType): Result<String, VastError> {
        // Empty url guard
        if (url.isEmpty()) {
            return Result.Failure(VastError.VastFileEmptyUrlError)
        }
        try {
            val response: HttpResponse = httpClient.get(url)
            if (!response.status.isSuccess()) {
                return Result.Failure(VastError.VastFileDownloadHttpError)
            }
            val raw = response.bodyAsText()
            // Only HTML gets the script tag, and every other type is returned unchanged.
            val content = when (contentType) {
                CreativeContentType.HTML -> addMraidScript(raw)
                else -> raw
            }
            return Result.Success(content)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            return Result.Failure(VastError.VastFileDownloadException)
        }
    }

    private fun addMraidScript(raw: String): String {
        // For example, raw "<p>ad</p>" becomes the mraid.js script tag, a newline, then
        // "<p>ad</p>".
        return """<script src="mraid.js"></script>${"\n"}$raw"""
    }

    /**
     * Tries to remove expired and temporary files left from canceled downloads from cache.
     */
    override fun tryCleanup() {
        // Avoids starting a second cleanup while one is still running.
        if (cleanupJob?.isActive == true) {
            // Already launched
            return
        }
        cleanupJob = cleanupScope.launch {
            val dir = getCacheDir() ?: return@launch
            try {
                dir.deleteFiles(::isExpiredAsset)
            } catch (ignored: Throwable) {
                // Ignore exceptions here
            }
            try {
                // The range leaves out a reported 0. With 5 MB free, 5,242,880 lies in 1 until
                // 10,485,760, so temp files are deleted. With 20 MB free nothing happens.
                val tightSpace = dir.freeSpace in 1L until MIN_FREE_SPACE_BYTES
                if (tightSpace) {
                    dir.deleteFiles(::isTempAsset)
                }
            } catch (ignored: Throwable) {
                // Ignore exceptions here
            }
        }
    }

    private fun File.deleteFiles(condition: (File) -> Boolean) {
        // If listFiles returns null, for example because the directory is unreadable, nothing is
        // deleted.
        listFiles { file -> condition(file) }?.forEach { it.delete() }
    }

    private fun isTempAsset(file: File): Boolean {
        return file.name.startsWith(TEMP)
    }

    private fun isExpiredAsset(file: File): Boolean {
        val lastModified = file.lastModified()
        // File.lastModified returns 0 when the time cannot be read, so such files are kept rather
        // than treated as expired.
        if (lastModified <= 0L) {
            return false
        }
        return System.currentTimeMillis() - lastModified > ASSET_DEFAULT_TTL
    }

    private fun getCacheDir(): File? {
        try {
            // Context.getDir creates the directory if needed. Any failure is logged and becomes
            // null, which callers map to VastGetCacheDirectoryError or an early return.
            return appContext.getDir(CACHE_DIR, Context.MODE_PRIVATE)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            return null
        }
    }

    companion object {
        private const val TAG = "VastMediaRepository"
        private val TIMEOUT = 60.toDuration(DurationUnit.SECONDS)
        private val CONTENT_TIMEOUT = 60.toDuration(DurationUnit.SECONDS)
        private const val CACHE_DIR = "adn_assets"
        /**
         * Seven days in milliseconds, 604,800,000, which still fits in an Int.
         */
        private const val ASSET_DEFAULT_TTL = 7 * 24 * 60 * 60 * 1000
        /**
         * 10,485,760 bytes, the free-space level below which temp files are removed.
         */
        private const val MIN_FREE_SPACE_BYTES = 10 * 1024 * 1024

        private const val TEMP = "TEMP"
        private fun randomTempFileName() = "$TEMP${UUID.randomUUID()}"
    }
}
