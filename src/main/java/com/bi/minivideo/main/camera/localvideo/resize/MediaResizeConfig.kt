/*
 * Bundles resize settings into an immutable object built through a fluent Builder: a thread limit,
 * a quality code and an output image type.
 */
package com.bi.minivideo.main.camera.localvideo.resize

class MediaResizeConfig constructor(
    val threadMax: Int,
    @ResizeQuality
    val resizeQuality: Long,
    @OutputImageType
    val outputImageType: Long
) {

    companion object

    /**
     * Defaults are one thread, quality 1 and image type 4. Each setter returns the same Builder so
     * calls can chain, and build copies the current values into a new config.
     */
    data class Builder(private var threadMax: Int = 1,
                       @ResizeQuality
                       private var resizeQuality: Long = 1L,
                       @OutputImageType
                       private var outputImageType: Long = 4L) {
        fun setThreadMax(threadMax: Int): Builder {
            this.threadMax = threadMax
            return this
        }

        fun setResizeQuality(resizeQuality: Long): Builder {
            this.resizeQuality = resizeQuality
            return this
        }

        fun setOutputImageType(outputImageType: Long): Builder {
            this.outputImageType = outputImageType
            return this
        }

        fun build() = MediaResizeConfig(threadMax, resizeQuality, outputImageType)

        override fun toString(): String {
            return "MediaResizeConfigBuilder(threadMax=$threadMax, resizeQuality=$resizeQuality, outputImageType=$outputImageType)"
        }
    }

    /**
     * These source-only annotations mark which Long values are quality or image type codes; they
     * perform no checks and are dropped at compile time.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ResizeQuality

    @Retention(AnnotationRetention.SOURCE)
    annotation class OutputImageType
}
