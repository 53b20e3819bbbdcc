/*
 * Renames a downloaded SDK material file to "<name>.zip" and extracts it under "<path>/<original
 * name>", reporting through one static UnzipListener. renameAndUnzip sets the static sourceName,
 * which unzipMaterial uses as its output folder, so it must run first. setListener must run before
 * either method, and this static state is shared by all callers.
 */
package com.duowan.bi.utils;

import android.text.TextUtils;
import android.util.Log;

import com.dralavo.commonutil.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SdkMaterialUnzipper {
    private static UnzipListener listener;
    private static String sourceName;

    public interface UnzipListener{
        void onUnzipSuccess();
        void onUnzipFailed();
    }
    /**
     * Returns silently for a missing file or an empty path. Each file entry keeps only the part
     * after its last "/", e.g. "a/b/c.png" goes to "<path>/<sourceName>/c.png", so equal names
     * from different folders land on the same file. The zip is deleted and success is reported
     * only after all entries are written.
     */
    public static void unzipMaterial(File file, String path) throws IOException {
        if (file == null || (!file.exists()) || TextUtils.isEmpty(path) )
            return;
        int BUFF_SIZE = 1024;
        byte[] buff = new byte[BUFF_SIZE];
            int readedBytes;

            ZipFile zf = new ZipFile(file, ZipFile.OPEN_READ);
            Enumeration<?> entries = zf.entries();
            while (entries.hasMoreElements()) {
                // 遍历压缩包内所有文件项
                ZipEntry zipEntry = ((ZipEntry) entries.nextElement());
                // 如果是文件夹, 创建目标目录后跳过
                if (zipEntry.isDirectory()) {
                    Log.d("upZipFile", "ze.getName() = " + zipEntry.getName());
                    String dirStr = path + "/" + sourceName;
                    Log.d("upZipFile", "dirPath = " + dirStr);
                    File f = new File(dirStr);
                    if (!f.exists()) {
                        f.mkdir();
                    }
                    continue;
                }
                Log.d("upZipFile", "ze.getName() = " + zipEntry.getName());
                String tmpStr = zipEntry.getName();
                String file_name = sourceName + "/" + tmpStr.substring(tmpStr.lastIndexOf("/") + 1, tmpStr.length());
                new File(path + "/" + file_name).getParentFile().mkdirs();

                BufferedOutputStream os = new BufferedOutputStream(
                        new FileOutputStream(new File(path + "/" + file_name)));
                InputStream is = new BufferedInputStream(zf.getInputStream(zipEntry));
                while ((readedBytes = is.read(buff, 0, BUFF_SIZE)) != -1) {
                    os.write(buff, 0, readedBytes);
                }
                is.close();
                os.close();
            }
            zf.close();
            file.delete();
            listener.onUnzipSuccess();
    }


    /**
     * Example: gzPath "/x/abc" is renamed to "/x/abc.zip" and extracted into "<aimPath>/abc". A
     * missing source file, or any exception during extraction, calls onUnzipFailed.
     */
    public static void renameAndUnzip(String gzPath, String aimPath) {
        try {
            File oldFile = new File(gzPath);
            sourceName = oldFile.getName();
            File newFile = new File(gzPath + ".zip");
            if (oldFile.isFile() && oldFile.exists()) {
                if (oldFile.renameTo(newFile)) {
                    unzipMaterial(newFile, aimPath);
                }
            } else{
                LogUtil.logDebug("SDK素材文件rename失败");
                listener.onUnzipFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logDebug("SDK素材文件解压失败");
            listener.onUnzipFailed();
        }
    }

    public static void setListener(UnzipListener listener) {
        SdkMaterialUnzipper.listener = listener;
    }
}
