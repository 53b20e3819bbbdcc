/*
 * Tests the request screen that a link opens. Typed text is trimmed and sent in the "message"
 * field, a picked picture is uploaded first and its returned url sent in "imgs", and blank text
 * sends nothing and shows a toast. The stub server records each request it receives in messages(),
 * which the tests read after pumping the main looper. Each test gets its own server, which setUp
 * points the app at and tearDown stops after clearing the Wup listener and HTTP setting.
 */
package com.duowan.bi.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dralavo.imageselector.loader.LocalResource;
import com.duowan.bi.R;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.tool.RequirePicActivity;
import com.ixtebex.lang.wup.Wup;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "request a material" link: the user types what they want and sends it to the server. */
@RunWith(RobolectricTestRunner.class)
public class RequirePicLinkTest {

    private StubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void typedRequestIsSentAndTheScreenSaysSo() throws Exception {
        Intent started = Screens.follow(host, Screens.LINK + "requirePic");
        assertEquals(RequirePicActivity.class.getName(), started.getComponent().getClassName());
        RequirePicActivity screen = Robolectric.buildActivity(RequirePicActivity.class, started).setup().get();

        EditText input = screen.findViewById(R.id.et_input);
        // The leading and trailing spaces check trimming: the server must receive "a cat wearing a
        // hat" with none of them.
        input.setText("  a cat wearing a hat ");
        screen.findViewById(R.id.submit).performClick();

        // Waits for the server's message and for the cleared field together, since the field is
        // emptied only after the send succeeds.
        Screens.waitFor(() -> !server.messages().isEmpty() && input.getText().length() == 0);
        assertEquals(1, server.messages().size());
        assertEquals("a cat wearing a hat", server.messages().get(0).get("message"));
        assertEquals("", input.getText().toString());
        assertEquals(screen.getString(R.string.str_submit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedPictureIsUploadedAndSentWithTheRequest() throws Exception {
        RequirePicActivity screen = Robolectric.buildActivity(RequirePicActivity.class,
                Screens.follow(host, Screens.LINK + "requirePic")).setup().get();
        // The selector result must name a real file, so the server's picture is copied into the
        // screen's cache dir first.
        File picture = new File(screen.getCacheDir(), "wanted.png");
        try (InputStream in = new URL(server.getBaseUrl() + "/img/wanted.png").openStream()) {
            Files.copy(in, picture.toPath());
        }

        // the user picks a picture on the app's selector
        screen.findViewById(R.id.upload_pic).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.dralavo.imageselector.ResourceSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<LocalResource> picked = new ArrayList<>();
        picked.add(LocalResource.createImageTypeLocalResource(picture));
        // Delivering the selector's result starts the upload. Its success toast is the sign that
        // the upload has answered.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("select_result", picked));
        String uploaded = screen.getString(R.string.str_upload_success);
        Screens.waitFor(() -> uploaded.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(uploaded, ShadowToast.getTextOfLatestToast());

        // and sends the request with no text
        screen.findViewById(R.id.submit).performClick();
        Screens.waitFor(() -> !server.messages().isEmpty());
        String imgs = server.messages().get(0).get("imgs");
        // Expects a one-element JSON array holding a url made of the server's base, "/upload/",
        // digits and ".png", which is the address the stub server returned for the upload.
        assertTrue(imgs, imgs.matches("\\[\"" + server.getBaseUrl() + "/upload/\\d+\\.png\"\\]"));
    }

    @Test
    public void emptyRequestIsNotSent() throws Exception {
        RequirePicActivity screen = Robolectric.buildActivity(RequirePicActivity.class,
                Screens.follow(host, Screens.LINK + "requirePic")).setup().get();
        ((EditText) screen.findViewById(R.id.et_input)).setText("   ");
        screen.findViewById(R.id.submit).performClick();

        // Nothing is sent, so no waitFor condition would ever become true; one idle runs the
        // posted work before the server's log and the toast are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.messages().isEmpty());
        assertEquals(screen.getString(R.string.str_submit_content_empty), ShadowToast.getTextOfLatestToast());
    }
}
