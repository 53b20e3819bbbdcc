package com.bytedance.bdtracker;

import com.yy.mobile.config.BasicConfig;

import java.io.File;

/**
 * Folders of the downloaded effect resources: a() holds the effect packages (one folder per
 * effect id, plus "debug"), d() the face-sticker packages.
 */
public final class wj {

    private wj() {
    }

    /** Root of the effect packages. */
    public static String a() {
        return EffectDataUtils.getBaseDir();
    }

    /** Root of the sticker packages, made when missing. */
    public static String d() {
        File dir = new File(BasicConfig.getInstance().getRootDir(), "sticker");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
