/*
 * Reads device hardware, settings and environment state through the given Context's system
 * services and configuration. The build and display values are captured once at construction,
 * while every function queries the system again each time it is called. Int readers that query the
 * system report 1 for yes and 0 for no, and -1 when the query throws. String readers fall back to
 * an empty string instead, and the list reader falls back to an empty list.
 */
package io.voodoo.adn.sdk.internal.domain.model

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.os.StatFs
import android.provider.Settings
import android.view.inputmethod.InputMethodManager

internal class DeviceInfo(val context: Context) {

    // region Plain string/int properties

    val ppi: Int = context.resources.displayMetrics.densityDpi
    /**
     * Holds the numeric API level as text, for example "33", not the release name.
     */
    val osVersion: String = Build.VERSION.SDK_INT.toString()
    val model: String = Build.MODEL
    val manufacturer: String? = Build.MANUFACTURER

    // endregion

    // region Device state properties

    // isAirplaneModeEnabled
    fun isAirplaneModeEnabled(): Int {
        return try {
            // Any nonzero stored value counts as enabled, and a missing setting defaults to 0, so
            // it reads as disabled.
            if (Settings.System.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
                1
            } else {
                0
            }
        } catch (e: Exception) {
            -1
        }
    }

    // battery level
    fun batteryLevel(): Int {
        return try {
            val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            // The capacity property is the remaining charge as a percentage, so this returns 0 to
            // 100 rather than a 1/0 flag.
            batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        } catch (e: Exception) {
            -1
        }
    }

    // is battery saver enabled
    fun isBatterySaverEnabled(): Int {
        return try {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (powerManager.isPowerSaveMode) 1 else 0
        } catch (e: Exception) {
            -1
        }
    }

    // is battery charging
    fun isBatteryCharging(): Int {
        return try {
            val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // Registering a null receiver for the sticky battery broadcast returns the last
            // battery intent without subscribing to updates; with no intent, chargePlug is null
            // and the result is 0.
            val batteryStatus = context.registerReceiver(null, intentFilter)
            val chargePlug = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            // Only USB, AC and wireless count, so an unplugged value of 0 or any other plug type
            // gives 0.
            val isCharging = chargePlug == BatteryManager.BATTERY_PLUGGED_USB ||
                    chargePlug == BatteryManager.BATTERY_PLUGGED_AC ||
                    chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS
            if (isCharging) 1 else 0
        } catch (e: Exception) {
            -1
        }
    }

    // is night mode enabled
    fun isNightModeEnabled(): Int {
        return try {
            // Masking keeps only the night bits of uiMode, so other mode flags do not affect the
            // match; undefined counts as off.
            when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_YES -> 1
                Configuration.UI_MODE_NIGHT_NO -> 0
                Configuration.UI_MODE_NIGHT_UNDEFINED -> 0
                else -> 0
            }
        } catch (e: Exception) {
            -1
        }
    }

    // available disk space in MB
    fun availableDiskSpaceInMB(): Int {
        return try {
            val stat = StatFs(Environment.getDataDirectory().path)
            // Example: 2,000,000 free blocks of 4096 bytes give 8,192,000,000 bytes, which integer
            // division turns into 7812 MB.
            val availableBytes = stat.availableBlocksLong * stat.blockSizeLong
            (availableBytes / (1024 * 1024)).toInt()
        } catch (e: Exception) {
            -1
        }
    }

    // total disk space in MB
    fun totalDiskSpaceInMB(): Int {
        return try {
            val stat = StatFs(Environment.getDataDirectory().path)
            // Counts every block on the data partition, including blocks not available to the app,
            // so it is at least the available figure.
            val totalBytes = stat.blockCountLong * stat.blockSizeLong
            (totalBytes / (1024 * 1024)).toInt()
        } catch (e: Exception) {
            -1
        }
    }

    // is doNotDisturb enabled
    fun doNotDisturbStatus(): Int {
        return try {
            // Called without a default, so a missing key throws and yields -1; any nonzero mode
            // counts as enabled.
            val zenMode = Settings.Global.getInt(context.contentResolver, "zen_mode")
            if (zenMode == 0) 0 else 1
        } catch (e: Exception) {
            -1
        }
    }

    // is headset connected
    fun hasHeadset(): Int {
        return try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                ?: return 0
            val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            // Wired headphones or headsets and Bluetooth A2DP or SCO outputs count, while other
            // outputs such as the built-in speaker do not; a missing audio service gives 0 rather
            // than -1.
            val hasHeadset = devices.any {
                it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                        it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                        it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                        it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
            }
            if (hasHeadset) 1 else 0
        } catch (e: Exception) {
            -1
        }
    }

    // keyboard languages
    fun keyboardLanguages(): List<String> {
        return try {
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                ?: return emptyList()

            // Get the current input method subtype
            val currentSubtype = inputMethodManager.currentInputMethodSubtype
            // Only the current subtype is read, so the list holds at most one locale, and a null
            // or empty locale gives an empty list.
            val locale = currentSubtype?.locale
            if (!locale.isNullOrEmpty()) {
                listOf(locale)
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    // is Bluetooth enabled
    fun isBluetoothEnabled(): Int {
        // Not implemented yet
        return 0
    }


    // is Sound Enabled
    fun isSoundEnabled(): Int {
        return try {
            val audioManager =
                context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                    ?: return 0

            // Vibrate mode falls into the else branch, so only the normal ringer mode counts as
            // sound on.
            when (audioManager.ringerMode) {
                AudioManager.RINGER_MODE_NORMAL -> 1
                AudioManager.RINGER_MODE_SILENT -> 0
                else -> 0
            }
        } catch (e: Exception) {
            -1
        }
    }

    // locale
    fun locale(): String {
        return try {
            // Uses the first, highest-priority locale in Locale.toString form, for example
            // "en_US".
            context.resources.configuration.locales[0]?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    // orientation
    fun orientation(): String {
        return try {
            // Orientations other than landscape or portrait become "portrait", while an exception
            // gives an empty string.
            when (context.resources.configuration.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> "landscape"
                Configuration.ORIENTATION_PORTRAIT -> "portrait"
                else -> "portrait" // Default fallback
            }
        } catch (e: Exception) {
            ""
        }
    }

    // is walking
    fun isWalking(): Int {
        // Not implemented
        return 0
    }
    // endregion
}
