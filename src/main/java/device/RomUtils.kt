package device

import android.os.Build

/** The phone's system: 1 MIUI, 2 Flyme, 3 another on Android 6+, 0 else (the status-bar icon colour is set per system). */
object RomUtils {
    @JvmStatic
    fun getRomType(): Int = when {
        Build.MANUFACTURER.equals("Xiaomi", true) -> 1
        Build.MANUFACTURER.equals("Meizu", true) || Build.DISPLAY.contains("Flyme", true) -> 2
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> 3
        else -> 0
    }

    @JvmStatic
    fun romType() = getRomType()
}
