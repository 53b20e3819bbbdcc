package com.aliyun.qupai.import_core;

import android.content.Context;

/**
 * Stand-in for the Aliyun import SDK's creator, which can't be had here: hands out an
 * ImportContext, the importer that writes the project file.
 */
public class AliyunImportCreator {

    public static AliyunIImport getImportInstance(Context context) {
        return new ImportContext(context);
    }
}
