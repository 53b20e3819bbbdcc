/*
 * Prepares image loads in two ways. compressUrl appends an OSS x-oss-process image operation to
 * http URLs. The quality and scale percentages depend on the image type and come from an
 * ImageLevel fetched from AppConfig on the first call. resolveLoadModel turns an ImageResource
 * into a width-sized URL for some types and returns it unchanged for the rest.
 */
package com.bi.basesdk.image.util

import androidx.annotation.Keep
import com.bi.baseapi.image.ImageResource
import com.bi.basesdk.util.DisplayUtils
import com.dralavo.commonutil.system.RuntimeContext
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog
import java.util.Locale

/**
 * OSS image compress util
 */
object OssImageCompressureUtil {
    /**
     * Set on the first compressUrl call and reused afterward; it is never reloaded.
     */
    private var imageLevel: ImageLevel? = null

    /**
     * `type` picks the settings: 1 is person, 2 is avatar (fixed box resize), 3 is material, 5
     * adds no processing, and any other value uses the common settings.
     */
    fun compressUrl(originUrl: String?, type: Int): String {
        // A null URL yields an empty string, while an empty URL is returned unchanged.
        if (originUrl == null) {
            val message = "Can not compress is null."
            KLog.info("OssService", message)
            return ""
        }
        if (originUrl.isEmpty()) {
            val message = "Can not compress URL $originUrl, this url is empty."
            KLog.info("OssService", message)
            return originUrl
        }

        if (imageLevel == null) {
            // A default ImageLevel is supplied in case the config holds no value.
            imageLevel = AppConfig.getObject(
                "video_image_network_type", ImageLevel::class.java,
                ImageLevel()
            )
        }
        // set image config by type
        var image: Int
        var scale: Int
        if (type == 1) {
            image = imageLevel?.personImage ?: ImageLevel.DEFAULT_PERSON_IMAGE
            scale = imageLevel?.personImageScale ?: ImageLevel.DEFAULT_PERSON_SCALE
        } else if (type == 2) {
            image = imageLevel?.avatarImage ?: ImageLevel.DEFAULT_AVATAR_IMAGE
            scale = imageLevel?.avatarImageScale ?: ImageLevel.DEFAULT_AVATAR_SCALE
        } else if (type == 3) {
            image = imageLevel?.materialImage ?: ImageLevel.DEFAULT_MATERIAL_IMAGE
            scale = imageLevel?.materialImageScale ?: ImageLevel.DEFAULT_MATERIAL_SCALE
        } else {
            image = imageLevel?.image ?: ImageLevel.DEFAULT_IMAGE
            scale = imageLevel?.imageScale ?: ImageLevel.DEFAULT_SCALE
        }
        var resultUrl = originUrl
        // Only URLs starting with "http" (https included) are rewritten; any other value is
        // returned as it came.
        if (resultUrl.startsWith("http")) {
            // A URL that already has a query gets the operation appended with "&"; otherwise the
            // operation starts the query with "?".
            if (resultUrl.contains("?")) {
                //Multiple compression, parameters cannot be combined compression
                if (!resultUrl.contains("x-oss-process=image")) {
                    if (type == 2) {
                        // With the default avatarSize of 70, this appends
                        // "&x-oss-process=image/resize,m_lfit,h_70,w_70", fitting the image inside
                        // a 70 by 70 box.
                        resultUrl = String.format(
                            Locale.US,
                            "%s&x-oss-process=image/resize,m_lfit,h_%d,w_%d",
                            resultUrl, imageLevel?.avatarSize, imageLevel?.avatarSize
                        )
                    } else if (type != 5) {
                        // With the common defaults, this appends
                        // "&x-oss-process=image/quality,Q_60/resize,p_60": quality 60 and 60
                        // percent of the original size.
                        resultUrl = String.format(
                            Locale.US,
                            "%s&x-oss-process=image/quality,Q_%d/resize,p_%d",
                            resultUrl, image, scale
                        )
                    }
                }
            } else {
                if (type == 2) {
                    resultUrl = String.format(
                        Locale.US,
                        "%s?x-oss-process=image/resize,m_lfit,h_%d,w_%d",
                        resultUrl, imageLevel?.avatarSize, imageLevel?.avatarSize
                    )
                } else if (type != 5) {
                    resultUrl = String.format(
                        Locale.US,
                        "%s?x-oss-process=image/quality,Q_%d/resize,p_%d",
                        resultUrl, image, scale
                    )
                }
            }
        }
        return resultUrl
    }

    /**
     * process load model here.
     *
     * @param type
     * @param src
     */
    fun resolveLoadModel(type: Int, src: ImageResource): Any {
        // Screen width in pixels sets the requested cover width for types 1 and 4.
        val screenWidth: Int = DisplayUtils.getScreenWidth(RuntimeContext.getContext())

        // On a 1080 px screen, type 1 asks for a 360 px cover and type 4 for 540 px. Type 5 takes
        // the default URL with width -1. Any other type is returned as the ImageResource itself.
        val resultSrc: Any = when (type) {
            1 -> {
                src.parseCoverImageResource(screenWidth / 3)
            }
            4 -> {
                src.parseCoverImageResource(screenWidth / 2)
            }
            5 -> {
                src.parseDefaultImageResource(-1)
            }
            else -> {
                // other types keep the resource as is.
                src
            }
        }
        return resultSrc
    }

    /**
     * compress quality info
     *
     *
     */
    @Keep
    class ImageLevel {
        // person image
        var personImage = DEFAULT_PERSON_IMAGE
        var personImageScale = DEFAULT_PERSON_SCALE

        // common image quality
        var image = DEFAULT_IMAGE
        var imageScale = DEFAULT_SCALE

        // avatar image
        var avatarImage = DEFAULT_AVATAR_IMAGE
        var avatarImageScale = DEFAULT_AVATAR_SCALE

        // material image
        var materialImage = DEFAULT_MATERIAL_IMAGE
        var materialImageScale = DEFAULT_MATERIAL_SCALE
        /**
         * Pixel edge used for both h_ and w_ in the avatar resize.
         */
        var avatarSize = DEFAULT_AVATAR_SIZE


        /**
         * Q_ values are quality percentages and p_ values are resize percentages, so the material
         * defaults of 100 and 100 keep full quality at the original size.
         */
        companion object {
            const val DEFAULT_PERSON_IMAGE = 60
            const val DEFAULT_PERSON_SCALE = 60

            const val DEFAULT_IMAGE = 60
            const val DEFAULT_SCALE = 60

            const val DEFAULT_AVATAR_IMAGE = 60
            const val DEFAULT_AVATAR_SCALE = 30

            const val DEFAULT_MATERIAL_IMAGE = 100
            const val DEFAULT_MATERIAL_SCALE = 100

            const val DEFAULT_AVATAR_SIZE = 70
        }
    }
}
