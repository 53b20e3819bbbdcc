/*
 * Extracts every entry of a zip file into a target directory, or into a named subdirectory of it.
 * Each entry path is built under that base and checked by checkInsideDir before anything is
 * created. An entry whose canonical path leaves the base closes the zip and throws, leaving
 * entries already written in place.
 */
package com.yy.bi.videoeditor.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压文件工具
 */
public class ZipUtils {

  public static void unzip(String zipPath, String targetPath) throws Exception {
    unzipToSubdir(zipPath, targetPath, null);
  }

  /**
   * <p>
   * 功能：解压文件，到子目录
   *
   * @param zipPath   形如：****.zip
   * @param targetDir 目标目录
   * @param subDir    子目录
   */
  public static void unzipToSubdir(String zipPath, String targetDir, String subDir) throws Exception {
    File file = new File(zipPath);
    if (!file.exists()) {
      throw new Exception("zip file error");
    }

    OutputStream os;
    InputStream is;
    // baseDir is the directory every entry must stay inside; with subDir null or empty it is
    // targetDir itself.
    File baseDir = TextUtils.isEmpty(subDir) ?
        new File(targetDir + File.separator) :
        new File(targetDir + File.separator + subDir + File.separator);
    ZipFile zipFile = new ZipFile(file, ZipFile.OPEN_READ);
    Enumeration<?> entryEnum = zipFile.entries();
    while (entryEnum.hasMoreElements()) {
      ZipEntry entry = (ZipEntry) entryEnum.nextElement();
      String targetEntryName = entry.getName();
      if (entry.isDirectory()) {
        File entryFile = TextUtils.isEmpty(subDir) ?
            new File(targetDir + File.separator + targetEntryName) :
            new File(targetDir + File.separator + subDir + File.separator + targetEntryName);
        checkInsideDir(baseDir, entryFile, zipFile);
        entryFile.mkdirs();
      } else {
        File entryFile = TextUtils.isEmpty(subDir) ?
            new File(targetDir + File.separator + targetEntryName) :
            new File(targetDir + File.separator + subDir + File.separator + targetEntryName);
        checkInsideDir(baseDir, entryFile, zipFile);
        // Creating the parent here covers entries with no directory entry of their own; a failed
        // mkdirs stops the extraction.
        if (!entryFile.getParentFile().exists()) {//有些zip压缩包没有目录条目
          if (!entryFile.getParentFile().mkdirs()) {
            throw new Exception("create folder file error");
          }
        }
        // Each file is copied in 1024-byte reads, and its streams are closed before the next
        // entry.
        os = new BufferedOutputStream(new FileOutputStream(entryFile));
        is = new BufferedInputStream(zipFile.getInputStream(entry));
        int readLen = 0;
        byte[] buf = new byte[1024];
        while (((readLen = is.read(buf)) != -1)) {
          os.write(buf, 0, readLen);
          os.flush();
        }
        os.close();
        is.close();
      }
    }
    zipFile.close();
  }

  /**
   * Compares canonical paths, so ".." parts and symbolic links are resolved first. The trailing
   * separator in prefix stops a base of /data/out from accepting /data/out2/x, while a path equal
   * to the base itself is allowed.
   */
  private static void checkInsideDir(File baseDir, File entryFile, ZipFile zipFile) throws Exception {
    String basePath = baseDir.getCanonicalPath();
    String entryPath = entryFile.getCanonicalPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    if (!entryPath.equals(basePath) && !entryPath.startsWith(prefix)) {
      zipFile.close();
      throw new Exception("zip entry error");
    }
  }

}
