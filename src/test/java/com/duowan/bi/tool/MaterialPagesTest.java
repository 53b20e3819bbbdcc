/*
 * Opens MaterialEditActivity from hand-built MaterialItem objects, as
 * NavigationUtils.openMaterialEdit starts it, and checks which page each kind of material gets and
 * how its views react. An H5 preview URL yields MaterialEditH5Fragment, a video cate type yields
 * MaterialVideoEditFragment, and a select field with choices renders a choice row over a hidden
 * own-text row. Each test runs against a fresh StubServer the app is pointed at. idle advances
 * Robolectric's virtual main-looper clock instead of sleeping; only the video test also polls for
 * the server's answer.
 */
package com.duowan.bi.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bi.basesdk.pojo.MaterialFormItem;
import com.bi.basesdk.pojo.MaterialItem;
import com.bi.basesdk.pojo.SelectChose;
import com.duowan.bi.R;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.NavigationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** Material pages whose layouts their code inflates: an H5 material and its guide, a video material's making progress, a choice field. */
@RunWith(RobolectricTestRunner.class)
public class MaterialPagesTest {

    /**
     * Fresh per test; the preview image and H5 page are served from its base URL.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        AppServerSetting.restoreHttp();
        server.stop();
    }

    /**
     * Passes the item itself as well as its bi_id, so the screen starts from the fields set here.
     */
    private MaterialEditActivity open(MaterialItem item) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openMaterialEdit(caller, item, item.bi_id, 0, 0);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        MaterialEditActivity activity = Robolectric.buildActivity(MaterialEditActivity.class, intent).setup().get();
        // Lets posted layout work and fragment commits run before the test reads the page.
        idle(200);
        return activity;
    }

    /**
     * One input field gives the editor a form to show; callers then set what decides the page
     * type.
     */
    private MaterialItem material(String biId) {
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
        return item;
    }

    @Test
    public void h5MaterialOpensItsPageAndHowToPlayShowsTheGuide() throws Exception {
        MaterialItem item = material("bi_11");
        // The H5 URL is what makes the page an H5 fragment.
        item.bi_preview_h5url = server.getBaseUrl() + "/h5/material-11.html";
        MaterialEditActivity activity = open(item);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_container);
        // The message names the page actually found when the type check fails.
        assertTrue(String.valueOf(page), page instanceof MaterialEditH5Fragment);
        View root = page.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.material_edit_iv).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.h5_guide_shadow).getVisibility());

        // Enables the title bar's right text before tapping it; the tap shows the guide overlay
        // once posted work runs.
        activity.getRightTextView().setEnabled(true);
        activity.getRightTextView().performClick();
        idle(200);
        assertEquals(View.VISIBLE, root.findViewById(R.id.h5_guide_shadow).getVisibility());
    }

    @Test
    public void videoMaterialShowsItsMakingProgress() throws Exception {
        MaterialItem item = material("bi_11");
        // The video cate type turns the page into a video fragment.
        item.bi_cate_type = "video";
        MaterialEditActivity activity = open(item);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_container);
        assertTrue(String.valueOf(page), page instanceof MaterialVideoEditFragment);
        ((EditText) page.getView().findViewById(R.id.value_et)).setText("Happy birthday");
        page.getView().findViewById(R.id.submit_view).performClick();
        // the progress dialog shows while the server makes the video; its answer fills the bar and opens the result
        Intent result = null;
        // Polls up to 20 s, since the server's answer comes back off the main thread.
        long end = System.currentTimeMillis() + 20000;
        while (result == null && System.currentTimeMillis() < end) {
            idle(50);
            result = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(MaterialEditResultActivity.class.getName(), result.getComponent().getClassName());
        // The progress dialog is still the latest one when the result screen starts.
        Dialog progress = ShadowDialog.getLatestDialog();
        ProgressBar bar = progress.findViewById(R.id.progress_pb);
        // A full bar, 100, marks the finished making.
        assertEquals(100, bar.getProgress());
        // the running picture stands at the bar's end
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progress.findViewById(R.id.video_make_anim_iv).getLayoutParams();
        // A left margin equal to the bar's measured width puts the picture's left edge at the
        // bar's right end.
        assertEquals(bar.getMeasuredWidth(), lp.leftMargin);
    }

    @Test
    public void choiceFieldOffersItsChoicesAndOwnTextOpensTheInput() throws Exception {
        MaterialItem item = material("bi_11");
        MaterialFormItem field = new MaterialFormItem();
        field.id = "wish";
        field.type = "select";
        field.label = "Wish";
        field.length = 10;
        field.chose = new ArrayList<>();
        // Two choices: the first one's text shows in the own-text box from the start, and picking
        // the second reveals that box emptied.
        for (String text : new String[]{"Happy birthday", "自定义"}) {
            SelectChose choice = new SelectChose();
            choice.text = text;
            choice.value = text;
            field.chose.add(choice);
        }
        item.bi_form = new ArrayList<>();
        item.bi_form.add(field);
        View page = open(item).getSupportFragmentManager().findFragmentById(R.id.edit_fragment_container).getView();
        View ownText = page.findViewById(R.id.select_row2_ll);
        // Hidden at first, yet already holding the first choice's value.
        assertEquals(View.GONE, ownText.getVisibility());
        assertEquals("Happy birthday", ((EditText) ownText.findViewById(R.id.value_et)).getText().toString());

        // Tapping the choice row opens the radio dialog.
        page.findViewById(R.id.select_row1_ll).performClick();
        Dialog choices = ShadowDialog.getLatestDialog();
        assertTrue(choices.isShowing());
        ListView list = choices.findViewById(R.id.box_radio_dialog_content_lv);
        // Index 1 picks the second choice.
        shadowOf(list).performItemClick(1);
        idle(50);
        assertEquals("自定义", ((TextView) page.findViewById(R.id.value_tv)).getText().toString());
        assertEquals(View.VISIBLE, ownText.getVisibility());
        // The own-text box is emptied for typing.
        assertEquals("", ((EditText) ownText.findViewById(R.id.value_et)).getText().toString());
    }

    private static void idle(long ms) {
        // idleFor moves the virtual clock forward by ms and runs whatever falls due, so no real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
