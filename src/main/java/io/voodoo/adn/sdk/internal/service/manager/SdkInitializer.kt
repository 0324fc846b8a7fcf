/*
 * Runs SDK start-up at most once per process and publishes its progress as a status flow.
 * initialize claims the single run with an atomic flag and moves the status to INITIALIZING. It
 * then sets up the injector, stores the mediation type, and initializes local data and the core
 * SDK before recording success or failure. Callers can suspend on awaitInitializationComplete or
 * register one listener that fires on success.
 */
package io.voodoo.adn.sdk.internal.service.manager

import android.content.Context

import io.voodoo.adn.sdk.internal.data.utils.userAgentString
import io.voodoo.adn.sdk.internal.logger.AdnLogger
import io.voodoo.adn.sdk.internal.service.injector.httpLoggerInstance
import io.voodoo.adn.sdk.internal.service.injector.injectorInstance
import io.voodoo.adn.sdk.internal.service.injector.localDataInstance
import io.voodoo.adn.sdk.open.AdnInitializationCallback
import io.voodoo.adn.sdk.open.AdnInitializationStatus
import io.voodoo.adn.sdk.open.AdnMediationType
import io.voodoo.adn.sdk.open.OnSdkInitializedListener
import io.voodoo.adn.xenoss.CoreSdk

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

internal object SdkInitializer {

    private val isInitCalled = AtomicBoolean(false)

    private val initStatus = MutableStateFlow(AdnInitializationStatus.NOT_INITIALIZED)

    private var initListener: OnSdkInitializedListener? = null

    fun initialize(
        context: Context,
        mediationType: AdnMediationType,
        callback: AdnInitializationCallback? = null
    ) {
        // Later calls, including ones after a failure, only report the current status, which may
        // still be INITIALIZING if the first call has not finished.
        if (isInitCalled.compareAndSet(false, true).not()) {
            callback?.onCompletion(initStatus.value)
            return
        }

        try {
            setAndGet(status = AdnInitializationStatus.INITIALIZING)

            injectorInstance().init(context)
            localDataInstance().saveMediationType(mediationType)
            localDataInstance().init(context = context)
            CoreSdk.init(
                context = context,
                userAgent = context.userAgentString(),
                logger = httpLoggerInstance()
            )
            callback?.onCompletion(setAndGet(status = AdnInitializationStatus.INITIALIZED_SUCCESS))
            // The listener is read under the same lock that subscribeOnSdkInitialized holds, but
            // it is invoked outside that lock.
            synchronized(this) { initListener }?.onComplete()
        } catch (e: Exception) {
            AdnLogger.e(TAG, e)
            callback?.onCompletion(setAndGet(status = AdnInitializationStatus.INITIALIZED_FAILURE))
        }
    }

    /**
     * Suspends until the flow holds a final status, and returns at once if one is already set.
     */
    suspend fun awaitInitializationComplete(): AdnInitializationStatus {
        return this.initStatus.first { status ->
            status == AdnInitializationStatus.INITIALIZED_FAILURE ||
                status == AdnInitializationStatus.INITIALIZED_SUCCESS
        }
    }

    @Synchronized
    fun subscribeOnSdkInitialized(listener: OnSdkInitializedListener) {
        if (this.isInitialized()) {
            listener.onComplete()
        } else {
            // Only one pending listener is kept, so a second subscription before success replaces
            // the first.
            initListener = listener
        }
    }

    fun isInitialized(): Boolean =
        initStatus.value == AdnInitializationStatus.INITIALIZED_SUCCESS

    private fun setAndGet(status: AdnInitializationStatus): AdnInitializationStatus {
        initStatus.value = status
        return status
    }

    private const val TAG = "SdkInitializer"
}
