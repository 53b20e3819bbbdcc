package tv.athena.util.permissions.helper

import android.os.Build

object ManufacturerInfo {
    // Lower-cased device manufacturer name
    private val MANUFACTURER = Build.MANUFACTURER.toLowerCase()
}
