package com.duowan.bi.biz.miximage;

import com.duowan.bi.utils.CommonUtils;
import com.dralavo.commonutil.util.HashUtils;

import java.io.File;

public class StickerFileUtil {
    /**
     * Returns the cache file named from the md5 of refer plus ".png". If the sticker directory is
     * missing, it returns that null or absent root itself, not a file inside it.
     */
    public static File getStickerFile(String refer) {
        File root = CommonUtils.getCacheFile(CommonUtils.CacheFileType.Sticker);
        if (root != null && root.exists()) {
            return new File(root.getAbsolutePath(), HashUtils.md5(refer) + ".png");
        }
        return root;
    }

    /**
     * Returns false whenever the sticker cache directory is missing.
     */
    public static boolean hasStickerFile(String refer) {
        File root = CommonUtils.getCacheFile(CommonUtils.CacheFileType.Sticker);
        if (root != null && root.exists()) {
            return new File(root.getAbsolutePath(), HashUtils.md5(refer) + ".png").exists();
        }
        return false;
    }
}
