package io.voodoo.adn.sdk.internal.service.injector

import android.content.Context
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import io.voodoo.adn.sdk.internal.data.api.LocalDataServiceImpl
import io.voodoo.adn.sdk.internal.data.api.RemoteApiServiceImpl
import io.voodoo.adn.sdk.internal.data.repository.AdRepositoryImpl
import io.voodoo.adn.sdk.internal.data.repository.BidTokenRepositoryImpl
import io.voodoo.adn.sdk.internal.data.repository.TrackerRepositoryImpl
import io.voodoo.adn.sdk.internal.domain.service.NetworkStateServiceImpl
import io.voodoo.adn.sdk.internal.logger.HttpLogger
import io.voodoo.adn.sdk.internal.service.analytics.AnalyticsTracker
import io.voodoo.adn.sdk.internal.service.analytics.SdkAnalyticsImpl
import io.voodoo.adn.xenoss.internal.utils.ApplicationContext
import kotlinx.serialization.json.Json

/**
 * Builds the SDK's parts and joins them. Local data and the HTTP logger exist from the start, since
 * the app's settings may come before initialization; the parts that need the network are built by
 * [init].
 */
internal class DefaultInjector : Injector {

    val localDataService = LocalDataServiceImpl()

    val httpLogger = HttpLogger()

    /**
     * Bid responses and collector bodies; keys this SDK does not know are skipped.
     */
    private val json = Json { ignoreUnknownKeys = true }

    val adRepository = AdRepositoryImpl(json)

    lateinit var bidTokenRepository: BidTokenRepositoryImpl
        private set

    lateinit var sdkAnalytics: SdkAnalyticsImpl
        private set

    override fun init(context: Context) {
        // The core's connectivity service reads the stored context, so it is stored first.
        ApplicationContext.update(context)
        val networkStateService = NetworkStateServiceImpl()
        bidTokenRepository = BidTokenRepositoryImpl(localDataService, networkStateService)

        val collectorClient = HttpClient(OkHttp) {
            install(ContentNegotiation) { json(json) }
            install(HttpTimeout)
        }
        sdkAnalytics = SdkAnalyticsImpl(
            AnalyticsTracker(TrackerRepositoryImpl(RemoteApiServiceImpl(collectorClient)), networkStateService)
        )
    }
}
