/*
 * Robolectric tests of the local caption screen, backed by a StubServer started for each test.
 * Each test copies or writes a picture into the app's cache dir and opens DoutuLocalEditActivity
 * by replaying the Intent that its static start records on a plain caller activity. It then sets
 * the caption text and taps the title's right button. The tests assert on the server's recorded
 * HTTP calls and template-image posts, and on which activity was started. Async work is awaited by
 * polling: idle runs the main looper and sleeps, and awaitStarted and await retry until a 20
 * second deadline. tearDown clears the login, the Wup listener and the HTTP redirection before
 * stopping the server.
 */
package com.duowan.bi.doutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.duowan.bi.R;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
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

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/** A meme from the user's own picture: the picked picture opened in the local caption screen, captioned and saved. */
@RunWith(RobolectricTestRunner.class)
public class DoutuLocalEditActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port. pointAppAt then sends the app's requests to it,
        // so it runs before any activity is built.
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // Granted on the shadow application before the activity exists, so the screen sees the
        // write permission as already held when it saves the picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Undoes the saveLogin done inside the first test; it has nothing to clear in tests that
        // never signed in.
        UserModel.clearLogin();
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void pickedPictureWithACheckedCaptionIsSavedAndShared() throws Exception {
        UserProfile alice = new UserProfile();
        alice.tId = new UserId();
        alice.tId.lUid = 1001L;
        alice.tId.sAccessToken = "token-1001";
        alice.tBase = new UserBase();
        // saveLogin returns whether the login was stored. Uid 1001 is the value the template-store
        // check at the end expects as "uId".
        assertTrue(UserModel.saveLogin(alice, UserModel.LoginType.PHONE));
        DoutuLocalEditActivity edit = open(ownPicture());
        ((EditText) edit.findViewById(R.id.doutu_text_et)).setText("my own meme");
        // The right title button sends the caption to the keyword check. The second test shows
        // that a turned-down caption leads to neither a share screen nor an upload.
        edit.getTitleRightButton().performClick();

        // The share screen starts only after the check answers, so this polls for up to 20 s and
        // drains the started-activity queue on each round.
        Intent share = awaitStarted(DouTuShareActivity.class);
        assertNotNull(share);
        assertTrue(server.httpCalls().contains("keywordFilter.php?checkPolitical"));
        assertEquals("local", share.getStringExtra("extra_listid"));
        File made = new File(share.getStringExtra("extra_image_path"));
        // The file name is the failure message, so a failure shows the name that was made. The
        // "local--" prefix and a non-zero length together show the picture was written.
        assertTrue(made.getName(), made.getName().startsWith("local--") && made.length() > 0);
        // the made picture is sent to the template store with the user's id
        await(() -> !server.templateImgs().isEmpty());
        // The upload is awaited separately because it can land after the share screen starts.
        // get(0) reads the fields of the first posted form.
        assertEquals("1001", server.templateImgs().get(0).get("uId"));
        assertEquals(made.getAbsolutePath(), server.templateImgs().get(0).get("imgUrl"));
    }

    @Test
    public void captionTheCheckTurnsDownIsNotSaved() throws Exception {
        DoutuLocalEditActivity edit = open(ownPicture());
        ((EditText) edit.findViewById(R.id.doutu_text_et)).setText("forbidden words");
        edit.getTitleRightButton().performClick();

        // Waits until the check request itself has reached the server, so the rest of the test
        // judges what the app did with the answer.
        await(() -> server.httpCalls().contains("keywordFilter.php?checkPolitical"));
        // Idling 500 ms more gives a wrongly started share screen time to be queued before
        // nextStarted looks for it. A null result then means none was started.
        idle(500);
        assertNull(nextStarted(DouTuShareActivity.class));
        assertTrue(server.templateImgs().isEmpty());
    }

    /** A GIF's caption is drawn in the colour that the bar's text colour tab shows as chosen, not in its black box's colour. */
    @Test
    public void gifCaptionIsInTheBarsColour() throws Exception {
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.gif");
        // A blank 200×100 RGB image written as GIF by javax.imageio gives the screen a GIF path
        // without any server fetch.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(200, 100, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", gif);
        DoutuLocalEditActivity edit = open(gif);
        // Opening the text colour tab makes the horizontal list show the text colours, so its
        // adapter is the one read below.
        edit.findViewById(R.id.btn_text_color).performClick();
        android.widget.ListAdapter colours = ((com.duowan.bi.view.HorizontalListView) edit.findViewById(R.id.doutu_edit_color_sel_hlv)).getAdapter();
        Integer chosen = null;
        // Each row is inflated fresh through getView, and the last row with a visible selection
        // tag wins. chosen stays null if no row is marked, and the assertEquals then fails against
        // the caption's colour.
        for (int i = 0; i < colours.getCount(); i++) {
            if (colours.getView(i, null, null).findViewById(R.id.doutu_color_sel_tag).getVisibility() == android.view.View.VISIBLE) {
                chosen = (Integer) colours.getItem(i);
            }
        }
        com.duowan.bi.doutu.bean.DouTuTextItem caption = (com.duowan.bi.doutu.bean.DouTuTextItem)
                ((com.duowan.bi.doutu.view.DouTuEditSurfaceView) edit.findViewById(R.id.doutu_edit_sf)).getCurrEditDoutuTxt();
        assertEquals(chosen, (Integer) caption.getTextColor());
        // Shows the text and background colours differ, so the match above is not just both
        // colours being one value.
        assertTrue(caption.getTextColor() != caption.getBackgroundColor());
    }

    /** A picture on the device, as the picker hands back its path (here: fetched from the stand-in's pictures). */
    private File ownPicture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // getBaseUrl gives the running server's address. REPLACE_EXISTING lets a rerun overwrite
        // the cached file.
        try (InputStream in = new URL(server.getBaseUrl() + "/img/picked.png").openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * start() records an Intent on a plain caller, and that Intent is replayed into buildActivity,
     * so the screen gets the same extras as a real launch.
     */
    private static DoutuLocalEditActivity open(File picture) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DoutuLocalEditActivity.start(caller, picture.getAbsolutePath());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(DoutuLocalEditActivity.class, intent).setup().get();
    }

    /**
     * Drains the application's started-activity queue and discards every Intent that is not for
     * cls. A later call never sees the discarded ones.
     */
    private static Intent nextStarted(Class<?> cls) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Returns null after 20 s without a match rather than failing, so the caller decides with its
     * own assertion.
     */
    private static Intent awaitStarted(Class<?> cls) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        Intent found = null;
        while (found == null && System.currentTimeMillis() < end) {
            idle(10);
            found = nextStarted(cls);
        }
        return found;
    }

    /**
     * Unlike awaitStarted, this fails the test with "timed out" if the condition is still false at
     * the deadline. It checks once more after the loop.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * The do-while idles at least once, even for ms of 0. The sleep between looper runs gives
     * background threads time to post their results.
     */
    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
