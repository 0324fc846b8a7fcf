package io.voodoo.adn.xenoss.internal.utils

import android.content.Context

/**
 * This is the single accessor for the stored context, and the lazy repository instance uses it.
 */
internal fun applicationContext(): Context = ApplicationContext.value

/**
 * Holds the application context given to CoreSdk.init.
 */
internal object ApplicationContext {
    lateinit var value: Context
        private set

    fun update(context: Context) {
        value = context.applicationContext
    }
}
