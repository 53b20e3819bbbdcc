/*
 * Runs the app's flow-image flow under Robolectric against a stub server. The make tab's button
 * opens the resource selector, a JPEG written to the cache directory is handed back as the pick,
 * and the flow-image activity is then built from the intent that was started. The native
 * FlowImageProcessor is replaced by the RecordingProcessor shadow, which keeps each processor's
 * arrows and anchors in static maps keyed by handle; tests read those maps only after waiting on
 * the compose view's serial executor. Touch helpers turn fractions of the 64x48 picture into view
 * pixels, dispatch strokes or two-finger pinches, then idle the main looper. The music test also
 * feeds raw sample tracks to the media extractor and checks the 15 s clip the music store writes.
 */
package com.duowan.bi.biz.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aliyun.struct.effect.EffectBean;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.MusicStoreTest;
import com.bi.musicstore.MusicUploadTest;
import com.bi.musicstore.music.ui.MusicStoreActivity;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.DataDirUtils;

import com.dralavo.imageselector.ResourceSelectorActivity;
import com.dralavo.imageselector.loader.LocalResource;
import com.duowan.bi.BiMainActivity;
import com.duowan.bi.FlowImageFactoryImpl;
import com.duowan.bi.R;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.tool.localvideoedit.TemplateVideoEditTest;
import com.duowan.bi.utils.CommonUtils;
import com.yy.flowimage.FlowImageActivity;
import com.yy.flowimage.FlowImageProcessor;
import com.yy.flowimage.SerialExecutor;
import com.yy.flowimage.api.FlowImageOptions;
import com.yy.flowimage.widget.GestureImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/** The make tab's "动态美图" button: a picture picked on the app's selector opens the flow-image screen, which makes its video among the saved videos. */
@RunWith(RobolectricTestRunner.class)
public class FlowImageEntryTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        // The app's HTTP setting is put back before the server stops, so the app is never left
        // pointing at a stopped server.
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void thePickedPictureOpensTheFlowImageScreen() throws Exception {
        Intent flow = flowImageIntent();
        // The options travel as a Serializable extra, and the cast fails if another type was
        // stored under that key.
        FlowImageOptions options = (FlowImageOptions) flow.getSerializableExtra(FlowImageActivity.EXTRA_OPTIONS);
        assertEquals(picture.getPath(), options.getInputImagePath());
        assertEquals(FlowImageFactoryImpl.class, options.getFactory());
        // the video is made among the saved videos, which the me tab's 我的作品 lists
        assertEquals(CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO), new File(options.getOutputVideoPath()).getParentFile());
        // (in the app, FlowImageActivity's composer stops at the native FlowImageProcessor, the engine, which can't load here)
    }

    /**
     * Set by flowImageIntent to the JPEG it writes, so a test can compare the options' input path
     * with it; it is null until that helper has run.
     */
    private File picture;

    /** 动态美图 -> a 64x48 picture on the app's selector: the flow-image screen that the make tab starts. */
    private Intent flowImageIntent() throws Exception {
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        // Idling runs the work the main activity posted during setup, so its views are ready
        // before the click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tool_func_flow_image).performClick();
        // A second idle lets the click's posted work run, so the selector's start is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Taking the for-result start consumes it from the shadow's queue, so the later
        // getNextStartedActivity call returns the flow-image start instead.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(ResourceSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        picture = new File(main.getCacheDir(), "sky.jpg");
        // The picture is 64x48, which the constants in at() rely on to place touches on it.
        Bitmap sky = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            sky.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<LocalResource> picked = new ArrayList<>();
        picked.add(LocalResource.createImageTypeLocalResource(picture));
        // The list must sit under the extra key the main activity reads back, or no flow-image
        // screen would start.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("select_result", picked));

        // The flow-image screen is started plainly rather than for a result, so it is read from
        // the plain start queue.
        Intent flow = shadowOf(main).getNextStartedActivity();
        assertNotNull(flow);
        assertEquals(FlowImageActivity.class.getName(), flow.getComponent().getClassName());
        return flow;
    }

    /**
     * Test code only: FlowImageProcessor's native calls, recorded per processor (its handle), each
     * processor's live arrows (x, y, x speed, y speed) and anchors (x, y) under the ids it gave.
     */
    @Implements(FlowImageProcessor.class)
    public static class RecordingProcessor {
        /**
         * Handles begin at 1 and are never reset during a run, so the highest value always belongs
         * to the newest processor; the recreate test compares it before and after.
         */
        static final AtomicLong lastHandle = new AtomicLong();
        /**
         * A single counter serves both arrows and anchors, so no id is handed out twice, whether
         * for another kind or another processor.
         */
        static final AtomicInteger lastId = new AtomicInteger();
        /**
         * Maps a handle to its arrows by id, each arrow stored as the four floats passed in;
         * concurrent maps let writes from another thread and reads from the test thread overlap.
         */
        static final Map<Long, Map<Integer, float[]>> animates = new ConcurrentHashMap<>();
        static final Map<Long, Map<Integer, float[]>> anchors = new ConcurrentHashMap<>();

        /**
         * Replaces the class's static initializer with nothing, so no native code is loaded under
         * the JVM.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static long createFlowImageProcessor() {
            // Each new processor gets a fresh handle and its own empty maps, which the add and
            // remove calls then look up.
            long handle = lastHandle.incrementAndGet();
            animates.put(handle, new ConcurrentHashMap<>());
            anchors.put(handle, new ConcurrentHashMap<>());
            return handle;
        }

        /**
         * Nothing is dropped on destroy, so a destroyed processor's arrows and anchors can still
         * be read after the screen is recreated.
         */
        @Implementation
        protected static void destroyFlowImageProcessor(long processor) {
        }

        @Implementation
        protected static int processorAddAnimate(long processor, float x1, float y1, float x2, float y2) {
            int id = lastId.incrementAndGet();
            // The values are stored exactly as given; the tests show that the last two are the end
            // minus the start, not the end itself.
            animates.get(processor).put(id, new float[]{x1, y1, x2, y2});
            return id;
        }

        @Implementation
        protected static boolean processorRemoveAnimate(long processor, int id) {
            // Returns true only when the id was present, so a second removal of the same id
            // returns false.
            return animates.get(processor).remove(id) != null;
        }

        @Implementation
        protected static int processorAddAnchor(long processor, float x, float y) {
            int id = lastId.incrementAndGet();
            anchors.get(processor).put(id, new float[]{x, y});
            return id;
        }

        @Implementation
        protected static boolean processorRemoveAnchor(long processor, int anchorID) {
            return anchors.get(processor).remove(anchorID) != null;
        }

        /** Once the screen's compose view has passed on to its processor what it was handed. */
        static void settle(Activity screen) throws InterruptedException {
            // The compose view's private executor field is read by reflection, so renaming that
            // field breaks every test that settles.
            SerialExecutor queue = ReflectionHelpers.getField(screen.findViewById(R.id.fi_compose_view), "executor");
            // Polls until the executor has no animation work left, so the maps reflect every touch
            // made so far.
            MusicStoreTest.await(() -> !queue.isProcessAnimations());
        }

        /** The live arrows of the newest processor, once settled. */
        static Collection<float[]> arrows(Activity screen) throws InterruptedException {
            settle(screen);
            // Reads the newest handle's map; after a recreate, that is the new screen's processor
            // rather than the first one.
            return animates.get(lastHandle.get()).values();
        }
    }

    /** A finger's stroke on the view, in the view's pixels: down at the first point, through the others, up at the last. */
    private static void stroke(View view, float... xy) {
        // Events are stamped t plus ten times the index into xy. For four values that is down at
        // t, a move at t+20 and up at t+40 at the same point as the move, and a single point gives
        // only down and up.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length * 10, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        // Idling lets the touch handling's posted work run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The picture (64x48) fills the view's width, so 1 % of its width is 1 % of the view's; y is
     * from the picture's top.
     */
    private static float[] at(View view, float... fractions) {
        // For a 640x960 view the scale is 10, the picture is 480 high and its top is (960-480)/2 =
        // 240, so a y fraction of 0.5 becomes 240 + 0.5*480 = 480.
        float scale = view.getWidth() / 64f;
        float top = (view.getHeight() - 48 * scale) / 2;
        float[] xy = new float[fractions.length];
        for (int i = 0; i < xy.length; i++) {
            // Even indices are x fractions of the view's width, and odd indices are y fractions
            // measured from the picture's top.
            xy[i] = i % 2 == 0 ? fractions[i] * view.getWidth() : top + fractions[i] * 48 * scale;
        }
        return xy;
    }

    /** 定格 and 遮罩 last until another mode is picked: two anchors in a row (and 删除 of one), then two mask strokes with no arrow. */
    @Test
    @Config(shadows = RecordingProcessor.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the mask's strokes are drawn
    public void anchorAndMaskModesLastForMoreThanOneTouch() throws Exception {
        com.duowan.bi.floatwindow.FloatWindowTest.warmNativeGraphics();
        FlowImageActivity screen = Robolectric.buildActivity(FlowImageActivity.class, flowImageIntent()).setup().get();
        View picture = screen.findViewById(R.id.fi_gesture_image_view);
        // Anchor mode stays on, so both taps that follow add anchors without the button being
        // pressed again.
        screen.findViewById(R.id.fi_anchor_btn).performClick();
        stroke(picture, at(picture, 0.25f, 0.25f));
        stroke(picture, at(picture, 0.75f, 0.75f));
        RecordingProcessor.settle(screen);
        // This is a live view of the newest processor's anchor map, so the count read later
        // reflects the removal without reading the map again.
        Collection<float[]> anchors = RecordingProcessor.anchors.get(RecordingProcessor.lastHandle.get()).values();
        assertEquals(2, anchors.size());
        // a tap on an anchor selects it instead of adding one, and 删除 takes it out of the video too
        stroke(picture, at(picture, 0.25f, 0.25f));
        screen.findViewById(R.id.fi_delete_btn).performClick();
        RecordingProcessor.settle(screen);
        assertEquals(1, anchors.size());
        // The remaining anchor is recorded as fractions of the picture, (0.75, 0.75), within 0.02.
        assertArrayEquals(new float[]{0.75f, 0.75f}, anchors.iterator().next(), 0.02f);

        screen.findViewById(R.id.fi_mask_btn).performClick();
        stroke(picture, at(picture, 0.1f, 0.5f, 0.3f, 0.5f));
        stroke(picture, at(picture, 0.6f, 0.2f, 0.9f, 0.2f));
        // Mask strokes add no arrows, and the anchor left from before is kept.
        assertEquals(0, RecordingProcessor.arrows(screen).size());
        assertEquals(1, anchors.size());
        // both strokes are in the mask that the video is made with
        Bitmap mask = ((GestureImageView) picture).getMaskBitmap();
        // In picture pixels, the first stroke runs along y = 0.5*48 = 24 from x = 6.4 to 19.2, and
        // the second along y = 9.6 from x = 38.4 to 57.6. So (13, 24) and (48, 10) lie on them and
        // (40, 40) lies on neither; the OR sets alpha to opaque, so only the colour is compared.
        assertEquals(Color.WHITE, mask.getPixel(13, 24) | 0xFF000000);
        assertEquals(Color.WHITE, mask.getPixel(48, 10) | 0xFF000000);
        assertEquals(Color.BLACK, mask.getPixel(40, 40) | 0xFF000000);
    }

    /** Two fingers on the view, pinched (or spread) about its centre, one above the other, from the first spacing to the second. */
    private static void pinch(View view, float from, float to) {
        // Both fingers stay on the vertical line through the centre, with each half the spacing
        // above or below it.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        long t = SystemClock.uptimeMillis();
        // The first two events use the starting spacing, and the move and both lifts use the final
        // one.
        float[] spacings = {from, from, to, to, to};
        // The second finger's pointer index, 1, is shifted into the action bits, so the down and
        // up events name that finger.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_UP};
        for (int step = 0; step < actions.length; step++) {
            // Only the first and last events carry one finger, and the three in between carry
            // both.
            int fingers = step == 0 || step == actions.length - 1 ? 1 : 2;
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
            for (int i = 0; i < fingers; i++) {
                at[i] = new MotionEvent.PointerCoords();
                at[i].x = cx;
                at[i].y = cy + (i == 0 ? -1 : 1) * spacings[step] / 2;
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, actions[step], fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 定格 on the picture zoomed out to half its pixels: a tap 24 of its pixels beside an anchor adds a second anchor there. */
    @Test
    @Config(shadows = RecordingProcessor.class)
    public void aTapBesideAnAnchorOnTheZoomedOutPictureAddsAnotherAnchor() throws Exception {
        FlowImageActivity screen = Robolectric.buildActivity(FlowImageActivity.class, flowImageIntent()).setup().get();
        GestureImageView picture = screen.findViewById(R.id.fi_gesture_image_view);
        View delete = screen.findViewById(R.id.fi_delete_btn);
        screen.findViewById(R.id.fi_anchor_btn).performClick();
        stroke(picture, at(picture, 0.25f, 0.5f));
        // two fingers pinch the picture (64x48) down to 32x24 on the screen
        float[] fit = new float[9];
        // The first value of the matrix is its x scale, the picture's scale as first fitted to the
        // view.
        picture.getImageMatrix().getValues(fit);
        // The spacing ratio is 0.5/fit[0], so pinching by it takes the scale from fit[0] to 0.5,
        // as the next assertion checks.
        pinch(picture, picture.getHeight() * 0.5f, picture.getHeight() * 0.5f * 0.5f / fit[0]);
        float[] zoomed = new float[9];
        picture.getImageMatrix().getValues(zoomed);
        assertEquals(0.5f, zoomed[0], 0.001f);

        // In picture pixels the anchor is at (16, 24), so (40, 24) is 24 pixels to its right;
        // mapped through the zoomed matrix, it is 12 view pixels away on screen.
        float[] beside = {40, 24};
        picture.getImageMatrix().mapPoints(beside);
        stroke(picture, beside);
        RecordingProcessor.settle(screen);
        List<float[]> anchors = new ArrayList<>(RecordingProcessor.anchors.get(RecordingProcessor.lastHandle.get()).values());
        assertEquals(2, anchors.size());
        // Sorting by x puts the new anchor second; it is recorded as 40/64 = 0.625 and 24/48 =
        // 0.5.
        anchors.sort((a, b) -> Float.compare(a[0], b[0]));
        assertArrayEquals(new float[]{0.625f, 0.5f}, anchors.get(1), 0.03f);
        // Delete staying hidden shows the tap added an anchor rather than selecting the first one.
        assertEquals(View.GONE, delete.getVisibility());
    }

    /**
     * An arrow tapped at its start is selected: dragged by its end it stays one arrow with that end
     * moved, and 删除, shown while it is selected, removes it.
     */
    @Test
    @Config(shadows = RecordingProcessor.class)
    public void aSelectedArrowIsMovedByItsEndAndDeletedWithTheDeleteWord() throws Exception {
        FlowImageActivity screen = Robolectric.buildActivity(FlowImageActivity.class, flowImageIntent()).setup().get();
        View picture = screen.findViewById(R.id.fi_gesture_image_view);
        View delete = screen.findViewById(R.id.fi_delete_btn);
        // Draws an arrow from (0.25, 0.5) to (0.5, 0.5); drawing it does not select it, so delete
        // stays hidden.
        stroke(picture, at(picture, 0.25f, 0.5f, 0.5f, 0.5f));
        assertEquals(View.GONE, delete.getVisibility());
        // A tap at the arrow's start selects it.
        stroke(picture, at(picture, 0.25f, 0.5f));
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(screen.getString(R.string.fi_delete), ((TextView) delete).getText().toString());

        // The drag starts on the arrow's end and finishes at (0.5, 0.75), so the stored values
        // become the unchanged start (0.25, 0.5) and the offset (0.5-0.25, 0.75-0.5) = (0.25,
        // 0.25).
        stroke(picture, at(picture, 0.5f, 0.5f, 0.6f, 0.6f, 0.5f, 0.75f));
        Collection<float[]> arrows = RecordingProcessor.arrows(screen);
        assertEquals(1, arrows.size());
        float[] arrow = arrows.iterator().next();
        assertArrayEquals(new float[]{0.25f, 0.5f, 0.25f, 0.25f}, arrow, 0.01f);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        assertEquals(0, RecordingProcessor.arrows(screen).size());
        assertEquals(View.GONE, delete.getVisibility());
    }

    /** Turning the phone: the screen made anew keeps the two arrows drawn, in the picture and in the video. */
    @Test
    @Config(shadows = RecordingProcessor.class)
    public void theScreenMadeAnewKeepsItsArrows() throws Exception {
        ActivityController<FlowImageActivity> controller = Robolectric.buildActivity(FlowImageActivity.class, flowImageIntent()).setup();
        FlowImageActivity screen = controller.get();
        View picture = screen.findViewById(R.id.fi_gesture_image_view);
        // The arrow from (0.2, 0.2) to (0.4, 0.2) is stored as {0.2, 0.2, 0.2, 0}, and the one
        // from (0.2, 0.8) to (0.2, 0.6) as {0.2, 0.8, 0, -0.2}.
        stroke(picture, at(picture, 0.2f, 0.2f, 0.4f, 0.2f));
        stroke(picture, at(picture, 0.2f, 0.8f, 0.2f, 0.6f));
        assertEquals(2, RecordingProcessor.arrows(screen).size());
        // The first screen's handle, kept so the recreated screen can be shown to have made a new
        // processor.
        long first = RecordingProcessor.lastHandle.get();

        controller.recreate();
        assertTrue(RecordingProcessor.lastHandle.get() > first);
        // These come from the new processor, so matching values mean the recreated screen handed
        // the saved arrows to it again.
        List<float[]> arrows = new ArrayList<>(RecordingProcessor.arrows(controller.get()));
        assertEquals(2, arrows.size());
        arrows.sort((a, b) -> Float.compare(a[1], b[1]));
        assertArrayEquals(new float[]{0.2f, 0.2f, 0.2f, 0f}, arrows.get(0), 0.01f);
        assertArrayEquals(new float[]{0.2f, 0.8f, 0f, -0.2f}, arrows.get(1), 0.01f);
    }

    /**
     * 音乐: a song from the store's Local tab, then one from Featured, each cut to 15 s by the store,
     * goes to the composer as it comes back; 下一步 composes with the last.
     */
    @Test
    @Config(shadows = {RecordingProcessor.class, TemplateVideoEditTest.TimedExtractor.class})
    public void thePickedSongsReachTheComposerBeforeTheVideoIsMade() throws Exception {
        FlowImageActivity screen = Robolectric.buildActivity(FlowImageActivity.class, flowImageIntent()).setup().get();
        AxisCenter.Companion.getService(IMusicStoreCore.class).getCacheHomeMusicReqData().clear();
        // Registers the test media provider under the media authority, which the store's Local tab
        // reads.
        Robolectric.buildContentProvider(MusicUploadTest.MediaLibrary.class).create("media");
        MusicStoreTest.keepLibraryReaderAlive();
        // The editor is reached by reflection through the compose view's composer field, and its
        // music list is read after each pick.
        Object editor = ReflectionHelpers.getField(ReflectionHelpers.getField(screen.findViewById(R.id.fi_compose_view), "composer"), "editor");

        // Each row holds the name shown in the store and the base of the file name.
        String[][] songs = {{"Morning Song", "dawn"}, {"Night Rain", "703"}};
        String clipPath = null;
        for (int i = 0; i < songs.length; i++) {
            // 16 s of 16 kHz mono samples of its own
            byte[] audio = new byte[512_000];
            // Filling each song with a different byte value ties its clip back to the song it came
            // from.
            Arrays.fill(audio, (byte) (i + 1));
            File file = i == 0 ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), songs[i][1] + ".mp3")
                    : new File(DataDirUtils.createFilePath("musicstore", songs[i][1] + ".wav"));
            // Registers the samples as a raw audio track for that file's path, so the extractor
            // yields these bytes when the store reads the file.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()),
                    MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 16000, 1), audio);
            MusicStoreTest.tap(screen.findViewById(R.id.fi_music_btn));
            ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(MusicStoreActivity.class.getName(), pick.intent.getComponent().getClassName());
            MusicStoreActivity store = Robolectric.buildActivity(MusicStoreActivity.class, pick.intent).setup().get();
            if (i == 0) {
                // The first song is picked from the Local tab and the second from the Featured
                // list by its shown name.
                MusicStoreTest.useLocalSong(store, file, audio);
            } else {
                MusicStoreTest.useListedSong(store.findViewById(com.bi.musicstore.R.id.recycler_view), songs[1][0]);
            }
            MusicStoreTest.await(store::isFinishing);
            // The store's result code and intent are handed back to the screen, since no framework
            // delivers them between activities built separately.
            shadowOf(screen).receiveResult(pick.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
            clipPath = ((MusicStoreInfoData) shadowOf(store).getResultIntent().getParcelableExtra("music_info")).musiClipPath;
            // the store's clip: the song's first 15.00 s (a WAV file, 44 bytes of header)
            byte[] clip = Files.readAllBytes(new File(clipPath).toPath());
            // 15 s at 32,000 bytes a second is 480,000 bytes, so the file is 480,044 bytes with
            // its header.
            assertEquals(15.00, (clip.length - 44) / 32_000.0, 0.01);
            assertArrayEquals(Arrays.copyOf(audio, clip.length - 44), Arrays.copyOfRange(clip, 44, clip.length));

            List<EffectBean> music = ReflectionHelpers.callInstanceMethod(editor, "getMusics");
            // After each pick the editor holds one song, so the second pick replaces the first
            // rather than being added to it.
            assertEquals(1, music.size());
            assertEquals(clipPath, music.get(0).getPath());
        }

        screen.findViewById(R.id.fi_next_btn).performClick();
        List<EffectBean> music = ReflectionHelpers.callInstanceMethod(editor, "getMusics");
        assertEquals(clipPath, music.get(0).getPath());
        // The screen finishes with RESULT_OK once composing is done.
        MusicStoreTest.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
