/*
 * Deletes parts of, and then all of, a logged-in user's own emoticon package through the app's
 * screens, under Robolectric with a stub server. setUp empties the cache table and saves a phone
 * login for uid 1001; tearDown clears it. The first test selects two of three images in the manage
 * grid, confirms the delete, then reopens the package and the user's package list to check both
 * show one image; the second deletes the whole package from its menu and checks that reopening
 * shows the removed-package text. Helpers walk view trees to find a view by type or text, tap a
 * text's nearest clickable ancestor, read the detail page's loaded bean by reflection and poll the
 * main looper.
 */
package com.duowan.bi.doutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.entity.EmoticonBeanRsp;
import com.duowan.bi.entity.EmoticonDetailBean;
import com.duowan.bi.entity.EmoticonImgBean;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.square.UserEmoticonListActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Deleting two images from one's own package: "我的表情包" from the emoticon tab, the package, 整理表情包, 删除. */
@RunWith(RobolectricTestRunner.class)
public class OwnPackageDeleteTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // Empties the cache table, so the package pages load from the stub rather than from rows
        // an earlier test left.
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        // A phone login for uid 1001, the uid the later emoticonList link asks for.
        UserProfile alice = new UserProfile();
        alice.tId = new UserId();
        alice.tId.lUid = 1001L;
        alice.tId.sCredit = "credit-1001";
        alice.tId.sAccessToken = "token-1001";
        alice.tBase = new UserBase();
        alice.tBase.sNickname = "Alice";
        alice.tBase.sPhone = "13800000000";
        // The save's result is asserted here, so a failed login stops the test before any screen
        // opens.
        assertTrue(UserModel.saveLogin(alice, UserModel.LoginType.PHONE));
    }

    @After
    public void tearDown() {
        UserModel.clearLogin();
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void twoDeletedImagesAreGoneFromThePackageOnReopening() throws Exception {
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_doutu");
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, tab).setup().get();
        NavigationUtils.openUrl(main, "http://links.example/action?action=selfEmoticonPkg");
        EmoticonPkgListActivity mine = Robolectric.buildActivity(EmoticonPkgListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The first RecyclerView found depth first in the window holds the packages.
        RecyclerView packages = find(mine.getWindow().getDecorView(), RecyclerView.class);
        // text joins every text in the list with newlines, so contains matches the package title
        // in whichever row it sits.
        await(() -> text(packages).contains("Dog and cat mix"));
        clickText(packages, "Dog and cat mix");
        EmoticonDetailActivity detail = Robolectric.buildActivity(EmoticonDetailActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        // images reads the loaded bean, so three means the detail's answer is in, not only that
        // rows were drawn.
        await(() -> images(detail).size() == 3);

        detail.getRightView().performClick(); // the package's menu
        // The menu opens as a popup window; its entry is found by its exact text and tapped.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "整理表情包");
        // The manage screen is started for a result, so its intent comes from the result-start
        // queue, not the plain start queue.
        Intent manageIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        EmoticonDetailManageActivity manage = Robolectric.buildActivity(EmoticonDetailManageActivity.class, manageIntent).setup().get();
        AdapterView<?> grid = manage.findViewById(R.id.emoticon_img_list);
        await(() -> grid.getAdapter().getCount() == 3);
        // performItemClick with a row view from the adapter selects positions 0 and 1 the way a
        // tap on each row would.
        for (int i = 0; i < 2; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        manage.findViewById(R.id.btn_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        clickText(confirm.getWindow().getDecorView(), "确定");
        // Both the update request and the grid shrinking to one are awaited, so the reopening
        // below reads the state after the delete.
        await(() -> server.httpCalls().contains("doutu/apiEmoticon.php?UpdateEmoticon") && grid.getAdapter().getCount() == 1);

        // opened again, the package holds only the image that was kept
        NavigationUtils.openEmoticonDetail(main, null, "list-1", false);
        EmoticonDetailActivity reopened = Robolectric.buildActivity(EmoticonDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> images(reopened).size() == 1);
        assertEquals(1, images(reopened).size());
        // Positions 0 and 1 were deleted, so the one image left is the third, with id "3".
        assertEquals("3", images(reopened).get(0).imgId);

        // her page, the packages she made, shows it as it is now
        NavigationUtils.openUrl(main, "http://links.example/action?action=emoticonList&uId=1001", 0);
        UserEmoticonListActivity page = Robolectric.buildActivity(UserEmoticonListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.emoticon_lv);
        // Waits until the adapter exists and its first item is a package bean before casting it.
        await(() -> list.getAdapter() != null && list.getAdapter().getItem(0) instanceof EmoticonBeanRsp);
        EmoticonBeanRsp shown = (EmoticonBeanRsp) list.getAdapter().getItem(0);
        assertEquals("list-1", shown.emoticonId);
        // The package's image count in the list matches the one image kept.
        assertEquals(1, shown.emoticonNum);
    }

    @Test
    public void aDeletedPackageOpenedAgainSaysItIsGone() throws Exception {
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        NavigationUtils.openEmoticonDetail(main, null, "list-1", false);
        EmoticonDetailActivity detail = Robolectric.buildActivity(EmoticonDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> images(detail).size() == 3);
        detail.getRightView().performClick(); // the package's menu
        // The entry's text has two spaces in it; findText matches the whole text exactly, so they
        // must be kept.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删  除");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // The detail page finishing itself is the sign that the delete went through.
        await(detail::isFinishing);

        NavigationUtils.openEmoticonDetail(main, null, "list-1", false);
        EmoticonDetailActivity reopened = Robolectric.buildActivity(EmoticonDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView empty = reopened.findViewById(R.id.emoticon_empty_view);
        // The text is polled rather than the visibility, since the view may show before its text
        // is set.
        await(() -> "表情包被删除了".equals(empty.getText().toString()));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    private static List<EmoticonImgBean> images(EmoticonDetailActivity page) {
        // Reads the page's private emoticonBean field; an unloaded bean or list gives an empty
        // list, so await can poll size() from the start.
        EmoticonDetailBean bean = ReflectionHelpers.getField(page, "emoticonBean");
        return bean == null || bean.emoticonList == null ? new ArrayList<>() : bean.emoticonList;
    }

    /**
     * Depth first, checking v before its children, and returns the first match or null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /**
     * Appends each TextView's text and a newline, parents before children, whatever its
     * visibility.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Taps the text, or its nearest parent that takes taps. */
    private static void clickText(View root, String text) {
        // The message is the text sought, so a failed lookup names what was missing.
        View v = findText(root, text);
        assertNotNull(text, v);
        // Climbs from the text to the first ancestor with a click listener; if none has one, the
        // root is clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Idling runs the work the click posted, such as opening a dialog or starting the next
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View v, String text) {
        // The whole text must match; a text only containing it is passed over.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls for up to twenty seconds, idling the main looper so posted answers reach the views,
     * and sleeping 10 ms to let background threads work.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so one that became true right at the deadline still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
