/*
 * Posts a batch of tracking events as one JSON request and reports the outcome as a CallResult
 * rather than throwing. A failure while sending is logged and returned as an error, and so is a
 * status outside the 2xx range.
 */
package io.voodoo.adn.sdk.internal.data.api

import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.voodoo.adn.sdk.internal.data.model.TrackingEventBody
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.xenoss.internal.utils.requestTimeoutMillis
import io.voodoo.adn.sdk.internal.logger.AdnLogger

class RemoteApiServiceImpl(
    private val httpClient: HttpClient,
) : RemoteApiService {

    /**
     * Succeeds only on a 2xx status. For example, a 404 gives an error whose message includes that
     * status.
     */
    override suspend fun sendTrackingEvents(eventsBody: List<TrackingEventBody>): CallResult<Unit> {
        val response = try {
            httpClient.post {
                requestTimeoutMillis(TIMEOUT_MILLIS)
                url("https://collector.example/sdk")
                contentType(ContentType.Application.Json)
                setBody(eventsBody)
            }
        } catch (e: Exception) {
            // Any exception while sending returns here early, so the status below is read only
            // after a request completed.
            AdnLogger.e(TAG, e)
            return CallResult.error(e)
        }
        return try {
            val status = response.status
            if (status.isSuccess()) {
                CallResult.success(Unit)
            } else {
                CallResult.error(Exception("Http Error status: $status"))
            }
        } catch (e: Exception) {
            AdnLogger.e(TAG, e)
            CallResult.error(e)
        }
    }

    companion object {
        const val TAG = "RemoteApiService"
        /**
         * 12,000 ms, or 12 seconds, passed to each request through requestTimeoutMillis.
         */
        const val TIMEOUT_MILLIS = 12_000L
    }
}
