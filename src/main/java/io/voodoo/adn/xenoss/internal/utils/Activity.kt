/*
 * Extension helpers for an activity that hide the system bars for full-screen display, set a
 * requested orientation and swallow back presses. Each call acts on the activity right away and
 * keeps no state of its own.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

@SuppressLint("InlinedApi")
fun Activity.hideSystemUI() {

    val rootView: View = window.decorView

    // On R and later, the content is drawn behind the system bars, which are hidden through the
    // insets controller and come back briefly on swipe; the return skips the older flags below.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController = WindowInsetsControllerCompat(window, rootView)
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        windowInsetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        return
    }

    // Before R, the deprecated visibility flags give the same immersive result.
    rootView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
}

fun Activity.setOrientation(orientation: Int?) {
    // A null orientation keeps the current one, and any exception from the setter is dropped.
    runCatching { orientation?.let { requestedOrientation = it } }
}


internal fun AppCompatActivity.disableBackPressed() {
    // The callback is enabled and its body is empty, so it consumes every back press; tying it to
    // this activity's lifecycle removes it on destroy.
    val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {}
    }
    onBackPressedDispatcher.addCallback(this, callback)
}
