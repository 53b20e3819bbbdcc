/*
 * Robolectric tests open the main activity on its community tab against a local StubServer. They
 * check the moment list it shows and that tapping a moment or the hot tab's banner opens the right
 * page. Views are read through helpers: momentIds lists the shown moments in order, tagged finds
 * the banner view, and text flattens visible TextViews. waitFor and text are package-visible and
 * static, and the other discovery tests reuse them.
 */
package com.duowan.bi.biz.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.adapter.ExtendedMomentAdapter;
import com.duowan.bi.biz.discovery.bean.DiscoveryItem;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.wup.ZB.Moment;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The community tab of the main screen browses the moments that the server lists. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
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
    public void communityTabListsTheServersMomentsNewestFirstAndOpensOne() throws Exception {
        // EXT_TARGET_TAB set to "tab_community" makes the activity open on the community tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_community");
        BiMainActivity activity = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // (a list kept by an earlier test may show before the server's answer, and stays a moment after the call)
        waitFor(() -> text(root).contains("Which caption is better?") && server.wupCalls().contains("zbui.getMomentList")
                && momentIds(root).equals(Arrays.asList(105L, 104L, 103L, 102L, 101L)));

        // Checked again after the wait, because waitFor returns on timeout without failing.
        assertTrue(server.wupCalls().contains("zbui.getMomentList"));
        String shown = text(root);
        assertTrue(shown, shown.contains("Bob"));
        // plain moments: no original material, so no 原素材 button
        assertFalse(shown, shown.contains("原素材"));
        // List.toString gives "[105, 104, ...]": newest first, from 105 down to 101.
        assertEquals("[105, 104, 103, 102, 101]", momentIds(root).toString());

        // findViewById returns the first match in tree order, which is the top row, moment 105.
        root.findViewById(R.id.moment_item_layout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MomentDetailActivity.class.getName(), started.getComponent().getClassName());
        // The opened page receives the whole Moment as a serializable extra, so its id can be read
        // back.
        assertEquals(105L, ((Moment) started.getSerializableExtra("extra_moment")).lMomId);
    }

    @Test
    public void theHotTabsBannerOpensItsTopic() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_community");
        BiMainActivity activity = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        // hot stays null when no MomentFragment of type 0 exists. If several do, the last one
        // wins.
        MomentFragment hot = null;
        for (Fragment f : activity.getSupportFragmentManager().findFragmentByTag("tab_community")
                .getChildFragmentManager().getFragments()) {
            hot = f instanceof MomentFragment && ((MomentFragment) f).type == 0 ? (MomentFragment) f : hot;
        }
        // Copied into a final local so that the lambda below can capture it.
        MomentFragment tab = hot;
        waitFor(() -> tab.bannerLayout != null);
        // The first visible view tagged with a MainBanner stands in for the banner.
        View banner = tagged(tab.bannerLayout);
        banner.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommunityTopicActivity.class.getName(), opened.getComponent().getClassName());
        // getIntExtra falls back to 0, so a 1 proves that the extra was set from the banner.
        assertEquals(1, opened.getIntExtra("ext_bar_id", 0));
        assertTrue(server.wupCalls().contains("zbuser.getBanner"));
    }

    /** The ids of the moments that the list shows, in order (none while there is no list). */
    private static List<Long> momentIds(View root) {
        // An empty list is returned before the recycler view or its adapter exists, so waitFor can
        // poll before the page loads.
        List<Long> ids = new ArrayList<>();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        if (list == null || list.getAdapter() == null) {
            return ids;
        }
        for (DiscoveryItem item : ((ExtendedMomentAdapter) list.getAdapter()).getData()) {
            // Items without a comment or without a moment add no id.
            if (item.getComment() != null && item.getComment().tMoment != null) {
                ids.add(item.getComment().tMoment.lMomId);
            }
        }
        return ids;
    }

    /** The shown view that carries a banner. */
    private static View tagged(View v) {
        // Searches depth-first in pre-order and returns the first hit. The visibility check
        // applies to each view on its own.
        if (v.getVisibility() == View.VISIBLE && v.getTag() instanceof com.duowan.bi.entity.MainBanner) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tagged(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Package-visible so the other discovery tests can reuse it. It runs tasks already due on the
     * main looper without advancing its clock, then sleeps 20 ms, until the condition holds or
     * 15000 ms pass. It returns without failing on timeout.
     */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the text of every visible TextView in depth-first order, each followed by a newline.
     * Tests can then check that two texts are adjacent, as in "Carol\n1 moments".
     */
    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing, not even a newline.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
