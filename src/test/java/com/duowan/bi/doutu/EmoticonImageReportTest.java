/*
 * Robolectric test that reporting a hot picture from its preview on the emoticon tab reaches the
 * server. The main activity is built on the emoticon tab, and the first data row of its list is
 * made through the adapter. The row's DouTuImgLayout cell is clicked, the preview is taken from
 * the fragment's private popupWindow, and the report is confirmed in the latest dialog. setUp
 * clears the "dbCache" table and saves a signed-in login, and tearDown reverses both. Success
 * means the success toast is shown and the report call appears in the server's log.
 */
package com.duowan.bi.doutu;

import static com.duowan.bi.doutu.DouTuMainFragmentTest.adapterItems;
import static com.duowan.bi.doutu.DouTuMainFragmentTest.await;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.doutu.view.DouTuImgLayout;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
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
import org.robolectric.shadows.ShadowToast;

/** Reporting a hot emoticon from its preview on the emoticon tab. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonImageReportTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // Emptying the cache table makes the list fill from the server's answer, not from rows
        // saved by another test.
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
    public void reportFromThePreviewIsTaken() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_doutu");
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        DouTuMainFragment tab = (DouTuMainFragment) main.getSupportFragmentManager().findFragmentByTag("tab_doutu");
        ListView list = tab.getView().findViewById(R.id.doutu_img_cell_list);
        await(() -> adapterItems(list) != null);

        // Adapter position getHeaderViewsCount() is the first data row. It is inflated through the
        // adapter, not taken from the laid-out list.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The click goes to the DouTuImgLayout that cell finds inside the row, since that view
        // opens the preview.
        cell(row).performClick();
        java.lang.reflect.Field f = DouTuMainFragment.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        PopupWindow preview = (PopupWindow) f.get(tab);
        // report_evil_emo is the report control in the preview. Tapping it brings up the confirm
        // dialog read next.
        preview.getContentView().findViewById(R.id.report_evil_emo).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Here the ok button confirms, and the report request and toast follow.
        confirm.findViewById(R.id.box_alert_dialog_ok_btn).performClick();
        await(() -> "举报成功".equals(toastText()));
        assertTrue(server.httpCalls().contains("doutu/apiDoutuExt.php?ReportBiaoqing"));
    }

    /**
     * Searches depth-first for the first DouTuImgLayout and returns null if the tree has none.
     */
    private static DouTuImgLayout cell(View v) {
        if (v instanceof DouTuImgLayout) {
            return (DouTuImgLayout) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DouTuImgLayout found = cell(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the toast_text view of the custom toast layout. Returns null while no toast has
        // been shown, so the await keeps polling.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
