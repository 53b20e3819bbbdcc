/*
 * Checks that ImageLoader.loadImage puts pictures into a 32x32 RecycleImageView under Robolectric,
 * covering four cases: a served PNG scaled down to the view's size, the picture being dropped on
 * detach and loaded again on reattach, the error drawable and listener on a failed load, and a
 * WebP file read from disk. Each test gets a fresh local server and a fresh activity holding the
 * view. Glide is torn down afterwards. Results come back on the main looper, so every test polls
 * through waitFor instead of asserting straight after the load call.
 */
package com.yy.mobile.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.duowan.bi.stubserver.StubServer;
import com.yy.mobile.image.RecycleImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * Loading a picture into a view through the app's image loader (ImageLoader.loadImage on a
 * RecycleImageView of a fixed size, as the photo pick grids call it; BiApplication has run
 * ImageLoader.init), from the stand-in server on 127.0.0.1 or a picture file.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private StubServer server;
    private RecycleImageView view;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and getBaseUrl later reports whichever one was
        // chosen.
        server = StubServer.start(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        view = new RecycleImageView(activity);
        // These fixed 32x32 layout params are the target size that every loaded bitmap is checked
        // against.
        root.addView(view, new FrameLayout.LayoutParams(32, 32));
        activity.setContentView(root);
    }

    @After
    public void tearDown() {
        // Releases Glide's process-wide instance before the server stops, so the next test begins
        // with a new one.
        Glide.tearDown();
        server.stop();
    }

    @Test
    public void servedPictureIsShownAtTheViewsSize() throws Exception {
        String url = server.getBaseUrl() + "/img/avatar.png";

        ImageLoader.loadImage(view, url);

        // Any drawable that is not a BitmapDrawable maps to null, which keeps waitFor polling
        // until the real picture arrives.
        Drawable shown = waitFor(() -> view.getDrawable() instanceof BitmapDrawable ? view.getDrawable() : null);
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        assertEquals(32, bitmap.getWidth());
        assertEquals(32, bitmap.getHeight());
        Bitmap served;
        // Decodes the same URL directly, so the test can show the source is 64 pixels wide and the
        // 32-pixel result was scaled by the loader.
        try (InputStream in = new URL(url).openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        assertEquals(64, served.getWidth());
        assertEquals(served.getPixel(5, 5), bitmap.getPixel(5, 5));
    }

    @Test
    public void pictureIsFreedWhenTheViewLeavesTheWindowAndLoadedAgainWhenItComesBack() throws Exception {
        FrameLayout root = (FrameLayout) view.getParent();
        ImageLoader.loadImage(view, server.getBaseUrl() + "/img/list-item.png");
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable ? view.getDrawable() : null);

        // Removing the view detaches it from the window, and the test expects the drawable to be
        // cleared then.
        root.removeView(view);
        assertNull(view.getDrawable());

        // Re-adding at the same size should start a fresh load, giving a 32-pixel-wide drawable
        // again.
        root.addView(view, new FrameLayout.LayoutParams(32, 32));
        Drawable again = waitFor(() -> view.getDrawable() instanceof BitmapDrawable ? view.getDrawable() : null);
        assertEquals(32, again.getIntrinsicWidth());
    }

    @Test
    public void missingPictureShowsTheErrorDrawableAndTellsTheListener() throws Exception {
        ColorDrawable error = new ColorDrawable(Color.RED);
        AtomicReference<Exception> failure = new AtomicReference<>();
        ImageLoader.ImageLoadListener listener = new ImageLoader.ImageLoadListener() {
            @Override
            public void onResourceReady(Object resource, boolean isFromMemCache) {
            }

            @Override
            public void onLoadFailed(Exception e) {
                failure.set(e);
            }
        };

        // A text file cannot decode as an image, so the load fails. A null placeholder leaves only
        // the error drawable to show.
        ImageLoader.loadImage(view, server.getBaseUrl() + "/img/nothing-here.txt", null, error, listener);

        assertNotNull(waitFor(failure::get));
        // assertSame requires the exact ColorDrawable instance passed in, not just one of the same
        // colour.
        assertSame(error, view.getDrawable());
    }

    @Test
    public void webpPictureIsShownAtTheViewsSize() throws Exception {
        File webp = File.createTempFile("picture", ".webp");
        webp.deleteOnExit();
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(webp)) {
            // The whole 64x64 bitmap is solid blue, so any sampled pixel stays blue after scaling
            // down to 32.
            picture.compress(Bitmap.CompressFormat.WEBP, 100, out);
        }

        // Passes a plain file path rather than a URL.
        ImageLoader.loadImage(view, webp.getAbsolutePath());

        Drawable shown = waitFor(() -> view.getDrawable() instanceof BitmapDrawable ? view.getDrawable() : null);
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        assertEquals(32, bitmap.getWidth());
        assertEquals(Color.BLUE, bitmap.getPixel(5, 5));
    }

    /** Runs the main looper (where Glide delivers its results) until the value turns up. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // Polls at most 500 times with a 20 ms sleep each, about ten seconds plus looper time,
        // before failing with "nothing arrived".
        T v = null;
        for (int i = 0; i < 500 && v == null; i++) {
            // Idling runs any callbacks already posted to the main looper, which is how results
            // from Glide's background threads reach the view.
            shadowOf(Looper.getMainLooper()).idle();
            v = value.get();
            Thread.sleep(20);
        }
        assertTrue("nothing arrived", v != null);
        return v;
    }
}
