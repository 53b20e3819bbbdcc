/*
 * Calls prepare on AliyunVideoCompose and inspects what it writes under the app's files directory:
 * a transparent PNG and a single project JSON file. The project is expected to hold one clip whose
 * source is that PNG. The clip should last the whole 3000 passed to prepare, at the frame rate set
 * on VideoParam.
 */
package com.yy.flowimage.videocompose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.SurfaceView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The flow-image composer: the project that prepare builds for the Aliyun editor. */
@RunWith(RobolectricTestRunner.class)
public class AliyunVideoComposeTest {

    @Test
    public void preparedProjectIsOneTransparentPictureForTheWholeLength() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AliyunVideoCompose composer = new AliyunVideoCompose(app);
        composer.prepare(new VideoParam.Builder().frameRate(25).bitrate(2000).build(), new SurfaceView(app), 3000);

        File picture = new File(app.getFilesDir(), "transparent_tp.png");
        assertTrue(picture.length() > 0);
        // Exactly one project file is expected. It is read as UTF-8 and parsed as JSON.
        File[] projects = new File(app.getFilesDir(), "aliyun_project").listFiles();
        assertEquals(1, projects.length);
        JSONObject project = new JSONObject(new String(Files.readAllBytes(projects[0].toPath()), "UTF-8"));
        JSONArray clips = project.getJSONArray("clips");
        assertEquals(1, clips.length());
        assertEquals(picture.getAbsolutePath(), clips.getJSONObject(0).getString("source"));
        // The clip duration equals the length argument given to prepare, 3000, and fps equals the
        // 25 set on the builder.
        assertEquals(3000, clips.getJSONObject(0).getLong("duration"));
        assertEquals(25, project.getInt("fps"));
    }
}
