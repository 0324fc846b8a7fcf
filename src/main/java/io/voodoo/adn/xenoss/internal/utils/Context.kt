/*
 * Converts between dp and pixels using the display density of a Context or View, falling back to a
 * density of 1 when display metrics are null. It also opens a URI in a Custom Tab and reports
 * success as a Boolean instead of throwing.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent

internal fun Context.density() = resources.displayMetrics?.density ?: 1f

internal fun View.density() = resources.displayMetrics?.density ?: 1f

internal fun Context.dpToPx(dp: Int) = dpToPx(dp, density())

internal fun Context.pxToDp(px: Int) = pxToDp(px, density())

internal fun View.dpToPx(dp: Int) = dpToPx(dp, density())

internal fun View.pxToDp(px: Int) = pxToDp(px, density())

/**
 * Any exception from building or launching the tab is logged at info level and returned as false.
 */
fun Context.tryStartCustomTabs(uri: Uri): Boolean = try {
    val intent = CustomTabsIntent.Builder()
        .setUrlBarHidingEnabled(true)
        .build()
    intent.launchUrl(this, uri)
    true
} catch (e: Exception) {
    Log.i("Xenoss", "tryStartCustomTabs exception: $e")
    false
}

/**
 * The result is truncated toward zero, so 3 dp at density 2.75 gives 8.25 and becomes 8 px.
 */
fun dpToPx(
    dp: Int,
    density: Float,
): Int = (dp * density).toInt()

fun pxToDp(
    px: Int,
    density: Float,
): Int = (px / density).toInt()
