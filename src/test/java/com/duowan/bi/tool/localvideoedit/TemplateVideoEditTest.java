package com.duowan.bi.tool.localvideoedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.basesdk.pojo.InputBean;
import com.bi.musicstore.MusicStoreTest;
import com.bi.musicstore.music.ui.MusicStoreActivity;
import com.bytedance.bdtracker.DataDirUtils;
import com.duowan.bi.R;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.tool.MaterialEditActivity;
import com.duowan.bi.utils.NavigationUtils;
import com.google.gson.Gson;
import com.yy.bi.videoeditor.UserInputFragment;
import com.yy.bi.videoeditor.VideoEditFragment;
import com.yy.bi.videoeditor.component.InputStringActivity;
import com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity;
import com.yy.bi.videoeditor.segment.VeSegmentActivity;
import com.duowan.bi.videocropper.CropConfig;
import com.duowan.bi.videocropper.VideoCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The stand-in's template video (local_sdk_video material bi_24) opened as the app opens it: its zip downloaded, its inputs filled, exported. */
@RunWith(RobolectricTestRunner.class)
public class TemplateVideoEditTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // the inputs' fast-tap guard keeps the last tap's time in a static, which outlives a test in
        // this process while the clock starts anew
        java.lang.reflect.Field lastTap = com.yy.mobile.util.CommonUtils.class.getDeclaredField("sLastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
    }

    @After
    public void tearDown() {
        AppServerSetting.restoreHttp();
        server.stop();
    }

    private static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTemplateWithTextPictureMaskedPictureVideoAndCameraInputsIsFilledAndReachesTheExport() throws Exception {
        MaterialEditActivity activity = openTemplate();
        MaterialLocalVideoEditFragment page = page(activity);
        // the template's zip is downloaded from the stand-in (progress on the dialog) and unzipped into the editor
        page.getView().findViewById(R.id.submit_view).performClick();
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("tag_video_fragment") instanceof VideoEditFragment);
        VideoEditFragment editor = (VideoEditFragment) page.getChildFragmentManager().findFragmentByTag("tag_video_fragment");
        assertNotNull("the editor opens on the unzipped template", editor);
        File dir = new File(page.videoEditOptions.inputResourcePath);
        byte[] templatePhoto = Files.readAllBytes(new File(dir, "photo.png").toPath());
        byte[] templateFace = Files.readAllBytes(new File(dir, "face.png").toPath());
        List<View> titles = new ArrayList<>();
        collect(userInput(editor).getView(), R.id.title_tv, titles);
        assertEquals(4, titles.size()); // text, picture, masked picture, video; the camera input has its record button

        // text: typed on the text screen
        tap(titles.get(0));
        ShadowActivity.IntentForResult typing = shadowOf(activity).getNextStartedActivityForResult();
        InputStringActivity textScreen = Robolectric.buildActivity(InputStringActivity.class, typing.intent).setup().get();
        List<View> fields = new ArrayList<>();
        collectType(textScreen.getWindow().getDecorView(), EditText.class, fields);
        ((EditText) fields.get(0)).setText("Happy birthday");
        fields.clear();
        collectType(textScreen.getWindow().getDecorView(), Button.class, fields);
        fields.get(fields.size() - 1).performClick();
        returnResult(activity, typing, textScreen);

        // two pictures: picked, then cut on the cropper screen, each written over the template's
        File photo = picture("beach.png", Color.RED);
        File[] written = {new File(dir, "photo.png"), new File(dir, "face.png")};
        byte[][] before = {templatePhoto, templateFace};
        for (int i = 1; i <= 2; i++) {
            tap(titles.get(i));
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked(photo, 1));
            ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(VEMaskImageCropperActivity.class.getName(), crop.intent.getComponent().getClassName());
            VEMaskImageCropperActivity cropper = Robolectric.buildActivity(VEMaskImageCropperActivity.class, crop.intent).setup().get();
            cropper.findViewById(R.id.ve_image_crop_done).performClick();
            returnResult(activity, crop, cropper);
            int input = i - 1;
            // the picture is written and the input's loading dialog closed
            waitFor(() -> !Arrays.equals(before[input], bytes(written[input]))
                    && userInput(editor).getChildFragmentManager().findFragmentByTag("ve base fragment loading show") == null);
        }

        // video: picked, then trimmed by the cropper, which answers the input's own request code
        File clip = picture("clip.mp4", Color.BLUE);
        tap(titles.get(3));
        ShadowActivity.IntentForResult pickVideo = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pickVideo.intent, Activity.RESULT_OK, picked(clip, 2));
        ShadowActivity.IntentForResult trim = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoCropActivity.class.getName(), trim.intent.getComponent().getClassName());
        CropConfig config = (CropConfig) trim.intent.getSerializableExtra(VideoCropActivity.CONFIG);
        Files.copy(clip.toPath(), new File(config.getOutputVideoPath()).toPath()); // the trimmed clip (engine)
        shadowOf(activity).receiveResult(trim.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> new File(dir, "clip.mp4").exists());
        assertTrue("the trimmed clip is taken by the video input", new File(dir, "clip.mp4").exists());

        // camera: the record step's take ends (the recorder's callback); the take goes on to the export
        File take = picture("take.mp4", Color.GREEN);
        editor.onRecordFinished(5, take.getPath());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog()).contains(page.getString(R.string.export_error_title)));

        // every input was written into the template's files, with no error on the way
        StringBuilder shown = new StringBuilder();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            shown.append(text(d));
        }
        assertTrue(shown.toString(), shown.toString().contains(page.getString(R.string.export_error_title)));
        assertFalse(shown.toString(), shown.toString().contains(page.getString(R.string.video_ex_mask_image_invalid)));
        assertTrue(new File(dir, "cam.mp4").exists());
        assertFalse("the picture replaces the template's", Arrays.equals(templatePhoto, bytes(written[0])));
        assertFalse("the masked picture replaces the template's", Arrays.equals(templateFace, bytes(written[1])));
    }

    /** The segmentation engine (its library can't load here): takes the picture and finds nobody in it, an empty mask. */
    @org.robolectric.annotation.Implements(com.bralevex.Venus.class)
    public static class Segmenter {
        static int width;
        static int height;
        static byte[] rgb;

        @org.robolectric.annotation.Implementation
        protected static int createSegmentCpu(String modelDir) {
            return 1;
        }

        @org.robolectric.annotation.Implementation
        protected static int applySegmentCpu(int model, byte[] data, int w, int h, int format, byte[] mask) {
            width = w;
            height = h;
            rgb = data.clone();
            return 0;
        }
    }

    @Test
    public void anOpenCameraInputOpensTheEditorTitledWithItsClipCount() throws Exception {
        MaterialLocalVideoEditFragment page = page(openTemplate());
        // the stand-in's template with an open_camera input added
        page.materialItem.input_list.add(new Gson().fromJson("{\"id\":\"6\",\"type\":\"open_camera\",\"title\":\"Record %d clips\","
                + "\"multi_path\":[\"a.mp4\",\"b.mp4\"],\"multi_camera_info\":[{\"output_path\":\"a.mp4\"}]}", InputBean.class));
        page.getView().findViewById(R.id.submit_view).performClick();
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("tag_video_fragment") instanceof VideoEditFragment);
        VideoEditFragment editor = (VideoEditFragment) page.getChildFragmentManager().findFragmentByTag("tag_video_fragment");
        List<View> titles = new ArrayList<>();
        collect(userInput(editor).getView(), R.id.title_tv, titles);
        assertEquals("Record 2 clips", ((android.widget.TextView) titles.get(titles.size() - 1)).getText().toString());
    }

    /** An open camera input's recorder tells the effect of the template the event it sends: the effect was set (14). */
    @Test
    public void anOpenCameraInputsRecorderSendsItsEffectTheEventCode() throws Exception {
        MaterialEditActivity activity = openTemplate();
        MaterialLocalVideoEditFragment page = page(activity);
        // the stand-in's template with an open_camera input added, recorded with the template's effect
        page.materialItem.input_list.add(new Gson().fromJson("{\"id\":\"6\",\"type\":\"open_camera\",\"title\":\"Record\","
                + "\"multi_path\":[\"a.mp4\"],\"multi_camera_info\":[{\"output_path\":\"a.mp4\",\"effect_path\":\"effect0/effect.ofeffect\"}]}", InputBean.class));
        page.getView().findViewById(R.id.submit_view).performClick();
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("tag_video_fragment") instanceof VideoEditFragment);
        VideoEditFragment editor = (VideoEditFragment) page.getChildFragmentManager().findFragmentByTag("tag_video_fragment");
        List<View> titles = new ArrayList<>();
        collect(userInput(editor).getView(), R.id.title_tv, titles);

        tap(titles.get(titles.size() - 1));
        ShadowActivity.IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
        com.yy.bi.videoeditor.record.EffectRecordActivity recorder =
                Robolectric.buildActivity(com.yy.bi.videoeditor.record.EffectRecordActivity.class, record.intent).setup().get();
        ShadowLooper.idleMainLooper();
        Object recordFragment = recorder.getSupportFragmentManager().findFragmentByTag("tag_record_fragment");
        com.zalsaza.gpuimagefilter.filter.p filters = ((com.zalsaza.api.videorecord.m) ReflectionHelpers.getField(recordFragment, "videoRecord")).f();
        java.util.Map<Integer, java.util.Map<Integer, Object>> effects = ReflectionHelpers.getField(filters, "filters");
        java.util.Map<?, ?> event = (java.util.Map<?, ?>) effects.values().iterator().next().get(8);
        assertEquals("{\"id\":14}", event.get(com.zalsaza.gpuimagefilter.utils.FilterParamKeys.JSON_PARAM_KEY));
    }

    /** A portrait input's photo, once cropped, goes to the segmenter and through the segment screen, whose cut-out the template takes. */
    @Test
    @org.robolectric.annotation.Config(shadows = Segmenter.class)
    public void aPortraitInputsCroppedPhotoGoesThroughTheSegmentScreenIntoTheTemplate() throws Exception {
        Segmenter.rgb = null;
        MaterialEditActivity activity = openTemplate();
        MaterialLocalVideoEditFragment page = page(activity);
        // the stand-in's template with a portrait (segmentimage) input added
        page.materialItem.input_list.add(new Gson().fromJson("{\"id\":\"7\",\"type\":\"segmentimage\",\"title\":\"Portrait\","
                + "\"path\":\"portrait.png\",\"width\":8,\"height\":8}", InputBean.class));
        page.getView().findViewById(R.id.submit_view).performClick();
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("tag_video_fragment") instanceof VideoEditFragment);
        VideoEditFragment editor = (VideoEditFragment) page.getChildFragmentManager().findFragmentByTag("tag_video_fragment");
        File portrait = new File(page.videoEditOptions.inputResourcePath, "portrait.png");
        List<View> titles = new ArrayList<>();
        collect(userInput(editor).getView(), R.id.title_tv, titles);

        tap(titles.get(titles.size() - 1));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked(picture("me.png", Color.RED), 1));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        VEMaskImageCropperActivity cropper = Robolectric.buildActivity(VEMaskImageCropperActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.ve_image_crop_done).performClick();
        // the segmenter gets the cropped picture (the input's 8 x 8, RGB bytes); its mask goes to the segment screen
        assertEquals(8, Segmenter.width);
        assertEquals(8, Segmenter.height);
        assertEquals(8 * 8 * 3, Segmenter.rgb.length);
        ShadowActivity.IntentForResult segment = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(VeSegmentActivity.class.getName(), segment.intent.getComponent().getClassName());
        assertEquals(8, android.graphics.BitmapFactory.decodeFile(segment.intent.getStringExtra("args_mask_path")).getWidth());
        assertFalse(cropper.isFinishing());

        // the segment screen (engine) saves its cut-out over the cropped photo and its preview beside it
        Files.write(new File(segment.intent.getStringExtra("args_segment_path")).toPath(), png(Color.GREEN));
        Files.write(new File(segment.intent.getStringExtra("args_mask_path")).toPath(), png(Color.GREEN));
        shadowOf(cropper).receiveResult(segment.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_path", segment.intent.getStringExtra("args_segment_path")));
        assertTrue(cropper.isFinishing());
        returnResult(activity, crop, cropper);
        waitFor(portrait::exists);
        assertTrue("the cut-out is written where the template takes it", portrait.exists());
    }

    /** The engine's picture-to-video export (its encoder can't load here): writes a video of the size asked where asked. */
    @org.robolectric.annotation.Implements(com.bytedance.bdtracker.PhotoVideoExporter.class)
    public static class Exporter {
        static int width;
        static int height;
        static float seconds;

        @org.robolectric.annotation.RealObject
        com.bytedance.bdtracker.PhotoVideoExporter real;

        @org.robolectric.annotation.Implementation
        protected void start() throws Exception {
            width = ReflectionHelpers.getField(real, "width");
            height = ReflectionHelpers.getField(real, "height");
            seconds = ((List<com.zalsaza.api.config.a>) ReflectionHelpers.getField(real, "images")).get(0).durationSec;
            String out = ReflectionHelpers.getField(real, "outputPath");
            Files.write(new File(out).toPath(), png(Color.RED));
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(out), MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height), new byte[16]);
            ((com.bytedance.bdtracker.ExportCallback) ReflectionHelpers.getField(real, "callback")).onEnd();
        }
    }

    /** A smart video input's picked picture is made into a video of the input's size and length, the template's first clip. */
    @Test
    @org.robolectric.annotation.Config(shadows = Exporter.class)
    public void aSmartVideoInputsPickedPictureBecomesTheTemplatesFirstClip() throws Exception {
        Exporter.width = 0;
        Exporter.seconds = 0;
        MaterialEditActivity activity = openTemplate();
        MaterialLocalVideoEditFragment page = page(activity);
        page.materialItem.input_list.clear();
        page.materialItem.input_list.add(new Gson().fromJson("{\"id\":\"9\",\"type\":\"smart_video\",\"title\":\"Clips\","
                + "\"multi_dir\":\"clips\",\"multi_path\":[\"clips/0.mp4\"],\"width\":720,\"height\":1280,\"max_length\":2000}", InputBean.class));
        page.getView().findViewById(R.id.submit_view).performClick();
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("tag_video_fragment") instanceof VideoEditFragment);
        VideoEditFragment editor = (VideoEditFragment) page.getChildFragmentManager().findFragmentByTag("tag_video_fragment");
        File dir = new File(page.videoEditOptions.inputResourcePath);
        File uiInfo = new File(dir, "uiinfo.conf"); // the template's video config, where the clips are listed
        Files.write(uiInfo.toPath(), "{\"videoConfig\":{}}".getBytes());
        File clip = new File(dir, "clips/0.mp4");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280), new byte[16]);
        List<View> titles = new ArrayList<>();
        collect(userInput(editor).getView(), R.id.title_tv, titles);

        tap((View) titles.get(0).getParent());
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked(picture("still.png", Color.RED), 1));
        waitFor(() -> new String(bytes(uiInfo)).contains("clips/0.mp4"));

        assertEquals(720, Exporter.width);
        assertEquals(1280, Exporter.height);
        assertEquals(2.0f, Exporter.seconds, 0.001f);
        assertTrue("the picture's video is the first clip", clip.exists());
        assertTrue(new String(bytes(uiInfo)), new String(bytes(uiInfo)).contains("clips/0.mp4"));
    }

    /** The device's media reader, timing a read sample by where it starts in the track's 16-bit samples (the stock one says 0). */
    @org.robolectric.annotation.Implements(android.media.MediaExtractor.class)
    public static class TimedExtractor extends ShadowMediaExtractor {
        @org.robolectric.annotation.Implementation
        protected long getSampleTime() {
            int track = ReflectionHelpers.getField(this, "selectedTrackIndex");
            MediaFormat f = getTrackFormat(track);
            return ((int[]) ReflectionHelpers.getField(this, "trackSampleReadPositions"))[track] * 500_000L
                    / f.getInteger(MediaFormat.KEY_SAMPLE_RATE) / f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
    }

    /**
     * A music input that fills the template's music (its video's background music): a song from the store's
     * Featured list, one found by the search, then two from the Local tab, each cut to the input's length (2 s)
     * by the store; the last is the template's music when the export starts.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = TimedExtractor.class)
    public void songsPickedInTheStoreForAMusicInputAreClippedAndTheLastIsTheTemplatesMusicAtTheExport() throws Exception {
        MaterialEditActivity activity = openTemplate();
        MaterialLocalVideoEditFragment page = page(activity);
        // the stand-in's template with one music input, whose file the template's video plays as its music
        page.materialItem.input_list.clear();
        page.materialItem.input_list.add(new Gson().fromJson("{\"id\":\"8\",\"type\":\"music\",\"title\":\"Song\","
                + "\"path\":\"music.wav\",\"max_length\":2000}", InputBean.class));
        page.materialItem.video_input.videoMusic = new Gson().fromJson("{\"bg_music\":{\"vol\":100,\"path\":\"music.wav\"}}",
                com.bi.basesdk.pojo.VideoInputBean.VideoMusicBean.class);
        page.getView().findViewById(R.id.submit_view).performClick();
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("tag_video_fragment") instanceof VideoEditFragment);
        VideoEditFragment editor = (VideoEditFragment) page.getChildFragmentManager().findFragmentByTag("tag_video_fragment");
        File music = new File(page.videoEditOptions.inputResourcePath, "music.wav");
        Files.write(music.toPath(), "the template's own music".getBytes());
        List<View> titles = new ArrayList<>();
        collect(userInput(editor).getView(), R.id.title_tv, titles);
        // no first page kept from an earlier store in this process: the list comes from this test's server
        com.bytedance.bdtracker.AxisCenter.Companion.getService(com.bi.baseapi.music.service.IMusicStoreCore.class)
                .getCacheHomeMusicReqData().clear();
        // the phone's music library lists one song, the file at MediaLibrary.songPath
        Robolectric.buildContentProvider(com.bi.musicstore.MusicUploadTest.MediaLibrary.class).create("media");
        MusicStoreTest.keepLibraryReaderAlive();

        String[][] songs = {{"Night Rain", "703"}, {"Quiet Lake", "704"}, {"Morning Song", "dawn"}, {"Morning Song", "dusk"}};
        byte[] clip = null;
        for (int i = 0; i < songs.length; i++) {
            String[] song = songs[i];
            // the device's reader finds the song's audio: 3 s of 16 kHz mono samples of its own
            byte[] audio = new byte[96_000];
            Arrays.fill(audio, (byte) i);
            File file = i < 2 ? new File(DataDirUtils.createFilePath("musicstore", song[1] + ".wav"))
                    : new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC), song[1] + ".mp3");
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()),
                    MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 16000, 1), audio);
            tap(titles.get(0));
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(MusicStoreActivity.class.getName(), pick.intent.getComponent().getClassName());
            MusicStoreActivity store = Robolectric.buildActivity(MusicStoreActivity.class, pick.intent).setup().get();
            if (i < 2) {
                RecyclerView list;
                if (i == 0) {
                    list = store.findViewById(com.bi.musicstore.R.id.recycler_view);
                } else {
                    store.findViewById(com.bi.musicstore.R.id.music_store_search).performClick();
                    ShadowLooper.idleMainLooper();
                    ((EditText) store.findViewById(com.bi.musicstore.R.id.search_input)).setText("pebbles");
                    store.findViewById(com.bi.musicstore.R.id.search_back_img).performClick();
                    list = store.findViewById(com.bi.musicstore.R.id.MusicSearchList);
                }
                MusicStoreTest.useListedSong(list, song[0]);
            } else {
                MusicStoreTest.useLocalSong(store, file, audio);
            }
            MusicStoreTest.await(store::isFinishing);
            returnResult(activity, pick, store);
            // the clip (a WAV file of the song's first 2.00 s) is the template's music, and the input shows the song
            clip = Arrays.copyOf(audio, 64_000);
            byte[] expected = clip;
            MusicStoreTest.await(() -> Arrays.equals(expected, pcm(music)));
            assertEquals(2.00, pcm(music).length / 32_000.0, 0.001);
            assertArrayEquals(clip, pcm(music));
            assertTrue(((android.widget.TextView) titles.get(0)).getText().toString().endsWith(" - " + song[0]));
        }

        // the export takes the template's files as they are now: the last song is its music
        page.getView().findViewById(R.id.submit_view).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog()).contains(page.getString(R.string.export_error_title)));
        assertTrue(text(ShadowDialog.getLatestDialog()).contains(page.getString(R.string.export_error_title)));
        assertArrayEquals(clip, pcm(music));
    }

    /**
     * A music input whose rhythm cuts the template takes from its music (auto_segmenting): a song picked in the
     * store, then cleared; the export takes the template's own music again, and the cuts found in it.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = TimedExtractor.class)
    public void aClearedSongGivesTheMusicInputBackTheTemplatesOwnMusicAndItsCutsAtTheExport() throws Exception {
        MaterialEditActivity activity = openTemplate();
        MaterialLocalVideoEditFragment page = page(activity);
        page.materialItem.input_list.clear();
        InputBean input = new Gson().fromJson("{\"id\":\"8\",\"type\":\"music\",\"title\":\"Song\","
                + "\"path\":\"music.wav\",\"max_length\":2000,\"auto_segmenting\":true}", InputBean.class);
        page.materialItem.input_list.add(input);
        page.materialItem.video_input.videoMusic = new Gson().fromJson("{\"bg_music\":{\"vol\":100,\"path\":\"music.wav\"}}",
                com.bi.basesdk.pojo.VideoInputBean.VideoMusicBean.class);
        page.getView().findViewById(R.id.submit_view).performClick();
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("tag_video_fragment") instanceof VideoEditFragment);
        VideoEditFragment editor = (VideoEditFragment) page.getChildFragmentManager().findFragmentByTag("tag_video_fragment");
        File dir = new File(page.videoEditOptions.inputResourcePath);
        File music = new File(dir, "music.wav");
        File cuts = new File(input.getMusicSegmentFilePath(page.videoEditOptions.inputResourcePath)); // where the cuts go
        byte[] own = "the template's own music".getBytes();
        Files.write(music.toPath(), own);
        // the reader finds the template's music (kept aside, by the input, while a song replaces it) quiet for
        // its first 0.512 s, then loud; the song quiet for 1.536 s, then loud
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(new File(dir, "backup_original_music_music_8.wav").getAbsolutePath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 16000, 1), quietThenLoud(16_384));
        byte[] song = quietThenLoud(49_152);
        File songFile = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC), "noon.mp3");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(songFile.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 16000, 1), song);
        List<View> titles = new ArrayList<>();
        collect(userInput(editor).getView(), R.id.title_tv, titles);
        // the phone's music library lists one song, the file at MediaLibrary.songPath
        Robolectric.buildContentProvider(com.bi.musicstore.MusicUploadTest.MediaLibrary.class).create("media");
        MusicStoreTest.keepLibraryReaderAlive();

        // a song from the store's Local tab: it is the template's music, cut where the song gets loud
        tap(titles.get(0));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        MusicStoreActivity store = Robolectric.buildActivity(MusicStoreActivity.class, pick.intent).setup().get();
        MusicStoreTest.useLocalSong(store, songFile, song);
        MusicStoreTest.await(store::isFinishing);
        returnResult(activity, pick, store);
        MusicStoreTest.await(() -> firstCut(cuts) > 0);
        assertArrayEquals(Arrays.copyOf(song, 64_000), pcm(music));
        assertEquals(1.536, firstCut(cuts), 0.001);

        // cleared: the input shows its own title again, and the export takes the template's music and its cuts
        View clear = ((View) titles.get(0).getParent()).findViewById(R.id.clear_tv);
        tap(clear);
        MusicStoreTest.await(() -> Arrays.equals(own, bytes(music)) && Math.abs(firstCut(cuts) - 0.512) < 0.001);
        assertEquals("Song", ((android.widget.TextView) titles.get(0)).getText().toString());
        page.getView().findViewById(R.id.submit_view).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog()).contains(page.getString(R.string.export_error_title)));
        assertTrue(text(ShadowDialog.getLatestDialog()).contains(page.getString(R.string.export_error_title)));
        assertArrayEquals(own, bytes(music));
        assertEquals("the cuts are the template's music's, not the cleared song's", 0.512, firstCut(cuts), 0.001);
    }

    /** 16-bit mono samples, quiet for the first bytes given, then loud to 3 s (16 kHz). */
    private static byte[] quietThenLoud(int quietBytes) {
        byte[] audio = new byte[96_000];
        Arrays.fill(audio, 0, quietBytes, (byte) 1);
        Arrays.fill(audio, quietBytes, audio.length, (byte) 0x40);
        return audio;
    }

    /** The first rhythm cut (seconds) in a segments file ({"segments":[...]}), or -1 with none. */
    private static double firstCut(File segments) {
        try {
            org.json.JSONArray list = new org.json.JSONObject(new String(bytes(segments))).getJSONArray("segments");
            return list.length() > 0 ? list.getDouble(0) : -1;
        } catch (org.json.JSONException e) {
            return -1;
        }
    }

    /** A tap after the last one's fast-click window (500 ms). */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        v.performClick();
    }

    /** The samples of a WAV file (after its 44-byte header). */
    private static byte[] pcm(File wav) {
        byte[] all = bytes(wav);
        return all.length < 44 ? all : Arrays.copyOfRange(all, 44, all.length);
    }

    private static byte[] bytes(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }

    private static String text(android.app.Dialog d) {
        List<View> views = new ArrayList<>();
        collectType(d.getWindow().getDecorView(), android.widget.TextView.class, views);
        StringBuilder b = new StringBuilder();
        for (View v : views) {
            b.append(((android.widget.TextView) v).getText()).append('\n');
        }
        return b.toString();
    }

    private static void returnResult(Activity host, ShadowActivity.IntentForResult started, Activity screen) {
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static Intent picked(File file, int type) {
        com.yy.bimodule.resourceselector.resource.loader.LocalResource r = new com.yy.bimodule.resourceselector.resource.loader.LocalResource();
        r.path = file.getPath();
        r.type = type;
        ArrayList<com.yy.bimodule.resourceselector.resource.loader.LocalResource> list = new ArrayList<>();
        list.add(r);
        return new Intent().putExtra("select_result", list);
    }

    private static File picture(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), png(color));
        return f;
    }

    private static UserInputFragment userInput(VideoEditFragment editor) {
        for (Fragment f : editor.getChildFragmentManager().getFragments()) {
            if (f instanceof UserInputFragment) {
                return (UserInputFragment) f;
            }
        }
        return null;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    private static void collectType(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectType(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    private static MaterialLocalVideoEditFragment page(MaterialEditActivity activity) {
        return (MaterialLocalVideoEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_container);
    }

    /** The stand-in's local video template (bi_24), opened by its id as a link opens it: the page loads it from the stand-in. */
    private MaterialEditActivity openTemplate() throws InterruptedException {
        android.os.Environment.getExternalStorageDirectory().mkdirs();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openMaterialEdit(caller, null, "bi_24", 0, 0);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        MaterialEditActivity activity = Robolectric.buildActivity(MaterialEditActivity.class, intent).setup().get();
        waitFor(() -> page(activity) != null);
        return activity;
    }
}
