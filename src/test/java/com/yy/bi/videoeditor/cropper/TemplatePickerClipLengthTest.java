/*
 * Checks that MediaPickerSelectableFilter refuses a video shorter than its minimum length and
 * shows a toast saying so.
 */
package com.yy.bi.videoeditor.cropper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.duowan.bi.tool.localvideoedit.MediaPickerSelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The template picker's clip-length rule. */
@RunWith(RobolectricTestRunner.class)
public class TemplatePickerClipLengthTest {

    @Test
    public void aClipShorterThanTheInputIsRefusedWithTheMinimumLength() {
        // 5000 acts as the minimum length in milliseconds. The clip lasts 3000, so it is refused.
        // mp4 is an allowed extension, so the refusal cannot come from the file type.
        MediaPickerSelectableFilter filter = new MediaPickerSelectableFilter(5000, new String[]{"mp4"}, 0);
        LocalResource clip = new LocalResource();
        clip.type = LocalResource.TYPE_VIDEO;
        clip.path = "/sdcard/DCIM/short.mp4";
        clip.durationMs = 3000;
        assertFalse(filter.selectable(RuntimeEnvironment.getApplication(), new ArrayList<>(), clip));
        // The toast text doubles as the assertion's failure message, and it must start with the
        // filter's minimum-length prefix.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("视频时长不能少于"));
    }
}
