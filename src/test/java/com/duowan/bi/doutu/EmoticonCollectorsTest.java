/*
 * Robolectric test of a package page's collector count, the collector list it opens, and the page
 * menu's report action, all against a StubServer. setUp clears the "dbCache" table so answers
 * cached by an earlier test cannot show, then saves a signed-in phone login; tearDown undoes both.
 * The test collects package list-2, opens the page a second time to read the count from the
 * server, and follows that count into EmoticonCollectorListActivity. It then reports the package
 * through the page's popup menu. Helpers read view texts, count list rows without headers and
 * footers, open a page from the Intent that NavigationUtils records, read a private field and find
 * a view by its text.
 */
package com.duowan.bi.doutu;

import static com.duowan.bi.doutu.DouTuMainFragmentTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.bi.R;
import com.duowan.bi.entity.EmoticonCollectorRsp;
import com.duowan.bi.model.UserModel;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An emoticon package's collectors (its count on the page, the list it opens) and reporting the package. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonCollectorsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // Deleting every row of the cache table makes the page show the server's answers, not ones
        // saved by a previous test.
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        UserProfile alice = new UserProfile();
        alice.tId = new UserId();
        alice.tId.lUid = 1001L;
        alice.tId.sCredit = "credit-1001";
        alice.tId.sAccessToken = "token-1001";
        alice.tBase = new UserBase();
        alice.tBase.sNickname = "Alice";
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
    public void collectorCountOpensTheCollectorsAndTheReportIsTaken() throws Exception {
        EmoticonDetailActivity page = open("list-2");
        TextView collect = page.findViewById(R.id.collect_emoticon_tv);
        // Waits for the uncollected label and for the count view to exist. Before any collect, the
        // count's text is empty.
        await(() -> "收藏表情包".equals(collect.getText().toString()) && text(page, R.id.collect_num) != null);
        assertEquals("", text(page, R.id.collect_num));
        page.findViewById(R.id.collect_emoticon_layout).performClick();
        await(() -> "已收藏".equals(collect.getText().toString()));

        // A second page loads the count from the server after the collect, so it should read as
        // one collector.
        EmoticonDetailActivity again = open("list-2");
        await(() -> "1人收藏>".equals(text(again, R.id.collect_num)));
        TextView countAgain = again.findViewById(R.id.collect_num);
        countAgain.performClick();
        EmoticonCollectorListActivity collectors = Robolectric.buildActivity(EmoticonCollectorListActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        ListView list = collectors.findViewById(R.id.collecter_list);
        // items subtracts header and footer views, so 1 means one collector row. The getItem index
        // skips the headers to reach that row.
        await(() -> list.getAdapter() != null && items(list) == 1);
        assertEquals("Alice", ((EmoticonCollectorRsp) list.getAdapter().getItem(list.getHeaderViewsCount())).sNickname);

        // the page's menu: report, confirmed
        again.getRightImageView().performClick();
        // The menu popup can only be reached through the page's private popupWindow field.
        PopupWindow menu = field(again, "popupWindow");
        View report = withText(menu.getContentView(), "举  报");
        ((View) report.getParent()).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The button with id box_alert_dialog_cannel_btn is the one pressed here. The success
        // toast and the report request follow it.
        confirm.findViewById(R.id.box_alert_dialog_cannel_btn).performClick();
        await(() -> "举报成功".equals(toastText()));
        assertTrue(server.httpCalls().contains("doutu/apiEmoticon.php?EmoticonReport"));
    }

    /** The view's text, or null while it is not on the page (the header joins the page's list with the answer). */
    private static String text(Activity page, int id) {
        TextView view = page.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static int items(ListView list) {
        // For example, 3 adapter entries with 1 header and 1 footer give 1 item.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static EmoticonDetailActivity open(String id) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openEmoticonDetail(caller, null, id, false);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(EmoticonDetailActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /**
     * Searches depth-first in child order and returns the first TextView with exactly this text,
     * or null.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the toast_text view of the custom toast layout. Returns null while no toast has
        // been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
