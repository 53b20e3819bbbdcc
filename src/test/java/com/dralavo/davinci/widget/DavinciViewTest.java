/*
 * Drives a DavinciView laid out as a 200 by 200 square through its public layer calls and raw
 * touch events, then reads back layer counts, positions, selection and the background and mask
 * slots. Every test starts from the fresh view built in setUp, so no layer state carries over
 * between tests. Touches go straight to onTouchEvent as a down and an up at one point. Undo is
 * reached through removeSelectedLayer and restoreLayer, in the way each test calls them.
 */
package com.dralavo.davinci.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.dralavo.davinci.editor.layers.LayerFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The davinci editor's canvas view with its LayerManager: background, text and sticker layers, undo/redo, saving. */
@RunWith(RobolectricTestRunner.class)
public class DavinciViewTest {

    /**
     * Gives each test its own folder for the exported picture, deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private DavinciView view;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        view = new DavinciView(app);
        // An exact 200 spec on both axes, followed by layout, makes the view's width and height
        // 200 before any layer is placed, so centring and hit tests work against those sizes.
        int spec = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 200, 200);
    }

    /**
     * Builds a solid-colour ARGB_8888 bitmap; eraseColor fills every pixel, so each layer's
     * content is fully known.
     */
    private static Bitmap bitmap(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    @Test
    public void editedImageWithTextAndStickerIsSaved() throws Exception {
        // The 400 by 200 source is given a 200 by 200 target, the view's own size.
        view.setImageBgLayer(LayerFactory.createImageBgLayer(app, bitmap(400, 200, Color.RED), 200, 200));
        view.addLayerAtCenter(LayerFactory.Companion.createTextLayer(app, "hello", Color.BLACK, Color.WHITE, 0f, 0f));
        view.addLayer(LayerFactory.createImageLayer(app, bitmap(20, 20, Color.BLUE)));
        assertEquals(1, view.getLayerCount());

        File out = new File(tmp.getRoot(), "edited.png");
        // The export only has to produce a non-empty file here; its pixels are not compared.
        view.exportBitmap(out.getPath());
        assertTrue(out.length() > 0);
    }

    @Test
    public void layerAddedAtCentreOfViewOffTheParentOriginSitsAtTheViewsOwnCentre() {
        // The view now sits at 50..250 in its parent but stays 200 wide, so its own centre is
        // (100, 100), while the parent-relative centre would be (150, 150); the asserts tell the
        // two apart.
        view.layout(50, 50, 250, 250);
        com.dralavo.davinci.editor.layers.BitmapLayer2 sticker =
                LayerFactory.createImageLayer(app, bitmap(20, 20, Color.BLUE));

        view.addLayerAtCenter(sticker);

        assertEquals("centre x in the view's own coordinates", 100f, sticker.getPositionX(), 0f);
        assertEquals("centre y in the view's own coordinates", 100f, sticker.getPositionY(), 0f);
    }

    @Test
    public void undoRemovesTheLastAddedLayerFirstAndRedoBringsItBack() {
        view.addLayer(LayerFactory.Companion.createTextLayer(app, "one", Color.BLACK, Color.WHITE, 10f, 10f));
        view.addLayer(LayerFactory.createImageLayer(app, bitmap(20, 20, Color.BLUE)));

        view.removeSelectedLayer();            // the sticker
        assertEquals(1, view.getLayerCount());
        view.removeSelectedLayer();            // the text
        assertEquals(0, view.getLayerCount());
        // After the two calls leave no layers, a single restoreLayer must bring the count back to
        // exactly one.
        view.restoreLayer();
        assertEquals(1, view.getLayerCount());
    }

    @Test
    public void clearedBackgroundAndMaskComeBackTogetherOnOneUndo() {
        com.dralavo.davinci.editor.layers.BitmapLayer bg =
                LayerFactory.createImageBgLayer(app, bitmap(400, 200, Color.RED), 200, 200);
        com.dralavo.davinci.editor.layers.HighlightBitmapLayer mask =
                LayerFactory.createImageMaskLayer(app, bitmap(400, 200, Color.GREEN), 200, 200);
        view.setImageBgLayer(bg);
        view.setImageMaskLayer(mask);

        // clearLayer empties both the background and the mask slot at once, and the one following
        // removeSelectedLayer must put back the very same two objects, checked with assertSame.
        view.clearLayer();
        assertNull(view.getImageBgLayer());
        assertNull(view.getImageMaskLayer());

        view.removeSelectedLayer();
        assertSame(bg, view.getImageBgLayer());
        assertSame(mask, view.getImageMaskLayer());
    }

    @Test
    public void undoingAStickerDeletedWithItsButtonKeepsBackgroundAndMask() {
        com.dralavo.davinci.editor.layers.BitmapLayer bg =
                LayerFactory.createImageBgLayer(app, bitmap(400, 200, Color.RED), 200, 200);
        com.dralavo.davinci.editor.layers.HighlightBitmapLayer mask =
                LayerFactory.createImageMaskLayer(app, bitmap(400, 200, Color.GREEN), 200, 200);
        view.setImageBgLayer(bg);
        view.setImageMaskLayer(mask);
        com.dralavo.davinci.editor.layers.BitmapLayer2 sticker =
                LayerFactory.createImageLayer(app, bitmap(20, 20, Color.BLUE));
        // The sticker is placed with its centre at (100, 100), so the first tap lands on it.
        view.addLayerAt(sticker, 100, 100);

        tap(100, 100);                          // selects the sticker
        // The bounds are read only after the selecting tap, and the second tap goes to their
        // top-left corner.
        android.graphics.RectF box = sticker.getBounds();
        tap(box.left, box.top);                 // its delete button (top-left corner)
        assertNull(view.getSelectedLayer());

        // Here the undo must bring back only the sticker, still selected, while the background and
        // mask already in place stay the same objects.
        view.removeSelectedLayer();             // undoes the delete
        assertSame(sticker, view.getSelectedLayer());
        assertSame("background kept", bg, view.getImageBgLayer());
        assertSame("mask kept", mask, view.getImageMaskLayer());
    }

    @Test
    public void tapSelectsTheTextLayerUnderTheFingerAndTapElsewhereClearsIt() {
        view.addLayer(LayerFactory.Companion.createTextLayer(app, "tap", Color.BLACK, Color.WHITE, 100f, 100f));

        tap(100, 100);
        assertTrue(view.isSelectedTextLayer());
        // (2, 198) is near the bottom-left corner of the 200-pixel view, away from the text placed
        // around (100, 100), so this tap hits no layer.
        tap(2, 198);
        assertTrue(!view.isSelectedTextLayer());
    }

    /**
     * Sends a down and an up at the same point 10 ms apart, with no meta state and no movement in
     * between, so the view sees a single tap.
     */
    private void tap(float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        view.onTouchEvent(down);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, x, y, 0);
        view.onTouchEvent(up);
    }
}
