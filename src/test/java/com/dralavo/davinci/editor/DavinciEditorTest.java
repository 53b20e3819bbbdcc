package com.dralavo.davinci.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The make tab's 一键抠像: the cutout editor's background and sticker panels list what its server (https) gives. */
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
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void backgroundAndStickerPanelsListTheServersItems() throws Exception {
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(com.duowan.bi.R.id.tool_func_davinci_edit).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DavinciEditorActivity.class.getName(), open.getComponent().getClassName());

        DavinciEditorActivity editor = Robolectric.buildActivity(DavinciEditorActivity.class, open).setup().get();
        editor.findViewById(com.dralavo.davinci.R.id.bgTab).performClick();
        List<String> backgrounds = waitForTitles(editor, "风景1");
        assertTrue(backgrounds.toString(), backgrounds.contains("风景2"));
        // the list's first background is laid under the picture once its image is downloaded
        com.dralavo.davinci.widget.DavinciView canvas = editor.findViewById(com.dralavo.davinci.R.id.davinciView);
        for (long end = System.currentTimeMillis() + 15000; canvas.getImageBgLayer() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("no background laid", canvas.getImageBgLayer() != null);

        editor.findViewById(com.dralavo.davinci.R.id.stickerTab).performClick();
        RecyclerView stickers = null;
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
        int first = items.get(0).getType() == 0 ? 0 : 1; // a list may begin with the local-pick entry
        assertTrue(items.get(first).getTitle(), items.get(first).getTitle().matches("(可爱|文字)1"));
        assertTrue(canvas.getSelectedLayer() == null);
        stickers.findViewHolderForAdapterPosition(first).itemView.performClick();
        for (long end = System.currentTimeMillis() + 15000; canvas.getSelectedLayer() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("no sticker added", canvas.getSelectedLayer() != null && !canvas.isSelectedTextLayer());
    }

    private static List<String> waitForTitles(DavinciEditorActivity editor, String title) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 15000; !titles.contains(title) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            titles = texts(editor.getWindow().getDecorView(), new ArrayList<>());
        }
        assertTrue(titles.toString(), titles.contains(title));
        return titles;
    }

    private static List<String> texts(View view, List<String> out) {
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
