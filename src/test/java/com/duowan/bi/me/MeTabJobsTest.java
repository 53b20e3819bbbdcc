/*
 * Walks from the me tab of BiMainActivity into the screens it opens: the profile's photo wall and
 * its preview, the local browser deleting a day's pictures, the video list opening
 * ImageViewerActivity, and the settings rows for phone, business and remark. Each test builds an
 * activity and clicks a view, then builds the next activity from the intent Robolectric recorded
 * as started; main holds the activity whose starts are read. Replies from StubServer arrive on the
 * main looper, and await pumps it and fails with "timed out" if the condition never holds.
 * MediaRows is registered under the media store authority, so the deletions sent there land in a
 * SQLite table the test can count.
 */
package com.duowan.bi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.BusinessCooperationActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.user.UserProfileActivity;
import com.duowan.bi.biz.user.view.UserProfilePhotoWallLayout;
import com.duowan.bi.me.phoneverification.ModifyPhoneNumActivity;
import com.duowan.bi.me.phoneverification.PhoneVerificationActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.square.ModifyRemarkActivity;
import com.duowan.bi.square.UserPhotoWallEditActivity;
import com.duowan.bi.square.UserPhotoWallPreviewActivity;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.CommonUtils;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Jobs reached from the me tab: one's own photo wall, deleting local pictures, a video of 我的作品 in the viewer, the settings rows. */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobsTest {

    private StubServer server;
    /**
     * Set by openMeTab; tests read its started intents to follow the tab's clicks.
     */
    private BiMainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        UserModel.clearLogin();
        // Clears any WUP listener set during the test so none carries into the next one.
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void ownProfileAddsTwoPicturesToTheWallAndSavesThemWithTheProfile() throws Exception {
        // Alice is stored with no phone; the profile opened below is her own, which is why the
        // wall offers an add view.
        login(null);
        openMeTab().findViewById(R.id.user_info_ll).performClick();
        // The controller is kept so the profile can later be paused and resumed to reload the
        // wall.
        ActivityController<UserProfileActivity> profile = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        UserProfilePhotoWallLayout wall = profile.get().findViewById(R.id.user_profile_photo_wall);
        assertEquals(View.VISIBLE, wall.getVisibility());
        // the empty wall of one's own profile offers to add photos
        View add = wall.getChildAt(1);
        // Child 1 of the wall is the add view and child 0 the photo pager; with no pictures yet,
        // the add view is what shows.
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Intent editIntent = shadowOf(profile.get()).getNextStartedActivity();
        assertEquals(UserPhotoWallEditActivity.class.getName(), editIntent.getComponent().getClassName());

        // The permission is granted before the edit screen is built, so it is already held when
        // the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserPhotoWallEditActivity edit = Robolectric.buildActivity(UserPhotoWallEditActivity.class, editIntent).setup().get();
        // two pictures picked, one a pick
        for (String name : new String[]{"a.png", "b.png"}) {
            // Each click starts a picker; receiveResult answers that very intent with a file Uri
            // to an 8x6 PNG, as a returning picker would.
            edit.findViewById(R.id.add_pic_view).performClick();
            shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture(name))));
        }
        // The right text of the title bar saves: the asserts below show the pictures were
        // uploaded, the profile sent and the screen finished.
        edit.getRightTextView().performClick();

        await(() -> edit.isFinishing());
        // Two picks give two URLs, each under the /upload/ path at the port getPort reports, so
        // both pictures reached the server before the profile was saved.
        ArrayList<String> saved = UserModel.getProfile().tBase.vPic;
        assertEquals(2, saved.size());
        for (String url : saved) {
            assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/upload/"));
        }
        // The profile holding the new pictures went out in a setUserInfo call.
        assertTrue(server.wupCalls().contains("zbui.setUserInfo"));
        // back on the profile, the wall shows them
        profile.pause().resume();
        // Pausing and resuming the profile makes it redraw the wall from the saved profile, so its
        // pager now has two pages.
        ViewPager photos = (ViewPager) wall.getChildAt(0);
        assertEquals(2, photos.getAdapter().getCount());

        // a photo opens the preview: its back closes it
        UserPhotoWallPreviewActivity preview = openPreview(photos, profile.get());
        // Back finishes the preview, so a new preview is built for the edit check that follows.
        preview.findViewById(R.id.btn_back).performClick();
        assertTrue(preview.isFinishing());
        // and its edit button, which shows its word, opens the edit screen
        preview = openPreview(photos, profile.get());
        // The preview was rebuilt because the back click had finished the first one.
        TextView editButton = preview.findViewById(R.id.btn_photo_wall_edit);
        // isShown together with a positive height shows the button is visible and laid out, not
        // merely present in the tree.
        assertTrue(editButton.isShown() && editButton.getHeight() > 0);
        assertEquals("编辑照片墙", editButton.getText().toString());
        editButton.performClick();
        assertEquals(UserPhotoWallEditActivity.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    private static UserPhotoWallPreviewActivity openPreview(ViewPager photos, Activity profile) {
        // Idling first lets the pager create its page views, so child 0 exists to click.
        shadowOf(Looper.getMainLooper()).idle();
        photos.getChildAt(0).performClick();
        return Robolectric.buildActivity(UserPhotoWallPreviewActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aDaysLocalPicturesAreDeletedFromTheFolderAndTheMediaStore() throws Exception {
        // two pictures saved the same day, which the media scanner has listed
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage reported mounted, getCacheFile gives the MATERIAL folder that the browser
        // lists.
        File dir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.MATERIAL);
        // Being registered under MediaStore.AUTHORITY, the provider receives the deletes the app
        // sends to the media store; create runs onCreate, which makes the table before any row
        // goes in.
        MediaRows media = Robolectric.buildContentProvider(MediaRows.class).create(MediaStore.AUTHORITY).get();
        File[] saved = {new File(dir, "a.png"), new File(dir, "b.png")};
        for (File f : saved) {
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", f);
            // Both files get the first file's time, so they fall on the same day and one
            // select-all takes both; for a.png this just sets its own time again.
            f.setLastModified(saved[0].lastModified());
            // One row per file, with its absolute path in _data, as the scanner lists it.
            media.db.execSQL("INSERT INTO images (_data) VALUES (?)", new Object[]{f.getAbsolutePath()});
        }

        // The record_video_ll row opens the local edited browser.
        openMeTab().findViewById(R.id.record_video_ll).performClick();
        LocalEditedBrowseActivity browse = Robolectric.buildActivity(LocalEditedBrowseActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = browse.findViewById(R.id.local_edited_img_lv);
        // The adapter is set once the folder has been read, so the buttons are pressed only after
        // that.
        await(() -> list.getAdapter() != null);
        // The right icon is pressed before select-all and delete, the order in which the browser
        // offers them.
        browse.getRightImageView().performClick();
        browse.findViewById(R.id.tv_select_all_btn).performClick();
        browse.findViewById(R.id.tv_delete_selected_btn).performClick();

        // The whole view text of the toast is checked for the count, 2 for the two files, so a
        // toast with any other count keeps the wait going.
        await(() -> ShadowToast.getLatestToast() != null && text(ShadowToast.getLatestToast().getView()).contains("成功删除2张图片"));
        assertFalse(saved[0].exists() || saved[1].exists());
        // No rows left shows the delete reached the media store as well as the folder.
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(media.db, "images"));
    }

    @Test
    public void aVideoOfMyWorksOpensInTheViewerWhoseBackArrowClosesIt() throws Exception {
        // two videos saved to the folder that 我的作品 lists
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String name : new String[]{"one.mp4", "two.mp4"}) {
            // Four bytes each; only that the files exist in the VIDEO folder matters for the list.
            java.nio.file.Files.write(new File(CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO), name).toPath(), new byte[]{0, 0, 0, 24});
        }
        openMeTab().findViewById(R.id.record_video_ll).performClick();
        LocalEditedBrowseActivity browse = Robolectric.buildActivity(LocalEditedBrowseActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((ViewPager) browse.findViewById(R.id.content_pager)).setCurrentItem(1);
        // Page 1 of content_pager holds the video list; rows appear once the folder has been read,
        // so the wait is for two row views.
        ListView list = browse.findViewById(R.id.lv_video_list);
        await(() -> list.getChildCount() == 2);
        for (int row = 0; row < 2; row++) {
            // Each row is checked in turn, with a fresh viewer built from the intent that row's
            // click started.
            list.getChildAt(row).performClick();
            com.duowan.bi.common.ImageViewerActivity viewer = Robolectric.buildActivity(com.duowan.bi.common.ImageViewerActivity.class,
                    shadowOf(browse).getNextStartedActivity()).setup().get();
            // The back arrow may exist before it is shown, so both are polled.
            await(() -> viewer.findViewById(R.id.video_back) != null && viewer.findViewById(R.id.video_back).isShown());
            viewer.findViewById(R.id.video_back).performClick();
            assertTrue(viewer.isFinishing());
        }
    }

    /** The media store's images as the scanner leaves them, one row a file path, in SQLite as on a phone. */
    public static class MediaRows extends ContentProvider {
        /**
         * An in-memory database, since create is given no path; it lives as long as the provider.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // Runs when buildContentProvider calls create, so the table exists before the test
            // inserts.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)");
            return true;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Ignores the uri and applies the app's selection to the images table, returning the
            // number of rows removed; the later row count reads the result.
            return db.delete("images", selection, selectionArgs);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void settingsReachTheChangePhoneScreenVerifyingFirstAndTheBusinessScreen() throws Exception {
        // With no phone verified, the change-phone row sends the user to verification first.
        login(null);
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_modify_phone_layout).performClick();
        // no phone verified yet: verify it first
        assertEquals(PhoneVerificationActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.setting_business_layout).performClick();
        Intent business = shadowOf(settings).getNextStartedActivity();
        assertEquals(BusinessCooperationActivity.class.getName(), business.getComponent().getClassName());
        Activity businessScreen = Robolectric.buildActivity(BusinessCooperationActivity.class, business).setup().get();
        // Looks for the business title among the text of all the screen's views.
        assertTrue(text(businessScreen.getWindow().getDecorView()).contains("商务合作"));

        // the start's login check has brought the server's profile (with its picture)
        await(() -> UserModel.getProfile().tBase.sIcon != null && !UserModel.getProfile().tBase.sIcon.isEmpty());
        // a phone verified later in the same run (a new start would bring the server's profile, which has none)
        UserModel.clearLogin();
        // The login is replaced only after the server's profile has arrived, so that fetch cannot
        // overwrite the phone set here.
        login("13800138000");
        // The tab of the existing main activity is reused, since openMeTab would build a new main
        // and its start would fetch the profile again.
        main.getSupportFragmentManager().findFragmentByTag("tab_me").getView().findViewById(R.id.setting_iv).performClick();
        settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.setting_modify_phone_layout).performClick();
        Intent modify = shadowOf(settings).getNextStartedActivity();
        assertEquals(ModifyPhoneNumActivity.class.getName(), modify.getComponent().getClassName());
        Activity modifyScreen = Robolectric.buildActivity(ModifyPhoneNumActivity.class, modify).setup().get();
        // The eleven digits are shown in groups of 3, 4 and 4, separated by spaces.
        assertEquals("138 0013 8000", ((TextView) modifyScreen.findViewById(R.id.phone_num_tv)).getText().toString());
    }

    @Test
    public void aPhoneIsVerifiedWithTheCodeTextedToItOnly() throws Exception {
        login(null);
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_modify_phone_layout).performClick();
        PhoneVerificationActivity verify = Robolectric.buildActivity(PhoneVerificationActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) verify.findViewById(R.id.phone_num_et)).setText("13900139000");
        // The server records the code it texts to each number, and the test reads it from there.
        verify.findViewById(R.id.fetch_verification_num_tv).performClick();
        await(() -> server.smsCode("13900139000") != null);
        String code = server.smsCode("13900139000");

        ((android.widget.EditText) verify.findViewById(R.id.verification_num_et)).setText(code.equals("000000") ? "111111" : "000000");
        // The wrong code always differs from the real one: 111111 when the real code is 000000,
        // and 000000 otherwise. Old toasts are reset so only this attempt's toast can end the
        // wait.
        ShadowToast.reset();
        verify.findViewById(R.id.complete_tv).performClick();
        await(() -> server.wupCalls().contains("zbui.setUserInfo") && ShadowToast.getLatestToast() != null);
        // A wrong code leaves the screen open and no phone stored.
        assertFalse(verify.isFinishing());
        assertTrue(android.text.TextUtils.isEmpty(UserModel.getProfile().tBase.sPhone));

        ((android.widget.EditText) verify.findViewById(R.id.verification_num_et)).setText(code);
        // The code texted to that number is accepted: the screen finishes and the profile holds
        // the number.
        verify.findViewById(R.id.complete_tv).performClick();
        await(verify::isFinishing);
        assertEquals("13900139000", UserModel.getProfile().tBase.sPhone);
    }

    /** A remark saved longer than the field's 30 characters opens on the remark screen cut to 30, the cursor at its end. */
    @Test
    public void aRemarkLongerThanThirtyCharactersOpensCutToThirty() throws Exception {
        login(null);
        SettingActivity settings = openSettings();
        // the start's login check has brought the server's profile; the remark was then made longer elsewhere
        await(() -> UserModel.getProfile().tBase.sIcon != null && !UserModel.getProfile().tBase.sIcon.isEmpty());
        // The server's profile must have arrived before the remark is changed, or its later
        // arrival could overwrite the longer remark.
        UserProfile profile = UserModel.getProfile();
        // 40 characters; cut to the field's 30, it ends at "sho", whose o is the 30th character.
        profile.tBase.sRemark = "I make memes, stickers and short videos!";
        assertTrue(UserModel.saveProfile(profile));

        settings.findViewById(R.id.setting_remark_layout).performClick();
        Intent modify = shadowOf(settings).getNextStartedActivity();
        assertEquals(ModifyRemarkActivity.class.getName(), modify.getComponent().getClassName());
        ModifyRemarkActivity remark = Robolectric.buildActivity(ModifyRemarkActivity.class, modify).setup().get();
        EditText field = remark.findViewById(R.id.clear_et);
        assertEquals("I make memes, stickers and sho", field.getText().toString());
        // Both selection ends at 30 put the cursor after the cut text with nothing selected.
        assertEquals(30, field.getSelectionStart());
        assertEquals(30, field.getSelectionEnd());
    }

    private SettingActivity openSettings() {
        // The gear icon on the tab starts SettingActivity, which is built here from main's started
        // intent.
        openMeTab().findViewById(R.id.setting_iv).performClick();
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Alice (uid 1001 of the stand-in's data) logged in, with that phone verified or none. */
    private static void login(String phone) {
        UserProfile stored = new UserProfile();
        stored.tId = new UserId();
        stored.tId.lUid = 1001L;
        stored.tId.sCredit = "credit-1001";
        stored.tId.sAccessToken = "token-1001";
        stored.tBase = new UserBase();
        stored.tBase.sNickname = "Alice";
        // null leaves the phone unset, the case the settings send to verification.
        stored.tBase.sPhone = phone;
        assertTrue(UserModel.saveLogin(stored, UserModel.LoginType.PHONE));
    }

    private View openMeTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_me");
        // Assigns main so the tests can read what the tab starts.
        main = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        return main.getSupportFragmentManager().findFragmentByTag("tab_me").getView();
    }

    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A small but real PNG, so the picked file decodes as an image.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static String text(View v) {
        // Depth-first text of a view tree, each TextView's text followed by a newline, used to
        // find words on toasts and screens.
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Unlike the waits in the other tests, this one fails the test on timeout, so later checks
        // run only when the condition held.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
