/*
 * Drives the caption screen end to end against a local stub server. Each test opens the emoticon
 * tab so the hot list loads, opens the caption screen the way a card does, and taps the title
 * bar's right button. It then checks which HTTP calls the server recorded and which activity was
 * started. The client posts its answers to the main looper, so every wait runs that looper by hand
 * between polls. Only the server field is shared state; a fresh server is started before each test
 * and stopped after it.
 */
package com.duowan.bi.doutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.NavigationUtils;
import com.ixtebex.lang.wup.Wup;

import com.ixtebex.lang.db.cache.DbCacheOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Captioning a hot emoticon: the caption screen opened as the app opens it, the caption checked and made into a picture. */
@RunWith(RobolectricTestRunner.class)
public class DouTuEditActivityTest {

    /**
     * The recorded calls are compared with this exact path and query, so a stored-caption request
     * counts only if it matches this string whole.
     */
    private static final String STORE_TEXT_CALL = "doutu/apiDoutu.php?StorageDouTuListId";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so each test gets its own server and base URL.
        server = StubServer.start(0);
        // This runs before any screen is built, so the requests those screens send reach this
        // test's server.
        AppServerSetting.pointAppAt(server);
        // answers cached by an earlier test in this process name that test's server
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        // Writing to external storage is granted in the shadow application before any screen can
        // check for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Wup's listener is static and would otherwise carry into the next test; restoreHttp then
        // undoes the redirect made in setUp.
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void typedCaptionIsCheckedThenTheMadePictureGoesToTheShareScreen() throws Exception {
        DouTuEditActivity edit = openFromHotList();
        EditText caption = edit.findViewById(R.id.doutu_text_et);
        assertEquals("so happy", caption.getText().toString()); // the emoticon's own caption comes first

        // The new caption differs from the emoticon's own, and the final assertion relies on that
        // difference.
        caption.setText("hello world");
        edit.getTitleRightButton().performClick();

        // awaitStarted polls for up to 20 seconds and returns null on timeout, so the
        // assertNotNull below is what fails when no share screen starts.
        Intent share = awaitStarted(DouTuShareActivity.class);
        assertNotNull(share);
        // The caption check has already been sent by the time the share screen is found.
        assertTrue(server.httpCalls().contains("keywordFilter.php?checkPolitical"));
        assertEquals("happy dog", share.getStringExtra("extra_title"));
        assertEquals("1", share.getStringExtra("extra_listid"));
        File made = new File(share.getStringExtra("extra_image_path"));
        // The made file's name starts with the listid "1" and two dashes and ends in .jpg. The
        // name is also the failure message, so a mismatch shows it.
        assertTrue(made.getName(), made.getName().startsWith("1--") && made.getName().endsWith(".jpg"));
        assertTrue(made.length() > 0);
        // Gives any stored-caption request half a second to go out before the test checks that
        // none did.
        idle(300);
        assertFalse(server.httpCalls().contains(STORE_TEXT_CALL)); // a caption of the user's own
    }

    @Test
    public void savedWithTheEmoticonsOwnCaptionTheServerIsToldWhichCaptionWasUsed() throws Exception {
        DouTuEditActivity edit = openFromHotList();
        // Saving without touching the caption keeps the emoticon's own text.
        edit.getTitleRightButton().performClick();

        assertNotNull(awaitStarted(DouTuShareActivity.class));
        // The stored-caption call may come after the share screen starts, so it is polled for
        // rather than checked once.
        await(() -> server.httpCalls().contains(STORE_TEXT_CALL));
    }

    @Test
    public void captionTheCheckTurnsDownMakesNoPicture() throws Exception {
        DouTuEditActivity edit = openFromHotList();
        ((EditText) edit.findViewById(R.id.doutu_text_et)).setText("a banned joke");
        // The whole test rests on the stub server's check refusing this caption.
        edit.getTitleRightButton().performClick();

        // The check call is awaited first, and the looper then runs for another half second. A
        // share screen started late would therefore already be queued when nextStarted drains the
        // queue.
        await(() -> server.httpCalls().contains("keywordFilter.php?checkPolitical"));
        idle(500);
        // nextStarted drains every started intent, so a share screen started at any point would be
        // found here.
        assertNull(nextStarted(DouTuShareActivity.class));
        assertTrue(edit.getTitleRightButton().isEnabled()); // the caption can be changed and saved again
    }

    @Test
    public void openedByListIdAloneItFetchesTheEmoticonFromTheServer() throws Exception {
        // A bare activity is enough as the caller; only the intent it starts is used.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The URL carries only the action and listid=4, with no emoticon object, so the screen has
        // to ask the server for it.
        NavigationUtils.openUrl(caller, server.getBaseUrl() + "/action?action=dtMakeEmoji&listid=4");
        Intent started = shadowOf(caller).getNextStartedActivity();
        DouTuEditActivity edit = show(Robolectric.buildActivity(DouTuEditActivity.class, started).setup().get());

        // The caption "why" arrives with the fetched emoticon, and the next line confirms that the
        // fetch call was sent.
        await(() -> "why".equals(((EditText) edit.findViewById(R.id.doutu_text_et)).getText().toString()));
        assertTrue(server.httpCalls().contains("doutu/apiDoutu.php?GetDouTuListidData"));
        // The picture view turning visible while the activity keeps running shows that the fetched
        // emoticon was accepted.
        await(() -> edit.findViewById(R.id.doutu_edit_sf).getVisibility() == View.VISIBLE);
        assertFalse(edit.isFinishing());
    }

    /** The caption screen as a hot emoticon's card opens it (NavigationUtils.openDoutuEdit), with its picture loaded. */
    private DouTuEditActivity openFromHotList() throws Exception {
        // The target-tab extra opens the main screen on the emoticon tab, and the same tag is used
        // below to find the fragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_doutu");
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        DouTuMainFragment tab = (DouTuMainFragment) main.getSupportFragmentManager().findFragmentByTag("tab_doutu");
        ListView list = tab.getView().findViewById(R.id.doutu_img_cell_list);
        // adapterItems returns null until the list holds items, so this waits for the hot list's
        // first answer.
        await(() -> DouTuMainFragmentTest.adapterItems(list) != null);
        DouTuHotImg hot = DouTuMainFragmentTest.adapterItems(list).get(0);

        // The caption screen is opened exactly as a card opens it, with the item and its listid.
        // The intent is only captured, so it is built into an activity by hand.
        NavigationUtils.openDoutuEdit(main, hot, hot.listid);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DouTuEditActivity.class.getName(), started.getComponent().getClassName());
        DouTuEditActivity edit = show(Robolectric.buildActivity(DouTuEditActivity.class, started).setup().get());
        await(() -> edit.findViewById(R.id.doutu_edit_sf).getVisibility() == View.VISIBLE);
        return edit;
    }

    /** Marks the window shown, as the window manager does on a device (the drawee views load their pictures only then). */
    private static <T extends Activity> T show(T activity) {
        // dispatchAppVisibility is called by reflection on the decor view's parent, the window's
        // view root. The looper then runs 100 ms so the change is delivered.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getParent(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * Pops started intents off the application's queue until one names cls. Every intent before
     * the match is dropped, and all of them are dropped when none matches.
     */
    private static Intent nextStarted(Class<?> cls) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Implicit intents have no component and are skipped.
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Polls for up to 20 seconds of wall time, running the looper between tries, and returns null
     * rather than failing on timeout.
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
     * Unlike awaitStarted, this fails the test with "timed out" when the condition still does not
     * hold after 20 seconds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(10);
        }
        // The condition is checked again after the loop, so a success in the last moment still
        // counts.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the main looper (where the answers are posted) for a while. */
    private static void idle(long ms) throws InterruptedException {
        // The do-while runs the looper at least once, even for idle(0). For example, idle(300)
        // makes about thirty passes of a looper run and a 10 ms real sleep, which gives the server
        // threads time to answer.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
