/*
 * Starts BiMainActivity against a local server and checks its five tab fragments. The make tab is
 * shown first, with materials from the server, and tabs switch by click and by intent extras given
 * at start or later. When the server is down an error view appears with retry, and a discovery
 * link brings the paused screen back on the community tab. Tab fragments are found by their tags
 * in TAB_KEYS, and shownFragment insists that exactly one of them is added and visible. setUp
 * empties the answer cache and starts a server, and tearDown clears any request listener and stops
 * it.
 */
package com.duowan.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.bi.biz.tool.adapter.ToolMainMaterialAdapter;
import com.duowan.bi.biz.view.MainTabLayout;
import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.NavigationUtils;
import com.ixtebex.lang.db.cache.DbCacheOpenHelper;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's start: the main screen with its five tabs, the make tab first, filled from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BiMainActivityTest {

    /**
     * Fragment classes in tab order; TAB_KEYS holds their tags at the same index, so index i names
     * both a tab and its fragment.
     */
    private static final String[] TAB_FRAGMENTS = {
            "com.duowan.bi.biz.tool.NewToolMainFragment",
            "com.duowan.bi.doutu.DouTuMainFragment",
            "com.duowan.bi.biz.discovery.CommunityMainFragment",
            "com.duowan.bi.news.NewsMainFragment",
            "com.duowan.bi.me.MeMainFragment"};

    private static final String[] TAB_KEYS = {"tab_home", "tab_doutu", "tab_community", "tab_news", "tab_me"};

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // as on a fresh install: no answers cached by an earlier test (the cache database outlives the test)
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void appStartsOnTheMakeTabShowingTheServersMaterials() throws Exception {
        BiMainActivity activity = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        // The new screen must be the application's top activity.
        assertEquals(activity, BiApplication.getInstance().getTopActivity());
        assertEquals(TAB_FRAGMENTS.length, activity.getMainTabLayout().getTabCount());
        assertEquals(0, activity.getMainTabLayout().getSelected());

        Fragment make = shownFragment(activity);
        assertEquals(TAB_FRAGMENTS[0], make.getClass().getName());
        RecyclerView list = make.getView().findViewById(R.id.tool_main_brv);
        ToolMainMaterialAdapter adapter = (ToolMainMaterialAdapter) list.getAdapter();
        // Both conditions are needed: items may appear from a list kept earlier, so the wait also
        // requires the materials request to have reached the server, for up to 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        // (a list kept by an earlier test may show before the server's answer)
        while ((adapter.getData().isEmpty() || !server.httpCalls().contains("apiMain_new.php")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<String> names = new ArrayList<>();
        for (MaterialItem item : adapter.getData()) {
            names.add(item.bi_name);
        }
        // Names from the server's answer, in the order the adapter holds them.
        assertEquals(Arrays.asList("Birthday card", "Funny caption", "Cat sticker maker", "Holiday card",
                "Video caption", "Panda sticker maker"), names);
        assertTrue(server.httpCalls().contains("apiMain_new.php"));
    }

    @Test
    public void tappingEachTabShowsThatTabsScreenAndHidesTheOthers() {
        BiMainActivity activity = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        MainTabLayout tabs = activity.getMainTabLayout();
        // Clicks from the last tab down to the first, so every click changes the selection,
        // including the final one on tab 0, which starts selected; each click is followed by an
        // idle so the fragment switch runs.
        for (int i = TAB_FRAGMENTS.length - 1; i >= 0; i--) {
            ((android.view.ViewGroup) tabs).getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, tabs.getSelected());
            assertEquals(TAB_FRAGMENTS[i], shownFragment(activity).getClass().getName());
        }
    }

    @Test
    public void withTheServerDownTheMakeTabShowsItsErrorViewAndATapThereLoadsAgain() throws Exception {
        // The port is kept so the server can come back at the same address the app was pointed at.
        int port = server.getPort();
        server.stop();
        BiMainActivity activity = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        RecyclerView list = shownFragment(activity).getView().findViewById(R.id.tool_main_brv);
        ToolMainMaterialAdapter adapter = (ToolMainMaterialAdapter) list.getAdapter();
        long end = System.currentTimeMillis() + 20000;
        // Waits until the adapter shows an empty view, which happens once the request against the
        // stopped server fails.
        while (adapter.getEmptyViewCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View errorView = adapter.getEmptyView().findViewById(R.id.error_view);
        assertEquals(View.VISIBLE, errorView.getVisibility());

        server = StubServer.start(port);
        // Tapping the error view must send the request again; after the reload the six items are
        // shown and the empty view is gone.
        errorView.performClick();
        end = System.currentTimeMillis() + 20000;
        while (adapter.getData().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(6, adapter.getData().size());
        assertEquals(0, adapter.getEmptyViewCount());
    }

    @Test
    public void theTabToShowComesFromTheIntentByKeyOrByIndex() {
        Intent byKey = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_news");
        ActivityController<BiMainActivity> controller = Robolectric.buildActivity(BiMainActivity.class, byKey).setup();
        BiMainActivity activity = controller.get();
        // The key tab_news selects index 3.
        assertEquals(3, activity.getMainTabLayout().getSelected());
        assertEquals(TAB_FRAGMENTS[3], shownFragment(activity).getClass().getName());

        // The index extra is passed as a string; delivered through newIntent to the running
        // screen, "2" selects the community tab.
        Intent byIndex = new Intent(activity, BiMainActivity.class).putExtra(BiMainActivity.EXT_TAB_INDEX, "2");
        controller.newIntent(byIndex);
        assertEquals(2, activity.getMainTabLayout().getSelected());
        assertEquals(TAB_FRAGMENTS[2], shownFragment(activity).getClass().getName());
    }

    @Test
    public void aDiscoveryLinkFromAnotherScreenBringsTheHomeBackOnTheCommunityTab() {
        ActivityController<BiMainActivity> controller = Robolectric.buildActivity(BiMainActivity.class).setup();
        BiMainActivity activity = controller.get();
        // Paused and stopped, as if another screen were on top.
        controller.pause().stop();

        // the "more" footer under a material's recommended moments
        NavigationUtils.openDiscoveryTab(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        // The link starts the main screen from the application context; the started intent is read
        // from the application's shadow and delivered to the existing screen, which then restarts
        // and resumes.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BiMainActivity.class.getName(), started.getComponent().getClassName());
        controller.newIntent(started).restart().resume();
        assertEquals(2, activity.getMainTabLayout().getSelected());
        assertEquals(TAB_FRAGMENTS[2], shownFragment(activity).getClass().getName());
        // Ends the lifecycle so the screen is not left running.
        controller.pause().stop().destroy();
    }

    /** The one tab fragment (tagged with its tab's key) that is added and not hidden. */
    private static Fragment shownFragment(BiMainActivity activity) {
        // Stays null when no tab fragment is shown; a second visible one fails the test.
        Fragment shown = null;
        for (String key : TAB_KEYS) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(key);
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                assertFalse("two tabs shown", shown != null);
                shown = fragment;
            }
        }
        return shown;
    }
}
