/*
 * Models the pending steps that trim recorded video from its end, each bound to one segment of a
 * RecordModel by breakpoint index and that segment's length in milliseconds. An action is meant to
 * go through prepare and then either execute to commit or release to undo. RemoveBreakPointAction
 * only pops the segment's end time from mClipBreakPointTimes. ClipCutAction shortens a segment:
 * prepare stages a temp file, picks screenshots to drop and lowers the top of
 * mClipBreakPointTimes, while execute swaps the files and rewrites the model's timing fields.
 */
package com.bi.minivideo.main.camera.record.clip;

import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bytedance.bdtracker.ro0;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频剪辑动作基类
 */
public abstract class ClipAction {

    protected final RecordModel recordModel;

    /**
     * Segment i spans mBreakPointTimes entries i - 1 to i, as applyClips in VideoPreviewInRecord
     * computes it, so the index starts at 1.
     */
    protected final int breakPointIndex;

    protected final long duration;

    public ClipAction(RecordModel model, int breakPointIndex, int duration) {
        this.recordModel = model;
        this.breakPointIndex = breakPointIndex;
        this.duration = duration;
    }

    public void prepare() {
    }

    public abstract void execute();

    public void release() {
    }

    /**
     * 移除断点动作
     */
    public static final class RemoveBreakPointAction extends ClipAction {

        public RemoveBreakPointAction(RecordModel model, int breakPointIndex, int duration) {
            super(model, breakPointIndex, duration);
        }

        @Override
        public void prepare() {
            // Drops the whole segment from the clip stack. applyClips prepares actions from the
            // last segment backward, so the top of the stack is always this segment's end time.
            recordModel.mClipBreakPointTimes.pop();
        }

        @Override
        public void execute() {
        }
    }

    /**
     * 视频剪辑动作
     */
    public static final class ClipCutAction extends ClipAction {

        protected final List<File> clipFiles = new ArrayList<>();

        protected final String outputPath;

        protected final String tempPath;

        protected final long clipDuration;

        public ClipCutAction(RecordModel model, int breakPointIndex, int duration, long clipDuration) {
            super(model, breakPointIndex, duration);
            this.clipDuration = clipDuration;

            outputPath = recordModel.mSaveVideoPath
                    + File.separator + recordModel.mSaveVideoFileName + "_" + breakPointIndex + ".mp4";
            tempPath = outputPath + ".clip";
        }

        @Override
        public void prepare() {
            String screenShotFolderPath = recordModel.mSaveVideoPath + File.separator + "screenShot";
            File screenShotFolder = new File(screenShotFolderPath);
            // Selects this segment's screenshots by the index prefix and the .jpg suffix.
            File[] files = screenShotFolder.listFiles((dir, name) -> {
                return name.startsWith(String.valueOf(breakPointIndex)) && name.endsWith(".jpg");
            });

            // persent is the fraction of the segment that is kept. For example, a 4000 ms segment
            // with a 1000 ms clip gives 0.75, so with 10 files count is 7 and the loop collects
            // files[8] and files[9] for execute to delete.
            float persent = 1.0f - clipDuration * 1.0f / duration;
            int count = (int) (files.length * persent);
            for (int i = count; i + 1 < files.length; i++) {
                clipFiles.add(files[i + 1]);
            }

            // Both calls receive the zero-based segment index and the kept length of the segment
            // in ms.
            com.zalsaza.datamanager.b.u().a(breakPointIndex - 1, duration - clipDuration);
            com.zalsaza.datamanager.a.s().a(breakPointIndex - 1, duration - clipDuration);

            // tempPath is passed to ro0.a here; execute later renames that path over outputPath,
            // and release deletes it.
            ro0.a(tempPath);

            // Replaces the top of the clip stack with the shortened end time, so 7000 becomes 6000
            // for a 1000 ms cut.
            int breakTime = recordModel.mClipBreakPointTimes.pop();
            breakTime -= clipDuration;
            recordModel.mClipBreakPointTimes.push(breakTime);
        }

        @Override
        public void execute() {
            MLog.info("ClipAction", "execute mRecordModel.mCaptureDuration =" + recordModel.mCaptureDuration
                    + " ; clip =" + clipDuration + "; index =" + breakPointIndex + ";duration =" + duration);

            for (File file : clipFiles) {
                FileUtil.delete(file);
            }
            clipFiles.clear();

            // The old segment file is deleted first, so the temp file can be renamed onto its
            // path.
            FileUtil.delete(outputPath);
            FileUtil.rename(new File(tempPath), outputPath);

            // Subtracts the cut from the total recorded time and makes the new total both this
            // segment's end time and the point where video and audio resume.
            recordModel.mCaptureDuration -= clipDuration;
            recordModel.mLastTime = recordModel.mCaptureDuration;
            recordModel.mAudioLastTime = recordModel.mCaptureDuration;
            recordModel.mBreakPointTimes.set(breakPointIndex, (int) recordModel.mCaptureDuration);
            // The shadow picture for this segment is blanked only when the list has an entry at
            // breakPointIndex - 1.
            if (recordModel.mShadowPicturePaths.size() >= breakPointIndex) {
                recordModel.mShadowPicturePaths.set(breakPointIndex - 1, "");
            }
            com.zalsaza.datamanager.b.u().c();
            com.zalsaza.datamanager.a.s().d();
        }

        @Override
        public void release() {
            // Undo path: the chosen screenshots are forgotten without being deleted, and the
            // staged temp file is removed.
            clipFiles.clear();

            FileUtil.delete(tempPath);

            com.zalsaza.datamanager.b.u().q();
            com.zalsaza.datamanager.a.s().p();
        }
    }

}
