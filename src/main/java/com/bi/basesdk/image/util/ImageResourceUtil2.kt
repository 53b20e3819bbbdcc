/*
 * Builds image request URLs from an ImageResource by joining a scheme, the first valid domain's
 * host, the path and, when one can be chosen, a size segment taken from that domain's size list.
 * The cover variant clamps the size to 240–460, returns a cached URL for the same path if one
 * exists, lets a nonzero debug picture size override the clamped value, and caches what it builds.
 * The default variant scales the size by the bitmap scale, or asks for the original image when the
 * size is zero or below. Both variants go through parseImageResource2, which calls findClosestSize
 * to pick the size segment.
 */
package com.bi.basesdk.image.util

import android.text.TextUtils
import com.bi.baseapi.image.ImageResource
import com.bi.basesdk.util.DisplayUtils
import com.dralavo.commonutil.system.RuntimeContext
import com.yy.mobile.config.BasicConfig
import tv.athena.klog.api.KLog
import java.util.Locale

// 图片静态资源解析工具

/**
 * 解析封面图用的尺寸
 * 1. 尺寸限制在 [240 ~ 460] 范围内
 * 2. 同一path优先使用缓存的URL
 * 3. debug模式 且 手动指定尺寸，那么使用手动指定尺寸
 */
fun ImageResource.parseCoverImageResource(size: Int): String {
    // Clamps the requested size: 100 becomes 240, 600 becomes 460, and 300 stays 300.
    val imgSize = when {
        size < 240 -> 240
        size > 460 -> 460
        else -> size
    }
    val path = this.path
    // The cache is checked before any size is worked out, so the first URL built for a path is
    // returned for every later size.
    ImageResourceUtil.getCachedUrl(path)?.let {
        return it
    }
    val configInstance = BasicConfig.getInstance()
    // In a debuggable build, a nonzero configured size replaces the clamped one without being
    // clamped itself.
    val imgSizeNew =
        if (configInstance.isDebuggable && configInstance.pictureSizeConf != 0) configInstance.pictureSizeConf else imgSize
    return parseImageResource2(this, imgSizeNew).also {
        ImageResourceUtil.putCachedUrl(path, it)
    }
}

/**
 * 根据对象请求合适尺寸的图片.
 *
 * @param size     最小边尺寸
 */
fun ImageResource.parseDefaultImageResource(size: Int): String {
    // A size of 100 with a bitmap scale of 1.5 requests 150. Integer.MAX_VALUE skips
    // findClosestSize and later fails the 10000 limit, so the URL has no size segment.
    return parseImageResource2(
        this, if (size <= 0) Integer.MAX_VALUE else
            (size * ImageResourceUtil.getBitmapScale()).toInt()
    )
}

private fun parseImageResource2(resource: ImageResource, size: Int): String {
    if (TextUtils.isEmpty(resource.path) || resource.domains == null || resource.domains.isEmpty()) {
        //当解析的path或者domains为空时,返回空字符串
        KLog.debug("ImageResourceUtil", "parseImageResource()-> path or domains is invalid")
        // The cover variant caches this empty string for the path as well.
        return ""
    }

    val domain = resource.findValidDomain(resource.domains)
    if (domain == null) {
        //当无法获取有效域名时
        KLog.debug("ImageResourceUtil", "parseImageResource()-> findValidDomain error")
        return ""
    }
    val imgSize = if (size == Integer.MAX_VALUE) size else findClosestSize(domain, size)

    val scheme = domain.findValidScheme() //获取scheme
    var path = resource.path              //获取图像的path
    // Indexing path[0] cannot fail here because an empty path has already returned.
    if (path[0] != '/') {                    //正确的path,前面应该有"/"
        path = "/$path"
    }

    val url: String
    // findClosestSize returns Integer.MIN_VALUE when the domain lists no sizes, so that case also
    // ends here with a URL of only scheme, host and path.
    if (imgSize <= 0 || imgSize > 10000) {
        url = String.format(Locale.US, "%s://%s%s", scheme, domain.host, path)
        KLog.error(
            "ImageResourceUtil", "Invalid ImageResource, use Original Image! " +
                "Domain:%s ", domain
        )
    } else {
        url = String.format(Locale.US, "%s://%s%s/%s/%d", scheme, domain.host, path, domain.append, imgSize)
    }

    KLog.debug("ImageResourceUtil", "Request URL: %s", url)
    return url
}

private fun findClosestSize(domain: ImageResource.Domain, size: Int): Int {
    val DEFAULT_SIZE = Integer.MIN_VALUE
    if (domain.size == null || domain.size.isEmpty()) {
        return DEFAULT_SIZE
    }

    // Sorts the domain's own size list in place, so later calls see it already sorted.
    domain.size.sort()
    var mostSize = 0

    //请求尺寸大于屏幕宽度时，取中间的尺寸
    if (size > DisplayUtils.getScreenWidth(RuntimeContext.getApplicationContext())) {
        // With five sizes this picks index 2, the middle entry.
        mostSize = domain.size.count() / 2
    } else {
        for (i in domain.size.indices) {
            // The strict comparison keeps the earlier index on ties: for sizes [200, 300, 400] and
            // a request of 250, it keeps 200.
            if (Math.abs(domain.size[mostSize] - size) > Math.abs(domain.size[i] - size)) {
                mostSize = i
            }
        }
    }

    // Shifts the chosen index by the speed offset and clamps it to the list bounds: index 1 with
    // an offset of 5 on three sizes becomes index 2.
    mostSize = Math.min(Math.max(mostSize + ImageResourceUtil.getSpeedOffset(), 0), domain.size.size - 1)
    return domain.size[mostSize]
}
