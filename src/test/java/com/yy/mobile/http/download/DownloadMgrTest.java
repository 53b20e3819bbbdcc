/*
 * Runs DownloadMgr downloads against a StubServer started fresh for each test, writing into a
 * TemporaryFolder that JUnit deletes afterwards. Each test builds a URL under the server's base
 * URL and starts a download. It then blocks on the returned Rx stream with a 30-second timeout, so
 * a stalled download fails the test instead of hanging it. The saved bytes are compared with a
 * second, direct GET made by fetch. DownloadMgr is one shared instance reached through getIns, so
 * the queue test changes its limit of parallel downloads and must put it back in finally.
 */
package com.yy.mobile.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.duowan.bi.stubserver.StubServer;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A file download through the app's com.yy.mobile.http download manager (DownloadMgr, as the
 * music, effect and material screens call it) against the stand-in server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadMgrTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Every URL below is built from getBaseUrl rather than a fixed address.
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadedFileHoldsTheServersBytes() throws Exception {
        String url = server.getBaseUrl() + "/img/download-me.png";
        // The sub folder does not exist yet, so this also checks that the download creates the
        // target's parent folder.
        File target = new File(dir.getRoot(), "sub/picture.png");

        // toList gathers every progress event and emits once the stream completes; blockingGet
        // waits for that list, so an error in the download is thrown here.
        List<FileInfo> events = DownloadMgr.getIns().downloadWithProgress(url, target.getPath())
                .timeout(30, TimeUnit.SECONDS)
                .toList()
                .blockingGet();

        // Only the final event has to describe the finished file: done, pointing at the target, at
        // 100 percent; earlier events may carry any progress.
        FileInfo last = events.get(events.size() - 1);
        assertTrue(last.mIsDone);
        assertEquals(target, last.mFile);
        assertEquals(100, last.mProgress);
        assertArrayEquals(fetch(url), Files.readAllBytes(target.toPath()));
        // The partial file sits next to the target under the target's name plus _tmp; after
        // success it must no longer be there.
        assertFalse(new File(target.getParentFile(), "picture.png_tmp").exists());
    }

    @Test
    public void leftoverPartFromAnEarlierTryIsReplacedWhenTheServerSendsTheWholeFile() throws Exception {
        String url = server.getBaseUrl() + "/img/resume-me.png";
        File target = new File(dir.getRoot(), "resumed.png");
        // A part left by an earlier, broken try: the next request asks for the rest (Range), and
        // the stand-in answers 200 with the whole file.
        Files.write(new File(dir.getRoot(), "resumed.png_tmp").toPath(), new byte[]{1, 2, 3, 4, 5});

        // blockingFirst waits for the first File the stream emits, which here is the finished
        // target.
        File done = DownloadMgr.getIns().download(url, target.getPath())
                .timeout(30, TimeUnit.SECONDS)
                .blockingFirst();

        assertEquals(target, done);
        // Equal to the full served body, so the five leftover bytes were dropped rather than kept
        // as the start of the file.
        assertArrayEquals(fetch(url), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void missingFileFailsWithItsHttpCodeAndLeavesNoFile() throws Exception {
        String url = server.getBaseUrl() + "/img/not-a-picture.txt";
        File target = new File(dir.getRoot(), "missing.txt");

        // ignoreElements drops the values and keeps only the terminal event;
        // Completable.blockingGet then returns the error, or null if the download completed.
        Throwable error = DownloadMgr.getIns().download(url, target.getPath())
                .timeout(30, TimeUnit.SECONDS)
                .ignoreElements()
                .blockingGet();

        // The error's text is the assertion message, so a wrong exception type shows what arrived
        // instead.
        assertTrue(String.valueOf(error), error instanceof DownloadException);
        assertEquals(404, ((DownloadException) error).getHttpCode());
        // A failed download must not leave a file at the target path.
        assertFalse(target.exists());
    }

    @Test
    public void cancellingAWaitingDownloadStillLetsTheOtherQueuedDownloadsFinish() throws Exception {
        String base = server.getBaseUrl() + "/img/queued-";
        File first = new File(dir.getRoot(), "first.png");
        File second = new File(dir.getRoot(), "second.png");
        File cancelled = new File(dir.getRoot(), "cancelled.png");
        // One download at a time, so the later ones wait; the first stays running (held at its
        // first progress event) until the others are queued and one of them is cancelled.
        DownloadMgr.setMaxDownloadingCount(1);
        // doOnNext blocks in release.await on the thread that delivers the first download's
        // progress, keeping that download running until the countDown below.
        CountDownLatch release = new CountDownLatch(1);
        try {
            TestObserver<FileInfo> running = DownloadMgr.getIns().downloadWithProgress(base + "1.png", first.getPath())
                    .doOnNext(info -> release.await())
                    .test();
            // With the single slot taken, this download and the next one are queued behind the
            // first.
            TestObserver<File> waiting = DownloadMgr.getIns().download(base + "2.png", second.getPath()).test();
            // Subscribing and disposing at once cancels the third download while it still waits in
            // the queue; the second must still run after that.
            DownloadMgr.getIns().download(base + "3.png", cancelled.getPath()).test().dispose();
            // Lets the first download go on; when it finishes, its slot is free for the second.
            release.countDown();

            running.awaitDone(30, TimeUnit.SECONDS).assertComplete();
            waiting.awaitDone(30, TimeUnit.SECONDS).assertComplete().assertValue(second);
            assertArrayEquals(fetch(base + "1.png"), Files.readAllBytes(first.toPath()));
            assertArrayEquals(fetch(base + "2.png"), Files.readAllBytes(second.toPath()));
            assertFalse(cancelled.exists());
        } finally {
            // Counting down again is harmless once the latch is at zero, and keeps a download
            // thread from staying blocked if an assertion above failed.
            release.countDown();
            // Restores the shared limit, since the other tests use the same DownloadMgr instance.
            DownloadMgr.setMaxDownloadingCount(DownloadMgr.DEFAULT_MAX_RUNNING_COUNT);
        }
    }

    /** The body that a GET of the url answers. */
    public static byte[] fetch(String url) throws Exception {
        // A plain HttpURLConnection, so the expected bytes come from the server without going
        // through DownloadMgr.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            c.disconnect();
        }
    }
}
