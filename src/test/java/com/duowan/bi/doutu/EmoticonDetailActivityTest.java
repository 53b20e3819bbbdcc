/*
 * Robolectric tests of collecting on the package page and on a picture's card. setUp saves a
 * signed-in phone user, and tearDown clears it. The first test collects list-2, reopens the page
 * to show the server kept the collect, and opens the user's package list through a link handled by
 * NavigationUtils.openUrl. The second binds two hot pictures in turn to one
 * DoutuImgPopupWindowCardLayout and checks, through its private collected field, that collecting
 * one picture marks only that picture and not its package. The third signs out first and expects
 * the login screen instead of a store call. The file's own await polls the main looper until a 20
 * s deadline.
 */
package com.duowan.bi.doutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.doutu.view.DoutuImgPopupWindowCardLayout;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

/** An emoticon package's page, collected by the signed-in Alice. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonDetailActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        UserProfile alice = new UserProfile();
        alice.tId = new UserId();
        alice.tId.lUid = 1001L;
        alice.tId.sCredit = "credit-1001";
        alice.tId.sAccessToken = "token-1001";
        alice.tBase = new UserBase();
        alice.tBase.sNickname = "Alice";
        alice.tBase.sPhone = "13800000000";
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
    public void collectingAnotherUsersPackageIsKeptByTheServer() throws Exception {
        EmoticonDetailActivity page = open("list-2"); // Bob's package
        TextView collect = page.findViewById(R.id.collect_emoticon_tv);
        // The uncollected label shows the detail answer has arrived, so the detail call can be
        // checked right after.
        await(() -> "收藏表情包".equals(collect.getText().toString()));
        assertTrue(server.httpCalls().contains("doutu/apiEmoticon.php?GetEmoticonDetailData"));

        // Shows the label sits inside the layout that is clicked, so clicking the layout matches
        // the user's tap on the label.
        assertEquals("收藏表情包 sits in its tap area", page.findViewById(R.id.collect_emoticon_layout), collect.getParent());
        page.findViewById(R.id.collect_emoticon_layout).performClick();
        await(() -> "已收藏".equals(collect.getText().toString()));
        assertTrue(server.httpCalls().contains("doutu/apiEmoticon.php?StoreEmoticonData"));

        // opened again, the page shows it collected: the server kept it for Alice
        TextView again = open("list-2").findViewById(R.id.collect_emoticon_tv);
        await(() -> "已收藏".equals(again.getText().toString()));
        assertEquals("已收藏", again.getText().toString());

        // and "我的表情包" lists it after her own packages
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The link's action=selfEmoticonPkg opens the user's package list. The Intent recorded on
        // host builds that screen.
        NavigationUtils.openUrl(host, "http://links.example/action?action=selfEmoticonPkg");
        EmoticonPkgListActivity mine = Robolectric.buildActivity(EmoticonPkgListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // text joins every TextView on the window, so contains finds a title anywhere on screen.
        await(() -> text(mine.getWindow().getDecorView()).contains("Dog and cat mix"));
        assertTrue(text(mine.getWindow().getDecorView()).contains("Sleepy friends"));
    }

    @Test
    public void collectingAPictureOnItsCardMarksThatPictureAlone() throws Exception {
        // EXT_TARGET_TAB makes the main activity show the emoticon tab, whose fragment is then
        // found by the same tag.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_doutu");
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, tab).setup().get();
        ListView hotList = ((DouTuMainFragment) main.getSupportFragmentManager().findFragmentByTag("tab_doutu"))
                .getView().findViewById(R.id.doutu_img_cell_list);
        await(() -> DouTuMainFragmentTest.adapterItems(hotList) != null);
        List<DouTuHotImg> hot = DouTuMainFragmentTest.adapterItems(hotList); // "crying face", "dancing panda": pictures of Bob's package

        // The card is built directly and bound to a picture instead of being opened from a tap.
        // setActivity comes before bindImg.
        DoutuImgPopupWindowCardLayout card = new DoutuImgPopupWindowCardLayout(main);
        card.setActivity(main);
        card.bindImg(hot.get(3));
        View loading = card.findViewById(R.id.collect_loading_pb);
        // The loading bar going GONE marks the collected state as loaded for the bound picture.
        await(() -> loading.getVisibility() == View.GONE);
        card.findViewById(R.id.btn_collect).performClick();
        // Both the store call and the card's private collected flag must be seen.
        // ReflectionHelpers reads the field.
        await(() -> server.httpCalls().contains("doutu/apiEmoticon.php?StoreEmoticonData")
                && ReflectionHelpers.<Boolean>getField(card, "collected"));

        // Binding picture 4, then picture 3 again, shows the flag is reloaded on each bind and
        // kept for each picture.
        card.bindImg(hot.get(4));
        await(() -> loading.getVisibility() == View.GONE);
        assertFalse(ReflectionHelpers.<Boolean>getField(card, "collected"));
        card.bindImg(hot.get(3));
        await(() -> loading.getVisibility() == View.GONE);
        assertTrue(ReflectionHelpers.<Boolean>getField(card, "collected"));
        // nor is the package of the two pictures collected
        EmoticonDetailActivity pkg = open("list-2");
        // Waiting for emoticonBean makes the label reflect the loaded package and not its initial
        // text.
        await(() -> ReflectionHelpers.getField(pkg, "emoticonBean") != null);
        assertEquals("收藏表情包", ((TextView) pkg.findViewById(R.id.collect_emoticon_tv)).getText().toString());
    }

    private static String text(View v) {
        // Each TextView's text is followed by a newline. Children are appended depth-first.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void signedOutTapOnCollectOpensTheLoginInstead() throws Exception {
        // Clears the login saved by setUp, so the page is opened signed out.
        UserModel.clearLogin();
        EmoticonDetailActivity page = open("list-2");
        TextView collect = page.findViewById(R.id.collect_emoticon_tv);
        await(() -> "收藏表情包".equals(collect.getText().toString()));

        page.findViewById(R.id.collect_emoticon_layout).performClick();
        // The login screen is expected straight from the click, so the next started Intent is read
        // without waiting.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(com.duowan.bi.account.login.LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(server.httpCalls().contains("doutu/apiEmoticon.php?StoreEmoticonData"));
    }

    private static EmoticonDetailActivity open(String id) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openEmoticonDetail(caller, null, id, false);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(EmoticonDetailActivity.class, intent).setup().get();
    }

    /**
     * Checks once more after the loop, so a timeout fails with "timed out" instead of returning.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
