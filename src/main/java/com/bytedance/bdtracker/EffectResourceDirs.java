/*
 * Static path lookups with no state: the effect root comes from EffectDataUtils.getBaseDir, while
 * the sticker root is built under BasicConfig's root folder and created on demand.
 */
package com.bytedance.bdtracker;

import com.yy.mobile.config.BasicConfig;

import java.io.File;

/**
 * Folders of the downloaded effect resources: getEffectDir() gives the folder of the effect packages
 * (one folder per effect id, plus "debug"), getStickerDir() that of the face-sticker packages.
 */
public final class EffectResourceDirs {

    private EffectResourceDirs() {
    }

    /** Root of the effect packages. */
    public static String getEffectDir() {
        return EffectDataUtils.getBaseDir();
    }

    /** Root of the sticker packages, made when missing. */
    public static String getStickerDir() {
        File dir = new File(BasicConfig.getInstance().getRootDir(), "sticker");
        // Checked on every call, so a folder deleted in the meantime is made again.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
