package io.voodoo.adn.sdk

import android.content.Context
import io.voodoo.adn.sdk.internal.service.manager.SdkInitializer
import io.voodoo.adn.sdk.open.AdnInitializationCallback
import io.voodoo.adn.sdk.open.AdnInitializationStatus
import io.voodoo.adn.sdk.open.AdnMediationType
import io.voodoo.adn.sdk.open.AdnSdk
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import org.robolectric.shadows.ShadowLooper

/**
 * SdkInitializer runs its setup once per process; tests that need a fresh initialization put it
 * back to "never initialized" first.
 */
@Suppress("UNCHECKED_CAST")
internal fun resetSdkInitialization() {
    fun field(name: String) = SdkInitializer.javaClass.getDeclaredField(name).apply { isAccessible = true }
    (field("isInitCalled").get(SdkInitializer) as AtomicBoolean).set(false)
    (field("initStatus").get(SdkInitializer) as MutableStateFlow<AdnInitializationStatus>).value =
        AdnInitializationStatus.NOT_INITIALIZED
    field("initListener").set(SdkInitializer, null)
}

/** Initializes through AdnSdk and gives the status its callback reported. */
internal fun initialize(context: Context): AdnInitializationStatus? {
    var reported: AdnInitializationStatus? = null
    AdnSdk.initialize(context, AdnMediationType.NONE, object : AdnInitializationCallback {
        override fun onCompletion(status: AdnInitializationStatus) { reported = status }
    })
    return reported
}

/** Runs main-thread work and waits (up to 10 s) until [done] holds. */
internal fun awaitUntil(done: () -> Boolean): Boolean {
    repeat(500) {
        ShadowLooper.idleMainLooper()
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}
