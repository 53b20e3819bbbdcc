/*
 * Getter and setter pairs for a folder name and a key, both plain strings.
 */
package com.yy.mobile.file.data;

/**
 * Where a file request's data lives: a folder name and a key naming the file in it.
 */
public interface FileDataParam {
    String getDataDir();

    String getDataKey();

    void setDataDir(String dataDir);

    void setDataKey(String dataKey);
}
