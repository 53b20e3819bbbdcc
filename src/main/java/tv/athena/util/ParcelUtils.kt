/*
 * readBoolean takes any nonzero int as true; reads must follow the writes in the same order and
 * position.
 */
package tv.athena.util

import android.os.Parcel

/**
 * Booleans in a Parcel, written as one int (1 or 0).
 */
object ParcelUtils {
    @JvmStatic
    fun writeBoolean(dest: Parcel, value: Boolean) {
        dest.writeInt(if (value) 1 else 0)
    }

    @JvmStatic
    fun readBoolean(source: Parcel): Boolean = source.readInt() != 0
}
