/*
 * Drives the face-swap screen end to end under Robolectric against a stub server. setUp starts the
 * server, points the app at it, empties the dbCache table and saves a phone login for Alice, and
 * tearDown reverses those steps. The test opens the screen from the more-tools page and waits for
 * the template grid. It picks Alice's face through the picker, waits for every template to be
 * remade as a file, and checks a pixel. It then opens a picture in the popup and checks that the
 * popup's share callback is removed from ShareManager when the page is destroyed. The helpers find
 * the resumed template tab and poll conditions while running the main looper.
 */
package com.duowan.bi.doutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.bi.R;
import com.duowan.bi.biz.tool.MoreEntryActivity;
import com.duowan.bi.doutu.bean.DoutuFloatWinFaceImage;
import com.duowan.bi.doutu.view.DoutuPopupWindow;
import com.duowan.bi.floatwindow.FloatWinFaceMixTabFragment;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.db.cache.DbCacheOpenHelper;
import com.ixtebex.lang.wup.Wup;
import com.sydero.share.ShareManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Face swap, opened from the more-tools menu's 换脸: a template made with the face picked, tapped. */
@RunWith(RobolectricTestRunner.class)
public class DoutuFaceMixTest {

    /**
     * A fresh stub server for each test, stopped in tearDown; the second test class also replaces
     * it midway.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // Deletes every row of dbCache so nothing an earlier test stored is still there when the
        // screen loads, which keeps the check on the template HTTP call meaningful.
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        // a phone's storage: the faces and templates are fetched into the app's cache
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Alice is the logged-in user whose face the picker later lists; saveLogin must return
        // true or the test stops in setup.
        UserProfile alice = new UserProfile();
        alice.tId = new UserId();
        alice.tId.lUid = 1001L;
        alice.tId.sAccessToken = "token-1001";
        alice.tBase = new UserBase();
        alice.tBase.sNickname = "Alice";
        assertTrue(UserModel.saveLogin(alice, UserModel.LoginType.PHONE));
    }

    @After
    public void tearDown() {
        // Undoes setUp in reverse: the login first, then the Wup listener, the HTTP redirection
        // and finally the server.
        UserModel.clearLogin();
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the faces are drawn into the pictures made
    public void aTemplateTappedOnceAFaceIsPickedShowsThePictureMadeWithIt() throws Exception {
        com.duowan.bi.floatwindow.FloatWindowTest.warmNativeGraphics();
        MoreEntryActivity more = Robolectric.buildActivity(MoreEntryActivity.class).setup().get();
        more.findViewById(R.id.tool_func_mix_face).performClick();
        // The intent the more-tools click started is replayed here, so the face-mix screen gets
        // whatever extras that entry put on it; the controller is kept for the lifecycle calls at
        // the end.
        org.robolectric.android.controller.ActivityController<DoutuFaceMixActivity> screen = Robolectric.buildActivity(
                DoutuFaceMixActivity.class, shadowOf(more).getNextStartedActivity()).setup();
        DoutuFaceMixActivity page = screen.get();
        // shown waits for a resumed tab holding exactly the two templates, with at least two grid
        // rows laid out.
        await(() -> shown(page));
        assertTrue(server.httpCalls().contains("doutu/apiFace.php?GetFaceTemplate"));
        // the pager fills the page; the panels and the error view wait hidden
        assertTrue(page.findViewById(R.id.doutu_viewpager).getHeight() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.doutu_face_setting_layout).getVisibility());
        View picker = page.findViewById(R.id.face_select_layout);
        assertEquals(View.GONE, picker.getVisibility());

        // a template tapped with no face yet opens the face picker
        grid(page).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        RecyclerView faces = picker.findViewById(R.id.face_select_brv);
        // Alice's face (after the add tile), once fetched
        await(() -> faces.getChildCount() == 2 && faceFetched(picker));
        // Tapping index 1 picks Alice's face, and the picker closes itself.
        faces.getChildAt(1).performClick();
        assertEquals(View.GONE, picker.getVisibility());
        // the picked face shows in the bar's slot
        com.duowan.bi.floatwindow.view.FloatWinFaceCandidateLayoutNew slot = page.findViewById(R.id.face_candidate_single);
        // A width above 1 shows the slot's face image has been laid out with real content.
        await(() -> slot.findViewById(R.id.user_face_sdv).getWidth() > 1);
        // The slot holds the very FaceObjImg entry the picker listed at index 1.
        assertEquals(((com.duowan.bi.floatwindow.view.FloatWinFaceSelectLayoutNew) picker).getUserFaceList().get(1), slot.getFaceObj());
        assertTrue(slot.findViewById(R.id.user_face_sdv).isShown());

        // the templates are made again with the face; the one tapped opens in the popup
        await(() -> shown(page) && made(tab(page).getFaceImages()));
        String made = tab(page).getFaceImages().get(0).mDouTuHotImg.localPath;
        // the picture made shows the face picked in the template's face box (4,4 to 60,40)
        String face = ((com.duowan.bi.floatwindow.view.FloatWinFaceSelectLayoutNew) picker).getUserFaceList().get(1)
                .getFaceFilePath(com.duowan.bi.entity.FaceObjImg.getFaceStyle());
        // The face's top-left pixel is compared with the centre of the face box: x = (4 + 60) / 2
        // = 32 and y = (4 + 40) / 2 = 22.
        assertSameColour(BitmapFactory.decodeFile(face).getPixel(0, 0), BitmapFactory.decodeFile(made).getPixel(32, 22));
        // With a face now set, the same first template opens the popup rather than the picker.
        grid(page).getChildAt(0).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof DoutuPopupWindow);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        File shown = new File(((DoutuPopupWindow) popup).getCurrentImage().localPath);
        // Only the file names are compared, so the popup may load the made picture from another
        // directory.
        assertEquals(new File(made).getName(), shown.getName());
        assertTrue(shown.length() > 0);

        // leaving the page lets go of the popup's share callback, which holds the page
        Object callback = ReflectionHelpers.getField(popup, "shareListener");
        screen.pause().stop().destroy();
        assertFalse(((List<?>) ReflectionHelpers.getField(ShareManager.getInstance(), "listeners")).contains(callback));
    }

    /** The template tab on screen. */
    private static FloatWinFaceMixTabFragment tab(DoutuFaceMixActivity page) {
        // Returns the first template tab that is resumed and has a view, skipping any other
        // fragments the manager holds; it returns null while none qualifies.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof FloatWinFaceMixTabFragment && f.isResumed() && f.getView() != null) {
                return (FloatWinFaceMixTabFragment) f;
            }
        }
        return null;
    }

    /** The tab shows the category's two templates. */
    private static boolean shown(DoutuFaceMixActivity page) {
        // tab is checked for null before grid is called, because grid dereferences the tab's view.
        return tab(page) != null && tab(page).getFaceImages().size() == 2 && grid(page).getChildCount() >= 2;
    }

    private static RecyclerView grid(DoutuFaceMixActivity page) {
        // This throws a NullPointerException if no tab is resumed, so callers use it only after
        // shown has held.
        return tab(page).getView().findViewById(R.id.fw_brv);
    }

    private static boolean faceFetched(View picker) {
        List<com.duowan.bi.entity.FaceObjImg> faces = ((com.duowan.bi.floatwindow.view.FloatWinFaceSelectLayoutNew) picker).getUserFaceList();
        // Size 2 is the add tile plus one face; the face file must also exist for the current
        // style.
        return faces.size() == 2 && faces.get(1).isFaceFileExist(com.duowan.bi.entity.FaceObjImg.getFaceStyle());
    }

    /** Every template has its picture made with the face. */
    private static boolean made(List<DoutuFloatWinFaceImage> templates) {
        for (DoutuFloatWinFaceImage t : templates) {
            if (t.mDouTuHotImg.localPath == null || !new File(t.mDouTuHotImg.localPath).exists()) {
                return false;
            }
        }
        // An empty list returns false, so a tab whose templates have not loaded is not taken as
        // done.
        return !templates.isEmpty();
    }

    /** Equal but for the JPEG's rounding. */
    private static void assertSameColour(int expected, int actual) {
        // Shifts 0, 8 and 16 pick blue, green and red; alpha is not compared. For example, 0x20
        // against 0x25 passes with a difference of 5, but 0x20 against 0x28 fails with 8.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) < 8);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 20 s of wall time. Each round runs queued main-looper tasks, then sleeps
        // 10 ms so background work such as server I/O can progress. The final assert makes a
        // timeout fail with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
