/*
 * Shares emoticons against a stub server, with the WeChat and QQ entry points recording what they
 * receive. WXAPIFactory.SENT holds the WeChat requests and Tencent.SHARED the QQ bundles, and
 * setUp clears both. The first test makes a meme through the caption screen and shares it from the
 * share screen. The second signs a user in, opens the hot emoticons' popup card, taps every share
 * button on two cards, and checks the order and files of what was sent. install makes both share
 * targets look installed, show marks windows visible so pictures load, and await runs the main
 * looper until a condition holds.
 */
package com.duowan.bi.doutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.view.share.BaseShareView;
import com.duowan.bi.doutu.view.DouTuImgLayout;
import com.duowan.bi.doutu.view.DoutuImgPopupWindowCardLayout;
import com.duowan.bi.doutu.view.DoutuPopupWindow;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.db.cache.DbCacheOpenHelper;
import com.ixtebex.lang.wup.Wup;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A meme made from the emoticon tab's first hot image, shared from the share screen to WeChat and QQ; hot emoticons shared from their popup card. */
@RunWith(RobolectricTestRunner.class)
public class DouTuShareTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // Cached answers from an earlier test would carry that test's server address, so the cache
        // table is emptied.
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both lists are static, so without clearing them sends from earlier tests would inflate
        // the counts checked below.
        WXAPIFactory.SENT.clear();
        Tencent.SHARED.clear();
    }

    @After
    public void tearDown() {
        // Signs out the user saved by the second test, before the static Wup listener and the HTTP
        // redirect are reset.
        UserModel.clearLogin();
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void madeMemeIsSharedToWeChatAndQq() throws Exception {
        // Both share targets are made to look installed before any screen is built.
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_doutu");
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, tab).setup().get();
        DouTuMainFragment doutu = (DouTuMainFragment) main.getSupportFragmentManager().findFragmentByTag("tab_doutu");
        ListView list = doutu.getView().findViewById(R.id.doutu_img_cell_list);
        await(() -> DouTuMainFragmentTest.adapterItems(list) != null);
        DouTuHotImg hot = DouTuMainFragmentTest.adapterItems(list).get(0);
        NavigationUtils.openDoutuEdit(main, hot, hot.listid);
        // The captured intent is built into an activity and shown, so its picture loads and the
        // picture view can become visible.
        DouTuEditActivity edit = show(Robolectric.buildActivity(DouTuEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get());
        await(() -> edit.findViewById(R.id.doutu_edit_sf).getVisibility() == View.VISIBLE);
        edit.getTitleRightButton().performClick();
        // The one-element array lets the lambda keep the intent once found. Because of the
        // short-circuit, later polls do not pop another intent off the queue.
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = shadowOf(edit).getNextStartedActivity()) != null);
        assertEquals(DouTuShareActivity.class.getName(), started[0].getComponent().getClassName());
        String made = started[0].getStringExtra("extra_image_path");

        DouTuShareActivity share = Robolectric.buildActivity(DouTuShareActivity.class, started[0]).setup().get();
        BaseShareView wx = share.findViewById(R.id.wx_share);
        BaseShareView qq = share.findViewById(R.id.qq_share);
        // Both share views are laid out with a height, so a hidden view cannot pass the checks
        // below.
        assertTrue(wx.getHeight() > 0 && qq.getHeight() > 0);
        // Each share view's first child takes the click that sends the share.
        wx.getChildAt(0).performClick();
        qq.getChildAt(0).performClick();

        // Exactly one WeChat request is recorded; it goes to a chat and carries an image object.
        assertEquals(1, WXAPIFactory.SENT.size());
        SendMessageToWX.Req toWeChat = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, toWeChat.scene);
        assertTrue(toWeChat.message.mediaObject instanceof WXImageObject);
        assertEquals(1, Tencent.SHARED.size());
        Bundle toQq = Tencent.SHARED.get(0);
        // The QQ bundle points at the file path the share screen was started with, and its
        // req_type is 5.
        assertEquals(made, toQq.getString("imageLocalUrl"));
        assertEquals(5, toQq.getInt("req_type"));
    }

    @Test
    public void popupCardShowsItsShareButtonsAndHandsEachEmoticonToItsApp() throws Exception {
        // A phone login is saved first, so the popup card is opened by a signed-in user; saveLogin
        // returns true once the login is stored.
        UserProfile alice = new UserProfile();
        alice.tId = new UserId();
        alice.tId.lUid = 1001L;
        alice.tId.sCredit = "credit-1001";
        alice.tId.sAccessToken = "token-1001";
        alice.tBase = new UserBase();
        alice.tBase.sNickname = "Alice";
        alice.tBase.sPhone = "13800000000";
        assertTrue(UserModel.saveLogin(alice, UserModel.LoginType.PHONE));
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_doutu");
        // show is needed here too, because the card's pictures load only in a visible window.
        BiMainActivity main = show(Robolectric.buildActivity(BiMainActivity.class, tab).setup().get());
        ListView list = ((DouTuMainFragment) main.getSupportFragmentManager().findFragmentByTag("tab_doutu"))
                .getView().findViewById(R.id.doutu_img_cell_list);
        await(() -> DouTuMainFragmentTest.adapterItems(list) != null);
        List<DouTuHotImg> hot = DouTuMainFragmentTest.adapterItems(list);
        list.setSelection(list.getHeaderViewsCount()); // scrolled down to the first row below the tab's header
        // Lets the list lay out the rows it scrolled to, so the cell below can be found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // find picks the cell whose data is the first hot item, compared by identity; clicking it
        // opens the popup.
        find(list, DouTuImgLayout.class, c -> c.getData() == hot.get(0)).performClick();
        // The latest popup window is taken to be the emoticon popup and cast to DoutuPopupWindow.
        DoutuPopupWindow popup = (DoutuPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();

        // names[k] is the label expected on the button with ids[k], so both arrays must keep the
        // same order.
        String[] names = {"QQ", "微信", "朋友圈"};
        int[] ids = {R.id.qq_share, R.id.wx_share, R.id.wx_moment_share};
        for (int i = 0; i < 2; i++) { // the emoticon tapped, then the next one (the right arrow)
            DouTuHotImg img = hot.get(i);
            if (i > 0) {
                popup.getContentView().findViewById(R.id.doutu_popup_right_arrow).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // assertSame checks that the popup holds the very same object, not just an equal one.
            assertSame(img, popup.getCurrentImage());
            // The card for this image is found through its private hotImg field, read by
            // reflection.
            DoutuImgPopupWindowCardLayout card = find(popup.getContentView(), DoutuImgPopupWindowCardLayout.class,
                    c -> ReflectionHelpers.getField(c, "hotImg") == img);
            await(() -> CommonUtils.getFrescoCachedFileByUrl(img.getPictureUrl()) != null); // the picture shown
            for (int k = 0; k < 3; k++) {
                // The icon and the name are looked up inside each button, so one card's buttons
                // are checked apart from another card's.
                View button = card.findViewById(ids[k]);
                ImageView icon = button.findViewById(R.id.share_icon);
                TextView name = button.findViewById(R.id.share_name);
                assertEquals(names[k], name.getText().toString());
                // The button's label is the failure message. The icon and the name must both have
                // a picture or text, be shown, and have a height.
                assertTrue(names[k], icon.getDrawable() != null && icon.isShown() && icon.getHeight() > 0 && name.isShown() && name.getHeight() > 0);
                // the name shows whole below the icon, within the card
                assertTrue(names[k], top(name) >= top(icon) + icon.getHeight()
                        && top(name) + name.getHeight() <= top(button) + button.getHeight()
                        && top(button) + button.getHeight() <= top(card) + card.getHeight());
                // Tapping the icon sends the share; on each card this goes QQ, then WeChat chat,
                // then Moments.
                icon.performClick();
            }
        }

        // each to WeChat (a chat, then Moments) and to QQ, as the file of the picture shown
        assertEquals(4, WXAPIFactory.SENT.size());
        // One QQ bundle per card, in the order the cards were tapped.
        assertEquals(2, Tencent.SHARED.size());
        for (int i = 0; i < 2; i++) {
            // urlToFileName gives the name the shown picture is stored under, and every share must
            // point at a file with that name.
            String file = UrlStringUtils.urlToFileName(hot.get(i).getPictureUrl());
            assertTrue(Tencent.SHARED.get(i).getString("imageLocalUrl").endsWith("/" + file));
            for (int scene = 0; scene < 2; scene++) {
                // Index 2*i+scene works because QQ shares go to their own list: card 0 gives
                // WeChat entries 0 and 1, and card 1 gives entries 2 and 3.
                SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(2 * i + scene);
                // Scene 0 is the chat share and scene 1 is the Moments share, matching the tap
                // order.
                assertEquals(scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
                assertTrue(((WXImageObject) req.message.mediaObject).imagePath.endsWith("/" + file));
            }
        }
    }

    private static int top(View v) {
        // getLocationOnScreen fills x and then y, and only y is returned, so comparisons are made
        // on screen positions, not parent offsets.
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[1];
    }

    /** The first view of the class under root that matches. */
    private static <T extends View> T find(View root, Class<T> cls, java.util.function.Predicate<T> match) {
        // The search is depth-first: the root is tested before its children, and children are
        // searched in index order.
        if (cls.isInstance(root) && match.test(cls.cast(root))) {
            return cls.cast(root);
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop at once and
        // find returns null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), cls, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void install(String packageName) {
        // A PackageInfo with only its package name set is enough for the shadow package manager to
        // list the app.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
    }

    /** Marks the window shown, as the window manager does on a device (the drawee views load their pictures only then). */
    public static <T extends android.app.Activity> T show(T activity) {
        // dispatchAppVisibility is called by reflection on the decor view's parent, and the looper
        // then runs 100 ms so the change is delivered.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getParent(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The limit is 20 seconds of wall time, with all queued looper work run and a 10 ms sleep
        // on each pass.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
