/*
 * Checks the image selector's filters one by one on hand-built LocalResource values. Display
 * filters decide whether an item is listed, selectable filters decide whether a pick is allowed,
 * and a refused pick shows a toast. Each filter takes a mode number and a limit or a suffix list,
 * and the asserts pin the boundary of each rule.
 */
package com.dralavo.imageselector.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dralavo.imageselector.loader.LocalResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The image selector's rules for which local media are listed and which may be picked. */
@RunWith(RobolectricTestRunner.class)
public class SelectionFiltersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a picture with the given path and byte length; the other numeric fields stay 0.
     */
    private static LocalResource pic(String path, long length) {
        return new LocalResource(LocalResource.TYPE_PIC, path, length, 0L, 0L, "image/*");
    }

    /**
     * Builds a video with a fixed path and a 10-byte length, whose duration in milliseconds is
     * set.
     */
    private static LocalResource video(long durationMs) {
        return new LocalResource(LocalResource.TYPE_VIDEO, "/sd/v.mp4", 10L, 0L, durationMs, "video/mp4");
    }

    @Test
    public void fileTypeRulesMatchSuffixIgnoringCaseAndInvertForOtherOps() {
        FileTypeDisplayFilter onlyImages = new FileTypeDisplayFilter(1, "jpg", "png");
        // "A.JPG" passes the "jpg" rule, so suffixes match regardless of case; a null path never
        // matches.
        assertTrue(onlyImages.display(pic("/sd/A.JPG", 1)));
        assertFalse(onlyImages.display(pic("/sd/a.gif", 1)));
        assertFalse(onlyImages.display(pic(null, 1)));

        FileTypeDisplayFilter noGif = new FileTypeDisplayFilter(2, "gif");
        assertFalse(noGif.display(pic("/sd/a.gif", 1)));
        // With mode 2 a matching suffix hides the item, and a null path, which matches nothing, is
        // shown.
        assertTrue(noGif.display(pic(null, 1)));
    }

    @Test
    public void rejectedPickShowsWhyAndAllowedPickDoesNot() {
        FileTypeSelectableFilter onlyPng = new FileTypeSelectableFilter(1, "png");
        assertTrue(onlyPng.selectable(app, Collections.<LocalResource>emptyList(), pic("/sd/a.png", 1)));
        assertEquals(0, ShadowToast.shownToastCount());

        assertFalse(onlyPng.selectable(app, Collections.<LocalResource>emptyList(), pic("/sd/a.jpg", 1)));
        // Only the refused pick shows a toast, and its text ends with the allowed suffixes in
        // brackets.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("[png]"));
    }

    @Test
    public void durationLimitIsInclusiveForMaxAndExclusiveForMin() {
        // Under mode 1 a 15000 limit allows 15000 ms but not 15001; under mode 2 a 3000 limit
        // refuses exactly 3000 and shows 3001.
        assertTrue(new DurationSelectableFilter(1, 15000).isEnable(video(15000)));
        assertFalse(new DurationSelectableFilter(1, 15000).isEnable(video(15001)));
        assertFalse(new DurationSelectableFilter(2, 3000).isEnable(video(3000)));
        assertTrue(new DurationDisplayFilter(2, 3000).display(video(3001)));
    }

    @Test
    public void totalSizeCountsTheAlreadySelectedFilesPlusTheNewOne() {
        TotalFileLengthSelectableFilter max = new TotalFileLengthSelectableFilter(100);
        // isEnable ignores the total: a single 1000-byte file passes a 100-byte limit.
        assertTrue(max.isEnable(pic("/sd/big.png", 1000)));
        // A null selection counts as nothing chosen, so 100 alone fits; then 40 + 30 + 30 = 100
        // fits the limit, while 40 + 30 + 31 = 101 is refused.
        assertTrue(max.selectable(app, null, pic("/sd/a.png", 100)));
        assertTrue(max.selectable(app, Arrays.asList(pic("/sd/a.png", 40), pic("/sd/b.png", 30)), pic("/sd/c.png", 30)));
        assertFalse(max.selectable(app, Arrays.asList(pic("/sd/a.png", 40), pic("/sd/b.png", 30)), pic("/sd/c.png", 31)));
    }
}
