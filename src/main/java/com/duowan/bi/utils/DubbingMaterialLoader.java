/*
 * Downloads a dubbing material archive to "<dir>.zip", extracts it beside the archive and deletes
 * the zip, reporting progress and results through DownloadListener2. downloadDubbingMaterial first
 * removes an empty target folder and checks free cache space. The download callback then drives
 * unzipFile, which sends every entry name through resolveEntry so nothing is written outside the
 * archive's parent folder.
 */
package com.duowan.bi.utils;

import android.app.Activity;
import android.util.Log;

import com.bytedance.bdtracker.LogReporter;
import com.duowan.bi.log.LogInfo;
import com.zalsaza.mediarecord.MediaBase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DubbingMaterialLoader extends MediaBase {

    /**
     * Deletes the folder only when it exists and has no entries; non-empty or missing folders are
     * left alone.
     */
    private void deleteEmptyDir(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (file.exists() && file.isDirectory() && files != null && files.length <= 0) {
            file.delete();
        }
    }

    public interface DownloadListener2 {
        void onDownloadStart(MediaFileUtils.DownloadTask downloadTask, String url);

        void onProgress(String url, int progress);

        void onFailed(String url, String message);

        void onSuccess(String url, String path);
    }


    /**
     * Returns false without downloading when free cache space in MB is below minSpaceRequire. True
     * means only that the download was started; the outcome arrives later through the listener.
     */
    public boolean downloadDubbingMaterial(Activity context, String url, final String dir, final float minSpaceRequire, final DownloadListener2 listener) {
        // 删除空文件夹
        deleteEmptyDir(dir);
        final float availablespace = CommonUtils.getAvailableExternalCacheSpaceMb();
        if (availablespace < minSpaceRequire) {
            LogReporter.reportLog(new LogInfo("配音素材生成", "downloadDubbingMaterial failed:SD card no space"));
            return false;
        }
        // 配音素材：保存为zip文件
        downloadAndUnzip(url, dir, listener);

        return true;
    }

    private void downloadAndUnzip(String url, final String dir, final DownloadListener2 listener) {
        // The archive sits next to the target folder, e.g. dir ".../Dubbing/12" gives
        // ".../Dubbing/12.zip".
        final String zipPath = dir + ".zip";
        MediaFileUtils.DownloadTask downloadTask = MediaFileUtils.newDownloadTask(null, url, zipPath, new MediaFileUtils.DownloadCallback() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onProgress(int percent) {
                // Caps reported progress at 99, so the listener never sees 100 before extraction
                // ends; completion is signalled only by onSuccess.
                int percentFake = percent > 99 ? 99 : percent;
                listener.onProgress(url, percentFake);
            }

            @Override
            public void onSuccess2(String path) {
                File file = new File(zipPath);
                // A missing or zero-length archive is reported as a failure without trying to
                // extract it.
                if (file.exists() && file.isFile() && file.length() > 0) {
                    try {
                        unzipFile(file);
                        listener.onSuccess(url, dir);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailed(url, "解压文件失败~");
                        LogReporter.reportLog(new LogInfo("配音素材生成", "loadSDKNeedFile:loadComplete:unzipfile:failed:url" + url + " path" + path));
                    }
                } else {
                    listener.onFailed(url, "未知错误");
                    LogReporter.reportLog(new LogInfo("配音素材生成", "loadSDKNeedFile:loadComplete:failed:file is empty:url" + url + " path" + path));
                }
            }

            @Override
            public void onFailure(String message) {
                LogReporter.reportLog(new LogInfo("配音素材生成", "loadSDKNeedFile:loadFailed:url" + url + " error" + message));
                listener.onFailed(url, message);
            }
        });
        listener.onDownloadStart(downloadTask, url);
        downloadTask.execute();
        listener.onDownloadStart(downloadTask, url);
    }

    /**
     * Directory entries only create folders, while file entries get their missing parent folders
     * and are copied through a 1 KB buffer. The archive is deleted only after every entry is
     * written. Any IOException stops extraction partway and leaves the archive in place.
     */
    private void unzipFile(File file) throws IOException {
        ZipFile zipFile = new ZipFile(file, ZipFile.OPEN_READ);
        Enumeration<?> emu = zipFile.entries();
        String fileName;
        InputStream in;
        int length;
        byte[] chunk = new byte[1024];
        BufferedOutputStream writeStream;
        FileOutputStream outStream;
        // Extracts into the archive's parent folder, not into the dir passed to the download.
        final File dir = new File(file.getParent());
        while (emu.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) emu.nextElement();
            Log.d("upZipFile", "ze.getName() = " + entry.getName());
            if (entry.isDirectory()) {
                resolveEntry(dir, entry.getName()).mkdirs();
                continue;
            }
            File f = resolveEntry(dir, entry.getName());
            fileName = f.getPath();
            if (f.getParentFile() != null && !f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            f.createNewFile();
            FileOutputStream oStream = new FileOutputStream(f);
            outStream = oStream;
            writeStream = new BufferedOutputStream(outStream);
            in = new BufferedInputStream(zipFile.getInputStream(entry));

            while ((length = in.read(chunk, 0, 1024)) != -1) {
                writeStream.write(chunk, 0, length);
            }
            writeStream.flush();
            writeStream.close();
            in.close();
        }
        zipFile.close();

        file.delete();
    }

    /**
     * Compares canonical paths, so names such as "../x" or absolute names throw IOException.
     * Adding the separator stops a sibling such as "/cache2" from passing as inside "/cache".
     */
    private static File resolveEntry(File dir, String entryName) throws IOException {
        File target = new File(dir, entryName);
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(dirPath) && !targetPath.startsWith(dirPath + File.separator)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return target;
    }

}
