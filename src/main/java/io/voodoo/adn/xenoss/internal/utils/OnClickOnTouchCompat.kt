package io.voodoo.adn.xenoss.internal.utils

import android.view.View

/**
 * Callers only see the View.OnTouchListener type.
 */
internal fun createOnClickOnTouchCompatListener(onClick: () -> Unit): View.OnTouchListener = OnClickOnTouchCompat(onClick)
