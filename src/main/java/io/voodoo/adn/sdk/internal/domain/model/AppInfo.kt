package io.voodoo.adn.sdk.internal.domain.model

import android.content.Context

/**
 * The host app's details, read once at creation.
 */
internal class AppInfo(context: Context) {
    val appVersion: String? = context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
