package tv.athena.util.image

import android.graphics.Bitmap

/**
 * Predefined image option values.
 */
@Deprecated("old stuff")
class ImageOptions {

    /**
     * The `PrecisionRatio` class defines common image size reduction factors.
     */
    class PrecisionRatio(presisionRatio: Float) {

        /**
         * Ratios scale image size: 1 keeps full size, 0.5 halves each side, e.g. 1000 px becomes
         * 500 px, and 0.1 gives 100 px.
         */
        companion object {
            val PRECISION_RATION_HIGH =
                PrecisionRatio(1f)
            val PRECISION_RATION_MID =
                PrecisionRatio(0.5f)
            val PRECISION_RATION_LOW =
                PrecisionRatio(0.3f)
            val PRECISION_RATION_LOWEST =
                PrecisionRatio(0.1f)
        }
    }

    /**
     * The `BitmapConfigOption` class defines the possible color format for a resulting bitmap.
     */
    class BitmapConfigOption(bitmapConfig: Bitmap.Config) {

        /**
         * RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, so a 100x100 bitmap takes
         * 20000 bytes instead of 40000, without alpha.
         */
        companion object {
            val RGB565 =
                BitmapConfigOption(Bitmap.Config.RGB_565)
            val ARGB8888 =
                BitmapConfigOption(Bitmap.Config.ARGB_8888)
        }
    }

    companion object
}
