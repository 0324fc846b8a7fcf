/*
 * Measures the real display of an activity in pixels, including the system bar areas, and returns
 * that size both in pixels and after conversion by the activity's pxToDp.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.content.ContextCompat

internal class AndroidScreenService(
    private val activity: Activity
) : ScreenService {

    override suspend fun invoke(): ScreenData {
        val metrics = DisplayMetrics()

        // If the display or window manager is null, the metrics keep their zero defaults, so every
        // returned size is zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.display?.getRealMetrics(metrics)
        } else {
            ContextCompat.getSystemService(activity, WindowManager::class.java)
                ?.defaultDisplay
                ?.getRealMetrics(metrics)
        }

        return ScreenData(
            physicalScreenWidth = metrics.widthPixels,
            physicalScreenHeight = metrics.heightPixels,
            usableScreenWidth = activity.pxToDp(metrics.widthPixels),
            usableScreenHeight = activity.pxToDp(metrics.heightPixels)
        )
    }
}
