/*
 * Checks the emoticon tab's header and two pages it leads to, under Robolectric against a stub
 * server. The first test waits for the hot sets, the recommended packages and the materials, then
 * opens a hot set in DouTuSecondaryActivity and taps a type tag, which sends a second list request
 * and narrows the list. The second opens the recommended-packages page through an in-app URL and
 * checks that its create button starts login while logged out and the create screen once a login
 * is saved. setUp empties the cache table and tearDown clears the login, so neither test sees the
 * other's state.
 */
package com.duowan.bi.doutu;

import static com.duowan.bi.doutu.DouTuMainFragmentTest.adapterItems;
import static com.duowan.bi.doutu.DouTuMainFragmentTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.account.login.LoginActivity;
import com.duowan.bi.doutu.view.DoutuMainRecommendEmoticonSetLayout;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.square.RecommendUserEmoticonListActivity;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.db.cache.DbCacheOpenHelper;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The emoticon tab's header (hot sets, recommended packages, the day's materials) and a hot set's type tags. */
@RunWith(RobolectricTestRunner.class)
public class HotTabHeaderTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // Empties the dbCache table, so no rows cached by an earlier test stand in for this test's
        // answers.
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
    }

    @After
    public void tearDown() {
        // The second test saves a login; clearing it here keeps the next test logged out.
        UserModel.clearLogin();
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void headerSectionsShowAndAHotSetNarrowsByItsTypeTag() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_doutu");
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab_doutu").getView();
        ViewGroup hotSets = tab.findViewById(R.id.hot_emo_pkg_layout);
        DoutuMainRecommendEmoticonSetLayout recommended = tab.findViewById(R.id.recommend_emoticon_set_layout);
        View materials = tab.findViewById(R.id.recd_material_layout);
        // All three sections fill from separate answers that may come in any order, so one wait
        // covers them all.
        await(() -> hotSets.getChildCount() == 4 && recommended.getVisibility() == View.VISIBLE
                && materials.getVisibility() == View.VISIBLE);
        assertEquals("happy dog", ((TextView) hotSets.getChildAt(0).findViewById(R.id.img_set_name)).getText().toString());
        assertEquals(5, recommended.getData().size());
        // Counts material cells anywhere under the section, however deeply they are nested.
        assertEquals(3, cells(materials));

        // a hot set opens its page: the set's title, "all" and its type tags
        hotSets.getChildAt(0).performClick();
        // The hot set's tap starts an intent on the main activity's shadow; the set page is built
        // from it by hand.
        DouTuSecondaryActivity set = Robolectric.buildActivity(DouTuSecondaryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup tags = set.findViewById(R.id.image_type_ll);
        ListView list = set.findViewById(R.id.content_lv);
        // Two tags mean the all tag plus the one type tag the stub gives this set.
        await(() -> tags.getChildCount() == 2 && adapterItems(list) != null);
        assertEquals("全部", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("so happy", ((TextView) tags.getChildAt(1)).getText().toString());
        assertTrue(server.httpCalls().contains("doutu/apiDoutu.php?GetDouTuMateDetail"));

        tags.getChildAt(1).performClick();
        // The count, not mere presence, is awaited: the first GetDouTuListDetail came on opening,
        // so only a second one shows the tag tap sent its own request.
        await(() -> Collections.frequency(server.httpCalls(), "doutu/apiDoutu.php?GetDouTuListDetail") == 2);
        // The request count alone does not mean the answer is shown, so the items are awaited
        // again before reading.
        await(() -> adapterItems(list) != null);
        // The first item's text equals the tag's name, showing the list now holds only that tag's
        // emoticons.
        assertEquals("so happy", adapterItems(list).get(0).text);
    }

    /** The recommended packages (an in-app link's page): the create button shows its word and opens login, then, logged in, the create screen. */
    @Test
    public void recommendedPackagesCreateButtonOpensLoginOrTheCreateScreen() throws Exception {
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        // The link's action query selects the page; the host is the stub's base URL.
        NavigationUtils.openUrl(main, server.getBaseUrl() + "/action?action=recommendEmoticonList");
        RecommendUserEmoticonListActivity list = Robolectric.buildActivity(RecommendUserEmoticonListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The progress bar going away marks the end of the first load.
        await(() -> list.findViewById(R.id.loading_pb).getVisibility() == View.GONE);
        assertFalse(list.findViewById(R.id.empty_view).isShown());
        TextView create = list.findViewById(R.id.btn_create_emoticon);
        // isShown also checks every ancestor, and a positive height shows the button was laid out,
        // not merely marked visible.
        assertTrue(create.isShown() && create.getHeight() > 0);
        assertEquals("创建表情包", create.getText().toString());

        create.performClick();
        // Logged out, the tap starts LoginActivity; getNextStartedActivity also takes that intent
        // off the queue, so the next check sees only the later start.
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // A minimal profile: uid, credit, access token and an empty base are all this login
        // carries.
        UserProfile alice = new UserProfile();
        alice.tId = new UserId();
        alice.tId.lUid = 1001L;
        alice.tId.sCredit = "credit-1001";
        alice.tId.sAccessToken = "token-1001";
        alice.tBase = new UserBase();
        // The tap after a saved login must start the create screen; the button itself was not
        // rebuilt.
        assertTrue(UserModel.saveLogin(alice, UserModel.LoginType.PHONE));
        create.performClick();
        assertEquals(CreateEmoticonPkgActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** The material cells under v. */
    private static int cells(View v) {
        // Counts v itself when it is a MaterialCardCellLayout, then adds its children's counts;
        // the instanceof in the loop condition stops at leaf views.
        int n = v instanceof com.duowan.bi.tool.view.MaterialCardCellLayout ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += cells(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }
}
