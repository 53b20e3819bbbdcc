/*
 * Finds local mp4 videos and delivers them to listeners in small batches. run first queries
 * MediaStore for mp4 rows whose duration is in range, then lists DCIM/Camera for mp4 files
 * MediaStore did not return, putting each batch on a bounded queue and counting it in
 * pendingBatches. Two QueryDispatcher threads, started through startDispatchers, take batches,
 * fill in missing durations and thumbnails, append kept items to the shared mediaInfos list and
 * post LocalVideoQueryResult events of at most five items through the handler. A result with a
 * null list and a true flag marks the end; stopQuery ends both sides early.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.provider.MediaStore;

import com.bi.minivideo.camera.LocalMediaInfo;
import com.bi.minivideo.camera.MediaFileInfo;
import com.bi.minivideo.data.core.ICameraCore;
import com.bi.minivideo.utils.RecordUtils;
import com.bytedance.bdtracker.EventBus;
import com.bytedance.bdtracker.LocalVideoQueryResult;
import com.bytedance.bdtracker.AxisCenter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalVideoQuery implements Runnable {

    /**
     * Only DATA, _ID and DURATION are read back per row; DATE_MODIFIED serves as the sort key.
     */
    private static final String[] queryColumns = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED};
    private String[] videoSuffixes = new String[]{".mp4"};
    private Handler handler;
    private Context context;
    /**
     * Size of the dispatchers array; createDispatchers, startDispatchers and releaseDispatchers
     * all loop up to it.
     */
    private static final int NUMBER_OF_THREADS = 2;
    private Set<String> suffixSet = new HashSet<String>();
    private QueryDispatcher[] dispatchers;
    /**
     * Caller-owned list that both dispatcher threads append kept items to, in the same groups of
     * five they post.
     */
    private List<LocalMediaInfo> mediaInfos;
    /**
     * Volatile because the scanning thread writes it and the dispatcher threads read it to decide
     * whether an empty poll means wait or finish.
     */
    private volatile boolean working = false;
    /**
     * Batches put on resultQueue but not yet finished by a dispatcher: it is raised after each
     * successful put and lowered after each processed batch, and zero while working is false
     * signals the end.
     */
    private final AtomicInteger pendingBatches = new AtomicInteger();
    /**
     * 本地去查重列表
     */
    private Set<String> scannedPaths = new HashSet<String>();

    /**
     * 本地去查询结果队列
     */
    private BlockingQueue<HashSet<LocalMediaInfo>> resultQueue = new ArrayBlockingQueue<HashSet<LocalMediaInfo>>(128);
    /**
     * 视频最大秒数
     */
    private long maxDurationSeconds = 51L;
    /**
     * Directories whose MediaStore rows are skipped; initExcludedDirs fills it once and isExcluded
     * matches against it.
     */
    private ArrayList<String> excludedDirs = new ArrayList();

    /**
     * The handler delivers every result event, and mediaInfos is the list the dispatchers append
     * to; nothing is scanned until run is called.
     */
    public LocalVideoQuery(Context context, Handler handler, List<LocalMediaInfo> mediaInfos) {
        this.handler = handler;
        this.context = context;
        this.mediaInfos = mediaInfos;
        for (String s : videoSuffixes) {
            suffixSet.add(s);
        }
        initExcludedDirs();
    }

    /**
     * 查询本地视频
     */
    private void queryLocalVideos() {
        // Set before scanning so the MediaStore loop and isExcluded treat the query as live, and
        // so dispatchers keep polling instead of exiting on an empty queue.
        working = true;
        pendingBatches.set(0);
        // MediaStore must go first because it fills scannedPaths, which the DCIM scan uses to skip
        // files already found.
        scanMediaStore();
        scanDcimByJava();
        // Cleared before the count is checked, so any dispatcher that finishes the last batch from
        // now on also sees working false and can post the end event.
        working = false;
        // A pending count of zero at this point means every queued batch has been dispatched, or
        // none was queued, so the end event is posted here; otherwise the dispatcher that
        // finishes the last batch posts it.
        if (pendingBatches.get() == 0) {
            // Posting through the handler delivers the end event on the handler's thread, as with
            // the batch events.
            handler.post(() ->
                    EventBus.Companion.post(new LocalVideoQueryResult(null, true))
            );
        }
    }

    private void clearScannedPaths() {
        scannedPaths.clear();
    }

    private void initExcludedDirs() {
        // Three directory strings are added: the camera directory from RecordUtils and two fixed
        // folders under the external storage root.
        excludedDirs.add(RecordUtils.getCameraDir());
        String camera2 = Environment.getExternalStorageDirectory() + "/yymobile/video";
        excludedDirs.add(camera2);
        String camera3 = Environment.getExternalStorageDirectory() + "/soda/camera";
        excludedDirs.add(camera3);
    }

    private void useLongDurationLimit() {
        // Raises the upper bound from 51 to 601 seconds; the MediaStore selection then accepts up
        // to 601000 ms, and dispatchers reject measured durations above 601 s.
        maxDurationSeconds = 601L;
    }

    /**
     * 扫描 DCIM/Camera 目录下未在媒体库中扫到的 mp4 文件
     */
    private void scanDcimByJava() {
        MLog.info("VideoQueryRequestEx", "scanFileByJava begin");
        StringBuilder builder = new StringBuilder();
        // Builds the public DCIM path plus /Camera; only that folder's direct children are listed,
        // not its subfolders.
        String dpcmCameraPath = builder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath())
                .append("/Camera").toString();
        File filePath = new File(dpcmCameraPath);
        if (!filePath.exists()) {
            MLog.info("VideoQueryRequestEx", "scanFileByJava end");
            return;
        }
        // The filter keeps names ending in .mp4 that the MediaStore pass has not recorded; a
        // directory whose name ends in .mp4 also passes here and is dropped in the loop below.
        File[] files = filePath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (!file.getName().endsWith(".mp4")) {
                    return false;
                }
                if (scannedPaths.contains(file.getAbsolutePath())) {
                    return false;
                }
                return true;
            }
        });
        // listFiles returns null when the path is not a readable directory.
        if (files == null) {
            return;
        }
        HashSet<LocalMediaInfo> supportVideos = new HashSet<>();
        for (File subFile : files) {
            if (subFile.isDirectory()) { // 忽略文件夹
                continue;
            }
            // Only the path is set; duration and thumbnail are left to the dispatcher, which
            // measures the duration when time is not positive.
            LocalMediaInfo video = new LocalMediaInfo();
            video.path = subFile.getAbsolutePath();
            supportVideos.add(video);
            MLog.info("VideoQueryRequestEx", "scanFileByJava subFile=" + video.path);
        }
        // All DCIM files form one batch; put blocks while 128 batches are waiting, and the count
        // rises only after put succeeds, so an interrupt drops the batch without counting it.
        if (supportVideos.size() > 0) {
            try {
                resultQueue.put(supportVideos);
                pendingBatches.incrementAndGet();
            } catch (InterruptedException e) {
                MLog.error("VideoQueryRequestEx", ": getSupportVideoWide() supportVideos " + e.getMessage());
            }
        }
        MLog.info("VideoQueryRequestEx", "scanFileByJava end");
    }

    /**
     * 扫描媒体商店
     */
    private void scanMediaStore() {
        MLog.info("VideoQueryRequestEx", "scanFileByMediaStore begin");
        ContentResolver cr = context.getContentResolver();
        // Reused buffer: enqueueResults queues a copy and clears it, so it never holds more than
        // six entries.
        HashSet<LocalMediaInfo> supportVideos = new HashSet<>();
        Cursor c = null;
        int count = 0;
        try {
            // Selects mp4 rows with a duration from 2000 ms to maxDurationSeconds*1000 ms
            // inclusive, newest modification first; with the limit set by run that is 2000 to
            // 601000 ms.
            c = cr.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    queryColumns,
                    MediaStore.Video.Media.MIME_TYPE + "=? "
                            + "and " + MediaStore.Video.Media.DURATION + ">=? "
                            + "and " + MediaStore.Video.Media.DURATION + "<=?",
                    new String[]{"video/mp4", String.valueOf(2000L), String.valueOf(maxDurationSeconds * 1000L)},
                    MediaStore.Video.Media.DATE_MODIFIED + " desc"
            );
            if (null != c && c.moveToFirst()) {
                MLog.debug("VideoQueryRequestEx", "scanFileByMediaStore getCount() = " + c.getCount());
                do {
                    // stopQuery can clear working from another thread; checking before and after
                    // each row lets the loop end promptly.
                    if (!working) {
                        MLog.info("VideoQueryRequestEx", "scanFileByMediaStore mWorking=false");
                        break;
                    }
                    String path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
                    MLog.debug("VideoQueryRequestEx", "scanFileByMediaStore path = " + path);
                    // Paths of 4096 characters or more are skipped before any File is built.
                    if (path.length() >= 4096) {
                        continue;
                    }
                    File file = new File(path);
                    // A MediaStore row can name a file that is no longer on disk; such rows are
                    // skipped.
                    if (!file.exists()) {
                        continue;
                    }
                    if (isExcluded(file)) {
                        continue;
                    }
                    // Recorded before the item is built, so the DCIM pass skips this file whether
                    // or not a dispatcher later keeps it.
                    scannedPaths.add(file.getAbsolutePath());
                    LocalMediaInfo video = new LocalMediaInfo();
                    video.path = file.getAbsolutePath();
                    // One extra query per row; an empty string comes back when no thumbnail row
                    // matches.
                    video.thumb = queryThumbnail(cr, c.getInt(c.getColumnIndex(MediaStore.Video.Media._ID)));
                    video.time = c.getLong(c.getColumnIndex(MediaStore.Video.Media.DURATION));
                    supportVideos.add(video);
                    count++;
                    // A batch goes out once it holds six items, e.g. rows 1 to 6 together, then
                    // rows 7 to 12; dispatchResults later splits each batch into events of at most
                    // five.
                    if (supportVideos.size() > 5) {
                        enqueueResults(supportVideos);
                    }
                    if (!working) {
                        MLog.info("VideoQueryRequestEx", "scanFileByMediaStore mWorking=false");
                        break;
                    }
                } while (c.moveToNext());
                // Sends the remainder of fewer than six items after the last row or an early
                // break.
                if (!supportVideos.isEmpty()) {
                    enqueueResults(supportVideos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        MLog.debug("VideoQueryRequestEx", "scanFileByMediaStore end mQueue.size = " + resultQueue.size() + ", count = " + count);
    }

    private void releaseDispatchers() {
        MLog.info("VideoQueryRequestEx", "unInitDispatcher");
        // Locks on the class object, which all instances share, so starting and releasing
        // dispatchers never interleave.
        synchronized (LocalVideoQuery.class) {
            try {
                if (dispatchers != null) {
                    for (int i = 0; i < NUMBER_OF_THREADS; i++) {
                        if (dispatchers[i] != null) {
                            // cancel interrupts the thread without waiting for it, so a batch
                            // already in progress may still post before the thread stops.
                            dispatchers[i].cancel();
                            dispatchers[i] = null;
                        }
                    }
                    dispatchers = null;
                }
            } catch (Exception e) {
                MLog.info("VideoQueryRequestEx", "unInitDispatcher Exception= " + e.getMessage());
            }
        }
    }

    /**
     * Each run clears the dedupe set and applies the 601-second limit before scanning; queued
     * batches are only consumed once startDispatchers has been called.
     */
    @Override
    public void run() {
        clearScannedPaths();
        useLongDurationLimit();
        queryLocalVideos();
    }

    private void enqueueResults(HashSet<LocalMediaInfo> supportVideos) {
        if (supportVideos != null && !supportVideos.isEmpty()) {
            try {
                // Queues a copy because the caller keeps reusing its set; put blocks while the
                // queue already holds 128 batches.
                resultQueue.put(new HashSet<>(supportVideos));
                pendingBatches.incrementAndGet();
            } catch (InterruptedException e) {
                MLog.error("VideoQueryRequestEx", "scanFileByMediaStore InterruptedException= " + e.getMessage());
            } finally {
                // Cleared on success so the caller starts a fresh batch, and also after an
                // interrupted put, which loses those entries.
                supportVideos.clear();
            }
        }
    }

    /**
     * 判断扫描是否结束
     */
    public boolean isWorking() {
        // Dispatchers read this to tell a pause in scanning from its end.
        return working;
    }

    public void startDispatchers() {
        MLog.info("VideoQueryRequestEx", "startDispatcher");
        synchronized (LocalVideoQuery.class) {
            // Replaces the dispatchers array with two new threads over this instance's resultQueue
            // and handler, then starts them under the class lock.
            createDispatchers();
            for (int i = 0; i < NUMBER_OF_THREADS; i++) {
                dispatchers[i].start();
            }
        }
    }

    private String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA};

    /**
     * MediaStore.Video.Media.DATA和MediaStore.Video.Thumbnails.VIDEO_ID就是视频的路径和video_id
     * video_id和MediaStore.Video.Thumbnails.DATA数据可以到缩略图地址
     */
    private String queryThumbnail(ContentResolver cr, int video_id) {
        if (cr == null) {
            return null;
        }
        // Several thumbnail rows may match one video id; the loop keeps the DATA value of the last
        // one.
        Cursor thumbCursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                new String[]{String.valueOf(video_id)}, null);
        String thumbUrl = "";
        try {
            while (thumbCursor.moveToNext()) {
                thumbUrl = thumbCursor.getString(thumbCursor
                        .getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            }
        } finally {
            if (thumbCursor != null) {
                thumbCursor.close();
            }
        }
        return thumbUrl;
    }

    /**
     * Consumer thread for resultQueue; poll removes each batch, so every batch is handled by
     * exactly one of the two threads, in no fixed order between them.
     */
    public class QueryDispatcher extends Thread {
        private final BlockingQueue<HashSet<LocalMediaInfo>> queue;
        private LocalVideoQuery owner;
        private Handler handler;

        /**
         * Set by cancel and checked between the steps of run and inside filterMediaInfos, so a
         * cancelled thread stops at its next checkpoint.
         */
        private boolean quitRequested = false;

        public QueryDispatcher(LocalVideoQuery owner, BlockingQueue<HashSet<LocalMediaInfo>> queue, Handler handler, String threadName) {
            super(threadName);
            this.queue = queue;
            this.owner = owner;
            this.handler = handler;
        }

        /**
         * Only the first call acts; interrupt wakes a thread blocked in poll, which then leaves
         * through the InterruptedException branch.
         */
        public void cancel() {
            if (quitRequested) {
                return;
            }
            quitRequested = true;
            interrupt();
        }

        @Override
        public void run() {
            MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher run start." + getName());
            // Background priority keeps file probing and thumbnail decoding from competing with
            // foreground threads.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (true) {
                if (isInterrupted()) {
                    break;
                }
                HashSet<LocalMediaInfo> result = null;
                try {
                    // The 200 ms timeout lets the loop recheck working and interruption about five
                    // times a second while the queue is empty.
                    result = queue.poll(200, TimeUnit.MILLISECONDS);

                    if (result == null && owner.isWorking()) {
                        continue;
                    }

                    // When no batch arrived and scanning is over, the loop exits without posting;
                    // the end event comes from the dispatcher that finishes the last queued
                    // batch, or from queryLocalVideos when no batch is pending.
                    if (result == null && !owner.isWorking()) {
                        break;
                    }
                } catch (InterruptedException e) {
                    MLog.error("VideoQueryRequestEx", "QueryLocalVideoDispatcher run interrupted." + e.getMessage());
                    break;
                }
                // A batch taken just before cancel is dropped here without lowering
                // pendingBatches.
                if (quitRequested) {
                    MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher run quit");
                    break;
                }
                try {
                    if (result != null) {
                        List<LocalMediaInfo> files = filterMediaInfos(result);
                        dispatchResults(files);
                    }
                } catch (Exception e) {
                    MLog.error("VideoQueryRequestEx", "QueryLocalVideoDispatcher Unhandled exception " + e.getMessage());
                    // An exception escaping processing ends only this thread, without lowering
                    // pendingBatches.
                    break;
                }
                if (quitRequested) {
                    MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher run quit");
                    break;
                }
                // This dispatcher and queryLocalVideos can both see no pending batch, so the end
                // event may be posted more than once.
                if (owner.pendingBatches.decrementAndGet() == 0 && !owner.isWorking()) {
                    MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher dispatcher notify end");
                    // A zero delay queues the end event like a plain post; the thread then stops,
                    // since no counted batch remains.
                    handler.postDelayed(() ->
                            EventBus.Companion.post(new LocalVideoQueryResult(null, true)), 0);
                    break;
                }
                if (quitRequested) {
                    MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher run quit");
                    break;
                }
            }
            MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher run quit." + getName());
        }

        @Override
        public synchronized void start() {
            // A running thread is left alone, so a repeated start call while it runs does nothing.
            if (isAlive()) {
                return;
            }
            super.start();

            // Clears any cancel flag left from before start.
            quitRequested = false;
        }

        /**
         * 为每个扫描结果填充缩略图和时间属性
         *
         * @param result 扫描到的本地文件
         */
        private List<LocalMediaInfo> filterMediaInfos(HashSet<LocalMediaInfo> result) {
            // Items with a positive time keep it; others are probed and kept only when the probe
            // reports positive width and height and a whole-second duration from 2 to
            // maxDurationSeconds. An exception drops only that item.
            List<LocalMediaInfo> list = new ArrayList<>();
            for (LocalMediaInfo info : result) {
                if (quitRequested) {
                    MLog.info("VideoQueryRequestEx", "filterOutOfTimeArrangeForList quit ");
                    break;
                }
                try {
                    if (info.time <= 0) {
                        MediaFileInfo mediaInfo = AxisCenter.Companion.getService(ICameraCore.class).getZalsaZaMediaInfo(info.path);
                        if (mediaInfo != null) {
                            if (mediaInfo.getHeight() > 0 && mediaInfo.getWidth() > 0) {
                                // Truncated to whole seconds for the range test, e.g. 1.9 s
                                // becomes 1 and is dropped, while 601.9 s becomes 601, is kept and
                                // gets time 601900 ms.
                                int duration = (int) mediaInfo.getDuration();
                                if (duration < 2 || duration > maxDurationSeconds) {
                                    continue;
                                } else {
                                    info.time = (long) (mediaInfo.getDuration() * 1000.0);
                                }
                            } else {
                                continue;
                            }
                        } else {
                            MLog.error("VideoQueryRequestEx", "getZalsaZaMediaInfo error path = " + info.path);
                            continue;
                        }
                    }
                    if (!FP.empty(info.thumb)) {
                        if (!FileUtil.isFileExist(info.thumb)) {
                            // When the recorded thumbnail file is missing, a MINI_KIND frame is
                            // decoded from the video and written to that path as JPEG at quality
                            // 100; if decoding fails, the item is kept with the path unchanged.
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(info.path,
                                    MediaStore.Images.Thumbnails.MINI_KIND);
                            if (bitmap == null || bitmap.isRecycled() || BlankUtil.isBlank(info.thumb)) {
                                //NOTHING TODO
                            } else {
                                FileUtil.createNewFile(info.thumb);
                                FileOutputStream fos = null;
                                try {
                                    fos = new FileOutputStream(info.thumb);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                } finally {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                }
                            }
                        }
                    }
                    list.add(info);
                } catch (Exception e) {
                    MLog.error("VideoQueryRequestEx", "filterOutOfTimeArrangeForList getMediaInfo value = " + info + " error " + e.getMessage());
                    continue;
                }
            }
            return list;
        }

        /**
         * 通知上层显示可选视频
         */
        private void dispatchResults(List<LocalMediaInfo> tasks) {
            // Walks the list in windows of five, e.g. 13 items give [0,5), [5,10) and [10,13),
            // three events.
            int mStartPos = 0;
            int mEndPos = 0;
            MLog.debug("VideoQueryRequestEx", "tasks.size() = %s", tasks.size());
            while (mEndPos < tasks.size()) {
                mEndPos = mStartPos + 5;
                if (mEndPos > tasks.size()) {
                    mEndPos = tasks.size();
                }

                List<LocalMediaInfo> packList = tasks.subList(mStartPos, mEndPos);
                // Appended on this dispatcher thread before the event is posted, so mediaInfos
                // already holds these items when the handler delivers the event.
                mediaInfos.addAll(packList);
                handler.post(() ->
                        EventBus.Companion.post(new LocalVideoQueryResult(packList, false))
                );
                mStartPos = mEndPos;
            }
        }
    }

    /**
     * 判断是否是排除的文件夹路径
     */
    private boolean isExcluded(File file) {
        // Once working is false every file counts as excluded, so a stopped scan adds nothing
        // more.
        if (!working) {
            return true;
        }
        String subFilePath = file.getParent();
        for (int i = 0, N = excludedDirs.size(); i < N; i++) {
            String dir = excludedDirs.get(i);
            // Substring match on the parent path, so files in an excluded directory's subfolders
            // match too.
            if (subFilePath.contains(dir)) {
                return true;
            }
        }
        return false;
    }

    public void createDispatchers() {
        // Only constructs the threads; they stay idle until startDispatchers starts them.
        dispatchers = new QueryDispatcher[NUMBER_OF_THREADS];
        for (int i = 0; i < NUMBER_OF_THREADS; i++) {
            QueryDispatcher resultDispatcher = new QueryDispatcher(this, resultQueue, handler, "QueryLocalVideoDispatcher" + i);
            dispatchers[i] = resultDispatcher;
        }
    }

    public void stopQuery(boolean necessarily) {
        // Clearing working stops the MediaStore loop at its next check and makes dispatchers treat
        // an empty queue as finished.
        working = false;
        releaseDispatchers();
        // Drops batches no dispatcher has taken yet; pendingBatches is not lowered for them.
        resultQueue.clear();
        if (necessarily) {
            MLog.info("VideoQueryRequestEx", "quit and post ICameraClient_onQueryLocalVideos_EventArgs");
            // Posted on the calling thread rather than through the handler.
            EventBus.Companion.post(new LocalVideoQueryResult(null, true));
            return;
        }
    }
}
