package com.yy.flowimage.videocompose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The flow-image composer: a prepared project composed through the Aliyun editor stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AliyunVideoComposeTest {

    @Test
    public void preparedProjectIsComposedWithProgressThenCompletion() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        AliyunVideoCompose composer = new AliyunVideoCompose(app);
        composer.setComposeCallback(new ComposeCallback() {
            @Override
            public void onComposeProgress(int i) {
                events.add("p" + i);
            }

            @Override
            public void onComposeCompleted() {
                events.add("done");
            }

            @Override
            public void onComposeError(int code) {
                events.add("error" + code);
            }
        });

        VideoParam param = new VideoParam.Builder().frameRate(25).bitrate(2000).build();
        composer.prepare(param, new SurfaceView(app), 3000);
        composer.setOutputPath(new File(app.getFilesDir(), "flow.mp4").getPath());
        composer.compose();
        shadowOf(Looper.getMainLooper()).idle();

        // prepare writes the transparent picture that serves as the project's only image clip
        assertTrue(new File(app.getFilesDir(), "transparent_tp.png").length() > 0);
        assertEquals("p100", events.get(events.size() - 2));
        assertEquals("done", events.get(events.size() - 1));
        assertTrue(!events.contains("error"));
    }
}
