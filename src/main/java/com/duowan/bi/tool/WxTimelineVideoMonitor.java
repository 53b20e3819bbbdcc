package com.duowan.bi.tool;

import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.duowan.bi.BiApplication;
import com.ixtebex.lang.utils.BoxLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Watches the WeChat "video" folders for a new short-video recording. When WeChat creates its temp
 * .mp4/.thumb files, it copies the held files over them. When WeChat closes them, it renames the
 * held files onto those names. Bit 2 of the flags means the video is done; bit 1 means the thumb
 * is done.
 */
public class WxTimelineVideoMonitor {

    private List<VideoDirObserver> observers = new ArrayList<>();
    /**
     * Both references hold the source files. They must be set before any CREATE event arrives, or
     * copyFile reads from null.
     */
    private volatile AtomicReference<File> videoFile = new AtomicReference<>();
    private volatile AtomicReference<File> thumbFile = new AtomicReference<>();
    private int flags = 0;

    private static class SingletonHolder {
        static final WxTimelineVideoMonitor INSTANCE = new WxTimelineVideoMonitor();
    }

    public static WxTimelineVideoMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holds the video and its cover to put in place of WeChat's next short-video recording, and
     * starts watching WeChat's video folders.
     */
    public synchronized void start(File video, File thumb) {
        videoFile.set(video);
        thumbFile.set(thumb);
        flags = 0;
        for (VideoDirObserver observer : observers) {
            observer.stopWatching();
        }
        refreshObservers();
        for (VideoDirObserver observer : observers) {
            observer.startWatching();
        }
    }

    private WxTimelineVideoMonitor() {
        refreshObservers();
    }


    /**
     * Rebuilds one observer per video directory found. The old observers are removed without
     * stopWatching(), and the new ones are not started here.
     */
    private synchronized void refreshObservers() {
        List<File> videoDirs = findWeChatVideoDirs();
        observers.clear();
        for (File dir : videoDirs) {
            observers.add(new VideoDirObserver(dir.getAbsolutePath()));
        }
    }

    /**
     * Scans <external>/tencent/micromsg/<account>/video, matching names case-insensitively. The
     * result is empty if the tencent folder is missing.
     */
    private static List<File> findWeChatVideoDirs() {
        File tencentRoot = new File(Environment.getExternalStorageDirectory(), "tencent");
        List<File> videoDirs = new ArrayList<>();
        if (tencentRoot.exists() && tencentRoot.isDirectory()) {
            File microMsgRoot = null;
            // listFiles() returns null when the directory cannot be read.
            File[] rootFiles = tencentRoot.listFiles();
            for (File cf : rootFiles != null ? rootFiles : new File[0]) {
                if ("micromsg".equalsIgnoreCase(cf.getName()) && cf.isDirectory()) {
                    microMsgRoot = cf;
                    break;
                }
            }

            if (microMsgRoot != null) {
                File[] accountDirs = microMsgRoot.listFiles();
                for (File cf : accountDirs != null ? accountDirs : new File[0]) {
                    File[] accountFiles = cf.isDirectory() ? cf.listFiles() : null;
                    if (accountFiles != null) {
                        for (File videoDir : accountFiles) {
                            // This re-checks cf, not videoDir, so a plain file named "video" is
                            // also added.
                            if (cf.isDirectory() && "video".equalsIgnoreCase(videoDir.getName())) {
                                videoDirs.add(videoDir);
                            }
                        }
                    }
                }
            }
        }
        return videoDirs;
    }

    /**
     * true sets bit 2 (video) and false sets bit 1 (thumb). A value of 3 means both have been
     * copied.
     */
    public synchronized void addFlag(boolean videoOrThumb) {
        if (videoOrThumb) {
            flags |= 2;
        } else {
            flags |= 1;
        }
    }

    public synchronized int getFlags() {
        return flags;
    }

    public class VideoDirObserver extends FileObserver {

        private Handler handler;
        private String path;
        /**
         * Tracks renames per observer with the same bits as flags: 2 for video, 1 for thumb.
         */
        private int state = 0;

        public VideoDirObserver(String path) {
            super(path);
            this.path = path;
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            Toast.makeText(BiApplication.getInstance(), "准备就绪，请录制小视频。", Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            Toast.makeText(BiApplication.getInstance(), "录制完毕，请发送朋友圈。", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(BiApplication.getInstance(), "松手替换", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            };
        }

        /**
         * Deletes whatever is at path/name, then fills it with the held source. On success it
         * repoints the reference at the new copy and sets the matching flag. On any failure the
         * flag stays clear, so a later CREATE retries.
         */
        public void copyFile(String name, boolean video) {
            if (TextUtils.isEmpty(name)) {
                return;
            }
            File newFile = new File(path, name);
            if (newFile.exists()) {
                newFile.delete();
            }
            File oldFile = (video ? videoFile : thumbFile).get();
            BufferedInputStream in = null;
            BufferedOutputStream out = null;
            try {
                in = new BufferedInputStream(new FileInputStream(oldFile));
                out = new BufferedOutputStream(new FileOutputStream(newFile));
                int read;
                byte[] buffer = new byte[1024];
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
                if (video) {
                    videoFile.set(newFile);
                } else {
                    thumbFile.set(newFile);
                }
                addFlag(video);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onEvent(int event, String path) {
            BoxLog.debug("WxTimelineVideoDirObserver", "thread = " + Thread.currentThread() + " event = " + event + " path = " + path);
            // Events on the watched folder itself carry no name.
            if (path == null) {
                return;
            }
            if (path.contains("temp")) {
                if ((event & FileObserver.CREATE) != 0) {
                    // Each kind is copied at most once per monitor, because the flags are never
                    // cleared.
                    if (path.endsWith(".mp4") && (getFlags() & 2) == 0) {
                        copyFile(path, true);
                    } else if (path.endsWith(".thumb") && (getFlags() & 1) == 0) {
                        copyFile(path, false);
                    }

                    // Message 2 is the "松手替换" prompt. It repeats on every later temp CREATE once
                    // both flags are set.
                    if (getFlags() == 3) {
                        handler.sendEmptyMessage(2);
                    }

                } else if ((event & FileObserver.CLOSE_WRITE) != 0) {
                    File newFile;
                    if (path.endsWith(".mp4") && (state & 2) == 0) {
                        newFile = new File(this.path, path);
                        // Moves the copy made at CREATE onto the name WeChat just finished
                        // writing. Once both video and thumb are moved, the user is told to post,
                        // watching stops, and state resets.
                        if (videoFile.get().renameTo(newFile)) {
                            state |= 2;
                            if (state == 3) {
                                handler.sendEmptyMessage(1);
                                stopWatching();
                                state = 0;
                            }
                        }
                    } else if (path.endsWith(".thumb") && (state & 1) == 0) {
                        newFile = new File(this.path, path);
                        if (thumbFile != null && thumbFile.get().renameTo(newFile)) {
                            state |= 1;
                            if (state == 3) {
                                handler.sendEmptyMessage(1);
                                stopWatching();
                                state = 0;
                            }
                        }
                    }
                }
            } else {
                // Outside temp files, only an observer rooted at MicroMsg rescans on creation, so
                // new account folders get observers.
                if (this.path.endsWith("MicroMsg")) {
                    if ((event & FileObserver.CREATE) != 0) {
                        refreshObservers();
                    }
                }
            }
        }
    }

}
