package com.duowan.bi.biz.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dralavo.imageselector.ResourceSelectorActivity;
import com.dralavo.imageselector.loader.LocalResource;
import com.duowan.bi.BiMainActivity;
import com.duowan.bi.FlowImageFactoryImpl;
import com.duowan.bi.R;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.CommonUtils;
import com.yy.flowimage.FlowImageActivity;
import com.yy.flowimage.api.FlowImageOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The make tab's "动态美图" button: a picture picked on the app's selector opens the flow-image screen, which makes its video among the saved videos. */
@RunWith(RobolectricTestRunner.class)
public class FlowImageEntryTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void thePickedPictureOpensTheFlowImageScreen() throws Exception {
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tool_func_flow_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(ResourceSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        File picture = new File(main.getCacheDir(), "sky.jpg");
        Bitmap sky = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            sky.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<LocalResource> picked = new ArrayList<>();
        picked.add(LocalResource.createImageTypeLocalResource(picture));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("select_result", picked));

        Intent flow = shadowOf(main).getNextStartedActivity();
        assertNotNull(flow);
        assertEquals(FlowImageActivity.class.getName(), flow.getComponent().getClassName());
        FlowImageOptions options = (FlowImageOptions) flow.getSerializableExtra(FlowImageActivity.EXTRA_OPTIONS);
        assertEquals(picture.getPath(), options.getInputImagePath());
        assertEquals(FlowImageFactoryImpl.class, options.getFactory());
        // the video is made among the saved videos, which the me tab's 我的作品 lists
        assertEquals(CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO), new File(options.getOutputVideoPath()).getParentFile());
        // (FlowImageActivity's composer creates the native FlowImageProcessor, the engine, which can't load here)
    }
}
