/*
 * setUp starts a StubServer and points BaseApiClient at it, keeping the old base URL so tearDown
 * can restore it for other tests. The test uploads a file of known bytes, subscribing on the io
 * scheduler with results on the main looper. It pumps that looper until a finished result or an
 * error arrives. It then checks the token request, the single upload's bytes, the final progress
 * and the reported URL.
 */
package com.bi.basesdk.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bi.basesdk.http.BaseApiClient;
import com.duowan.bi.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** A file uploaded the way LocalMusicSelectFragment.uploadMusic does: token from the api server, PUT to OSS. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OssFileUploaderTest.NumericOnlyAddresses.class)
public class OssFileUploaderTest {

    /**
     * As on a device: only IP literals are numeric (Robolectric's stand-in resolves the name, so
     * any host that resolves counts, and the OSS SDK would take "localhost" for an IP endpoint).
     */
    @Implements(android.net.InetAddresses.class)
    public static class NumericOnlyAddresses {
        @Implementation
        protected static boolean isNumericAddress(String address) {
            return address.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") || address.contains(":");
        }
    }

    private StubServer server;
    private String savedBaseUrl;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        savedBaseUrl = BaseApiClient.getBaseUrl();
        BaseApiClient.setBaseUrl(server.getBaseUrl() + "/");
    }

    @After
    public void tearDown() {
        BaseApiClient.setBaseUrl(savedBaseUrl);
        server.stop();
    }

    @Test
    public void fileIsPutToTheTokensEndpointAndItsUrlReported() throws Exception {
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            // The bytes cycle through i * 7 truncated to a byte (i = 40 gives 24), so a shifted or
            // cut upload fails assertArrayEquals.
            bytes[i] = (byte) (i * 7);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }

        AtomicReference<UploadResult> finished = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        new OssFileUploader(Collections.singletonList(file), false).upload()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    // Progress emissions before the end are ignored; only the finished result is
                    // kept.
                    if (r.isFinished()) {
                        finished.set(r);
                    }
                }, error::set);

        // A 15 s deadline turns a stalled upload into failing asserts instead of a hung test.
        long end = System.currentTimeMillis() + 15000;
        while (finished.get() == null && error.get() == null && System.currentTimeMillis() < end) {
            // Results are observed on the main looper, which runs only when it is idled here, so
            // without this no callback would arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNull(error.get());
        assertTrue(server.httpCalls().contains("lanvibex-video/upload/oss/stsForAnonymity"));
        Map<String, byte[]> uploads = server.uploads();
        // Exactly one object was stored, and its key is the path the reported URL must end with.
        assertEquals(1, uploads.size());
        String path = uploads.keySet().iterator().next();
        assertArrayEquals(bytes, uploads.get(path));
        assertEquals(100, finished.get().getProgress());
        assertTrue(finished.get().getInfos().get(0).getUploadedUrl().endsWith("/" + path));
    }
}
