package io.voodoo.adn.xenoss.internal.utils

import android.content.Context

/**
 * This is the single accessor for the stored context, and the lazy repository instance uses it.
 */
internal fun applicationContext(): Context = ApplicationContext.value
