/*
 * Looks up the Fresco main disk cache for the encoded image at a URI and returns its backing file.
 * Returns null when the URI gives no request or nothing is cached, and the cast requires the
 * cached resource to be a FileBinaryResource.
 */
package com.duowan.bi.utils;

import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

public class ImageCacheUtils {

    public static File getCachedFile(Uri uri) {
        File file = null;
        ImageRequest request = ImageRequest.fromUri(uri);
        if (request != null) {
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            if (resource != null) {
                file = ((FileBinaryResource) resource).getFile();
            }
        }
        return file;
    }

}
