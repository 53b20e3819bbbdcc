package com.yy.bi.videoeditor.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.duowan.bi.tool.localvideoedit.MediaPickerSelectableFilter;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.segment.VeSegmentActivity;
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

/** The template picker's clip-length rule. */
@RunWith(RobolectricTestRunner.class)
public class TemplateCroppersTest {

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
