/*
 * Runs RequestManager against an in-process HttpServer on a free loopback port. One path answers
 * with text and records the query string; the other answers 500 with no body. The request runs on
 * another thread while results are delivered through the main looper, so tests poll by idling the
 * looper and sleeping until a listener fires. The manager is a singleton: tests call init before
 * submitting, and tearDown calls deInit, because submits made while it is not initialised return
 * null.
 */
package com.yy.mobile.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** A query request through the app's RequestManager against a tiny HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private HttpServer server;
    private final AtomicReference<String> query = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and url() reads the chosen port back from the
        // server address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/hello", exchange -> {
            // Stores the raw, still-encoded query, so the test sees exactly what the manager sent.
            query.set(exchange.getRequestURI().getRawQuery());
            byte[] body = "hi there".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/broken", exchange -> {
            // A length of -1 sends no body, so the manager receives only the 500 status.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        RequestManager.instance().deInit();
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/hello";
    }

    @Test
    public void queryRequestDeliversTheServersAnswer() throws Exception {
        RequestManager.instance().init(RuntimeEnvironment.getApplication(), "1");
        AtomicReference<String> answer = new AtomicReference<>();
        AtomicReference<RequestError> error = new AtomicReference<>();
        DefaultRequestParam param = new DefaultRequestParam();
        param.put("uid", "42");
        RequestManager.instance().submitStringQueryRequest(url(), param, answer::set, error::set);
        // Polls up to 200 rounds of 25 ms, about 5 s in all. Each round idles the main looper so
        // callbacks posted to it can run, then gives the worker thread time to finish.
        for (int i = 0; i < 200 && answer.get() == null && error.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNull(error.get());
        assertEquals("hi there", answer.get());
        // The single param arrives as uid=42 in the query string.
        assertEquals("uid=42", query.get());
    }

    @Test
    public void serverFailureReachesTheErrorListener() throws Exception {
        RequestManager.instance().init(RuntimeEnvironment.getApplication(), "1");
        AtomicReference<String> answer = new AtomicReference<>();
        AtomicReference<RequestError> error = new AtomicReference<>();
        String broken = "http://127.0.0.1:" + server.getAddress().getPort() + "/broken";
        RequestManager.instance().submitStringQueryRequest(broken, null, answer::set, error::set);
        for (int i = 0; i < 200 && answer.get() == null && error.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNull(answer.get());
        assertNotNull(error.get());
    }

    @Test
    public void submitsAreDroppedUntilInitAndAfterDeInit() {
        RequestManager manager = RequestManager.instance();
        manager.deInit();
        // deInit comes first so the state does not depend on earlier tests. A submit before init
        // then returns null instead of a request.
        assertNull(manager.submitStringQueryRequest(url(), null, r -> { }, e -> { }));
        manager.init(RuntimeEnvironment.getApplication(), "1");
        assertTrue(manager.isInit());
        manager.deInit();
        assertNull(manager.submitStringQueryRequest(url(), null, r -> { }, e -> { }));
    }

    @Test
    public void queryStringJoinsTheGivenParams() {
        DefaultRequestParam one = new DefaultRequestParam();
        one.put("a", "1");
        DefaultRequestParam two = new DefaultRequestParam();
        two.put("b", "x y");
        // Params from both objects are joined with & after ?, and the space in x y is encoded as
        // +.
        String u = RequestManager.getUrlWithQueryString("http://h/p", one, two);
        assertEquals("http://h/p?a=1&b=x+y", u);
    }
}
