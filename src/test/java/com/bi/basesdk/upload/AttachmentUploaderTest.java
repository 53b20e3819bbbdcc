package com.bi.basesdk.upload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bi.basesdk.http.BaseApiClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Uploading an attachment record through the app's api client to a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentUploaderTest {

    private HttpServer server;
    private final AtomicReference<String> posted = new AtomicReference<>();
    /**
     * volatile because the test thread writes it and the server's thread reads it in the handler.
     */
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free port, which is read back from getAddress; backlog 0 uses the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/lanvibex-video/upload/attachment", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // Decoded, so the asserts see "{" and quotes rather than percent escapes.
            posted.set(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        BaseApiClient.Companion.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // createApi is called after the base URL changes, so the uploader's api targets this
        // server.
        AttachmentUploader.INSTANCE.createApi(BaseApiClient.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private boolean upload() {
        Map<String, Object> data = new HashMap<>();
        data.put("name", "clip");
        return AttachmentUploader.INSTANCE.uploadParams(2, data).blockingFirst();
    }

    @Test
    public void recordIsPostedWithTheUserAndDeviceIds() {
        answer = "{\"code\":0,\"message\":\"ok\"}";
        assertTrue(upload());
        String form = posted.get();
        assertTrue(form, form.startsWith("type=2&params={"));
        assertTrue(form, form.contains("\"name\":\"clip\""));
        // uid and hdid are not in data: the uploader adds them to the params JSON.
        assertTrue(form, form.contains("\"uid\":"));
        assertTrue(form, form.contains("\"hdid\":"));
    }

    @Test
    public void nonZeroCodeIsAFailure() {
        answer = "{\"code\":1,\"message\":\"no\"}";
        // A non-zero code in the reply makes the upload report false.
        assertFalse(upload());
    }
}
