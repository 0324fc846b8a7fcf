/*
 * Declares a suspending call that returns ScreenData, and a factory that backs it with
 * AndroidScreenService for the given activity.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.app.Activity

internal interface ScreenService {
    suspend operator fun invoke(): ScreenData
}

internal fun ScreenService(
    activity: Activity,
): ScreenService = AndroidScreenService(activity)
