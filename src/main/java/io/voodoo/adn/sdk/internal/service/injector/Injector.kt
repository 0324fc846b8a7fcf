/*
 * Holds one process-wide DefaultInjector, created on first use, and exposes it both as an Injector
 * and through top-level accessors for its ad and bid token repositories, analytics, local data
 * service and HTTP logger.
 */
package io.voodoo.adn.sdk.internal.service.injector

import android.content.Context
import io.voodoo.adn.sdk.internal.data.api.LocalDataServiceImpl
import io.voodoo.adn.sdk.internal.data.repository.AdRepositoryImpl
import io.voodoo.adn.sdk.internal.data.repository.BidTokenRepositoryImpl
import io.voodoo.adn.sdk.internal.logger.HttpLogger
import io.voodoo.adn.sdk.internal.service.analytics.SdkAnalyticsImpl

/**
 * Kotlin's default lazy is synchronized, so concurrent first calls still create a single
 * DefaultInjector.
 */
private val instance by lazy {
    DefaultInjector()
}

internal fun injectorInstance(): Injector {
    return instance
}

/**
 * Each accessor below returns a property of that single instance, so every caller receives the
 * same object.
 */
internal fun bidTokenRepositoryInstance(): BidTokenRepositoryImpl {
    return instance.bidTokenRepository
}

internal fun adRepositoryInstance(): AdRepositoryImpl {
    return instance.adRepository
}

internal fun analyticsInstance(): SdkAnalyticsImpl {
    return instance.sdkAnalytics
}

internal fun localDataInstance(): LocalDataServiceImpl {
    return instance.localDataService
}

internal fun httpLoggerInstance(): HttpLogger {
    return instance.httpLogger
}

/**
 * Prepares the SDK's parts for use with the app's context; called once by SDK initialization.
 */
internal interface Injector {
    fun init(context: Context)
}
