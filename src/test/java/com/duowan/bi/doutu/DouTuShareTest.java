package com.duowan.bi.doutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.view.share.BaseShareView;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.NavigationUtils;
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
import java.util.function.BooleanSupplier;

/** A meme made from the emoticon tab's first hot image, shared from the share screen to WeChat and QQ. */
@RunWith(RobolectricTestRunner.class)
public class DouTuShareTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WXAPIFactory.SENT.clear();
        Tencent.SHARED.clear();
    }

    @After
    public void tearDown() {
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void madeMemeIsSharedToWeChatAndQq() throws Exception {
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
        DouTuEditActivity edit = show(Robolectric.buildActivity(DouTuEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get());
        await(() -> edit.findViewById(R.id.doutu_edit_sf).getVisibility() == View.VISIBLE);
        edit.getTitleRightButton().performClick();
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = shadowOf(edit).getNextStartedActivity()) != null);
        assertEquals(DouTuShareActivity.class.getName(), started[0].getComponent().getClassName());
        String made = started[0].getStringExtra("extra_image_path");

        DouTuShareActivity share = Robolectric.buildActivity(DouTuShareActivity.class, started[0]).setup().get();
        BaseShareView wx = share.findViewById(R.id.wx_share);
        BaseShareView qq = share.findViewById(R.id.qq_share);
        assertTrue(wx.getHeight() > 0 && qq.getHeight() > 0);
        wx.getChildAt(0).performClick();
        qq.getChildAt(0).performClick();

        assertEquals(1, WXAPIFactory.SENT.size());
        SendMessageToWX.Req toWeChat = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, toWeChat.scene);
        assertTrue(toWeChat.message.mediaObject instanceof WXImageObject);
        assertEquals(1, Tencent.SHARED.size());
        Bundle toQq = Tencent.SHARED.get(0);
        assertEquals(made, toQq.getString("imageLocalUrl"));
        assertEquals(5, toQq.getInt("req_type"));
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
    }

    /** Marks the window shown, as the window manager does on a device (the drawee views load their pictures only then). */
    private static <T extends android.app.Activity> T show(T activity) {
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getParent(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
