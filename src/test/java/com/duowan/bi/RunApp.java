/*
 * Runs the whole app once under Robolectric, outside the normal test run. It starts the stub
 * server and points the app at it, then builds BiMainActivity through its full lifecycle and runs
 * the main looper until it has no work left. It then walks the window's view tree to print every
 * visible text and draws the same tree into a bitmap for the screenshot file. The stub server is
 * stopped even when a step throws.
 */
package com.duowan.bi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here: README's start command runs this class alone
 * (`mvn test -Dtest=RunApp`; the normal test run leaves it out). It starts the server stand-in and
 * points the app at it, creates BiApplication, launches BiMainActivity, prints the text on the screen
 * and saves a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        com.duowan.bi.floatwindow.FloatWindowTest.warmNativeGraphics();
        // The stub server is started before any activity exists, so the app's first requests
        // already reach it once pointAppAt has run.
        StubServer server = StubServer.start(0);
        try {
            AppServerSetting.pointAppAt(server);
            BiMainActivity activity = Robolectric.buildActivity(BiMainActivity.class).setup().get();
            // Runs the work that creating the activity posted to the main looper, so views filled
            // in by those posts are present before the text is read and the screen is drawn.
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            collectText(root, text);
            System.out.println("Screen of " + activity.getClass().getSimpleName() + ":\n" + text);
            // The bitmap takes the laid-out size of the decor view. With the w360dp-h640dp-xhdpi
            // qualifiers (2 px per dp) that is 720 by 1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screenshot.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first in layout order. A view that is not VISIBLE is skipped together
     * with all its children. Each non-empty TextView (buttons and edit fields included) adds one
     * line, indented by two spaces.
     */
    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
