/*
 * Drives the music store activity through IMusicStoreService under Robolectric against a
 * StubServer that answers both the wup calls and plain HTTP. The tests cover the featured list,
 * the type list opened from the featured header, local songs, collecting while logged in, search,
 * the retry after a failed load, and the service's direct requests. setUp starts the server,
 * points both the app and BaseApiClient at it, then resets two pieces of process-wide state by
 * reflection. tearDown undoes the login, the base URL, the Wup listener and the HTTP setting
 * before stopping the server. The static helpers (tap, await and others) are shared with
 * MusicClipTest.
 */
package com.bi.musicstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.IMusicStoreService;
import com.bi.baseapi.music.service.MusicInfoDataResult;
import com.bi.baseapi.music.service.MusicListData;
import com.bi.baseapi.music.service.MusicNavData;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.basesdk.http.BaseApiClient;
import com.bi.musicstore.music.MusicModuleTransfer;
import com.bi.musicstore.music.repo.MusicDataRepository;
import com.bi.musicstore.music.ui.LocalMusicFragment;
import com.bi.musicstore.music.ui.MusicCollectionFragment;
import com.bi.musicstore.music.ui.MusicFeaturedFragment;
import com.bi.musicstore.music.ui.MusicStoreActivity;
import com.bi.musicstore.music.ui.MusicStoreTypeFragment;
import com.bytedance.bdtracker.AxisCenter;
import com.duowan.bi.account.login.LoginActivity;
import com.duowan.bi.me.SettingActivity;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.wxapi.WXEntryActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.google.android.material.tabs.TabLayout;
import com.ixtebex.lang.wup.Wup;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The music store as the record screen opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MusicStoreTest {

    private StubServer server;
    /**
     * The base URL from before this test, put back in tearDown so later tests see what they had.
     */
    private String savedBaseUrl;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        savedBaseUrl = BaseApiClient.getBaseUrl();
        BaseApiClient.setBaseUrl(server.getBaseUrl() + "/");
        // the collect button's fast-tap guard keeps the last tap's time (a clock that starts anew each test)
        java.lang.reflect.Field lastTap = com.yy.mobile.util.CommonUtils.class.getDeclaredField("sLastClickTime");
        lastTap.setAccessible(true);
        // With 0 stored, the first collect tap of this test is measured against time zero rather
        // than against a tap from an earlier test.
        lastTap.setLong(null, 0);
        // the store's api client (collecting) is built once per process, maybe against an earlier test's server
        java.lang.reflect.Field api = MusicDataRepository.class.getDeclaredField("musicApi");
        api.setAccessible(true);
        java.lang.reflect.Field client = MusicModuleTransfer.class.getDeclaredField("http");
        client.setAccessible(true);
        // Nulls the http field inside the singleton repository's musicApi, so no client built for
        // an earlier test's server stays held there.
        client.set(api.get(MusicDataRepository.getInstance()), null);
    }

    @After
    public void tearDown() {
        // Logout comes first, so a login saved by one test does not carry into the next test's
        // store.
        UserModel.clearLogin();
        BaseApiClient.setBaseUrl(savedBaseUrl);
        // Clears Wup's listener so nothing set during this test outlives it.
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void storeOpensAndListsTheServersMusic() throws Exception {
        MusicStoreActivity store = openStore();
        View root = store.getWindow().getDecorView();
        // Waits until a served title appears; texts walks the whole window, so the check does not
        // depend on which row is drawn first.
        await(() -> texts(root).contains("Quiet Lake"));
        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.contains("Sunny Walk"));
        assertTrue(texts.contains("Night Rain"));
        RecyclerView list = store.findViewById(R.id.recycler_view);
        // The row's time view shows the server's duration formatted as mm:ss.
        assertEquals("00:05", ((TextView) row(list, "Night Rain").findViewById(R.id.music_time)).getText().toString());
        // wupCalls records the function names the server received, showing the list came over wup
        // from this server.
        assertTrue(server.wupCalls().toString(), server.wupCalls().contains("hezi.getMusicList"));
    }

    /** The store's tabs (featured, local, collected); the featured header opens a music type's list. */
    @Test
    public void storeShowsItsTabsAndTheFeaturedHeaderOpensAMusicType() throws Exception {
        MusicStoreActivity store = openStore();
        TabLayout tabs = store.findViewById(R.id.music_store_tabs);
        // Three tabs, and the first one is selected when the store opens.
        assertEquals(3, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        View root = store.getWindow().getDecorView();
        await(() -> texts(root).contains("Calm"));

        View calm = named(root, "Calm");
        // Climbs from the Calm text to the nearest ancestor with a click listener, which is the
        // header item that receives the tap.
        while (!calm.hasOnClickListeners()) {
            calm = (View) calm.getParent();
        }
        tap(calm);
        // content reads whatever fragment sits in the store's content container, so this checks
        // the swap after the tap's redraw.
        assertTrue(content(store) instanceof MusicStoreTypeFragment);
        // back returns to the featured list
        store.onBackPressed();
        // The back navigation only takes effect once the main looper runs.
        ShadowLooper.idleMainLooper();
        assertTrue(content(store) instanceof MusicFeaturedFragment);

        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertTrue(content(store) instanceof LocalMusicFragment);
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        assertTrue(content(store) instanceof MusicCollectionFragment);
    }

    @Test
    public void aSongFromTheLocalTabIsTheStoresResult() throws Exception {
        // A three-byte file in the public Music directory; the library provider reports this path
        // so the Local tab can list it.
        File song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "morning.mp3");
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        MusicUploadTest.MediaLibrary.songPath = song.getAbsolutePath();
        // Registers MusicUploadTest.MediaLibrary under the media authority, so the store's library
        // queries are answered by it.
        Robolectric.buildContentProvider(MusicUploadTest.MediaLibrary.class).create("media");
        // Runs before the store opens, because the Local tab's read is posted to ScheduledTask's
        // thread.
        keepLibraryReaderAlive();
        MusicStoreActivity store = openStore();
        ((TabLayout) store.findViewById(R.id.music_store_tabs)).getTabAt(1).select();
        ListView songs = store.findViewById(R.id.local_muisc_list);
        // The list fills asynchronously from that reader thread, hence the wait.
        await(() -> songs.getChildCount() > 0);
        TextView use = songs.getChildAt(0).findViewById(R.id.upload_btn);
        assertEquals("Use", use.getText().toString());
        tap(use);

        // Checked right after tap with no await: the local Use finishes the store within tap's
        // looper time.
        assertTrue(store.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        MusicStoreInfoData picked = shadowOf(store).getResultIntent().getParcelableExtra("music_info");
        // The title Morning Song comes from the library provider's row, not from the file name
        // morning.mp3.
        assertEquals("Morning Song", picked.name);
        assertEquals(song.getAbsolutePath(), picked.musicPath);
    }

    @Test
    public void theCollectedTabListsWhatTheLoggedInUserCollected() throws Exception {
        UserProfile alice = new UserProfile();
        alice.tId = new UserId();
        alice.tId.lUid = 1001L;
        alice.tId.sAccessToken = "token-1001";
        alice.tBase = new UserBase();
        // saveLogin stores this profile as a phone login; token-1001 is later passed to
        // queryMusicList to read this user's collection from the server.
        assertTrue(UserModel.saveLogin(alice, UserModel.LoginType.PHONE));
        MusicStoreActivity store = openStore();
        RecyclerView featured = store.findViewById(R.id.recycler_view);
        await(() -> row(featured, "Sunny Walk") != null);
        // The row is tapped first so its controls show; tap's one-second spacing keeps the second
        // tap from being dropped as too fast.
        tap(row(featured, "Sunny Walk"));
        tap(row(featured, "Sunny Walk").findViewById(R.id.collect));
        // Waits for the icon's selected state instead of asserting right after the tap.
        await(() -> row(featured, "Sunny Walk").findViewById(R.id.collect).isSelected());

        ((TabLayout) store.findViewById(R.id.music_store_tabs)).getTabAt(2).select();
        RecyclerView collected = content(store).getView().findViewById(R.id.recycler_view);
        await(() -> row(collected, "Sunny Walk") != null);
        // Exactly one item, because only Sunny Walk was collected.
        assertEquals(1, collected.getAdapter().getItemCount());
        assertTrue(row(collected, "Sunny Walk").findViewById(R.id.collect).isSelected());

        // a Featured list built anew (none kept from this store) marks it, and its icon takes it out
        AxisCenter.Companion.getService(IMusicStoreCore.class).getCacheHomeMusicReqData().clear();
        RecyclerView rebuilt = openStore().findViewById(R.id.recycler_view);
        await(() -> row(rebuilt, "Sunny Walk") != null);
        assertTrue(row(rebuilt, "Sunny Walk").findViewById(R.id.collect).isSelected());
        assertFalse(row(rebuilt, "Night Rain").findViewById(R.id.collect).isSelected());
        tap(row(rebuilt, "Sunny Walk"));
        tap(row(rebuilt, "Sunny Walk").findViewById(R.id.collect));
        await(() -> !row(rebuilt, "Sunny Walk").findViewById(R.id.collect).isSelected());
        assertFalse(row(rebuilt, "Sunny Walk").findViewById(R.id.collect).isSelected());
        // Reads the collection straight from the server with the user's token, passing -1 and 0 as
        // given; zero songs shows the second tap removed it on the server too.
        assertEquals(0, MusicDataRepository.getInstance().queryMusicList(-1, 0, "token-1001").blockingFirst().getMusicList().size());
    }

    @Test
    public void theCollectedTabListsTheSongsOfWhoLogsInByItsLinkAndShowsItsTipAfterALogout() throws Exception {
        // The package is installed in the shadow package manager before any login screen opens.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // the WeChat user collected a song at an earlier login
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openLogin(host);
        logInByWeChat(host);
        // Collects song 701 under the first login, which the later assert shows is Sunny Walk; the
        // logout afterwards leaves the collection on the server only.
        MusicDataRepository.getInstance().collectMusic(701, 1).blockingFirst();
        UserModel.clearLogin();

        MusicStoreActivity store = openStore();
        ((TabLayout) store.findViewById(R.id.music_store_tabs)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        // With no login, the collected tab shows its login prompt.
        View login = content(store).getView().findViewById(R.id.txt_login);
        assertTrue(login.isShown());
        tap(login);
        // The prompt's tap started LoginActivity from the store, so logInByWeChat reads the next
        // started activity from the store.
        logInByWeChat(store);
        RecyclerView collected = content(store).getView().findViewById(R.id.recycler_view);
        await(() -> row(collected, "Sunny Walk") != null);
        assertEquals(1, collected.getAdapter().getItemCount());
        // The same prompt view is checked again, so the fragment hides it on login without being
        // rebuilt.
        assertFalse(login.isShown());

        // The logout comes from a separate SettingActivity; the store's open collected tab reacts
        // by emptying its list and showing the prompt again.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(com.duowan.bi.R.id.setting_logout_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(login.isShown());
        assertEquals(0, collected.getAdapter().getItemCount());
    }

    /** The login screen that from opened last, by WeChat: WeChat answers the app's request with a code. */
    private static void logInByWeChat(Activity from) throws InterruptedException {
        // Reads the activity that from started most recently and fails unless it is the login
        // screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(com.duowan.bi.R.id.wx_login_rl).performClick();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "wx-code";
        // A fresh WXEntryActivity delivers the successful answer with code wx-code; the login
        // screen finishes once the login that follows succeeds.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(answer);
        await(login::isFinishing);
        assertTrue(login.isFinishing());
    }

    private static Fragment content(MusicStoreActivity store) {
        // The store swaps its tab fragments and the type fragment in this container.
        return store.getSupportFragmentManager().findFragmentById(R.id.music_store_content);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly, or null.
     */
    private static View named(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = named(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickedMusicIsDownloadedAndHandedBackToTheCaller() throws Exception {
        MusicStoreActivity store = openStore();
        RecyclerView list = store.findViewById(R.id.recycler_view);
        await(() -> row(list, "Sunny Walk") != null);
        View row = row(list, "Sunny Walk");
        tap(row);
        // musicAction is looked up again after the row's tap, and its parent must be visible
        // before it is tapped.
        View use = row(list, "Sunny Walk").findViewById(R.id.musicAction);
        assertEquals(View.VISIBLE, ((View) use.getParent()).getVisibility());
        tap(use);

        // Unlike the local Use, this one waits, because the picked music is first downloaded.
        await(store::isFinishing);
        assertTrue(store.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        MusicStoreInfoData picked = shadowOf(store).getResultIntent().getParcelableExtra("music_info");
        assertEquals(701, picked.id);
        assertEquals("Sunny Walk", picked.name);
        // the music file, as the server serves it
        assertArrayEquals(com.yy.mobile.http.download.DownloadMgrTest.fetch(server.getBaseUrl() + "/music/701.wav"), Files.readAllBytes(new File(picked.musicPath).toPath()));
    }

    @Test
    public void searchListsTheMusicThatMatches() throws Exception {
        MusicStoreActivity store = openStore();
        store.findViewById(R.id.music_store_search).performClick();
        ShadowLooper.idleMainLooper();
        EditText input = store.findViewById(R.id.search_input);
        input.setText("pebbles");
        // This click sends the typed text, and the server records hezi.searchMusic.
        store.findViewById(R.id.search_back_img).performClick();

        RecyclerView results = store.findViewById(R.id.MusicSearchList);
        await(() -> row(results, "Quiet Lake") != null);
        assertTrue(server.wupCalls().contains("hezi.searchMusic"));
        // pebbles matches two songs, Sunny Walk and Quiet Lake, and not Night Rain.
        assertEquals(2, results.getAdapter().getItemCount());
        assertNotNull(row(results, "Sunny Walk"));
        assertNull(row(results, "Night Rain"));
    }

    @Test
    public void storeThatCannotReachTheServerOffersARetryThatLoadsTheList() throws Exception {
        int freePort;
        // Binds and then closes a socket on an ephemeral loopback port, so nothing listens there
        // afterwards and every wup call pointed at it fails to connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            freePort = socket.getLocalPort();
        }
        AppServerSetting.pointWupAt("127.0.0.1:" + freePort);
        // no first page kept from an earlier store in this process: the list must come from the server
        AxisCenter.Companion.getService(IMusicStoreCore.class).getCacheHomeMusicReqData().clear();
        MusicStoreActivity store = openStore();
        View status = store.findViewById(R.id.status_container);
        await(() -> status.isShown());
        // the featured tab's error view: its retry picture
        assertTrue(store.findViewById(R.id.status_img).isShown());

        // The working server is restored before the retry tap.
        AppServerSetting.pointWupAt(server.getWupAddress());
        tap(store.findViewById(R.id.status_img));
        RecyclerView list = store.findViewById(R.id.recycler_view);
        await(() -> row(list, "Sunny Walk") != null);
        // The retried featured list holds four items.
        assertEquals(4, list.getAdapter().getItemCount());
        assertFalse(status.isShown());
    }

    @Test
    public void searchWithoutMatchesSaysNoMusicWasFound() throws Exception {
        MusicStoreActivity store = openStore();
        store.findViewById(R.id.music_store_search).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) store.findViewById(R.id.search_input)).setText("polka");
        store.findViewById(R.id.search_back_img).performClick();

        View root = store.getWindow().getDecorView();
        // Waits for the empty-result text; the result list then holds zero items.
        await(() -> texts(root).contains("No music found"));
        assertTrue(server.wupCalls().contains("hezi.searchMusic"));
        assertEquals(0, ((RecyclerView) store.findViewById(R.id.MusicSearchList)).getAdapter().getItemCount());
    }

    @Test
    public void categoriesACategorysMusicAndOneMusicComeFromTheServer() {
        IMusicStoreService service = AxisCenter.Companion.getService(IMusicStoreService.class);
        // Blocking calls on the service's observables, with no UI involved.
        List<MusicNavData> categories = service.requestMusicNav().blockingFirst();
        assertEquals(2, categories.size());
        assertEquals(2, categories.get(1).id);
        assertEquals("Calm", categories.get(1).name);

        // Category 2, page 0 and an empty third argument as given; Calm's two songs come in server
        // order, and isEnd true marks the last page.
        MusicListData calm = service.requestMusicList(2, 0, "").blockingFirst();
        assertEquals(2, calm.getMusicList().size());
        assertEquals("Night Rain", calm.getMusicList().get(0).name);
        assertEquals("Quiet Lake", calm.getMusicList().get(1).name);
        assertTrue(calm.isEnd);
        assertTrue(server.wupCalls().containsAll(Arrays.asList("hezi.getMusicMenu", "hezi.getMusicList")));

        MusicInfoDataResult view = service.requestMusicDataById(703).blockingFirst();
        assertTrue(view.isReqSuccess());
        assertEquals("Night Rain", view.data.musicInfoView.biuMusicView.name);
        // The music URL points at this server's base URL, the same form of path that the download
        // test fetches.
        assertEquals(server.getBaseUrl() + "/music/703.wav", view.data.musicInfoView.biuMusicView.musicUrl);
    }

    /** A tap a second after the last one (the rows drop taps closer than 800 ms), then the redraw. */
    public static void tap(View view) {
        // Advancing a second of looper time first puts this tap beyond the 800 ms guard after any
        // tap made by the previous call.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        view.performClick();
        // 100 ms lets the click's posted work and the redraw run.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The list's row that shows the music's name, or null. */
    public static View row(RecyclerView list, String name) {
        // Only attached children are scanned, so a row scrolled off screen counts as absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a music_name view are skipped.
            TextView title = list.getChildAt(i).findViewById(R.id.music_name);
            if (title != null && name.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The phone's music library is read on ScheduledTask's one thread. A read that an earlier test left running meets
     * its database closed at that test's end and ends the thread with the exception, so no later read would run: a
     * test that reads the library starts a new thread then.
     */
    public static void keepLibraryReaderAlive() {
        android.os.Handler reader = org.robolectric.util.ReflectionHelpers.getField(
                com.yy.mobile.util.asynctask.ScheduledTask.getInstance(), "mHandler");
        // A live thread is left as it is; only when the thread is dead is the singleton field
        // cleared.
        if (!reader.getLooper().getThread().isAlive()) {
            org.robolectric.util.ReflectionHelpers.setStaticField(com.yy.mobile.util.asynctask.ScheduledTask.class, "sInstance", null);
        }
    }

    /** In the store's list, the song's row tapped, then its Use. */
    public static void useListedSong(RecyclerView list, String name) throws InterruptedException {
        // Waits for the row, taps it so its controls show, then taps musicAction; both taps get
        // tap's one-second spacing.
        await(() -> row(list, name) != null);
        tap(row(list, name));
        tap(row(list, name).findViewById(R.id.musicAction));
    }

    /**
     * The store's Local tab, where the phone's library (MusicUploadTest.MediaLibrary) lists the song written to
     * file: its Use, once the tab's new look shows it (the list shown first is the one the last look found).
     */
    public static void useLocalSong(MusicStoreActivity store, File file, byte[] audio) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), audio);
        // The library provider reports this path the next time it is queried.
        MusicUploadTest.MediaLibrary.songPath = file.getPath();
        ((TabLayout) store.findViewById(R.id.music_store_tabs)).getTabAt(1).select();
        ListView local = store.findViewById(R.id.local_muisc_list);
        // Waits until the first item is this file, because the list can first show what an earlier
        // query found.
        await(() -> local.getCount() > 0
                && file.getPath().equals(((com.bi.baseapi.music.service.MusicStoreInfoData) local.getItemAtPosition(0)).musicPath));
        // A second of looper time keeps this click clear of the tap guard, as tap does.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Clicks without tap's trailing 100 ms, leaving the caller to advance time.
        local.getChildAt(0).findViewById(R.id.upload_btn).performClick();
    }

    static MusicStoreActivity openStore() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AxisCenter.Companion.getService(IMusicStoreService.class)
                .toMusicStoreActivityDefault(host, 7, 15, "music_from_record", 0);
        // The intent comes from the started-for-result record and is checked to target
        // MusicStoreActivity before the store is built from it.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MusicStoreActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MusicStoreActivity.class, intent).setup().get();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 15 s of real time; on timeout await returns without failing and leaves
        // the caller's assertion to fail.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // time passes as on a device: delayed posts (the list's automatic refresh) run too
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // One final drain, so work posted by the last step runs before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Collects every TextView's text in depth-first order, without checking visibility, so a
     * contains check can also match text that is not on screen.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
