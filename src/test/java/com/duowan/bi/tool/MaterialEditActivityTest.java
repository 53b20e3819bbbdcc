/*
 * Opens MaterialEditActivity the way a list screen does, through NavigationUtils.openMaterialEdit
 * with a one-field MaterialItem, then drives its MaterialEditFragment by typing text and clicking
 * submit. The tests follow the server calls a submit makes: the keywordFilter.php text check and
 * the getimg_v2.php making call. They then check what the screen does with each answer: it opens
 * MaterialEditResultActivity, stops after a refused check, or stays so the form can be sent again.
 * Started activities are read from the application's shadow queue, which nextStarted drains.
 */
package com.duowan.bi.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.bi.basesdk.pojo.MaterialFormItem;
import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.R;
import com.duowan.bi.entity.GetImageRsp;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.NavigationUtils;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Making a picture from a material template: the edit page opened as the app opens it, its form sent to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MaterialEditActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void typedTextIsCheckedThenThePictureMadeByTheServerOpensTheResultPage() throws Exception {
        MaterialEditFragment page = openEditPage();
        ((EditText) page.getView().findViewById(R.id.value_et)).setText("Happy birthday");
        page.getView().findViewById(R.id.submit_view).performClick();

        // A passed check and a made picture end with the result page being started; waiting for
        // that intent covers both server calls.
        Intent next = awaitStarted(MaterialEditResultActivity.class);
        assertNotNull(next);
        GetImageRsp rsp = (GetImageRsp) next.getSerializableExtra("");
        assertTrue(rsp.url, rsp.url.contains("/img/made-11-"));
        // The material travels with the result under "ext_material_item", so the result page gets
        // the same bi_11 item.
        assertEquals("bi_11", ((MaterialItem) next.getSerializableExtra("ext_material_item")).bi_id);
        assertTrue(server.httpCalls().contains("keywordFilter.php?checkPolitical"));

        MaterialEditResultActivity result = Robolectric.buildActivity(MaterialEditResultActivity.class, next).setup().get();
        // Half a second of looper time lets the result activity attach its fragment before the
        // fragment list is read.
        idleFor(500);
        // The message lists the attached fragments, so a failure shows which result fragment was
        // shown instead.
        assertTrue(String.valueOf(result.getSupportFragmentManager().getFragments()),
                result.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MaterialEditNormalResultFragment));
    }

    @Test
    public void textTheCheckTurnsDownIsNeverSentForMaking() throws Exception {
        MaterialEditFragment page = openEditPage();
        ((EditText) page.getView().findViewById(R.id.value_et)).setText("a forbidden word");
        page.getView().findViewById(R.id.submit_view).performClick();

        // Waits until the check call is recorded, then allows 500 ms more so that any making call
        // that followed would also be recorded.
        await(() -> server.httpCalls().contains("keywordFilter.php?checkPolitical"));
        idleFor(500);
        assertFalse(server.httpCalls().contains("getimg_v2.php"));
        // nextStarted drains the whole queue, so null here means no result page was started at
        // all.
        assertNull(nextStarted(MaterialEditResultActivity.class));
    }

    @Test
    public void whenTheServerCannotMakeThePictureNoResultOpensAndTheFormCanBeSentAgain() throws Exception {
        MaterialEditFragment page = openEditPage("bi_99"); // a material the server doesn't hold
        ((EditText) page.getView().findViewById(R.id.value_et)).setText("Happy birthday");
        page.getView().findViewById(R.id.submit_view).performClick();
        // makeCalls counts getimg_v2.php entries, so 1 means exactly one making attempt so far.
        await(() -> makeCalls() == 1);
        idleFor(300);
        assertNull(nextStarted(MaterialEditResultActivity.class));

        // A second click must send the form again, so the failed attempt must have left submit
        // working.
        page.getView().findViewById(R.id.submit_view).performClick();
        await(() -> makeCalls() == 2);
        assertEquals(2, makeCalls());
    }

    /**
     * Counts repeated entries, so each submit that reached the making call adds one.
     */
    private int makeCalls() {
        return java.util.Collections.frequency(server.httpCalls(), "getimg_v2.php");
    }

    private MaterialEditFragment openEditPage() {
        return openEditPage("bi_11");
    }

    /**
     * biId is the only value that differs between tests. The preview image address is built from
     * the StubServer's base URL, and the form holds a single input field.
     */
    private MaterialEditFragment openEditPage(String biId) {
        MaterialFormItem field = new MaterialFormItem();
        field.id = "text1";
        field.type = "input";
        field.label = "Wish";
        MaterialItem item = new MaterialItem();
        item.bi_id = biId;
        item.bi_name = "Birthday card";
        item.bi_preview_img = server.getBaseUrl() + "/img/material-11-preview.png";
        item.bi_form = new ArrayList<>();
        item.bi_form.add(field);

        // the app opens it from a list screen
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openMaterialEdit(caller, item, item.bi_id, 0, 0);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(MaterialEditActivity.class.getName(), intent.getComponent().getClassName());
        MaterialEditActivity activity = Robolectric.buildActivity(MaterialEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up in edit_fragment_container, and the assertion prints whatever
        // is there if it isn't a MaterialEditFragment.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_container);
        assertTrue(String.valueOf(page), page instanceof MaterialEditFragment);
        return (MaterialEditFragment) page;
    }

    /**
     * Drains the application's started-activity queue until an intent for cls turns up. Intents
     * that don't match are consumed and lost, and null means the queue emptied without a match.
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
     * Every 10 ms for up to 20 seconds it idles the main looper and drains the queue. It returns
     * null on timeout, so callers assert on the result.
     */
    private static Intent awaitStarted(Class<?> cls) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        Intent found = null;
        while (found == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            found = nextStarted(cls);
            Thread.sleep(10);
        }
        return found;
    }

    /**
     * Returns quietly on timeout; callers follow with their own assertions.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Keeps running posted work for a fixed time, for checks that something did not happen, where
     * there is no event to wait for.
     */
    private static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
