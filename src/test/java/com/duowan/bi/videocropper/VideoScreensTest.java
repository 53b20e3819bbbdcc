/*
 * Robolectric tests that drive three video screens against one fake 3 s clip, whose metadata and
 * frame are registered with ShadowMediaMetadataRetriever in setUp. Where the app launches a screen
 * through its own helper, the test takes the started intent off the host's shadow and builds the
 * target activity from that intent, so the extras are the ones the app sends. Results and
 * finishing are read through shadows rather than a real back stack. Loading is asynchronous, so
 * each test idles or polls the main looper before it asserts.
 */
package com.duowan.bi.videocropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bi.minivideo.main.camera.ChooseCoverActivity;
import com.duowan.bi.R;
import com.duowan.bi.account.sign.SignActivityTest;
import com.duowan.bi.common.ImageViewerActivity;
import com.duowan.bi.common.VideoDialogFragment;
import com.duowan.bi.common.bean.ImageBean;
import com.duowan.bi.common.bean.VideoBean;
import com.duowan.bi.tool.localvideoedit.MediaPickerImpl;
import com.duowan.bi.utils.NavigationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Video screens: the crop screen's trim, the video viewer, the cover chooser. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    /**
     * Created again before every test in the app's files dir; the shadow metadata is keyed by its
     * absolute path, so every screen must be handed exactly that path.
     */
    private File video;

    /** A 3 s 720x1280 clip as the platform's media reader finds it. */
    @Before
    public void setUp() throws Exception {
        video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The bytes only make the file exist and be non-empty; duration, size and frame come
            // from the shadow entries registered below.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        // Entries are looked up by this data source, so a retriever opened on any other path
        // string finds none of them.
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        // 3000 ms is why the label later shows 3 seconds and why the trim end and the seek bar
        // maximum are 3000.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        // One 72x128 frame at time 0, a tenth of 720x1280 with the same aspect ratio.
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void aTrimOnlyCropHandsBackTheChosenRange() throws Exception {
        // startVideoCropperForResult takes a Fragment, so a FragmentActivity hosts one, and
        // commitNow attaches it before it starts anything; the start is then recorded on the
        // host's shadow.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment picker = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(picker, "picker").commitNow();
        File out = new File(video.getParent(), "cropped.mp4");
        // Duration and size match the registered metadata; the three trailing zeros are the case
        // the trim step below calls no crop area.
        new MediaPickerImpl().startVideoCropperForResult(picker, video.getAbsolutePath(), out.getAbsolutePath(), 3000, 720, 1280, 0, 0, 0);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(VideoCropActivity.class.getName(), intent.getComponent().getClassName());

        VideoCropActivity crop = Robolectric.buildActivity(VideoCropActivity.class, intent).setup().get();
        // the clip's metadata, read off the main thread, shows as the length picked
        TextView picked = crop.findViewById(R.id.slider_time);
        SignActivityTest.await(() -> "已选取3秒".equals(picked.getText().toString()));
        // Checked before the click, so finishing afterwards can only come from the trim button.
        assertFalse(crop.isFinishing());
        // no crop area asked for: the whole 3 s clip's range comes back, with no engine run
        crop.findViewById(R.id.trim_tv).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The -1 default makes a missing extra fail the test instead of reading as 0.
        assertEquals(0, shadowOf(crop).getResultIntent().getIntExtra("clip_start_time", -1));
        assertEquals(3000, shadowOf(crop).getResultIntent().getIntExtra("clip_end_time", -1));
    }

    @Test
    public void theChosenRangeSurvivesLeavingAndComingBackToTheCropScreen() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment picker = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(picker, "picker").commitNow();
        File out = new File(video.getParent(), "cropped.mp4");
        new MediaPickerImpl().startVideoCropperForResult(picker, video.getAbsolutePath(), out.getAbsolutePath(), 3000, 720, 1280, 0, 0, 0);
        // The controller is kept so the test can later drive pause and resume on the same
        // instance.
        ActivityController<VideoCropActivity> controller = Robolectric.buildActivity(VideoCropActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup();
        VideoCropActivity crop = controller.get();
        TextView picked = crop.findViewById(R.id.slider_time);
        SignActivityTest.await(() -> "已选取3秒".equals(picked.getText().toString()));
        // drag the right thumb all the way left: the selection shrinks to its 1 s minimum
        View bar = crop.findViewById(R.id.slice_seek_bar);
        // x = width - 1 is the bar's rightmost pixel, where the right thumb sits while the whole
        // range is selected; moving to x = 0 pulls it past the left thumb, and the bar holds the
        // selection at 1 s instead of letting it reach zero.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1, 0));
        assertEquals("已选取1秒", picked.getText().toString());
        // leave the screen and come back; let any metadata read then started finish
        controller.pause().resume();
        // SERIAL_EXECUTOR runs its tasks one after another, so this countdown runs only after
        // every task queued ahead of it; the 20 s bound turns a stall into a failure.
        CountDownLatch reads = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(reads::countDown);
        assertTrue(reads.await(20, TimeUnit.SECONDS));
        // Delivers whatever those tasks posted back to the main thread before the label is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // the 1 s selection is still shown, and is the range handed back
        assertEquals("已选取1秒", picked.getText().toString());
        crop.findViewById(R.id.trim_tv).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(0, shadowOf(crop).getResultIntent().getIntExtra("clip_start_time", -1));
        // Start 0 plus the 1 s minimum gives an end of 1000 ms.
        assertEquals(1000, shadowOf(crop).getResultIntent().getIntExtra("clip_end_time", -1));
    }

    @Test
    public void savedVideoOpensInTheVideoViewer() throws Exception {
        // as the local creations' video page opens one (LocalEditedVideoAdapter)
        ImageBean bean = new ImageBean();
        bean.setPath(video.getAbsolutePath());
        bean.setImgSaveType(2);
        bean.setVideo(new VideoBean(video.getAbsolutePath(), video.getAbsolutePath()));
        ArrayList<ImageBean> beans = new ArrayList<>();
        beans.add(bean);
        ImageViewerActivity.LaunchOption option = new ImageViewerActivity.LaunchOption();
        // Checked at the end of the test: hiding the bar must also hide the save button.
        option.showBottomBar = false;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openImageViewer(host, beans, 0, 0, option);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Runs main-thread work due within 200 ms, so the viewer's pages are attached before its
        // fragments are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        VideoDialogFragment page = null;
        // The last match wins; with a single bean only one video page is expected.
        for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoDialogFragment) {
                page = (VideoDialogFragment) f;
            }
        }
        assertNotNull(page);
        // the player is set up on the saved video
        assertEquals(video.getAbsolutePath(), org.robolectric.util.ReflectionHelpers.getField(page.getView().findViewById(R.id.video_player), "url"));
        // A hidden error view shows that the page took the path without reporting a failure.
        assertEquals(View.GONE, page.getView().findViewById(R.id.error_tv).getVisibility());
        // opened with the bottom bar hidden, its save and share buttons go with it
        assertFalse(viewer.findViewById(R.id.btn_save_image).isShown());
    }

    @Test
    public void coverChooserOpensOnItsPlayerAndBackLeaves() throws Exception {
        // Built directly rather than through a helper; the "videoPath" key must match what
        // ChooseCoverActivity reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCoverActivity.class)
                .putExtra("videoPath", video.getAbsolutePath());
        ChooseCoverActivity cover = Robolectric.buildActivity(ChooseCoverActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Looked up by the "base_video" tag; if that tag changes the lookup returns null and the
        // next line throws.
        com.bi.minivideo.main.camera.edit.BaseVideoPreviewFragment preview =
                (com.bi.minivideo.main.camera.edit.BaseVideoPreviewFragment) cover.getSupportFragmentManager().findFragmentByTag("base_video");
        assertEquals(video.getAbsolutePath(), preview.getVideoPath());
        // The seek bar's maximum equals the registered 3000 ms duration.
        assertEquals(3000, ((com.bi.baseui.videoseekbar.VideoFrameSeekBar) cover.findViewById(com.bi.minivideo.main.R.id.edit_progress)).getMax());
        cover.findViewById(com.bi.minivideo.main.R.id.action_bar_back).performClick();
        assertTrue(cover.isFinishing());
    }
}
