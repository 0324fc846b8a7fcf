/*
 * Runs bid token creation in a background coroutine, but only after the SDK reports successful
 * initialization. The token or the error is then passed to the single onComplete method of the
 * callback. Both outcomes reach the caller as a String, because error messages are first wrapped
 * by buildBidTokenError. Each execute call launches its own coroutine on Dispatchers.IO, and the
 * callback is invoked from that IO coroutine rather than the main thread.
 */
package io.voodoo.adn.sdk.internal.service.controller

import io.voodoo.adn.sdk.internal.data.repository.BidTokenRepositoryImpl
import io.voodoo.adn.sdk.internal.data.repository.buildBidTokenError
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.service.injector.bidTokenRepositoryInstance
import io.voodoo.adn.sdk.internal.service.manager.SdkInitializer
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnBidTokenCallback
import io.voodoo.adn.sdk.open.AdnInitializationStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * This class is responsible for calling the [BidTokenRepositoryImpl] when the SDK has been properly initialized and
 * returning the result of the request in a [AdnBidTokenCallback].
 */
internal class BidTokenController(
    private val bidTokenLoadCallback: AdnBidTokenCallback,
    private val sdkInitializer: SdkInitializer = SdkInitializer
) {

    /**
     * The repository is created on first use inside the coroutine, so it is never built when
     * initialization fails.
     */
    private val repository by lazy {
        bidTokenRepositoryInstance()
    }

    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    fun execute(adPlacement: AdnAdPlacement) {

        scope.launch {
            // Any status other than INITIALIZED_SUCCESS is reported as SDK_INIT_FAILURE, and the
            // repository is not called.
            if (sdkInitializer.awaitInitializationComplete() != AdnInitializationStatus.INITIALIZED_SUCCESS) {
                onError(AdnAdError.SDK_INIT_FAILURE.toString())
                return@launch
            }

            // When an Error carries an exception with a null message, the name of BID_TOKEN_ERROR
            // is sent instead.
            when (val result = repository.buildBidToken(adPlacement)) {
                is CallResult.Success -> onSuccess(result.data)
                is CallResult.Error -> onError(result.exception.message ?: AdnAdError.BID_TOKEN_ERROR.toString())
            }
        }
    }

    private fun onSuccess(token: String) {
        bidTokenLoadCallback.onComplete(token)
    }

    private fun onError(errorMessage: String) {
        // Failures go through onComplete too, with the message converted by buildBidTokenError;
        // there is no separate failure method.
        bidTokenLoadCallback.onComplete(buildBidTokenError(errorMessage))
    }
}
