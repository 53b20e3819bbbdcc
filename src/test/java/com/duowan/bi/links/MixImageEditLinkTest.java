/*
 * Tests the photo-mix editor against a stub server. The first test follows the mixImageEdit link
 * to the guide screen, feeds a downloaded photo back as the picker's result, and opens the editor.
 * It then checks the four stickers served, and that tapping the first one downloads it and puts
 * one drawable on the picture. The second checks that the done button's loading dialog closes
 * after a save and shows again on a second tap. The third draws two stickers straight from a
 * MixImageView into a bitmap under native graphics and checks both are there.
 */
package com.duowan.bi.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.imageselector.loader.LocalResource;
import com.duowan.bi.R;
import com.duowan.bi.biz.miximage.MixImageEditActivity;
import com.duowan.bi.biz.miximage.MixImageGuideActivity;
import com.duowan.bi.biz.miximage.StickerFileUtil;
import com.duowan.bi.biz.miximage.adapter.MixImageHorizontalListAdapter;
import com.duowan.bi.biz.miximage.widget.MixImageHorizontalListLayout;
import com.duowan.bi.biz.miximage.widget.MixImageView;
import com.duowan.bi.entity.MixImageItem;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.ixtebex.lang.wup.Wup;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The photo-mix editor: a picked picture opens the editor, which lists the server's stickers; a tapped one is put on the picture. */
@RunWith(RobolectricTestRunner.class)
public class MixImageEditLinkTest {

    private StubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // a device's external storage, where the editor keeps the downloaded stickers
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted external storage and the write permission are both set up before any screen is
        // built.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void stickersAreListedAndATappedOneIsPutOnThePicture() throws Exception {
        Intent started = Screens.follow(host, Screens.LINK + "mixImageEdit");
        assertEquals(MixImageGuideActivity.class.getName(), started.getComponent().getClassName());
        MixImageGuideActivity guide = Robolectric.buildActivity(MixImageGuideActivity.class, started).setup().get();
        // The photo is fetched from the stub server into the guide's cache directory so the picker
        // result can point at a real file.
        File picture = new File(guide.getCacheDir(), "photo.png");
        try (InputStream in = new URL(server.getBaseUrl() + "/img/photo.png").openStream()) {
            Files.copy(in, picture.toPath());
        }
        // This tap starts the picture picker; its intent is then answered with one picked image
        // under "select_result", after which the guide starts the editor.
        guide.findViewById(R.id.show_all_pictures).performClick();
        Intent picker = shadowOf(guide).getNextStartedActivity();
        ArrayList<LocalResource> picked = new ArrayList<>();
        picked.add(LocalResource.createImageTypeLocalResource(picture));
        shadowOf(guide).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("select_result", picked));
        Intent edit = shadowOf(guide).getNextStartedActivity();
        assertEquals(MixImageEditActivity.class.getName(), edit.getComponent().getClassName());

        // visible() attaches the window so the sticker list lays out its rows.
        MixImageEditActivity editor = Robolectric.buildActivity(MixImageEditActivity.class, edit).setup().visible().get();
        RecyclerView list = editor.findViewById(R.id.horizontal_list);
        MixImageHorizontalListAdapter adapter = (MixImageHorizontalListAdapter) list.getAdapter();
        Screens.waitFor(() -> adapter.getData().size() == 4 && list.getChildCount() > 0);
        assertEquals(4, adapter.getData().size());
        MixImageItem first = adapter.getData().get(0);
        // startsWith lets the URL carry a suffix after the file name.
        assertTrue(first.url, first.url.startsWith(server.getBaseUrl() + "/img/sticker-cap.png"));

        MixImageView mix = editor.findViewById(R.id.mix_image_view);
        list.getChildAt(0).findViewById(R.id.item_root).performClick();
        // Waits until the tap has produced exactly one drawable on the picture; the sticker file
        // and current item are then checked.
        Screens.waitFor(() -> mix.getEditDrawableList().size() == 1);
        assertEquals(1, mix.getEditDrawableList().size());
        assertTrue(StickerFileUtil.hasStickerFile(first.url));
        assertEquals(first, ((MixImageHorizontalListLayout) editor.findViewById(R.id.mix_image_hor_list_layout)).getCurrItem());
    }

    @Test
    public void doneSavesThenClosesItsLoadingDialogAndASecondTapSavesAgain() throws Exception {
        File picture = new File(host.getCacheDir(), "photo.png");
        try (InputStream in = new URL(server.getBaseUrl() + "/img/photo.png").openStream()) {
            Files.copy(in, picture.toPath());
        }
        // The editor is started directly with the photo path, skipping the guide and picker.
        Intent edit = new Intent(host, MixImageEditActivity.class).putExtra("ext_src_pic_path", picture.getPath());
        MixImageEditActivity editor = Robolectric.buildActivity(MixImageEditActivity.class, edit).setup().visible().get();
        View done = editor.findViewById(R.id.bi_titlebar_right_tv);
        done.performClick();
        // The latest dialog after the tap is the one shown while saving.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Screens.waitFor(() -> !loading.isShowing());
        assertFalse("the loading dialog stays after the save", loading.isShowing());
        // The same dialog object is expected to show again after the second tap.
        done.performClick();
        assertTrue("a second tap starts no new save", loading.isShowing());
        // Waits for the dialog to close so the save finishes before the test ends.
        Screens.waitFor(() -> !loading.isShowing()); // no save outlives the test
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the stickers are drawn into the picture made
    public void everyStickerIsDrawnIntoTheMixedPicture() throws Exception {
        File picture = new File(host.getCacheDir(), "sticker.png");
        try (InputStream in = new URL(server.getBaseUrl() + "/img/sticker.png").openStream()) {
            Files.copy(in, picture.toPath());
        }
        // A MixImageView built in code with no attributes, so no screen is needed.
        MixImageView mix = new MixImageView(host, null);
        // The second and third arguments match the points sampled below, 50,50 and 150,150, so
        // each check can only be met by its own sticker.
        mix.addDrawable(picture.getPath(), 50, 50, 40, 40, Color.RED, 0, false);
        mix.addDrawable(picture.getPath(), 150, 150, 40, 40, Color.BLUE, 0, false);
        Bitmap made = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // An identity matrix draws the stickers at their own coordinates.
        mix.drawMixImages(new Canvas(made), new Matrix());
        // A new ARGB_8888 bitmap starts fully transparent, so a non-zero alpha at a point means
        // something was drawn there.
        assertTrue("the first sticker is drawn", Color.alpha(made.getPixel(50, 50)) > 0);
        assertTrue("the second sticker is drawn", Color.alpha(made.getPixel(150, 150)) > 0);
    }
}
