package com.yy.bi.videoeditor.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.duowan.bi.tool.localvideoedit.MediaPickerSelectableFilter;
import com.yy.bi.videoeditor.R;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The template's picture cropper (a plain input) and the picker's clip-length rule. */
@RunWith(RobolectricTestRunner.class)
public class TemplateCroppersTest {

    private static File photo() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Opens the cropper as an input component does, from the editor's fragment, and taps "done". */
    private static Object[] crop(int cropType) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment editor = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(editor, "editor").commitNow();
        File out = new File(host.getCacheDir(), "crop_" + cropType + ".png");
        VEMaskImageCropperActivity.start(editor, Uri.fromFile(photo()), null, null, new Rect(0, 0, 8, 8),
                out.getPath(), cropType, host.getCacheDir().getPath(), 7);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).clearNextStartedActivities();
        VEMaskImageCropperActivity cropper = Robolectric.buildActivity(VEMaskImageCropperActivity.class, started.intent).setup().get();
        cropper.findViewById(R.id.ve_image_crop_done).performClick();
        return new Object[]{cropper, out};
    }

    @Test
    public void aPlainPictureInputGetsTheCroppedPhotoBackAtOnce() throws Exception {
        Object[] r = crop(0);
        VEMaskImageCropperActivity cropper = (VEMaskImageCropperActivity) r[0];
        assertTrue(((File) r[1]).length() > 0);
        assertNull(shadowOf(cropper).getNextStartedActivity());
        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
    }

    @Test
    public void aClipShorterThanTheInputIsRefusedWithTheMinimumLength() {
        MediaPickerSelectableFilter filter = new MediaPickerSelectableFilter(5000, new String[]{"mp4"}, 0);
        LocalResource clip = new LocalResource();
        clip.type = LocalResource.TYPE_VIDEO;
        clip.path = "/sdcard/DCIM/short.mp4";
        clip.durationMs = 3000;
        assertFalse(filter.selectable(RuntimeEnvironment.getApplication(), new ArrayList<>(), clip));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("视频时长不能少于"));
    }
}
