package io.voodoo.adn.xenoss.internal.utils

/**
 * The repository is built on first use and then shared for the rest of the process.
 */
private val Instance: AdCreativeRepositoryImpl by lazy {
    AdCreativeRepositoryImpl(applicationContext(), httpClientInstance())
}

internal fun adCreativeRepository(): AdCreativeRepository = Instance
