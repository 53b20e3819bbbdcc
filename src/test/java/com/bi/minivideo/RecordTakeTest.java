package com.bi.minivideo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaFormat;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bi.minivideo.draft.DraftManager2;
import com.bi.minivideo.main.GuideRecordActivity;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.bi.minivideo.main.camera.filter.FilterModel;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.RecordActivity;
import com.bi.minivideo.main.camera.record.capturebutton.DragViewLayout;
import com.bi.minivideo.main.camera.record.clip.ClipVideoSeekbar;
import com.bi.minivideo.main.camera.record.clip.VideoPreviewInRecord;
import com.bi.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.bi.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.bi.minivideo.main.databinding.LayoutFragmentBottomBeautyMainBinding;
import com.bi.minivideo.opt.RecordPrivate;
import com.bytedance.bdtracker.BaseComponent;
import com.bytedance.bdtracker.RecordPresenter;
import com.bi.minivideo.main.camera.record.game.compoent.GameTypeItem;
import com.bi.minivideo.main.camera.record.game.data.GameBean;
import com.bi.minivideo.main.camera.record.game.data.GameDataUtils;
import com.bi.minivideo.main.camera.record.game.preload.FetchMaterialZipHelper;
import com.bytedance.bdtracker.EffectDataUtils;
import com.bytedance.bdtracker.EffectItem;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.opt.RecordPrivate;
import com.bytedance.bdtracker.RecordPresenter;
import com.duowan.bi.account.sign.SignActivityTest;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.NavigationUtils;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.pref.CommonPref;
import com.zalsaza.gpuimagefilter.param.EffectFilterParameter;
import com.zalsaza.gpuimagefilter.utils.FilterParam;
import com.zalsaza.mediarecord.IBlurBitmapCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The record screen as NavigationUtils opens it, on the recorder stand-in (a preview without camera
 * frames, takes without an encoder): it gets ready on the preview's first frame, records a take
 * while the record button is held, and on finish joins the takes into the draft's video and opens
 * the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTakeTest {

    private StubServer server;
    private ActivityController<RecordActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // the record buttons' fast-tap guard keeps the last tap's time in a static, which outlives
        // a test in this process while the clock starts anew
        Field lastTap = CommonUtils.class.getDeclaredField("sLastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
    }

    @After
    public void tearDown() {
        // a record screen left open keeps its 道具 panel on the app's message bus, where it takes a later test's prop taps
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private RecordActivity openRecordScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openRecordPage(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(RecordActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Lets the time pass on the main thread, in steps, so that delayed tasks run when they are due. */
    private static void passTime(long millis) {
        for (long t = 0; t < millis; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void screenGetsReadyOnThePreviewsFirstFrame() {
        RecordActivity activity = openRecordScreen();

        // the cover over the preview is gone and the record controls show
        assertEquals(View.GONE, activity.findViewById(R.id.surface_bg).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_container_lay).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close_record_btn).getVisibility());
        assertTrue(activity.findViewById(R.id.button_capture_video).isEnabled());
        // nothing recorded yet: no finish button
        assertTrue(activity.findViewById(R.id.finish_record).getVisibility() != View.VISIBLE);
    }

    @Test
    public void previewShowsAgainWhenTheScreenComesBack() {
        RecordActivity activity = openRecordScreen();
        View cover = activity.findViewById(R.id.surface_bg);

        controller.pause().stop();
        assertEquals(View.VISIBLE, cover.getVisibility());
        controller.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, cover.getVisibility());
    }

    @Test
    public void heldTakeIsFinishedIntoTheEditor() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        RecordActivity activity = openRecordScreen();
        // The record button's animation loops while it is held: frames come with the clock.
        ShadowChoreographer.setPaused(true);
        View capture = activity.findViewById(R.id.button_capture_video);

        // hold the record button 2.5 s
        touch(capture, MotionEvent.ACTION_DOWN);
        passTime(2500);
        TextView time = activity.findViewById(R.id.record_time_tv);
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("2."));
        touch(capture, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper();

        // longer than 2 s: the take can be finished
        View finish = activity.findViewById(R.id.finish_record);
        assertEquals(View.VISIBLE, finish.getVisibility());
        assertTrue(finish.isEnabled());

        // The take is a file of the draft. Robolectric's media parser reads no files: it is told
        // that the take holds a video track, as a camera's take would.
        File draftDir = new File(new DraftManager2().getDraftDirectory(CameraModel.getInstance().getDraftId()));
        File[] takes = draftDir.listFiles((dir, name) -> name.endsWith("_1.mp4"));
        assertNotNull(takes);
        assertEquals(1, takes.length);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 544, 960);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(takes[0].getPath()), format, new byte[]{0, 0, 0, 1, 0x65});

        finish.performClick();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            // the takes are joined on a worker thread, whose result comes to the main thread
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("KEY_DATA_VIDEO_FROM", 0));

        // the draft's video, which the editor opens, holds the take's frames
        RecordPrivate draft = new DraftManager2().getRecordPrivate(CameraModel.getInstance().getDraftId());
        assertEquals(5, new File(draft.src).length());
    }

    /** Finishes the takes (each told to hold a video track) and waits for the editor's intent. */
    private static Intent finishInto(RecordActivity activity, File draftDir, int takes) throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 544, 960);
        for (int i = 1; i <= takes; i++) {
            final String suffix = "_" + i + ".mp4";
            File[] take = draftDir.listFiles((dir, name) -> name.endsWith(suffix));
            assertEquals(1, take.length);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(take[0].getPath()), format, new byte[]{0, 0, 0, 1, 0x65});
        }
        activity.findViewById(R.id.finish_record).performClick();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Two takes with a pause between: each counts only its own time, and they open the editor with a cover. */
    @Test
    public void twoTakesRecordTheirLengthsAndOpenTheEditorWithACover() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        RecordActivity activity = openRecordScreen();
        ShadowChoreographer.setPaused(true);
        View capture = activity.findViewById(R.id.button_capture_video);
        TextView time = activity.findViewById(R.id.record_time_tv);

        touch(capture, MotionEvent.ACTION_DOWN);
        passTime(1200);
        touch(capture, MotionEvent.ACTION_UP);
        // the clock stands while nothing is recorded
        passTime(3000);
        touch(capture, MotionEvent.ACTION_DOWN);
        passTime(300);
        // the second take counts on from the first: not from a clock that ran on
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("1."));
        passTime(1200);
        touch(capture, MotionEvent.ACTION_UP);
        passTime(3000);

        long draftId = CameraModel.getInstance().getDraftId();
        File draftDir = new File(new DraftManager2().getDraftDirectory(draftId));
        Intent next = finishInto(activity, draftDir, 2);
        assertNotNull(next);
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        RecordPrivate draft = new DraftManager2().getRecordPrivate(draftId);
        assertEquals(2, draft.mBreakPoints);
        assertTrue(String.valueOf(draft.mCaptureDuration), draft.mCaptureDuration >= 1800 && draft.mCaptureDuration <= 2800);

        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class, next).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(editor.get().isFinishing());
        assertTrue(new DraftManager2().getRecordPrivate(draftId).mCoverPath.startsWith(draftDir.getPath()));
        editor.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    /** Two takes to a track under a second long, then 60 s chosen in the settings: the bar and its marks take the new length. */
    @Test
    public void maxTimeChosenAfterTwoTakesToAShortTrackRescalesTheBar() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        Application app = RuntimeEnvironment.getApplication();
        File track = new File(app.getCacheDir(), "beep.mp3");
        try (FileOutputStream out = new FileOutputStream(track)) {
            out.write(new byte[256]);
        }
        ShadowMediaMetadataRetriever.addMetadata(track.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "800");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openRecordPage(host);
        Intent intent = shadowOf(host).getNextStartedActivity()
                .putExtra("musicTagId", "m1").putExtra("musicTagLocalPath", track.getPath());
        controller = Robolectric.buildActivity(RecordActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        RecordActivity activity = controller.get();
        ShadowChoreographer.setPaused(true);
        View capture = activity.findViewById(R.id.button_capture_video);
        for (int take = 0; take < 2; take++) {
            touch(capture, MotionEvent.ACTION_DOWN);
            passTime(1200);
            touch(capture, MotionEvent.ACTION_UP);
            passTime(1000);
        }
        RecordModel model = activity.getRecordModel();
        assertEquals(2, model.mBreakPoints);

        chooseSetting(activity, R.id.record_time_mode_60);
        android.widget.ProgressBar bar = activity.findViewById(R.id.progress_horizontal);
        assertEquals(60000, bar.getMax());
        assertEquals(model.mCaptureDuration, bar.getProgress());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.point_layout)).getChildCount());
    }

    /** A take opens, by the preview entry, in the trim preview with its clip bar. */
    @Test
    public void takeOpensInTheTrimPreview() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        RecordActivity activity = openRecordScreen();
        ShadowChoreographer.setPaused(true);
        View capture = activity.findViewById(R.id.button_capture_video);
        touch(capture, MotionEvent.ACTION_DOWN);
        passTime(2500);
        touch(capture, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper();
        File draftDir = new File(new DraftManager2().getDraftDirectory(CameraModel.getInstance().getDraftId()));
        File[] take = draftDir.listFiles((dir, name) -> name.endsWith("_1.mp4"));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(take[0].getPath()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 544, 960), new byte[]{0, 0, 0, 1, 0x65});

        View entry = activity.findViewById(R.id.record_preview_entry);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Fragment trim = null;
        for (int i = 0; i < 500 && trim == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            trim = activity.getSupportFragmentManager().findFragmentByTag("VideoPreviewInRecord");
        }
        assertNotNull(trim);
        assertTrue(trim.getView().findViewById(R.id.clip_panel) instanceof ClipVideoSeekbar);
        controller.pause().stop().destroy();
    }

    /** Robolectric's media extractor gives a track's data as one sample at time 0: here each byte is a sample 10 ms long. */
    @Implements(MediaExtractor.class)
    public static class TenMsSamples extends ShadowMediaExtractor {
        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            return super.readSampleData(((ByteBuffer) buffer.duplicate().position(offset).limit(offset + 1)).slice(), 0);
        }

        @Implementation
        protected long getSampleTime() {
            int track = getSampleTrackIndex();
            return track < 0 ? -1 : ReflectionHelpers.<int[]>getField(this, "trackSampleReadPositions")[track] * 10_000L;
        }
    }

    /** Records takes of about 1.2 s and 2.5 s (video tracks of a byte a 10 ms) and opens them by the preview entry. */
    private VideoPreviewInRecord previewOfTwoTakes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        RecordActivity activity = openRecordScreen();
        ShadowChoreographer.setPaused(true);
        View capture = activity.findViewById(R.id.button_capture_video);
        for (int ms : new int[]{1200, 2500}) {
            touch(capture, MotionEvent.ACTION_DOWN);
            passTime(ms);
            touch(capture, MotionEvent.ACTION_UP);
            passTime(1000);
        }
        RecordModel model = activity.getRecordModel();
        String takes = model.mSaveVideoPath + File.separator + model.mSaveVideoFileName;
        for (int i = 1; i <= 2; i++) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(takes + "_" + i + ".mp4"), MediaFormat.createVideoFormat(
                    MediaFormat.MIMETYPE_VIDEO_AVC, 544, 960), new byte[(model.mBreakPointTimes.get(i) - model.mBreakPointTimes.get(i - 1)) / 10]);
        }
        // Robolectric's media parser reads no files: it is told the merged file's length
        ShadowMediaMetadataRetriever.addMetadata(takes + ".mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(model.mCaptureDuration));
        activity.findViewById(R.id.record_preview_entry).performClick();
        Fragment trim = null;
        for (int i = 0; i < 500 && trim == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            trim = activity.getSupportFragmentManager().findFragmentByTag("VideoPreviewInRecord");
        }
        passTime(500);
        return (VideoPreviewInRecord) trim;
    }

    /** Drags the clip bar's right end, through the window, to where it keeps that share of the takes. */
    private static void dragClipTo(VideoPreviewInRecord trim, float keptShare) {
        ClipVideoSeekbar bar = trim.getView().findViewById(R.id.clip_panel);
        int band = bar.getResources().getDimensionPixelOffset(R.dimen.clip_selector_touch_width);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float[] xs = {bar.getWidth() - 1, band + (bar.getWidth() - band) * keptShare};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now + i * 50, actions[i], at[0] + xs[Math.min(i, 1)], at[1] + bar.getHeight() / 2f, 0);
            bar.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        passTime(100);
    }

    /**
     * The preview of two takes plays their merged file; the clip bar dragged to 2 s shows the kept length; 完成
     * closes it and the next take cuts the last take's file to the kept length, which the record screen's time counts.
     */
    @Test
    @Config(shadows = TenMsSamples.class)
    public void previewOfTwoTakesPlaysAndItsCutIsWrittenToTheLastTake() throws Exception {
        VideoPreviewInRecord trim = previewOfTwoTakes();
        RecordActivity activity = controller.get();
        RecordModel model = activity.getRecordModel();
        BaseVideoPreviewFragment player = (BaseVideoPreviewFragment) trim.getChildFragmentManager().findFragmentByTag("base_video");
        assertEquals(model.mCaptureDuration, player.getDuration());
        assertTrue(player.isPlaying());
        assertTrue(player.getVideoView().getCurrentVideoPostion() > 0);

        // the bar's 2 s point (the bar reads the finger a little right of it: it leaves out the dialog window's inset)
        dragClipTo(trim, 2000f / model.mCaptureDuration);
        long kept = model.mCaptureDuration - model.mClipDuration;
        assertEquals(2000, kept, 300);
        TextView tips = trim.getView().findViewById(R.id.clip_tips);
        assertTrue(tips.getText().toString(), tips.getText().toString().endsWith(String.format("(已保留%.1fs)", kept / 1000f)));
        long lastKept = kept - model.mBreakPointTimes.get(1);
        fingerTap(trim.getView().findViewById(R.id.clip_finish));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("VideoPreviewInRecord"));

        View capture = activity.findViewById(R.id.button_capture_video);
        touch(capture, MotionEvent.ACTION_DOWN);
        passTime(500);
        touch(capture, MotionEvent.ACTION_UP);
        passTime(1000);
        assertEquals(lastKept / 10, new File(model.mSaveVideoPath, model.mSaveVideoFileName + "_2.mp4").length(), 1);
        // the time counts on from the kept length (a take's first 0.2-0.3 s goes to starting it)
        String time = ((TextView) activity.findViewById(R.id.record_time_tv)).getText().toString();
        float shown = Float.parseFloat(time.replace("s", "")) * 1000;
        assertTrue(time, shown >= kept - 100 && shown <= kept + 500);
    }

    /** Finish right after a cut writes the cut to the last take before the takes are joined. */
    @Test
    @Config(shadows = TenMsSamples.class)
    public void finishAfterACutJoinsTheCutTake() throws Exception {
        VideoPreviewInRecord trim = previewOfTwoTakes();
        RecordModel model = controller.get().getRecordModel();
        dragClipTo(trim, 2000f / model.mCaptureDuration);
        long lastKept = model.mCaptureDuration - model.mClipDuration - model.mBreakPointTimes.get(1);
        fingerTap(trim.getView().findViewById(R.id.clip_finish));
        controller.get().findViewById(R.id.finish_record).performClick();
        passTime(1000);
        assertEquals(lastKept / 10, new File(model.mSaveVideoPath, model.mSaveVideoFileName + "_2.mp4").length(), 1);
    }

    /** 取消 after the clip bar was moved asks first; giving the clip up keeps the takes and their time. */
    @Test
    public void cancelAfterAClipChangeAsksAndKeepsTheTakes() throws Exception {
        VideoPreviewInRecord trim = previewOfTwoTakes();
        RecordModel model = controller.get().getRecordModel();
        long recorded = model.mCaptureDuration;
        dragClipTo(trim, 2000f / model.mCaptureDuration);
        fingerTap(trim.getView().findViewById(R.id.clip_cancel));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定放弃本次剪辑操作？", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        ask.findViewById(R.id.tv_confirm).performClick();
        passTime(100);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("VideoPreviewInRecord"));
        assertEquals(0, model.mClipDuration);
        assertEquals(recorded, model.mCaptureDuration);
        assertEquals(2, model.mBreakPoints);
    }

    /** Picks one option in the record screen's settings popup and closes it. */
    private static void chooseSetting(RecordActivity activity, int optionId) {
        activity.findViewById(R.id.record_set_btn).performClick();
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioButton) settings.getContentView().findViewById(optionId)).setChecked(true);
        settings.dismiss();
    }

    /** A 3 s delay chosen in the settings: the tap counts down over the dimmed ready area, then the take records. */
    @Test
    public void threeSecondCountdownCountsDownAndTheTakeRecords() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        RecordActivity activity = openRecordScreen();
        ShadowChoreographer.setPaused(true);
        chooseSetting(activity, R.id.rbDelayThreeSecond);
        // a tap within 400 ms of the last one is dropped
        passTime(500);

        View capture = activity.findViewById(R.id.button_capture_video);
        touch(capture, MotionEvent.ACTION_DOWN);
        touch(capture, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper();
        View readyArea = activity.findViewById(R.id.camera_ready_area);
        assertEquals(View.VISIBLE, readyArea.getVisibility());
        assertEquals(0x66000000, ((ColorDrawable) readyArea.getBackground()).getColor());
        TextView time = activity.findViewById(R.id.record_time_tv);
        passTime(1500);
        // counting down: the digits show and nothing records yet
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ShortVideoCountdown"));
        assertEquals(View.VISIBLE, readyArea.getVisibility());
        assertFalse(time.getText().toString(), time.getText().toString().matches("[1-9].*"));
        passTime(3000);
        assertEquals(View.GONE, readyArea.getVisibility());
        assertTrue(time.getText().toString(), time.getText().toString().matches("[0-2]\\..*"));
        // a second tap ends the take, which is a file of the draft (the layout drops taps within 300 ms, by the wall clock)
        Field lastTap = DragViewLayout.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(activity.findViewById(R.id.capture_control_area), 0);
        touch(capture, MotionEvent.ACTION_DOWN);
        touch(capture, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper();
        File draftDir = new File(new DraftManager2().getDraftDirectory(CameraModel.getInstance().getDraftId()));
        assertEquals(1, draftDir.listFiles((dir, name) -> name.endsWith("_1.mp4")).length);
    }

    /** Paused (not stopped) while a 3 s countdown reaches zero, the screen starts the take when it resumes. */
    @Test
    public void countdownEndedWhilePausedStartsTheTakeOnResume() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        RecordActivity activity = openRecordScreen();
        ShadowChoreographer.setPaused(true);
        chooseSetting(activity, R.id.rbDelayThreeSecond);
        passTime(500);
        View capture = activity.findViewById(R.id.button_capture_video);
        touch(capture, MotionEvent.ACTION_DOWN);
        touch(capture, MotionEvent.ACTION_UP);
        passTime(1000);
        // a window over the screen (the screen is paused, not stopped) while the count reaches zero
        controller.pause();
        passTime(3000);
        controller.resume();
        passTime(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.camera_ready_area).getVisibility());
        TextView time = activity.findViewById(R.id.record_time_tv);
        assertTrue(time.getText().toString(), time.getText().toString().matches("[0-2]\\..*"));
    }

    /** The 影子 overlay off, deleting the last of two takes drops that take's picture: turned on again, the first take's is left. */
    @Test
    public void takeDeletedWhileTheShadowIsOffDropsItsPicture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        RecordActivity activity = openRecordScreen();
        RecordModel model = activity.getRecordModel();
        ShadowChoreographer.setPaused(true);
        // the recorder stand-in gives no frames: the camera's blurred frame is handed to its callback
        ReflectionHelpers.<IBlurBitmapCallback>getField(presenterOf(activity).getVideoRecord(), "blurBitmapCallback")
                .onBlurBitmap(Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888));
        View capture = activity.findViewById(R.id.button_capture_video);
        for (int take = 1; take <= 2; take++) {
            touch(capture, MotionEvent.ACTION_DOWN);
            passTime(1200);
            touch(capture, MotionEvent.ACTION_UP);
            passTime(1000);
            final int pictures = take;
            SignActivityTest.await(() -> model.mShadowPicturePaths.size() == pictures);
        }
        String first = model.mShadowPicturePaths.get(0);
        chooseSetting(activity, R.id.rbShadowOff);
        // a tap within 800 ms of the last one is dropped
        passTime(1000);
        activity.findViewById(R.id.delete_record).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        passTime(500);
        chooseSetting(activity, R.id.rbShadowOn);
        assertEquals(model.mShadowPicturePaths.toString(), 1, model.mShadowPicturePaths.size());
        assertEquals(first, model.mShadowPicturePaths.peek());
    }

    /** A take that the recorder does not start (it is gone) leaves the takes before it: the next take is the second. */
    @Test
    public void takeTheRecorderDoesNotStartKeepsTheTakesBefore() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        RecordActivity activity = openRecordScreen();
        RecordModel model = activity.getRecordModel();
        ShadowChoreographer.setPaused(true);
        View capture = activity.findViewById(R.id.button_capture_video);
        RecordPresenter presenter = presenterOf(activity);
        Object recorder = presenter.getVideoRecord();
        for (Object takeRecorder : new Object[]{recorder, null, recorder}) {
            ReflectionHelpers.setField(presenter, "videoRecord", takeRecorder);
            touch(capture, MotionEvent.ACTION_DOWN);
            passTime(1200);
            touch(capture, MotionEvent.ACTION_UP);
            passTime(1000);
            if (takeRecorder == null) {
                assertEquals(1, model.mBreakPoints);
                assertTrue(String.valueOf(model.mCaptureDuration), model.mCaptureDuration > 0);
            }
        }
        assertEquals(2, model.mBreakPoints);
        assertTrue(new File(model.mSaveVideoPath, model.mSaveVideoFileName + "_2.mp4").isFile());
    }

    @Test
    public void takeOfTwoSecondsOrLessCannotBeFinished() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        RecordActivity activity = openRecordScreen();
        ShadowChoreographer.setPaused(true);
        View capture = activity.findViewById(R.id.button_capture_video);

        touch(capture, MotionEvent.ACTION_DOWN);
        passTime(1500);
        touch(capture, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper();

        View finish = activity.findViewById(R.id.finish_record);
        assertEquals(View.VISIBLE, finish.getVisibility());
        assertFalse(finish.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_record).getVisibility());
    }

    @Test
    public void holdWithLessThan20MbFreeRecordsNothingAndSaysSo() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 4096-byte blocks: 4,000 free is about 15 MB
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 4_000, 4_000);
        RecordActivity activity = openRecordScreen();
        ShadowChoreographer.setPaused(true);
        View capture = activity.findViewById(R.id.button_capture_video);

        touch(capture, MotionEvent.ACTION_DOWN);
        passTime(1000);
        touch(capture, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        File draftDir = new File(new DraftManager2().getDraftDirectory(CameraModel.getInstance().getDraftId()));
        File[] takes = draftDir.listFiles((dir, name) -> name.endsWith(".mp4"));
        assertTrue(takes == null || takes.length == 0);
        assertTrue(activity.findViewById(R.id.finish_record).getVisibility() != View.VISIBLE);
    }

    /** A finger's tap on the middle of the view, given to the screen's window: it reaches the view only where it shows. */
    private static void fingerTap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        passTime(100);
    }

    private static RecordPresenter presenterOf(RecordActivity activity) {
        return ((BaseComponent) activity.getRecordModel().recordComponentManager.getComponent("RecordFilterComponent")).presenter;
    }

    /** 速度 opens the bar; a tap on a speed shows it active, and the next take records at it. */
    @Test
    public void tappedSpeedShowsActiveAndTheNextTakeRecordsAtIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        RecordActivity activity = openRecordScreen();
        ShadowChoreographer.setPaused(true);
        passTime(1000);
        activity.findViewById(R.id.record_speed_btn).performClick();
        passTime(100);
        View capture = activity.findViewById(R.id.button_capture_video);
        // the recorder stand-in keeps the speed it is told to record at
        Object recorder = presenterOf(activity).getVideoRecord();
        Field recordSpeed = recorder.getClass().getDeclaredField("recordSpeed");
        recordSpeed.setAccessible(true);
        int[] speeds = {R.id.video_fast, R.id.video_slow};
        float[] recorded = {0.5f, 2f};
        for (int i = 0; i < speeds.length; i++) {
            TextView speed = activity.findViewById(speeds[i]);
            fingerTap(speed);
            assertEquals(Color.parseColor("#FFFFCE00"), speed.getCurrentTextColor());
            assertEquals(Color.parseColor("#CCFFFFFF"), ((TextView) activity.findViewById(R.id.video_standard)).getCurrentTextColor());
            touch(capture, MotionEvent.ACTION_DOWN);
            passTime(500);
            touch(capture, MotionEvent.ACTION_UP);
            passTime(1000);
            assertEquals(speed.getText().toString(), recorded[i], recordSpeed.getFloat(recorder), 0f);
        }
    }

    /** Drags a finger along the bar, from one fraction of its width to another. */
    private static void slide(SeekBar bar, float from, float to) {
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {from, to, to};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now + i * 50, actions[i], at[0] + bar.getWidth() * xs[i], at[1] + bar.getHeight() / 2f, 0);
            bar.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        passTime(100);
    }

    /** The filter's row in the list that the panel shows, or -1. */
    private static int rowOf(String name) {
        java.util.List<LocalEffectItem> items = FilterModel.getInstance().getFilterItems();
        for (int row = 0; row < items.size(); row++) {
            if (name.equals(items.get(row).info.name)) {
                return row;
            }
        }
        return -1;
    }

    /**
     * 美颜 opens the panel on the camera's filter. Its 美颜 word opens the sliders, whose change
     * reaches the recorder and its preference; its 滤镜 word opens the filters, where a tap on Cool
     * changes the camera filter and its intensity bar the filter's intensity.
     */
    @Test
    public void beautyPanelTabsOpenTheirPagesAndHandTheirValuesOn() throws Exception {
        RecordActivity activity = openRecordScreen();
        // the effect server's filters come in the background; the camera starts on the first that came
        for (int i = 0; i < 500 && (rowOf("Cool") < 0 || rowOf("Warm") < 0); i++) {
            Thread.sleep(20);
            passTime(20);
        }
        passTime(1000);
        activity.findViewById(R.id.record_beauty_btn).performClick();
        passTime(500);
        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag("BottomBeautyMainFragment");
        LayoutFragmentBottomBeautyMainBinding binding = (LayoutFragmentBottomBeautyMainBinding) panel.getView().getTag();
        LocalEffectItem first = presenterOf(activity).getCameraFilter().getCurrentItem();
        assertSame(first, ViewModelProviders.of(activity).get(BottomBeautyMainViewModel.class).getSelectedLocalEffectItem().getValue());
        assertEquals("美颜", binding.titleText.getText().toString());
        assertEquals("滤镜", binding.subtitleText.getText().toString());

        fingerTap(binding.titleText);
        assertEquals(View.VISIBLE, binding.smoothSeekBar.getVisibility());
        assertEquals(View.GONE, binding.filterList.getVisibility());
        slide(binding.smoothSeekBar, 0.1f, 0.8f);
        float beauty = binding.smoothSeekBar.getProgress() / 100f;
        assertTrue(String.valueOf(beauty), beauty > 0.6f);
        assertEquals(beauty, activity.getRecordModel().mBeautyIntensity, 0f);
        assertEquals(beauty, CommonPref.instance().getFloat("LEGACY_RECORD_BEAUTY_INTENSITY", -1f), 0f);

        fingerTap(binding.subtitleText);
        assertEquals(View.GONE, binding.smoothSeekBar.getVisibility());
        RecyclerView filters = binding.filterList;
        assertEquals(View.VISIBLE, filters.getVisibility());
        // a tap on Warm first when the camera is on Cool already, so that the tap on Cool changes it
        for (String name : new String[]{"Warm", "Cool"}) {
            if (name.equals("Cool") || first.info.name.equals("Cool")) {
                filters.scrollToPosition(rowOf(name));
                passTime(100);
                fingerTap(filters.getLayoutManager().findViewByPosition(rowOf(name)));
            }
        }
        LocalEffectItem camera = presenterOf(activity).getCameraFilter().getCurrentItem();
        assertEquals("Cool", camera.info.name);
        assertEquals("Cool", activity.getRecordModel().mFilterName);
        int checked = 0;
        for (LocalEffectItem item : FilterModel.getInstance().getFilterItems()) {
            checked += item.isChecked.get() ? 1 : 0;
        }
        assertEquals(1, checked);
        assertTrue(camera.isChecked.get());
        slide(binding.intensitySeekBar, 0.1f, 0.5f);
        assertEquals(binding.intensitySeekBar.getProgress() / 100f, presenterOf(activity).getCameraFilter().getProgressValue(), 0f);
    }

    /** 美颜's sliders open at the recorder's values: its defaults, then on a second record screen the saved ones. */
    @Test
    public void beautySlidersOpenAtTheRecordersValues() {
        String[] keys = {"LEGACY_RECORD_BEAUTY_INTENSITY", "LEGACY_RECORD_THIN_FACE_INTENSITY", "LEGACY_RECORD_BIG_EYE_INTENSITY"};
        float[][] values = {{0.6f, 0.156f, 0.3f}, {0.25f, 0.4f, 0.1f}};
        for (int screen = 0; screen < 2; screen++) {
            for (int i = 0; i < 3; i++) {
                CommonPref.instance().putFloat(keys[i], screen == 0 ? -1f : values[1][i]);
            }
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            RecordActivity activity = openRecordScreen();
            activity.findViewById(R.id.record_beauty_btn).performClick();
            passTime(500);
            Fragment panel = activity.getSupportFragmentManager().findFragmentByTag("BottomBeautyMainFragment");
            LayoutFragmentBottomBeautyMainBinding binding = (LayoutFragmentBottomBeautyMainBinding) panel.getView().getTag();
            SeekBar[] bars = {binding.smoothSeekBar, binding.whitenSeekBar, binding.skinSeekBar};
            for (int i = 0; i < 3; i++) {
                assertEquals(keys[i], Math.round(values[screen][i] * 100), bars[i].getProgress());
            }
        }
    }

    /** Back with nothing recorded leaves the record screen. */
    @Test
    public void backWithNoTakeClosesTheScreen() {
        RecordActivity activity = openRecordScreen();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /** With a take, back and X ask first: Cancel keeps the screen and its take, Give up closes it. */
    @Test
    public void withATakeCancelKeepsTheScreenAndGiveUpClosesIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        RecordActivity activity = openRecordScreen();
        ShadowChoreographer.setPaused(true);
        View capture = activity.findViewById(R.id.button_capture_video);
        touch(capture, MotionEvent.ACTION_DOWN);
        passTime(1500);
        touch(capture, MotionEvent.ACTION_UP);
        passTime(1000);

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        File draftDir = new File(new DraftManager2().getDraftDirectory(CameraModel.getInstance().getDraftId()));
        assertEquals(1, draftDir.listFiles((dir, name) -> name.endsWith("_1.mp4")).length);

        activity.findViewById(R.id.close_record_btn).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /** The cell of the prop named so in the 道具 panel's pages, or null. */
    private static GameTypeItem propCell(View view, String name) {
        if (view instanceof GameTypeItem) {
            TextView label = view.findViewById(R.id.tv_name);
            return name.equals(label.getText().toString()) ? (GameTypeItem) view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GameTypeItem cell = propCell(((ViewGroup) view).getChildAt(i), name);
            if (cell != null) {
                return cell;
            }
        }
        return null;
    }

    /** The view of the 道具 panel's page of the tab named so, or null. */
    private static View page(Fragment panel, String tab) {
        for (Fragment page : panel.getChildFragmentManager().getFragments()) {
            if (page.getArguments() != null && tab.equals(page.getArguments().getString("KEY_TYPE_NAME"))) {
                return page.getView();
            }
        }
        return null;
    }

    /** The effect files of the session's effect filters (type 8, which a prop's effect is). */
    private static List<String> effectFiles(RecordActivity activity) throws Exception {
        Field presenter = RecordActivity.class.getDeclaredField("recordController");
        presenter.setAccessible(true);
        List<String> files = new ArrayList<>();
        for (FilterParam filter : ((RecordPresenter) presenter.get(activity)).getFilterSession().getFilterParams()) {
            if (filter.filterType == 8) {
                files.add(((EffectFilterParameter) filter.filterParams.lastEntry().getValue()).mEffectPath);
            }
        }
        return files;
    }

    /** 道具: a tapped prop is fetched, marked and applied to the session; another replaces it; the second tab shows its props. */
    @Test
    public void propTappedInThePropsPanelIsAppliedToTheRecordSession() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the props' folder (with the list saved there) is kept in a static from the first test that asked for it
        Field propsDir = GameDataUtils.class.getDeclaredField("cachedDirPath");
        propsDir.setAccessible(true);
        propsDir.set(null, "");
        RecordActivity activity = openRecordScreen();
        RecordModel model = activity.getRecordModel();
        activity.findViewById(R.id.expression_btn_icon).performClick();
        ShadowLooper.idleMainLooper();
        Fragment component = activity.getSupportFragmentManager().findFragmentByTag("tag_expression_fragment");
        View panel = component.getView();
        SignActivityTest.await(() -> propCell(panel, "Mask") != null);
        int filters = effectFiles(activity).size();

        GameTypeItem mask = propCell(panel, "Mask");
        fingerTap(mask);
        SignActivityTest.await(() -> "601".equals(model.mExpressionId));
        assertEquals("601", model.mExpressionId);
        String maskFile = new File(model.mExpressionPath, "Mask.ofeffect").getPath();
        assertTrue(maskFile, new File(maskFile).isFile());
        assertTrue(mask.findViewById(R.id.layout_selected).isSelected());
        assertEquals(filters + 1, effectFiles(activity).size());
        assertTrue(effectFiles(activity).contains(maskFile));

        // Ears takes Mask's place, in the same effect filter
        GameTypeItem ears = propCell(panel, "Ears");
        fingerTap(ears);
        SignActivityTest.await(() -> "602".equals(model.mExpressionId));
        String earsFile = new File(model.mExpressionPath, "Ears.ofeffect").getPath();
        assertTrue(earsFile, new File(earsFile).isFile());
        assertTrue(ears.findViewById(R.id.layout_selected).isSelected());
        assertFalse(mask.findViewById(R.id.layout_selected).isSelected());
        assertEquals(filters + 1, effectFiles(activity).size());
        assertTrue(effectFiles(activity).contains(earsFile));
        assertFalse(effectFiles(activity).contains(maskFile));

        // the selected prop tapped again stays on
        fingerTap(ears);
        assertEquals("602", model.mExpressionId);
        assertTrue(ears.findViewById(R.id.layout_selected).isSelected());
        assertTrue(effectFiles(activity).contains(earsFile));

        // the second tab, Fun, lights up and shows its own props
        ViewGroup tabs = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        TextView fun = tabs.getChildAt(1).findViewById(R.id.tv_tab_name);
        assertEquals("Fun", fun.getText().toString());
        fingerTap(tabs.getChildAt(1));
        assertEquals(1, ((ViewPager) panel.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(0xFFFFE000, fun.getCurrentTextColor());
        assertEquals(0xAAFFFFFF, ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_tab_name)).getCurrentTextColor());
        SignActivityTest.await(() -> propCell(page(component, "Fun"), "Hat") != null);
        assertNotNull(propCell(page(component, "Fun"), "Glasses"));
        assertNull(propCell(page(component, "Fun"), "Mask"));
    }

    /** An effect that was downloaded and unzipped before is not fetched again: its start reports it there. */
    @Test
    public void effectAlreadyUnzippedIsNotFetchedAgain() throws Exception {
        EffectItem effect = new EffectItem();
        GameBean bean = new GameBean();
        bean.md5 = "0123456789abcdef0123456789abcdef";
        bean.url = server.getBaseUrl() + "effect.zip";
        effect.setEffectBean(bean);
        effect.zipPath = EffectDataUtils.getZipPath(bean.md5);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(effect.zipPath))) {
            zip.putNextEntry(new ZipEntry("effect.ofeffect"));
            zip.write(1);
        }
        FetchMaterialZipHelper.unzipEffectFile(effect);
        List<Integer> states = new ArrayList<>();
        new FetchMaterialZipHelper().startEffectDownload(effect, event -> states.add(event.state));
        assertEquals(java.util.Collections.singletonList(4), states);
    }

    /** 道具's clear icon takes the prop off and the app goes on: Mask, then Hat on a second record screen; the next prop applies. */
    @Test
    public void clearIconTakesThePropOffAndTheNextPropApplies() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field propsDir = GameDataUtils.class.getDeclaredField("cachedDirPath");
        propsDir.setAccessible(true);
        propsDir.set(null, "");
        String[][] props = {{"Mask", "Ears"}, {"Hat", "Glasses"}};
        for (int tab = 0; tab < 2; tab++) {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            RecordActivity activity = openRecordScreen();
            activity.findViewById(R.id.expression_btn_icon).performClick();
            ShadowLooper.idleMainLooper();
            View panel = activity.getSupportFragmentManager().findFragmentByTag("tag_expression_fragment").getView();
            SignActivityTest.await(() -> propCell(panel, "Mask") != null);
            // the props' page (the tab strip's taps are not what this tests)
            ((ViewPager) panel.findViewById(R.id.pager)).setCurrentItem(tab, false);
            passTime(100);
            String[] names = props[tab];
            SignActivityTest.await(() -> propCell(panel, names[0]) != null);
            List<String> before = effectFiles(activity);
            for (String name : names) {
                fingerTap(propCell(panel, name));
                for (int i = 0; i < 500 && !effectFiles(activity).toString().contains(name + ".ofeffect"); i++) {
                    Thread.sleep(20);
                    passTime(20);
                }
                assertTrue(name + " " + effectFiles(activity), effectFiles(activity).toString().contains(name + ".ofeffect"));
                fingerTap(panel.findViewById(R.id.img_clear));
                passTime(500);
                assertEquals(before, effectFiles(activity));
            }
        }
    }

    /** An effect script's template: a button it turns off in an update sent from its own thread right after the init is off. */
    @Test
    public void templateButtonTurnedOffRightAfterItsInitIsOff() throws Exception {
        RecordActivity activity = openRecordScreen();
        BaseComponent game = activity.getRecordModel().recordComponentManager.getComponent("RecordGameComponent");
        LuaCallBackManager script = ReflectionHelpers.getField(game, "luaCallBackManager");
        Thread init = new Thread(() -> script.onEvent("{\"event\":2001,\"toolsPanel\":[{\"component\":\"Button\",\"id\":7,\"title\":\"Go\"}]}"));
        init.start();
        init.join();
        // the update comes once the init's task has run and queued the button's
        new android.os.Handler(Looper.getMainLooper()).post(() -> {
            Thread update = new Thread(() -> script.onEvent("{\"event\":2002,\"toolsPanel\":[{\"id\":7,\"enable\":0}]}"));
            update.start();
            try {
                update.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        ShadowLooper.idleMainLooper();
        ViewGroup tools = activity.findViewById(R.id.record_right_panel);
        assertEquals(1, tools.getChildCount());
        com.bi.minivideo.main.camera.component.Button button = (com.bi.minivideo.main.camera.component.Button) tools.getChildAt(0);
        assertEquals(0, button.enableState);
        assertFalse(button.iconView.isEnabled());
    }

    @Test
    public void guidePageShowsWhichPermissionsAreGrantedAndOpensTheRecordScreenOnceAllAre() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(app, GuideRecordActivity.class).putExtra("source_from", "7");
        GuideRecordActivity guide = Robolectric.buildActivity(GuideRecordActivity.class, intent).setup().get();
        assertTrue(guide.findViewById(R.id.guide_camera_permission_icon).isSelected());
        assertFalse(guide.findViewById(R.id.guide_audio_permission_icon).isSelected());
        assertFalse(guide.findViewById(R.id.guide_storage_permission_icon).isSelected());

        // the user grants the rest in the system's dialog
        ShadowActivity.PermissionsRequest asked = shadowOf(guide).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertTrue(guide.findViewById(R.id.guide_audio_permission_icon).isSelected());
        assertTrue(guide.findViewById(R.id.guide_storage_permission_icon).isSelected());
        Intent record = shadowOf(guide).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("7", record.getStringExtra("source_from"));
    }

    @Test
    public void guidePageOpenedWithoutASourceMarksTheRecordScreenAsFromTheGuide() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, GuideRecordActivity.class).putExtra("music_tag_id", "m1");
        GuideRecordActivity guide = Robolectric.buildActivity(GuideRecordActivity.class, intent).setup().get();
        Intent record = shadowOf(guide).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("99", record.getStringExtra("source_from"));
        assertEquals("m1", record.getStringExtra("music_tag_id"));
    }

    @Test
    public void withoutCameraPermissionTheGuidePageOpensInstead() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openRecordPage(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        intent.putExtra("source_from", "7");

        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideRecordActivity.class.getName(), guide.getComponent().getClassName());
        // the guide gets the extras, to open the record screen again with them
        assertEquals("7", guide.getStringExtra("source_from"));
    }

    /**
     * At a phone's size the bottom entries are in a finger's reach: 本地视频 and MV open the video picker
     * on its first and its MV tab, and after a take 预览 starts the merge of the takes (the take has
     * no track on this host, so the merge says to retry). The material entry is not shown.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void bottomEntriesAreInReachAtAPhonesSize() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        RecordActivity activity = openRecordScreen();
        for (int id : new int[]{R.id.material_entry_btn, R.id.close_material_entry_btn, R.id.material_entry_text}) {
            assertFalse(activity.findViewById(id).isShown());
        }
        int[] entries = {R.id.local_video_entry, R.id.material_mv_entry};
        for (int tab = 0; tab < 2; tab++) {
            fingerTap(activity.findViewById(entries[tab]));
            Intent picker = shadowOf(activity).getNextStartedActivity();
            assertEquals(VideoLocalActivity.class.getName(), picker.getComponent().getClassName());
            assertEquals(tab, picker.getBundleExtra("key_record_extras").getInt("tab"));
        }
        ShadowChoreographer.setPaused(true);
        View capture = activity.findViewById(R.id.button_capture_video);
        touch(capture, MotionEvent.ACTION_DOWN);
        passTime(2500);
        touch(capture, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper();
        fingerTap(activity.findViewById(R.id.record_preview_entry));
        SignActivityTest.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.video_error_and_retry), ShadowToast.getTextOfLatestToast());
    }
}
