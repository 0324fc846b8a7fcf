/*
 * Requests an ad from the AdRepository in a coroutine on Dispatchers.IO, then switches to the main
 * thread to report the outcome through RequestAdCallback. A success whose data is null is treated
 * as a failure. Every failure, including repository errors, is reported as PARSE_RESPONSE_ERROR
 * whatever its cause. onSuccess and onError are internal for tests, so they can be called
 * directly.
 */
package io.voodoo.adn.sdk.internal.service.controller

import androidx.annotation.VisibleForTesting
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdError
import io.voodoo.adn.sdk.internal.domain.repository.AdRepository
import io.voodoo.adn.sdk.internal.service.injector.adRepositoryInstance
import io.voodoo.adn.sdk.internal.service.interfaces.RequestAdCallback
import io.voodoo.adn.sdk.open.AdnAdRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This class is responsible for calling the [AdRepository] to request ads and returning the result of the request
 * in a [RequestAdCallback].
 */
internal class RequestAdController(
    private val requestAdCallback: RequestAdCallback,
    private val adRepository: AdRepository = adRepositoryInstance()
) {

    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    fun execute(adRequest: AdnAdRequest) {
        scope.launch {
            val result = adRepository.requestAd(adRequest)
            // The callback methods run on the main thread, even though the request itself ran on
            // the IO pool.
            withContext(Dispatchers.Main) {
                when (result) {
                    is CallResult.Success -> onSuccess(result.data)
                    is CallResult.Error -> onError()
                }
            }
        }
    }

    @VisibleForTesting
    internal fun onSuccess(adData: AdData?) {
        // A Success with null data is sent to onError, so the callback never receives a null
        // AdData.
        if (adData != null) {
            requestAdCallback.onRequestAdSuccess(adData)
        } else {
            onError()
        }
    }

    @VisibleForTesting
    internal fun onError() {
        // The exception from an Error result is not passed on here, so callers always see this one
        // error code.
        requestAdCallback.onRequestAdFailed(
            AdError.PARSE_RESPONSE_ERROR
        )
    }
}
