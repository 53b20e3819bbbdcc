/*
 * Stand-in for the SVGAPlayer-Android library (com.opensource.svgaplayer), which can't be had here:
 * the parser reads the .svga data from the app's assets or a stream and hands back an entity; it
 * does not decode the animation's frames (no SVGA renderer is available), so what is drawn is only
 * the images that callers set on an SVGADynamicEntity.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {

    /** Told on the main thread when a parse has finished. */
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /** Reads the asset named name; an asset that can't be read ends in onError. */
    public void decodeFromAssets(String name, ParseCompletion callback) {
        if (context == null) {
            finish(null, callback);
            return;
        }
        InputStream in = null;
        // The asset is read and the callback made on the calling thread, unlike the library, which
        // parses on a background thread and only posts the result to the main thread; off the main
        // thread the result is still posted to it here.
        try {
            in = context.getAssets().open(name);
            finish(read(in, name), callback);
        } catch (IOException e) {
            finish(null, callback);
        } finally {
            close(in);
        }
    }

    /** Reads inputStream (left open, as the library does by default); cacheKey names the result. */
    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        decodeFromInputStream(inputStream, cacheKey, callback, false);
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback,
                                      boolean closeInputStream) {
        try {
            finish(inputStream == null ? null : read(inputStream, cacheKey), callback);
        } catch (IOException e) {
            finish(null, callback);
        } finally {
            if (closeInputStream) {
                close(inputStream);
            }
        }
    }

    private static SVGAVideoEntity read(InputStream in, String key) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        byte[] data = out.toByteArray();
        return data.length == 0 ? null : new SVGAVideoEntity(key, data);
    }

    private static void finish(final SVGAVideoEntity entity, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (entity == null) {
                    callback.onError();
                } else {
                    callback.onComplete(entity);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            MAIN.post(report);
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
    }
}
