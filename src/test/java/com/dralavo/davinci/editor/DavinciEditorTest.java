/*
 * Drives the cutout editor and its result page against a StubServer. The first test opens the
 * editor from the main activity's tool entry and waits for the background titles. It then checks
 * that a background is laid on the canvas, finds the sticker list, and taps a sticker until a
 * non-text layer is selected. The second test saves a phone login, writes PNG files of export
 * size, installs com.tencent.mm, and taps share targets with real touch events through fingerTap.
 * It checks the started intents, the requests recorded in WXAPIFactory.SENT, and a success toast
 * after posting. The helpers poll the main looper against deadlines and walk the view tree for
 * visible texts and lists.
 */
package com.dralavo.davinci.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.davinci.DavinciResult;
import com.duowan.bi.BiMainActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.tool.DaVinciEditResultActivity;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The make tab's 一键抠像: the cutout editor's background and sticker panels list what its server (https) gives; its result page shares. */
@RunWith(RobolectricTestRunner.class)
public class DavinciEditorTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        // Clears the login the share test saves, so it does not carry over into later tests.
        UserModel.clearLogin();
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void backgroundAndStickerPanelsListTheServersItems() throws Exception {
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        // Runs the main activity's queued main-thread work before its tool entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(com.duowan.bi.R.id.tool_func_davinci_edit).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DavinciEditorActivity.class.getName(), open.getComponent().getClassName());

        DavinciEditorActivity editor = Robolectric.buildActivity(DavinciEditorActivity.class, open).setup().get();
        editor.findViewById(com.dralavo.davinci.R.id.bgTab).performClick();
        // Waits until "风景1" is shown and returns every visible text, which must also include
        // "风景2".
        List<String> backgrounds = waitForTitles(editor, "风景1");
        assertTrue(backgrounds.toString(), backgrounds.contains("风景2"));
        // the list's first background is laid under the picture once its image is downloaded
        com.dralavo.davinci.widget.DavinciView canvas = editor.findViewById(com.dralavo.davinci.R.id.davinciView);
        // Polls for up to 15 seconds until the canvas has a background layer; the assertion after
        // the loop reports a timeout.
        for (long end = System.currentTimeMillis() + 15000; canvas.getImageBgLayer() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("no background laid", canvas.getImageBgLayer() != null);

        editor.findViewById(com.dralavo.davinci.R.id.stickerTab).performClick();
        RecyclerView stickers = null;
        // Each pass walks every RecyclerView in the window, because the sticker list is not looked
        // up by id. It keeps a shown list whose adapter is a StickerListAdapter with at least 12
        // items; if several match, the last one found wins.
        for (long end = System.currentTimeMillis() + 15000; stickers == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (RecyclerView list : lists(editor.getWindow().getDecorView(), new ArrayList<>())) {
                if (list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() >= 12
                        && list.getAdapter() instanceof com.dralavo.davinci.editor.adapter.StickerListAdapter) {
                    stickers = list;
                }
            }
        }
        assertTrue("the sticker list stays empty", stickers != null);
        // a tapped sticker is downloaded and added to the picture as the selected layer
        List<com.dralavo.davinci.editor.module.bean.StickerItem> items =
                ((com.dralavo.davinci.editor.adapter.StickerListAdapter) stickers.getAdapter()).getData();
        // If the entry at index 0 has type 0, the first sticker is at index 0. Any other type
        // skips it; for example, type 2 at index 0 makes first equal 1.
        int first = items.get(0).getType() == 0 ? 0 : 1; // a list may begin with the local-pick entry
        // The first sticker's title must be 可爱1 or 文字1.
        assertTrue(items.get(first).getTitle(), items.get(first).getTitle().matches("(可爱|文字)1"));
        // No layer may be selected before the tap, so a selected layer afterwards can only come
        // from the tap.
        assertTrue(canvas.getSelectedLayer() == null);
        // findViewHolderForAdapterPosition gives a holder only for a row that is laid out;
        // otherwise this line throws.
        stickers.findViewHolderForAdapterPosition(first).itemView.performClick();
        for (long end = System.currentTimeMillis() + 15000; canvas.getSelectedLayer() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A selected layer that is not a text layer shows the sticker itself was added.
        assertTrue("no sticker added", canvas.getSelectedLayer() != null && !canvas.isSelectedTextLayer());
    }

    /** The result page, opened as the editor's export opens it: each share target shows with its word, and a finger's tap on it does its job. */
    @Test
    public void resultPageSharesByAFingersTap() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserProfile alice = new UserProfile();
        alice.tId = new UserId();
        alice.tId.lUid = 1001L;
        alice.tId.sCredit = "credit-1001";
        alice.tId.sAccessToken = "token-1001";
        alice.tBase = new UserBase();
        alice.tBase.sPhone = "13800000000";
        // Saves a logged-in phone user with uid 1001 first; saveLogin must return true.
        assertTrue(UserModel.saveLogin(alice, UserModel.LoginType.PHONE));
        // pictures the size of an export (the preview over the share row takes only the height left)
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File src = new File(dir, "src.png"), result = new File(dir, "result.png"), other = new File(dir, "other.png");
        for (File f : new File[]{src, result, other}) {
            // src and result are 720 by 1100, and other is 720 by 1000. Their PNG bytes therefore
            // differ, so the Moments check can tell which picture was sent.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(720, f == other ? 1000 : 1100, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
        }
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Adds a package named com.tencent.mm to the shadow package manager, so looking up that
        // package finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // SENT is static and shared across tests; clearing it makes index 0 this test's first
        // send.
        WXAPIFactory.SENT.clear();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DaVinciEditResultActivity.class)
                .putExtra("extra_output_result", new DavinciResult(result.getPath(), src.getPath()));
        DaVinciEditResultActivity page = Robolectric.buildActivity(DaVinciEditResultActivity.class, open).setup().get();
        List<String> words = texts(page.getWindow().getDecorView(), new ArrayList<>());
        // texts collects only visible TextViews, so each share target's word must actually be
        // shown.
        assertTrue(words.toString(), words.containsAll(java.util.Arrays.asList("发布动态", "微信", "朋友圈", "QQ", "抖音")));

        // 微信 and QQ hand the result on to their app
        int[] targets = {com.duowan.bi.R.id.share_wx_iv, com.duowan.bi.R.id.share_qq_iv};
        String[] apps = {"com.tencent.mm", "com.tencent.mobileqq"};
        for (int i = 0; i < targets.length; i++) {
            fingerTap(page.findViewById(targets[i]));
            // A null intent is compared as a null package, so the failure names the expected app
            // instead of throwing. The intent's EXTRA_STREAM must be the file URI of result.
            Intent shared = shadowOf(page).getNextStartedActivity();
            assertEquals(apps[i], shared == null ? null : shared.getComponent().getPackageName());
            assertEquals(Uri.fromFile(result), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // 朋友圈 hands each page's result picture (this one's, then a second result's) to WeChat at the Moments scene
        File[] shown = {result, other};
        for (int i = 0; i < 2; i++) {
            // The same Intent is updated each pass. Pass 0 taps the page already open, which was
            // built with result. Pass 1 builds a new page whose extra now holds other. SENT grows
            // by one per tap, to 1 and then 2.
            open.putExtra("extra_output_result", new DavinciResult(shown[i].getPath(), src.getPath()));
            fingerTap((i == 0 ? page : Robolectric.buildActivity(DaVinciEditResultActivity.class, open).setup().get())
                    .findViewById(com.duowan.bi.R.id.weixin_moment_iv));
            assertEquals(i + 1, WXAPIFactory.SENT.size());
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(i);
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
            // Compares file contents rather than paths, so the image sent may be a copy as long as
            // its bytes match the shown picture.
            assertArrayEquals(Files.readAllBytes(shown[i].toPath()),
                    Files.readAllBytes(new File(((WXImageObject) req.message.mediaObject).imagePath).toPath()));
        }
        // no 抖音 here: its target is off, and a tap starts nothing
        View douyin = page.findViewById(com.duowan.bi.R.id.share_douyin_iv);
        assertFalse(douyin.isEnabled());
        fingerTap(douyin);
        // Tapping the disabled target must start no activity.
        assertNull(shadowOf(page).getNextStartedActivity());

        // 发布动态 uploads both pictures (the source and the cut-out) and posts them to the community
        fingerTap(page.findViewById(com.duowan.bi.R.id.share_post_moment_iv));
        // Waits for the latest toast's custom toast_text view to show the success text; only then
        // must the server have recorded a zbui.postMoment call.
        await(() -> ShadowToast.getLatestToast() != null && "发布动态成功！".equals(((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(com.duowan.bi.R.id.toast_text)).getText().toString()));
        assertTrue(server.wupCalls().contains("zbui.postMoment"));
    }

    /** A finger's tap at the middle of v, as the touch screen hands it to v's window; v must show at a finger's size. */
    private static void fingerTap(View v) {
        // The view must be shown and at least 44 dp tall; at density 2.0, for example, that means
        // at least 88 pixels.
        assertTrue(v.isShown() && v.getHeight() >= 44 * v.getResources().getDisplayMetrics().density);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The middle of v in window coordinates, which is what the root view expects when it
        // receives the event.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP follows DOWN 50 ms later at the same point, so the pair reads as a tap. Idling
        // afterwards runs any click work posted to the main looper before fingerTap returns.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 20 seconds. The final assertion evaluates the condition once more, so a
     * condition met just after the last loop check still passes.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static List<String> waitForTitles(DavinciEditorActivity editor, String title) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        // Re-collects the visible texts each pass until the title appears or 15 seconds pass.
        for (long end = System.currentTimeMillis() + 15000; !titles.contains(title) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            titles = texts(editor.getWindow().getDecorView(), new ArrayList<>());
        }
        assertTrue(titles.toString(), titles.contains(title));
        return titles;
    }

    private static List<String> texts(View view, List<String> out) {
        // A hidden TextView is skipped. A ViewGroup is walked even when hidden, but its TextViews
        // then fail isShown.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static List<RecyclerView> lists(View view, List<RecyclerView> out) {
        // Collects RecyclerViews whether shown or not. It does not look inside a RecyclerView, so
        // a list nested in another list is not found.
        if (view instanceof RecyclerView) {
            out.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
