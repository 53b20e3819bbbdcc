/*
 * Runs AppConfig.INSTANCE against a JDK HttpServer on 127.0.0.1. Its /config handler records each
 * query string, answers 500 while answer is null, and otherwise sends answer's JSON. The test lets
 * the fetch started by init fail and waits for that first query. Only then does it set answer, so
 * that just the retry succeeds, and it waits for the greeting listener before reading typed
 * values. Both waits idle the Robolectric main looper between checks so work posted there can run.
 */
package tv.athena.config.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reading and refreshing config: AppConfig.init fetches the bss configs from the config server
 * (no cache yet; a failed fetch is retried after a back-off), and listeners of changed keys are
 * told through the message bus.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private HttpServer server;
    /**
     * volatile because the server's handler thread reads what the test thread writes.
     */
    private volatile String answer;
    /**
     * Written by the handler thread and read by the test, hence a CopyOnWriteArrayList.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port; the test reads it back from getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/config", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            if (answer == null) {
                // A length of -1 sends the 500 with no body.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void configsAreFetchedReadAndFetchedAgainAfterAFailure() throws Exception {
        // The device has been up for a while (the provider drops refreshes within a minute of
        // the clock's start).
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        answer = null;   // the first fetch fails
        List<String> heard = new CopyOnWriteArrayList<>();
        // Registered before init so the first value delivered for greeting is heard.
        AppConfig.INSTANCE.addListener("greeting", heard::add);

        AppConfig.INSTANCE.init("tbase", "http://127.0.0.1:" + server.getAddress().getPort() + "/config");
        // Waiting for the first query before setting answer makes sure that fetch gets the 500.
        waitFor(() -> queries.size() == 1);
        answer = "{\"result\":0,\"bssCode\":\"tbase\",\"bssVersion\":1,"
                + "\"configs\":{\"greeting\":\"hello\",\"limit\":\"7\",\"flag\":\"1\",\"word\":\"true\"}}";
        // ConfigMgr retries the failed fetch after a back-off of some seconds.
        waitFor(() -> heard.size() == 1);

        assertEquals("hello", heard.get(0));
        // Exactly two queries: the failed one and the retry that succeeded.
        assertEquals(2, queries.size());
        assertTrue(queries.get(1).contains("bssCode=tbase"));
        // The retry still asks with version 0, since the failed fetch stored no version.
        assertTrue(queries.get(1).contains("bssVersion=0"));
        assertEquals("hello", AppConfig.INSTANCE.getString("greeting", ""));
        assertEquals(7, AppConfig.INSTANCE.getInt("limit", 0));
        assertTrue(AppConfig.INSTANCE.getBoolean("flag", false));
        assertFalse(AppConfig.INSTANCE.getBoolean("word", false));   // only numbers count
        // Keys absent from the configs fall back to the defaults given.
        assertEquals(3, AppConfig.INSTANCE.getInt("missing", 3));
        assertEquals("none", AppConfig.INSTANCE.getString("missing", "none"));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // A 20-second deadline; the final assertion fails the test if the condition never turned
        // true.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
