package com.bi.minivideo.edit;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.basesdk.util.FastClickUtil;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.minivideo.expose.export.ExportService;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.edit.model.EntranceItem;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.edit.music.MusicComponent;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;
import com.bi.minivideo.main.camera.record.draft.RecordDraftController;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.utils.RecordUtils;
import com.bi.minivideo.widget.sticker.StickerView;
import com.bi.musicstore.music.ui.MusicStoreActivity;
import com.bytedance.bdtracker.RecordNavigator;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import yang.brickfw.BrickRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The edit screen as the record screen opens it after a take, on the video SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class EditScreenTest {

    private StubServer server;
    private File take;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // FastClickUtil keeps the last counted tap in a static, which outlives a test in this process
        setLastTap(Long.MIN_VALUE / 2);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        setLastTap(0);
    }

    private static void setLastTap(long time) throws Exception {
        Field lastTap = FastClickUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, time);
    }

    /** A draft holding one 3 s take, saved as RecordActivity saves it (RecordDraftController). */
    private void recordOneTake() throws Exception {
        RecordModel model = new RecordModel();
        model.mSaveVideoFileName = RecordUtils.getRecordFileName();
        RecordDraftController drafts = new RecordDraftController(model);
        assertEquals(2, drafts.initDraft(-1, model.mSaveVideoFileName));
        model.mSaveVideoPath = drafts.getDraftPath(CameraModel.getInstance().getDraftId());
        take = new File(model.mSaveVideoPath, model.mSaveVideoFileName + ".mp4");
        for (File file : new File[]{new File(model.mSaveVideoPath, model.mSaveVideoFileName + "_1.mp4"), take}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            }
        }
        // what the platform's media reader finds in the take: a 3 s 720x1280 clip with sound, and
        // its first frame (also in the file that the export writes from it)
        DataSource video = DataSource.toDataSource(take.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        Bitmap frame = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(video, 0, frame);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(exported().getAbsolutePath()), 0, frame);
        model.mBreakPoints = 1;
        model.mCaptureDuration = 3000;
        drafts.flushToDraft();
    }

    private File exported() {
        return new File(take.getParent(), take.getName().replace(".mp4", "_export.mp4"));
    }

    /** Records a take and opens the editor with the intent the record screen sends (RecordNavigator). */
    private EditActivity openEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        recordOneTake();
        Activity recorder = Robolectric.buildActivity(Activity.class).setup().get();
        RecordNavigator.openPage(recorder, 3, 0);
        Intent intent = shadowOf(recorder).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void editorOpensOnTheTakeAndPlaysIt() throws Exception {
        EditActivity activity = openEditor();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_next).getVisibility());
        assertEquals(3000, activity.getPlayer().getDuration());
        assertTrue(activity.getPlayer().isPlaying());
    }

    /** A tap on the video lands on the video, not on back (which would ask to throw the applied filter away). */
    @Test
    public void aTapOnTheVideoStaysInTheEditor() throws Exception {
        EditActivity activity = openEditor();
        View window = activity.getWindow().getDecorView();
        assertTrue(window.getHeight() > 0);
        float x = window.getWidth() / 2f, y = window.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("confirm_dialog"));
    }

    /** The items that a brick list shows, by the name of each brick's item. */
    private static List<String> names(BrickRecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && i < list.getCount(); i++) {
            Object extra = list.getBrickInfo(i).getExtra();
            names.add(extra instanceof LocalEffectItem ? ((LocalEffectItem) extra).info.name : String.valueOf(extra));
        }
        return names;
    }

    /** The effect bar's panels (effects, graffiti, text effects) and the sticker panel open and list the effect server's items. */
    @Test
    public void eachEffectPanelListsTheEffectServersItems() throws Exception {
        EditActivity activity = openEditor();
        activity.findViewById(R.id.effect).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        BrickRecyclerView entrances = activity.findViewById(R.id.brick);
        // the four panels of the list shipped with the app (read off the main thread), then the music entry
        await(() -> entrances.getCount() == 5);
        assertEquals(5, entrances.getCount());
        String[][] expected = {{"Shake", "Glitch"}, {"Hearts", "Stars"}, {"Bubble", "Neon"}};
        for (int i = 0; i < expected.length; i++) {
            EntranceItem entrance = (EntranceItem) entrances.getBrickInfo(i).getExtra();
            entrances.measure(1080, 300);
            entrances.layout(0, 0, 1080, 300);
            setLastTap(Long.MIN_VALUE / 2);
            entrances.findViewHolderForAdapterPosition(i).itemView.performClick();
            ShadowLooper.idleMainLooper();
            Fragment panel = activity.getSupportFragmentManager().findFragmentByTag("brush" + entrance.uedUrl);
            BrickRecyclerView list = panel.getView().findViewById(R.id.brush_recyclerview);
            List<String> want = Arrays.asList(expected[i]);
            await(() -> names(list).containsAll(want));
            assertEquals(entrance.uedUrl, want, names(list));
        }

        // the sticker panel: the decal list's sticker category
        setLastTap(Long.MIN_VALUE / 2);
        activity.findViewById(R.id.sticker).performClick();
        ShadowLooper.idleMainLooper();
        List<String> stickers = new ArrayList<>();
        await(() -> {
            stickers.clear();
            collectStickers(activity.getWindow().getDecorView(), stickers);
            return stickers.size() == 3;
        });
        assertEquals(Arrays.asList("Cat", "Sun", "Cloud"), stickers);
    }

    /** A sticker tapped in the sticker panel is added to the video (its frames from the sticker's zip). */
    @Test
    public void aTappedStickerIsAddedToTheVideo() throws Exception {
        EditActivity activity = openEditor();
        activity.findViewById(R.id.sticker).performClick();
        ShadowLooper.idleMainLooper();
        GridView[] grid = {null};
        await(() -> (grid[0] = stickerGrid(activity.getWindow().getDecorView())) != null
                && ((LocalEffectItem) grid[0].getAdapter().getItem(0)).state == 5); // downloaded and unzipped
        grid[0].performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        StickerView added = (StickerView) activity.getSupportFragmentManager().findFragmentByTag("sticker_operate").getView();
        assertEquals(1, added.getStickerCount());
        // and the draft keeps it, its frames by path
        await(() -> String.valueOf(activity.getDraftManager().getEditSession().stickers).contains("Cat_1.png"));
        assertTrue(String.valueOf(activity.getDraftManager().getEditSession().stickers).contains("Cat_1.png"));
    }

    /** The sticker panel's grid of the effect server's stickers under view, or null. */
    private static GridView stickerGrid(View view) {
        if (view instanceof GridView && ((GridView) view).getAdapter() != null && ((GridView) view).getAdapter().getCount() > 0
                && ((GridView) view).getAdapter().getItem(0) instanceof LocalEffectItem) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = stickerGrid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int t = 0; t < 300 && !done.getAsBoolean(); t++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        }
    }

    /** The names of the effect items that the sticker grids under view show. */
    private static void collectStickers(View view, List<String> into) {
        if (view instanceof GridView && ((GridView) view).getAdapter() != null) {
            for (int i = 0; i < ((GridView) view).getAdapter().getCount(); i++) {
                Object item = ((GridView) view).getAdapter().getItem(i);
                if (item instanceof LocalEffectItem) {
                    into.add(((LocalEffectItem) item).info.name);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectStickers(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Opens the music panel from the bottom bar and its store, and brings back the store's pick. */
    private File pickMusic(EditActivity activity) throws Exception {
        activity.findViewById(R.id.music).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.music_add).performClick();
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MusicStoreActivity.class.getName(), store.intent.getComponent().getClassName());
        assertEquals(5, store.requestCode);

        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        }
        MusicStoreInfoData music = new MusicStoreInfoData();
        music.id = 77;
        music.name = "Morning Song";
        music.singer = "Band";
        music.musicPath = song.getAbsolutePath();
        // what the store returns for a picked music (MusicFeaturedAdapter)
        Intent picked = new Intent().putExtra("music_info", music).putExtra("music_start_time", 1500);
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, picked);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return song;
    }

    /** Music: the bottom bar opens the music panel, its add button the store; the store's pick goes into the draft. */
    @Test
    public void musicPickedInTheStoreGoesIntoTheDraft() throws Exception {
        EditActivity activity = openEditor();
        File song = pickMusic(activity);

        EditPrivate edit = activity.getDraftManager().getEditSession();
        assertEquals("Morning Song", edit.musicName);
        assertEquals(song.getAbsolutePath(), edit.musicPath);
        assertEquals(1500, edit.mMusicStartTime);
        // the preview now plays the take with that music
        assertEquals(song.getAbsolutePath(), CameraModel.getInstance().getStorage().getMusicPath());
    }

    /** The music volume panel opens over the editor at the draft's volumes, before and after a music is picked. */
    @Test
    public void musicVolumePanelOpensAtTheDraftsVolumes() throws Exception {
        EditActivity activity = openEditor();
        MusicComponent panel = new MusicComponent();
        panel.show(activity.getSupportFragmentManager(), "music_volume");
        ShadowLooper.idleMainLooper();
        // no music yet: the take's sound at full volume, the music bar off
        assertEquals(100, ((SeekBar) panel.getView().findViewById(R.id.video_org_sound_effect_progress)).getProgress());
        assertFalse(panel.getView().findViewById(R.id.video_sound_effect_progress).isEnabled());
        panel.dismiss();
        ShadowLooper.idleMainLooper();

        pickMusic(activity);
        panel = new MusicComponent();
        panel.show(activity.getSupportFragmentManager(), "music_volume");
        ShadowLooper.idleMainLooper();
        EditPrivate edit = activity.getDraftManager().getEditSession();
        assertEquals("Morning Song", ((TextView) panel.getView().findViewById(R.id.music_name)).getText().toString());
        assertTrue(panel.getView().findViewById(R.id.video_sound_effect_progress).isEnabled());
        // the take has sound, so its bar stays usable beside the music's
        assertTrue(panel.getView().findViewById(R.id.video_org_sound_effect_progress).isEnabled());
        assertEquals((int) (edit.mMusicRate * 100), ((SeekBar) panel.getView().findViewById(R.id.video_sound_effect_progress)).getProgress());
    }

    /**
     * Back with nothing edited leaves the editor at once. The editor applies a filter of the
     * server's list when it opens; its intensity turned to 0 on the filter panel takes it off.
     */
    @Test
    public void backWithoutEditsLeaves() throws Exception {
        EditActivity activity = openEditor();
        // the filter list is read off the main thread
        await(() -> activity.getDraftManager().getEditSession().hasEdits());
        assertTrue(activity.getDraftManager().getEditSession().hasEdits());
        ViewModelProviders.of(activity).get(BottomBeautyMainViewModel.class).getFilterIntensity().setValue(0);
        ShadowLooper.idleMainLooper();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Back after an edit (closing the music panel first) asks before the edit is thrown away. */
    @Test
    public void backAfterAnEditAsksFirst() throws Exception {
        EditActivity activity = openEditor();
        pickMusic(activity);
        activity.findViewById(R.id.music_done).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        ConfirmDialog dialog = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("confirm_dialog");
        TextView title = dialog.getView().findViewById(R.id.tv_title);
        assertEquals(activity.getString(R.string.edit_video_discard_applied_effect), title.getText().toString());
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Two brush effects with a UI template picked in quick succession: the second one's template is
     * read while the first one's is still to be laid out, and each is laid out with its own icons
     * and tells its own callback.
     */
    @Test
    public void twoEffectsPickedQuicklyEachLayOutWithTheirOwnIconsAndCallback() throws Exception {
        EditActivity activity = openEditor();
        ViewGroup tools = activity.findViewById(R.id.edit_right_panel);
        List<String> resets = new ArrayList<>();
        // the template reads run at once, so the second runs before the first's layout on the main thread
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(scheduler -> io.reactivex.schedulers.Schedulers.trampoline());
        try {
            for (String name : new String[]{"a", "b"}) {
                LocalEffectItem item = new LocalEffectItem();
                item.info = new com.bi.minivideo.main.camera.edit.model.EffectItem();
                item.uiConfigPath = "/effects/" + name + "/ui.json";
                item.mTemplateData = com.bi.basesdk.util.JsonParser.fromJson("{\"toolsPanel\":[{\"component\":\"Button\",\"id\":1,\"normalIcon\":\"icon.png\"}]}",
                        com.bi.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent.TemplateInit.class);
                activity.getTouchController().parseUiConfig(item, (com.bi.minivideo.main.camera.component.DynamicBaseComponent.ConfigCallback)
                        java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                                new Class<?>[]{com.bi.minivideo.main.camera.component.DynamicBaseComponent.ConfigCallback.class},
                                (proxy, method, args) -> {
                                    if (method.getName().equals("onReset")) {
                                        resets.add(name + " " + ((com.bi.minivideo.main.camera.component.DynamicBaseComponent) tools.getChildAt(0)).normalIconUrl);
                                    }
                                    return null;
                                }));
            }
        } finally {
            io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("a /effects/a/icon.png", "b /effects/b/icon.png"), resets);
    }

    /** The path of the filter (type 10) in a filter session's config, or null. */
    private static String filterPath(String config) {
        try {
            org.json.JSONArray filters = new org.json.JSONArray(config);
            for (int i = 0; i < filters.length(); i++) {
                if (filters.getJSONObject(i).getInt("type") == 10) {
                    return filters.getJSONObject(i).getJSONObject("params").getJSONArray("1").getString(0);
                }
            }
        } catch (org.json.JSONException | NullPointerException e) {
            // no config, or not one the session wrote
        }
        return null;
    }

    /**
     * Next: the draft is exported with the editor's filter and effects (a local save); when the
     * export is done the editor closes and the video is among the me tab's saved videos.
     */
    @Test
    public void nextExportsTheTakeWithItsEditsAndSavesItToTheVideos() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        EditActivity activity = openEditor();
        File videos = CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO);
        // the filter panel's Warm picked
        activity.findViewById(R.id.edit_filter_entry).performClick();
        ShadowLooper.idleMainLooper();
        androidx.recyclerview.widget.RecyclerView filters = activity.findViewById(R.id.filter_recyclerview);
        filters.measure(1080, 300);
        filters.layout(0, 0, 1080, 300);
        LocalEffectItem warm = null;
        for (int i = 0; i < filters.getAdapter().getItemCount(); i++) {
            LocalEffectItem item = ((com.bi.basesdk.recyclerviewadapter.ConcurrentBaseRecyclerViewAdapter<?, LocalEffectItem>)
                    filters.getAdapter()).getItem(i);
            if ("Warm".equals(item.info.name)) {
                warm = item;
                filters.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        String warmPath = warm.effectPath;
        await(() -> warmPath.equals(filterPath(activity.getDraftManager().getEditSession().mEffectConfigJson)));
        activity.onBackPressed();
        setLastTap(Long.MIN_VALUE / 2);
        activity.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        // the export is queued on the export service's own thread, which starts ExportService
        Intent export = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        for (int i = 0; i < 50 && export == null; i++) {
            Thread.sleep(100);
            export = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(ExportService.class.getName(), export.getComponent().getClassName());
        assertFalse(activity.isFinishing());

        ExportService service = Robolectric.buildService(ExportService.class, export).create().startCommand(0, 1).get();
        for (int i = 0; i < 20 && !activity.isFinishing(); i++) {
            Thread.sleep(250);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        assertTrue(exported().isFile());
        // the export service got the filter that the editor applied (Warm's path), for its exporter
        Field filterJson = ExportService.class.getDeclaredField("filterJson");
        filterJson.setAccessible(true);
        String filter = (String) filterJson.get(service);
        assertEquals(filter, warmPath, filterPath(filter));
        assertEquals(activity.getDraftManager().getEditSession().mEffectConfigJson, filter);
        // saved locally: a copy of the export in 我的作品's videos, scanned into the media store once copied
        for (int i = 0; i < 50 && ShadowMediaScannerConnection.getSavedPaths().isEmpty(); i++) {
            Thread.sleep(100);
        }
        File[] saved = videos.listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, saved.length);
        assertEquals(exported().length(), saved[0].length());
        assertEquals(Collections.singleton(saved[0].getAbsolutePath()), ShadowMediaScannerConnection.getSavedPaths());
        // 我的作品's videos page lists it
        com.duowan.bi.me.LocalEditedBrowseActivity browse = Robolectric.buildActivity(com.duowan.bi.me.LocalEditedBrowseActivity.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) browse.findViewById(com.duowan.bi.R.id.content_pager)).setCurrentItem(1);
        android.widget.ListView list = null;
        for (int i = 0; i < 50 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            list = browse.findViewById(com.duowan.bi.R.id.lv_video_list);
        }
        assertEquals(1, list.getAdapter().getCount());
        // its row offers 分享, and outside manage mode no check box
        View row = list.getChildAt(0);
        assertTrue(row.findViewById(com.duowan.bi.R.id.tv_share_video).isShown());
        assertEquals("分享", ((TextView) row.findViewById(com.duowan.bi.R.id.tv_share_video)).getText().toString());
        assertFalse(row.findViewById(com.duowan.bi.R.id.iv_checkbox_btn).isShown());
    }
}
