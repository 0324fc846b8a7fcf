package io.voodoo.adn.xenoss.internal.utils

import io.voodoo.adn.xenoss.internal.vast.model.VastError
import java.io.File

/**
 * The repository is built on first use and then shared for the rest of the process.
 */
private val Instance: AdCreativeRepositoryImpl by lazy {
    AdCreativeRepositoryImpl(applicationContext(), httpClientInstance())
}

internal fun adCreativeRepository(): AdCreativeRepository = Instance

/**
 * Creative files and content fetched over HTTP; files are kept in a cache on the device.
 */
internal interface AdCreativeRepository {
    /**
     * The cached file for [creativeUrl], downloaded first when it is not in the cache.
     */
    suspend fun getCreativeFile(creativeUrl: String, contentType: CreativeContentType): Result<File, VastError>

    suspend fun getCreativeContent(creativeUrl: String, contentType: CreativeContentType): Result<String, VastError>

    fun tryCleanup()
}
