/*
 * A Robolectric test likes a moment on its detail page as a logged-in user, then opens the same
 * moment again. It checks that the server reports the like and that the first page still shows it.
 * setUp empties the dbCache table, starts the StubServer and saves a phone login for a user with a
 * uid, credit, token and nickname. tearDown clears that login along with the listener, the HTTP
 * setting and the server.
 */
package com.duowan.bi.biz.discovery;

import static com.duowan.bi.biz.discovery.CommunityTabTest.text;
import static com.duowan.bi.biz.discovery.CommunityTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.ixtebex.lang.db.cache.DbCacheOpenHelper;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Liking a moment on its page: the like stays on screen and the server keeps it. */
@RunWith(RobolectricTestRunner.class)
public class MomentFavorTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // no moment page cached by an earlier test: both opens wait for the server's answer
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        // The server starts after the cache is emptied, so nothing can be cached from it before
        // the delete.
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // The like needs a logged-in user, so a profile with id, credit, token and nickname is
        // built and saved.
        UserProfile alice = new UserProfile();
        alice.tId = new UserId();
        alice.tId.lUid = 1001L;
        alice.tId.sCredit = "credit-1001";
        alice.tId.sAccessToken = "token-1001";
        alice.tBase = new UserBase();
        alice.tBase.sNickname = "Alice";
        // saveLogin must return true, or the test stops before any page opens.
        assertTrue(UserModel.saveLogin(alice, UserModel.LoginType.PHONE));
    }

    @After
    public void tearDown() {
        // Cleared so that later tests do not run as this logged-in user.
        UserModel.clearLogin();
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void likeStaysAndIsKept() throws Exception {
        MomentDetailActivity page = open(102L);
        waitFor(() -> text(page.getWindow().getDecorView()).contains("A cat video still"));
        TextView favors = page.findViewById(R.id.moment_favors);
        // Before any like, the count view shows the word 赞 instead of a number.
        assertEquals("赞", favors.getText().toString());

        page.findViewById(R.id.moment_favors_layout).performClick();
        // The second open waits until the like has been sent, so the server already holds it.
        waitFor(() -> server.wupCalls().contains("zbui.postFavor"));

        // opened again once the like was sent: the server kept it, and the first page still shows it
        MomentDetailActivity again = open(102L);
        // Waits for the second detail call and for the new page's count view to read 1. The count
        // must come from the server's answer, since nothing was cached.
        waitFor(() -> Collections.frequency(server.wupCalls(), "zbui.getMomentDetail") == 2
                && again.findViewById(R.id.moment_favors) != null
                && "1".equals(((TextView) again.findViewById(R.id.moment_favors)).getText().toString()));
        assertEquals("1", ((TextView) again.findViewById(R.id.moment_favors)).getText().toString());
        // The first page's own view must still read 1 after the second open.
        assertEquals("1", favors.getText().toString());
    }

    /**
     * Unlike MomentDetailTest's helper, this one does not check which activity the intent names.
     */
    private static MomentDetailActivity open(long momentId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openMomentDetail(host, 0, momentId);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(MomentDetailActivity.class, started).setup().get();
    }
}
