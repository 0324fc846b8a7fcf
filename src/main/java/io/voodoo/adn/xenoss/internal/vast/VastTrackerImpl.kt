package io.voodoo.adn.xenoss.internal.vast

import io.ktor.client.HttpClient
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.voodoo.adn.xenoss.internal.utils.ConnectionStatusService
import io.voodoo.adn.xenoss.internal.vast.model.VastError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class VastTrackerImpl(
    private val httpClient: HttpClient,
    private val connectionStatusService: ConnectionStatusService,
) : VastTracker{

    private val scope = CoroutineScope(Dispatchers.IO)

    override fun track(
        urls: List<String>,
        error: VastError?,
        contentPlayHead: Int?,
        assetUri: String?
    ) {
        // Computed once per call, outside the loop, so every URL pinged for this event carries the
        // same cache-busting value.
        val cacheBusting = createCacheBustingString()
        scope.launch(Dispatchers.IO) {
            // Sending waits here for connectivity; track itself only launches this coroutine and
            // returns at once.
            connectionStatusService.awaitConnection()

            urls.forEach { url ->
                try {
                    // Null macro arguments are passed through to substituteMacroses unchanged.
                    val finalUrl = url.substituteMacroses(
                        errorCode = error?.value,
                        assetUri = assetUri,
                        contentPlayHead = contentPlayHead,
                        cacheBusting = cacheBusting
                    )

                    httpClient.prepareRequest {
                        url(finalUrl)
                        method = HttpMethod.Get
                    }.execute()
                } catch (e: Exception) {
                    // Tracking failures are ignored so remaining URLs are still pinged.
                }
            }
        }
    }

}
