/*
 * Describes the app's cache subdirectories as enum constants, each pairing a directory name with a
 * storage category, a no-media flag and a cleanable flag. Constants built with cleanable set add
 * themselves to the shared static list while the enum initializes, so the list fills in
 * declaration order the first time CacheFileType is used. A constant resolves its base directory
 * through its Category, and each Category computes that directory from the static Application
 * field or the external storage state.
 */
package com.dralavo.commonutil.util;

import android.app.Application;
import android.os.Environment;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存文件管理
 * 使用枚举CacheFileType定义文件类型
 */
public class AppCacheFileUtil {

    /**
     * Read by the SDAndrCache, SDAndrFiles, DataCache and DataFiles branches to find app
     * directories. It has to hold an Application before any of those cacheDir calls, or they throw
     * NullPointerException.
     */
    private static Application application;
    /**
     * Filled only by the enum constructor. With the constants below it ends up holding TEMP,
     * FRESCO, DATA and UPGRADE, in that order.
     */
    private static final List<CacheFileType> cleanableTypes;

    static {
        cleanableTypes = new ArrayList<>();
    }

    /**
     * Called from the CacheFileType constructor. Touching cleanableTypes here makes the outer
     * class initialize first, so the list already exists when the first constant adds itself.
     */
    private static void registerCleanable(CacheFileType type) {
        cleanableTypes.add(type);
    }

    public enum CacheFileType {

        TEMP("temp", Category.SDAndrCache, true, true),

        FRESCO("fresco", Category.SDAndrCache, true, true),

        DATA("data", Category.SDAndrCache, true, true),

        UPGRADE("upgrade", Category.SDAndrCache, false, true),

        /**
         * Book and BookRecord are built with cleanable false, so they never enter cleanableTypes;
         * their noMedia flag is also false.
         */
        Book("readMeBook", Category.SDAndrCache, false, false),

        BookRecord("readMeBookRecord", Category.SDAndrCache, false, false);

        private String dirName;
        private boolean noMedia;
        private Category category;
        private boolean cleanable;

        /**
         * The argument order differs from the field order, with category coming before noMedia.
         * Registration happens while each constant is created, so cleanableTypes is complete once
         * CacheFileType has initialized.
         */
        CacheFileType(String dirName, Category category, boolean noMedia, boolean cleanable) {
            this.dirName = dirName;
            this.category = category;
            this.noMedia = noMedia;
            this.cleanable = cleanable;
            if (cleanable) {
                registerCleanable(this);
            }
        }

        /**
         * Null when the category is null, or when the category's mount check fails.
         */
        @Nullable
        private File cacheDir() {
            return category == null ? null : category.cacheDir();
        }

        public Category getCategory() {
            return category;
        }

        public String getDirName() {
            return dirName;
        }

        public boolean isCleanable() {
            return cleanable;
        }

        /**
         * Returns dirName, so concatenation and logging show the directory name rather than the
         * constant name; for example, Book prints as readMeBook.
         */
        @Override
        public String toString() {
            return dirName;
        }

        /**
         * Each constant overrides cacheDir with its own base location. DataCache and DataFiles
         * skip the external storage mount check.
         */
        private enum Category {

            SDAndrCache {
                @Override
                File cacheDir() {
                    final File cacheDir;
                    // Compares the current state string with MEDIA_MOUNTED; any other state yields
                    // null.
                    if (Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)) {
                        cacheDir = application.getExternalCacheDir();
                    } else {
                        cacheDir = null;
                    }
                    return cacheDir;
                }
            },

            SDAndrFiles {
                @Override
                File cacheDir() {
                    final File cacheDir;
                    if (Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)) {
                        // The null type argument asks for the root of the app's external files
                        // directory.
                        cacheDir = application.getExternalFilesDir(null);
                    } else {
                        cacheDir = null;
                    }
                    return cacheDir;
                }
            },

            DataCache {
                @Override
                File cacheDir() {
                    return application.getCacheDir();
                }
            },

            DataFiles {
                @Override
                File cacheDir() {
                    return application.getFilesDir();
                }
            },

            SDExtStorage {
                @Override
                File cacheDir() {
                    final File cacheDir;
                    if (Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)) {
                        // The shared external storage root rather than an app-specific directory;
                        // it does not read application.
                        cacheDir = Environment.getExternalStorageDirectory();
                    } else {
                        cacheDir = null;
                    }
                    return cacheDir;
                }
            };

            /**
             * Abstract, so every constant must supply its own location.
             */
            abstract File cacheDir();

        }
    }

}
