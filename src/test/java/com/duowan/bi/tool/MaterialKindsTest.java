/*
 * Exercises the material edit screen for each material kind the stub server defines: opening by a
 * domake link, making, the result screens, saving and sharing, locks, and the comments tab. open
 * follows the link from the one BiMainActivity built in setUp, builds the MaterialEditActivity it
 * started, records the controller in screens and reassigns screen. The helpers commentsTab,
 * commentRow and dialog therefore always look at the most recently opened screen. Most steps are
 * asynchronous and are awaited with waitFor, while toastText and text turn what the UI shows into
 * strings to assert on. tearDown destroys every opened screen so none is left to receive the next
 * test's EventBus events.
 */
package com.duowan.bi.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.CommentHolder;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.entity.GetImageRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.tool.localvideoedit.MaterialLocalVideoEditFragment;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.ShareDialog;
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

import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Materials of each kind, opened from the make tab's host by the app's "domake" link (a material by id). */
@RunWith(RobolectricTestRunner.class)
public class MaterialKindsTest {

    private StubServer server;
    /**
     * The single main screen that every open call follows its link from; it is built after the app
     * is pointed at the server.
     */
    private BiMainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        main = Robolectric.buildActivity(BiMainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Each controller goes through pause, stop and destroy in that order, the lifecycle of an
        // activity being closed.
        for (org.robolectric.android.controller.ActivityController<MaterialEditActivity> c : screens) {
            c.pause().stop().destroy(); // a screen left open would take the next test's events (EventBus outlives tests)
        }
        // Resets the Wup listener and HTTP redirection, then stops the server.
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void eachKindOpensItsEditPage() throws Exception {
        // open returns the fragment in the edit container, so each kind is judged by that
        // fragment's exact class. Each of the six ids maps to a different class.
        assertEquals(MaterialEditFragment.class, open("bi_21").getClass());
        assertEquals(MaterialCustomFragment.class, open("bi_22").getClass());
        assertEquals(MaterialVideoEditFragment.class, open("bi_23").getClass());
        assertEquals(MaterialLocalVideoEditFragment.class, open("bi_24").getClass());
        assertEquals(ImgFaceBlendFragment.class, open("bi_26").getClass());
        assertEquals(MaterialEditH5Fragment.class, open("bi_25").getClass());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = FaceDetectorCall.class)
    public void aFaceBlendDownloadsItsTemplateAndTakesThePickedPictureToTheFaceDetector() throws Exception {
        // calls is static and shared by every test that uses the shadow, so it is reset before
        // counting.
        FaceDetectorCall.calls.set(0);
        // Storage is reported mounted and write permission granted before the page opens, because
        // the template is written under the FaceBlendEffect cache folder.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImgFaceBlendFragment page = (ImgFaceBlendFragment) open("bi_26");
        // The template's local folder lives in the FaceBlendEffect cache and is named by
        // UrlStringUtils.getLocalName of its download URL. The files below appearing there show
        // the zip was fetched and unpacked.
        File template = new File(CommonUtils.getCacheFile(CommonUtils.CacheFileType.FaceBlendEffect),
                com.duowan.bi.utils.UrlStringUtils.getLocalName(server.getBaseUrl() + "/effect/template_bi_26.zip"));
        waitFor(() -> new File(template, "landmark0.txt").exists());
        // The latest toast text is the message, so a failure toast explains a missing file.
        assertTrue(String.valueOf(toastText()), new File(template, "mark.png").exists());

        // the picture field: the local album, a picked picture
        page.getView().findViewById(R.id.icon_sdv).performClick();
        ListView sources = ShadowDialog.getLatestDialog().findViewById(R.id.box_radio_dialog_content_lv);
        sources.performItemClick(null, 1, 1); // 在线素材库, 本地相册, 拍照
        // The picker is started for a result on the edit activity, so its answer is fed back with
        // receiveResult against that same intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // Writes a 32x32 yellow PNG to the cache directory to serve as the picked picture.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(android.graphics.Color.YELLOW);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.dralavo.imageselector.loader.LocalResource picked = com.dralavo.imageselector.loader.LocalResource.createImageTypeLocalResource(photo);
        shadowOf(screen).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("select_result", new java.util.ArrayList<>(Collections.singletonList(picked))));
        waitFor(() -> FaceDetectorCall.calls.get() > 0);
        // The shadow throws on its first call, so requiring exactly 1 also checks that no second
        // attempt was made.
        assertEquals(1, FaceDetectorCall.calls.get());
        assertTrue(new File(CommonUtils.getCacheFile(CommonUtils.CacheFileType.FaceBlendEffect), "beauty/effect0.ofeffect").exists());
        assertEquals(null, toastText()); // no failure on the way (制作失败, 人脸检测失败)

        // submitted: the picked picture is uploaded (MultiPicUploadTask) and the result page opens
        page.getView().findViewById(R.id.submit_view).performClick();
        assertNotNull(started(MaterialEditResultActivity.class));
        assertEquals(null, toastText()); // the upload was answered (no 图片上传失败)
    }

    /** The face detector's first call (its library can't load here: it fails as it does without it). */
    @org.robolectric.annotation.Implements(com.bralevex.Venus.class)
    public static class FaceDetectorCall {
        /**
         * An AtomicInteger, so that waitFor on the test thread reads increments made on any
         * thread.
         */
        static final java.util.concurrent.atomic.AtomicInteger calls = new java.util.concurrent.atomic.AtomicInteger();

        @org.robolectric.annotation.Implementation
        protected static int createFaceCpu(String[] modelFiles, int faceVdLast) {
            calls.incrementAndGet();
            // Every call is counted, then UnsatisfiedLinkError is thrown, the error a native
            // library that cannot load gives.
            throw new UnsatisfiedLinkError("venusjni");
        }
    }

    @Test
    public void theRecommendedTabListsOtherFreeMaterialsOfTheMaterialsCategory() throws Exception {
        open("bi_21"); // a card
        MaterialRecommendedFragment tab = null;
        // Keeps the last MaterialRecommendedFragment found; tab stays null if there is none, which
        // the next assertion catches.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            tab = f instanceof MaterialRecommendedFragment ? (MaterialRecommendedFragment) f : tab;
        }
        assertNotNull(tab);
        MaterialRecommendedFragment recommended = tab;
        // recommended is a final copy of tab so the lambda can use it.
        waitFor(() -> recommended.guessLikeItems.size() > 1);
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (com.duowan.bi.biz.discovery.bean.DiscoveryItem item : recommended.guessLikeItems) {
            // Only items of type 4 carry MaterialItem arrays. Their bi_ids are collected in list
            // order, so the expected list pins order as well as membership.
            if (item.getItemType() == 4) {
                for (com.bi.basesdk.pojo.MaterialItem m : (com.bi.basesdk.pojo.MaterialItem[]) item.getDataByType(4)) {
                    ids.add(m.bi_id);
                }
            }
        }
        // The card bi_21 itself is not among them.
        assertEquals(java.util.Arrays.asList("bi_22", "bi_23", "bi_25"), ids);

        // related moments: none names a card, so the most favoured (101) leads, then the newest
        waitFor(() -> recommended.relatedMomentItems.size() > 1);
        java.util.List<Long> moments = new java.util.ArrayList<>();
        for (com.duowan.bi.biz.discovery.bean.DiscoveryItem item : recommended.relatedMomentItems) {
            // Items without a comment are skipped, so only moment rows contribute ids.
            if (item.getComment() != null) {
                moments.add(item.getComment().tMoment.lMomId);
            }
        }
        assertEquals(java.util.Arrays.asList(101L, 105L, 104L, 103L), moments);

        // under them, 查看更多: a tap opens the community tab
        RecyclerView list = recommended.getView().findViewById(R.id.recycler_view);
        // Scrolling to the last position lets the footer be laid out; the wait needs it both shown
        // and with a nonzero height.
        list.scrollToPosition(recommended.adapter.getItemCount() - 1);
        ViewGroup more = recommended.adapter.getFooterLayout();
        waitFor(() -> more.isShown() && more.getHeight() > 0);
        assertTrue(text(more), more.getHeight() > 0 && text(more).contains("查看更多"));
        more.getChildAt(0).performClick();
        // The footer's tap starts the main screen with tab_community as its target tab.
        assertEquals("tab_community", shadowOf(main).getNextStartedActivity().getStringExtra(BiMainActivity.EXT_TARGET_TAB));
    }

    @Test
    public void aMakeTabMaterialTakesACommentThatItsPageListsWhenOpenedAgain() throws Exception {
        // signIn saves user 1002, and the finally block clears the login even when an assertion
        // fails, so the next test starts logged out.
        signIn();
        try {
            open("bi_14"); // the make tab's holiday card, with no comments yet
            // a comment needs the moment that the tab loads: its answer shows as the tab's no-comments view
            waitFor(() -> commentsTab().getView() != null && commentsTab().getView().findViewById(R.id.empty_layout) != null
                    && commentsTab().getView().findViewById(R.id.empty_layout).isShown());
            View input = commentsTab().getView();
            ((EditText) input.findViewById(R.id.comment_input_et)).setText("Lovely card");
            input.findViewById(R.id.btn_post_comment).performClick();
            // The toast is polled through String.valueOf, so a null (no toast yet) reads as "null"
            // rather than throwing.
            waitFor(() -> String.valueOf(toastText()).contains("发布评论成功"));
            assertTrue(toastText(), toastText().contains("发布评论成功"));

            // Opening the same id again builds a second edit screen, and commentsTab now searches
            // that one because open reassigns screen.
            open("bi_14");
            waitFor(() -> commentsTab().getView() != null && text(commentsTab().getView()).contains("Lovely card"));
            assertTrue(text(commentsTab().getView()).contains("Lovely card"));
        } finally {
            UserModel.clearLogin();
        }
    }

    private Fragment commentsTab() {
        Fragment comments = null;
        // Returns the last MaterialEditCommentFragment among the current screen's fragments, or
        // null. Its view may not exist yet, which the callers check.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            comments = f instanceof MaterialEditCommentFragment ? f : comments;
        }
        return comments;
    }

    @Test
    public void aPictureIsMadeItsResultSavedToTheMaterialFolderAndSharedThroughTheShareDialog() throws Exception {
        make(open("bi_21"));
        // started reads the application's record of started screens, so it finds the result screen
        // whichever activity started it.
        Intent next = started(MaterialEditResultActivity.class);
        assertNotNull(next);
        // Write permission is granted before the result screen is built, ahead of the save below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MaterialEditResultActivity result = Robolectric.buildActivity(MaterialEditResultActivity.class, next).setup().get();
        File dir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.MATERIAL);
        // The file count before saving lets a newly added file show as an increase.
        int before = count(dir);

        // The made picture's response travels as a Serializable extra under the empty key.
        String url = ((GetImageRsp) next.getSerializableExtra("")).url;
        // the preview's own load doesn't run on this host: the picture is fetched into Fresco's disk cache as it would
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToDiskCache(
                com.facebook.imagepipeline.request.ImageRequest.fromUri(url), null);
        // Save is tapped only once the picture is in Fresco's disk cache.
        waitFor(() -> CommonUtils.getFrescoCachedFileByUrl(url) != null);
        result.findViewById(R.id.save_btn).performClick();
        waitFor(() -> String.valueOf(toastText()).contains("已保存成功"));
        assertTrue(toastText(), count(dir) > before && toastText().contains("已保存成功"));

        result.findViewById(R.id.share_btn).performClick();
        // The share button's dialog appears asynchronously, so the wait polls the latest dialog's
        // class.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void aShareWhoseCopyEndsAfterTheResultScreenClosedOpensNoShareDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The picture comes from the stub server and is prefetched into Fresco's disk cache before
        // the result screen opens.
        String url = server.getBaseUrl() + "/img/photo.png";
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToDiskCache(
                com.facebook.imagepipeline.request.ImageRequest.fromUri(url), null);
        waitFor(() -> CommonUtils.getFrescoCachedFileByUrl(url) != null);
        Intent open = new Intent(main, MaterialEditNormalResutlActivity.class).putExtra("url", url).putExtra("name", "Card");
        MaterialEditNormalResutlActivity result = Robolectric.buildActivity(MaterialEditNormalResutlActivity.class, open).setup().get();
        result.findViewById(R.id.share_btn).performClick();
        result.finish(); // closed before the copy made for sharing ends
        // The copy made for sharing is the cached file's path with "_bak.png" appended.
        File copy = new File(CommonUtils.getFrescoCachedFileByUrl(url).getPath() + "_bak.png");
        waitFor(copy::exists);
        // Once the copy exists, the looper runs another 300 ms, so a dialog posted when the copy
        // finished would already be showing. With the screen finished, no ShareDialog may appear.
        idle(300);
        assertTrue(copy.exists());
        assertFalse(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void aVideoMaterialIsMadeByTheServerAndOpensTheVideoResult() throws Exception {
        make(open("bi_23"));
        Intent next = started(MaterialEditResultActivity.class);
        assertNotNull(next);
        // The video's result type is 1 here, where the custom material's result below is 0; the
        // fallback of -1 catches a missing extra.
        assertEquals(1, next.getIntExtra("ext_result_type", -1));
        assertTrue(((GetImageRsp) next.getSerializableExtra("")).url.endsWith(".mp4"));
        MaterialEditResultActivity result = Robolectric.buildActivity(MaterialEditResultActivity.class, next).setup().get();
        // The header fragment is added after setup, so the test waits for it before reading it.
        waitFor(() -> result.getSupportFragmentManager().findFragmentById(R.id.header_layout) != null);
        assertTrue(result.getSupportFragmentManager().findFragmentById(R.id.header_layout) instanceof MaterialEditVideoResultFragment);
        // once fetched and saved, its tip says where to find it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MaterialEditVideoResultFragment video = (MaterialEditVideoResultFragment) result.getSupportFragmentManager().findFragmentById(R.id.header_layout);
        result.findViewById(R.id.save_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.box_alert_dialog_ok_btn).performClick(); // fetched over mobile data
        // The first save tap only fetches the video. Once videoFile is set and loading is false, a
        // second tap saves it and shows the tip.
        waitFor(() -> video.videoFile != null && !video.loading);
        result.findViewById(R.id.save_btn).performClick();
        waitFor(() -> "视频已保存，可在 我-我的作品 中查看".equals(toastText()));
        assertEquals("视频已保存，可在 我-我的作品 中查看", toastText());
    }

    @Test
    public void aVideoResultWhoseFileTheServerDoesNotHaveStopsLoadingAndSaysItFailed() throws Exception {
        make(open("bi_23"));
        Intent next = started(MaterialEditResultActivity.class);
        GetImageRsp made = (GetImageRsp) next.getSerializableExtra("");
        // The URL is pointed at a file the stub server answers with 404. putExtra under the same
        // empty key replaces the made response before the activity is built.
        made.url = server.getBaseUrl() + "/upload/gone.mp4"; // a file the server doesn't have: 404
        next.putExtra("", made);
        MaterialEditResultActivity result = Robolectric.buildActivity(MaterialEditResultActivity.class, next).setup().get();
        waitFor(() -> result.getSupportFragmentManager().findFragmentById(R.id.header_layout) != null);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        result.findViewById(R.id.save_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.box_alert_dialog_ok_btn).performClick(); // fetched over mobile data
        TextView error = result.findViewById(R.id.load_error_tv);
        // The failure must both show the error view and set its text.
        waitFor(() -> error.isShown() && "视频加载失败".equals(error.getText().toString()));
        assertEquals("视频加载失败", error.getText().toString());
        assertTrue(error.isShown());
    }

    @Test
    public void aVideoResultWhoseDownloadFailsTellsItsListenersOnce() throws Exception {
        make(open("bi_23"));
        Intent next = started(MaterialEditResultActivity.class);
        GetImageRsp made = (GetImageRsp) next.getSerializableExtra("");
        made.url = server.getBaseUrl() + "/upload/gone.mp4"; // 404
        next.putExtra("", made);
        MaterialEditResultActivity result = Robolectric.buildActivity(MaterialEditResultActivity.class, next).setup().get();
        waitFor(() -> result.getSupportFragmentManager().findFragmentById(R.id.header_layout) != null);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A counting subscriber on the default EventBus. Unregistering it in finally keeps it from
        // counting events in later tests.
        ContentEvents listener = new ContentEvents();
        org.greenrobot.eventbus.EventBus.getDefault().register(listener);
        try {
            result.findViewById(R.id.save_btn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.box_alert_dialog_ok_btn).performClick();
            // waitFor returns once one post arrives and then idles once more, so a second post
            // queued with it would be counted before the equality check.
            waitFor(() -> listener.posts > 0); // the failure is told on the main thread, all at once
            assertEquals(1, listener.posts);
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(listener);
        }
    }

    public static class ContentEvents {
        /**
         * Incremented on the main thread by the subscriber and read by the test thread between
         * idles.
         */
        int posts;

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(com.duowan.bi.ebevent.ContentEvent event) {
            posts++;
        }
    }

    @Test
    public void aCustomMaterialIsComposedOnTheDeviceAndOpensTheResult() throws Exception {
        // Storage is reported mounted before making, since the custom material is composed on the
        // device.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        make(open("bi_22"));
        Intent next = started(MaterialEditResultActivity.class);
        assertNotNull(toastText(), next);
        // Result type 0 for this composed picture, where the video's result above is 1.
        assertEquals(0, next.getIntExtra("ext_result_type", -1));
    }

    @Test
    public void anH5MaterialIsFilledInItsFormPageAndMadeIntoItsResultPage() throws Exception {
        // Tapping the H5 page's image starts a separate form activity rather than making in place.
        open("bi_25").getView().findViewById(R.id.material_edit_iv).performClick();
        Intent form = shadowOf(screen).getNextStartedActivity();
        assertEquals(MaterialEditH5Activity.class.getName(), form.getComponent().getClassName());
        MaterialEditH5Activity h5 = Robolectric.buildActivity(MaterialEditH5Activity.class, form).setup().get();
        waitFor(() -> h5.findViewById(R.id.value_et) != null);
        ((EditText) h5.findViewById(R.id.value_et)).setText("Happy day");
        ((com.duowan.bi.view.titlebar.TitleBarViews) h5.getTitleBarView()).getRightTextView().performClick();

        // toastText is the message, so a failure toast explains a missing result screen.
        Intent next = started(MaterialEditH5ResultActivity.class);
        assertNotNull(toastText(), next);
        assertNotNull(Robolectric.buildActivity(MaterialEditH5ResultActivity.class, next).setup().get());
    }

    @Test
    public void aCustomMaterialsAuthorViewCountsItsUsesAndListsWhoUsedIt() throws Exception {
        signIn();
        try {
            Fragment page = open("bi_22");
            TextView used = page.getView().findViewById(R.id.tv_used_count);
            // The count label starts with the number, e.g. "0次制作 >" before any use.
            waitFor(() -> used.getText().toString().startsWith("0"));
            assertEquals("0次制作 >", used.getText().toString());

            // a use is counted when its result page opens
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            make(page);
            // Building the result screen is what sends incNumAndMakeLog, so the wait is on that
            // HTTP call rather than on the make tap.
            Robolectric.buildActivity(MaterialEditResultActivity.class, started(MaterialEditResultActivity.class)).setup();
            waitFor(() -> server.httpCalls().contains("commom/apiCustomMaterial.php?incNumAndMakeLog"));

            // Reopening builds a fresh page, which reads the count again and shows 1.
            TextView usedNow = open("bi_22").getView().findViewById(R.id.tv_used_count);
            waitFor(() -> usedNow.getText().toString().startsWith("1"));
            usedNow.performClick();
            Intent history = shadowOf(screen).getNextStartedActivity();
            assertEquals(MaterialUsedHistoryActivity.class.getName(), history.getComponent().getClassName());
            MaterialUsedHistoryActivity list = Robolectric.buildActivity(MaterialUsedHistoryActivity.class, history).setup().get();
            // The history list shows the nickname of user 1002, who made the use.
            waitFor(() -> text(list.getWindow().getDecorView()).contains("Bob"));
            assertTrue(text(list.getWindow().getDecorView()), text(list.getWindow().getDecorView()).contains("Bob"));
            // The date shown must equal create_time of the first entry that the server's log call
            // returns. The log is fetched directly through DownloadMgrTest.fetch and parsed with
            // Gson, with the raw body as the assertion message.
            String date = ((TextView) list.findViewById(R.id.date)).getText().toString();
            String served = new String(com.yy.mobile.http.download.DownloadMgrTest.fetch(server.getBaseUrl()
                    + "/commom/apiCustomMaterial.php?funcName=getCustomMaterialLog&bi_id=bi_22"), "UTF-8");
            assertEquals(served, new com.google.gson.JsonParser().parse(served).getAsJsonObject().getAsJsonObject("data")
                    .getAsJsonArray("list").get(0).getAsJsonObject().get("create_time").getAsString(), date); // the use's date, as served
        } finally {
            UserModel.clearLogin();
        }
    }

    @Test
    public void lockedMaterialsStayLockedWithTheirOwnMessage() throws Exception {
        signIn();
        try {
            // paid: the purchase dialog, an order made, WeChat Pay never pays
            make(open("bi_27"));
            // The purchase dialog is a fragment found by its tag on the current screen.
            waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("MaterialPayDialogFragment") != null);
            MaterialPayDialogFragment pay = (MaterialPayDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MaterialPayDialogFragment");
            pay.getView().findViewById(R.id.tv_buy_single).performClick();
            waitFor(() -> "支付失败，请重试".equals(toastText()));
            assertEquals("支付失败，请重试", toastText());
            // The order request reached the server even though payment never completed.
            assertTrue(server.httpCalls().contains("app/index.php?wechatpay/unifiedorder"));

            // watch-ad: the ad stand-in never returns an ad
            make(open("bi_28"));
            waitFor(() -> String.valueOf(toastText()).contains("解锁失败"));
            assertTrue(toastText(), toastText().contains("解锁失败"));
            // getimg_v2.php never being called shows the material stayed locked and nothing was
            // made.
            assertFalse(server.httpCalls().contains("getimg_v2.php"));
        } finally {
            UserModel.clearLogin();
        }
    }

    @Test
    public void eachLockKindOfTheDataSetOpensItsOwnDialog() throws Exception {
        signIn();
        try {
            make(open("bi_32")); // member only
            waitFor(() -> dialog("MemberPayDialogFragment") != null);
            // dialog returns the fragment's view; text adds a newline after each text, so it is
            // trimmed before comparing.
            assertEquals("会员专属素材", text(dialog("MemberPayDialogFragment").findViewById(R.id.dialog_title)).trim());

            make(open("bi_33")); // watch-ad, or pay its price
            waitFor(() -> dialog("PayWithRewardADDialogFragment") != null);
            View price = dialog("PayWithRewardADDialogFragment").findViewById(R.id.tv_buy_single);
            assertEquals("单个购买 3", text(price).trim());
            // Tapping the pay area takes the price route instead of the ad.
            dialog("PayWithRewardADDialogFragment").findViewById(R.id.pay_layout).performClick();
            waitFor(() -> "支付失败，请重试".equals(toastText()));
            assertEquals("支付失败，请重试", toastText());

            make(open("bi_34")); // a video that may be set as the wallpaper
            MaterialEditResultActivity result = Robolectric.buildActivity(MaterialEditResultActivity.class,
                    started(MaterialEditResultActivity.class)).setup().get();
            // The wallpaper button is visible for this material as soon as the result screen is
            // set up.
            View wallpaper = result.findViewById(R.id.set_wallpaper_btn);
            assertEquals(View.VISIBLE, wallpaper.getVisibility());
            waitFor(() -> result.getSupportFragmentManager().findFragmentById(R.id.header_layout) != null);
            wallpaper.performClick();
            // The wait looks for a shorter part of the dialog's text; the assertion then checks
            // the full phrase.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Bi视频桌面"));
            assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("检测到还未安装Bi视频桌面"));
        } finally {
            UserModel.clearLogin();
        }
    }

    @Test
    public void aShareLockedMaterialOpensOnlyAfterWeChatAnswersTheShareOk() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installs a package under the expected package name so the app finds the share target
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Fragment page = open("bi_29");
        make(page);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialPicShareDialog);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(sheet), sheet instanceof MaterialPicShareDialog); // the share-to-unlock sheet
        // The whole decor text is compared, so no other text may appear in the sheet.
        assertEquals("QQ空间\n朋友圈\n", text(sheet.getWindow().getDecorView())); // and the cancel icon, nothing more
        sheet.dismiss();
        wechatAnswers(0); // an OK with the sheet put away unlocks nothing
        make(page);
        // The second make must show a new sheet instance, told apart from the dismissed one by
        // identity.
        waitFor(() -> ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog() instanceof MaterialPicShareDialog);
        assertTrue(ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().isShowing());

        // SENT is a static list, so its size is read first and the share request counted as a
        // difference.
        int sent = com.tencent.mm.sdk.openapi.WXAPIFactory.SENT.size();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx_circle).performClick();
        waitFor(() -> com.tencent.mm.sdk.openapi.WXAPIFactory.SENT.size() > sent);
        assertEquals(sent + 1, com.tencent.mm.sdk.openapi.WXAPIFactory.SENT.size());
        wechatAnswers(0);
        // This OK, given while the sheet is open, closes it but does not make the material itself:
        // getimg_v2.php is still absent until the next make tap.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(server.httpCalls().contains("getimg_v2.php"));
        make(page);
        assertNotNull(started(MaterialEditResultActivity.class));
        assertTrue(server.httpCalls().contains("getimg_v2.php"));
    }

    /** WeChat's answer to a share, as it reaches the app's WXEntryActivity. */
    private static void wechatAnswers(int errCode) {
        com.tencent.mm.sdk.modelmsg.SendMessageToWX.Resp resp = new com.tencent.mm.sdk.modelmsg.SendMessageToWX.Resp();
        resp.errCode = errCode;
        // The entry activity is only created, not shown, and is handed a share response with the
        // given errCode; the tests pass 0 for an OK.
        Robolectric.buildActivity(com.duowan.bi.wxapi.WXEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void aCouponMaterialShowsTheUsersCouponsAndIsUnlockedByOneButNotWithout() throws Exception {
        signIn();
        try {
            // no coupons: the offer's own text, and the coupon button buys the coupon pack (WeChat Pay never pays)
            make(open("bi_31"));
            waitFor(() -> dialog("CouponMemberPayDialogFragment") != null);
            View offer = dialog("CouponMemberPayDialogFragment");
            assertEquals("单个素材", text(offer.findViewById(R.id.coupon_tv1)).trim());
            offer.findViewById(R.id.tv_buy_coupon).performClick();
            waitFor(() -> "支付失败，请重试".equals(toastText()));
            assertEquals("支付失败，请重试", toastText());
            // Without coupons the coupon button leads to buying a pack, so no unlock call is sent.
            assertFalse(server.httpCalls().contains("commom/apiMaterial.php?unlockMaterial"));

            // The stub server now holds one coupon for user 1002, and the offer reopened next
            // shows it as remaining.
            server.giveCoupons(1002L, 1);
            Fragment page = open("bi_31");
            make(page);
            waitFor(() -> dialog("CouponMemberPayDialogFragment") != null);
            View withCoupon = dialog("CouponMemberPayDialogFragment");
            assertEquals("（剩余1张）", text(withCoupon.findViewById(R.id.coupon_tv2)).trim());
            withCoupon.findViewById(R.id.tv_buy_coupon).performClick();
            // The dialog closing after the coupon tap marks the unlock as done; the unlock call
            // must have reached the server.
            waitFor(() -> dialog("CouponMemberPayDialogFragment") == null);
            assertTrue(server.httpCalls().contains("commom/apiMaterial.php?unlockMaterial"));
            make(page);
            // With the material unlocked, the same page's next make opens the result screen.
            assertNotNull(toastText(), started(MaterialEditResultActivity.class));
        } finally {
            UserModel.clearLogin();
        }
    }

    /** The view of the edit screen's dialog fragment of that tag, while it is shown. */
    private View dialog(String tag) {
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
        // Null both when no fragment has the tag and when its view has not been created or is
        // already gone.
        return f == null || f.getView() == null ? null : f.getView();
    }

    @Test
    public void thePaidLocksMemberLinkOpensTheMemberCentreWithItsPricesAndNoMembership() throws Exception {
        signIn();
        try {
            make(open("bi_27"));
            waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("MaterialPayDialogFragment") != null);
            MaterialPayDialogFragment pay = (MaterialPayDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MaterialPayDialogFragment");
            pay.getView().findViewById(R.id.member_detail).performClick();
            Intent centre = started(com.duowan.bi.biz.member.BiMemberCenterActivity.class);
            assertNotNull(centre);
            com.duowan.bi.biz.member.BiMemberCenterActivity page =
                    Robolectric.buildActivity(com.duowan.bi.biz.member.BiMemberCenterActivity.class, centre).setup().get();
            // Waits for both the three price items and the member-info call, so the page is
            // checked after it has loaded.
            waitFor(() -> prices(page.getWindow().getDecorView()).size() == 3
                    && server.wupCalls().contains("zbuser.getVipInfo"));
            // The tags are compared in layout order.
            assertEquals(java.util.Arrays.asList("MEMBER_ONE_MONTHS", "MEMBER_THREE_MONTHS", "MEMBER_ONE_YEAR"),
                    prices(page.getWindow().getDecorView()));
            assertTrue(text(page.getWindow().getDecorView()), text(page.getWindow().getDecorView()).contains("立即开通"));
        } finally {
            UserModel.clearLogin();
        }
    }

    /** The member products that the price list shows (their views' tags). */
    private static java.util.List<Object> prices(View v) {
        java.util.List<Object> ids = new java.util.ArrayList<>();
        // A price item's tag is taken without descending into it; other groups are searched
        // depth-first in child order.
        if (v instanceof com.duowan.bi.biz.member.MemberCenterPriceItem) {
            ids.add(v.getTag());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ids.addAll(prices(((ViewGroup) v).getChildAt(i)));
            }
        }
        return ids;
    }

    @Test
    public void aCommentDeletedOnTheMaterialPageIsDeletedOnce() throws Exception {
        signIn(); // Bob wrote comment 5001 on the material's moment
        try {
            open("bi_21");
            waitFor(() -> commentRow(5001L) != null);
            commentRow(5001L).performLongClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.box_radio_dialog_content_lv);
            // Index 1 in the radio list is the delete entry.
            menu.performItemClick(null, 1, 1); // 复制, 删除
            waitFor(() -> commentRow(5001L) == null);
            // After the row is gone, the looper runs 500 ms more so a late duplicate removal would
            // still reach the server; exactly one removeCommentEx call is allowed.
            idle(500);
            assertEquals(null, commentRow(5001L));
            assertEquals(1, Collections.frequency(server.wupCalls(), "zbui.removeCommentEx"));
        } finally {
            UserModel.clearLogin();
        }
    }

    @Test
    public void aCommentDeletedInItsThreadLeavesTheMaterialPageEvenWhenNotListedFirst() throws Exception {
        open("bi_21"); // hot 5001, then the newest: 5001, 5002
        waitFor(() -> commentRow(5001L) != null);
        // getData is the adapter's backing list, so it reflects the removal made by the event
        // below without re-reading the view.
        java.util.List<com.duowan.bi.tool.bean.MaterialListComment> listed =
                ((com.duowan.bi.tool.comment.adapter.CommentAdapter) findList(commentsTab().getView()).getAdapter()).getData();
        com.duowan.bi.wup.ZB.CommentEx deleted = listed.get(listed.size() - 1).commentEx;
        // The last entry is the newest list's final comment, 5002, which is not the first comment
        // listed.
        assertEquals(5002L, deleted.lComId);
        // what the thread screen tells the other screens when its comment is deleted
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.duowan.bi.ebevent.EBCommentDetailChildComment(0, true, deleted, 1));
        // After the event, 5002 is gone and the entry before it, 5001, is now last.
        assertEquals(5001L, listed.get(listed.size() - 1).commentEx.lComId);
    }

    @Test
    public void aReplyDeletedInItsThreadLeavesItsParentRowInAScrolledList() throws Exception {
        open("bi_21"); // hot 5001, then the newest: 5001, 5002
        waitFor(() -> commentRow(5001L) != null);
        RecyclerView list = findList(commentsTab().getView());
        com.duowan.bi.wup.ZB.CommentEx reply = new com.duowan.bi.wup.ZB.CommentEx();
        reply.lComId = 6001L;
        // Takes the moment id from an existing entry, so the reply belongs to a moment the page
        // lists.
        reply.lMomId = ((com.duowan.bi.tool.comment.adapter.CommentAdapter) list.getAdapter()).getData().get(3).commentEx.lMomId;
        // The reply's parent and reply-to ids both point at comment 5002.
        reply.lParentComId = reply.lReplyToComId = 5002L;
        reply.sNickname = "Bob";
        reply.sContent = "Me too";
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.duowan.bi.ebevent.CommentEvent(reply)); // posted on the page
        // Scrolling far down brings 5002's row on screen, and the wait checks its reply area is
        // shown.
        list.scrollBy(0, 10000);
        waitFor(() -> commentRow(5002L) != null && commentRow(5002L).findViewById(R.id.reply_area_rl).isShown());
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.duowan.bi.ebevent.EBCommentDetailChildComment(0, true, reply, 1));
        // The removal reaches a row already scrolled into view and hides its reply area.
        assertFalse(commentRow(5002L).findViewById(R.id.reply_area_rl).isShown());
    }

    @Test
    public void aFavorFromTheThreadReachesACommentBelowTheRowsOnScreen() throws Exception {
        open("bi_21"); // hot 5001, then the newest: 5001, 5002 (below the rows on screen)
        waitFor(() -> commentRow(5001L) != null);
        com.duowan.bi.wup.ZB.CommentEx favored = new com.duowan.bi.wup.ZB.CommentEx();
        favored.lComId = 5002L;
        // A distinctive favour count, so its arrival is easy to find in the row's text.
        favored.iFavorNum = 4321;
        favored.iOperate = 1;
        // what the thread screen tells the other screens when the comment is favoured there
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.duowan.bi.ebevent.CommentFlagEvent(0, true, favored, 1));
        // The row for 5002 is off screen when the event arrives; it is scrolled in afterwards to
        // check the list kept the new count.
        findList(commentsTab().getView()).scrollBy(0, 10000);
        waitFor(() -> commentRow(5002L) != null);
        assertTrue(text(commentRow(5002L)).contains("4321"));
    }

    private View commentRow(long comId) {
        Fragment comments = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof MaterialEditCommentFragment) {
                comments = f;
            }
        }
        if (comments == null || comments.getView() == null) {
            return null;
        }
        RecyclerView list = findList(comments.getView());
        // Scans only the RecyclerView's attached children, so a comment that is scrolled off
        // screen yields null.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            // Each row's tag is a CommentHolder whose comment carries the comment id; rows that
            // are not visible are skipped.
            if (tag instanceof CommentHolder && ((CommentHolder) tag).comment != null
                    && ((CommentHolder) tag).comment.commentEx != null
                    && ((CommentHolder) tag).comment.commentEx.lComId == comId
                    && list.getChildAt(i).getVisibility() == View.VISIBLE) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static RecyclerView findList(View v) {
        // Depth-first search that returns the first RecyclerView found, checking a view before its
        // children.
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static void signIn() {
        // Saves user 1002 as a phone login, with credit and token derived from the uid as in the
        // other tests.
        UserProfile bob = new UserProfile();
        bob.tId = new UserId();
        bob.tId.lUid = 1002L;
        bob.tId.sCredit = "credit-1002";
        bob.tId.sAccessToken = "token-1002";
        bob.tBase = new UserBase();
        bob.tBase.sNickname = "Bob";
        bob.tBase.sPhone = "13800000001";
        assertTrue(UserModel.saveLogin(bob, UserModel.LoginType.PHONE));
    }

    /** Types into the page's text field and taps its make button. */
    private static void make(Fragment page) throws Exception {
        ((EditText) page.getView().findViewById(R.id.value_et)).setText("Happy day");
        // Whatever the kind, the make button sets off the next step: the result screen, a lock
        // dialog or a share sheet.
        page.getView().findViewById(R.id.submit_view).performClick();
    }

    private static int count(File dir) {
        String[] names = dir.list();
        // File.list returns null when the folder does not exist or cannot be read, and that is
        // counted as 0.
        return names == null ? 0 : names.length;
    }

    private static Intent started(Class<?> cls) throws InterruptedException {
        Intent[] found = {null};
        waitFor(() -> {
            Intent i;
            // Takes every recorded start off the application's record and keeps the last one whose
            // component names the class. Starts of other classes are consumed on the way.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        // Null if nothing matched within waitFor's 20 seconds; callers assert it is not null.
        return found[0];
    }

    private static void idle(long ms) throws InterruptedException {
        // Unlike waitFor, this runs the looper for the full time regardless of any condition.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The screen most recently opened; the helpers search its fragments.
     */
    private MaterialEditActivity screen;
    /**
     * Every controller open has built, kept so tearDown can destroy each one.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<MaterialEditActivity>> screens = new java.util.ArrayList<>();

    /** Follows the link from the main screen and waits for the material's edit page. */
    private Fragment open(String bid) throws Exception {
        NavigationUtils.openUrl(main, server.getBaseUrl() + "/action?action=domake&bid=" + bid, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MaterialEditActivity.class.getName(), intent.getComponent().getClassName());
        // Each call builds and sets up a new controller, so opening the same id twice leaves two
        // live screens.
        screens.add(Robolectric.buildActivity(MaterialEditActivity.class, intent).setup());
        screen = screens.get(screens.size() - 1).get();
        // The edit fragment is added after setup, so the test waits for it; a null after 20
        // seconds fails with the id as message.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_container) != null);
        Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_container);
        assertNotNull(bid, page);
        return page;
    }

    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Polls every 10 ms for up to 20 seconds, idling the main looper between checks. A final
        // idle runs tasks posted as the condition turned true, and a condition still false at the
        // deadline is left to the next assertion.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, plain or with its own view. */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown in this test. Otherwise this is the latest toast, not
        // necessarily a new one.
        if (toast == null) {
            return null;
        }
        String plain = ShadowToast.getTextOfLatestToast();
        // A toast built with its own view has no plain text, so the text of that view's TextViews
        // is gathered instead.
        return plain != null && !plain.isEmpty() ? plain : text(toast.getView());
    }

    static String text(View v) {
        // Depth-first, appending each TextView's text followed by a newline; two TextViews holding
        // "a" and "b" give "a\nb\n", and a view with no text gives "".
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
