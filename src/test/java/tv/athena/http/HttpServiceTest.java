/*
 * Gets an implementation of the annotated GreetingApi from the IHttpService that AxisCenter
 * provides, and calls it against a JDK HttpServer on 127.0.0.1. setUp starts the server on a free
 * port and registers its address in the service config under TbaseHost. That is the key both
 * methods name as baseUrlMapping, so it has to be set before api() is called. Calls are
 * asynchronous: Result receives onResponse or onError and counts down a latch that the test awaits
 * before reading what arrived.
 */
package tv.athena.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.bdtracker.AxisCenter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import tv.athena.http.api.IHttpService;
import tv.athena.http.api.IRequest;
import tv.athena.http.api.IResponse;
import tv.athena.http.api.annotations.Get;
import tv.athena.http.api.annotations.Header;
import tv.athena.http.api.annotations.Query;
import tv.athena.http.api.callback.ICallback;

/** A declared API interface called through the HTTP service, against a tiny local server. */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {

    /**
     * Field names match the JSON keys that the /greet handler writes.
     */
    public static class Greeting {
        public String name;
        public String who;
    }

    public interface GreetingApi {
        @Get(baseUrlMapping = "TbaseHost", url = "/greet")
        IRequest<Greeting> greet(@Query(key = "name") String name, @Header(key = "X-Who") String who);

        @Get(baseUrlMapping = "TbaseHost", url = "/broken")
        IRequest<Greeting> broken();
    }

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/greet", exchange -> {
            // The whole raw query is decoded first, then everything after name= is taken, so an &
            // inside the decoded name is kept; this relies on name being the only parameter.
            String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
            String name = query.substring(query.indexOf("name=") + 5);
            // Echoes the X-Who request header back so the test can check that the @Header argument
            // was sent.
            String who = exchange.getRequestHeaders().getFirst("X-Who");
            byte[] body = ("{\"name\":\"" + name + "\",\"who\":\"" + who + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/broken", exchange -> {
            // 500 with no body, for the onError test.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        AxisCenter.Companion.getService(IHttpService.class).config()
                .addHeader("TbaseHost", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static GreetingApi api() {
        return AxisCenter.Companion.getService(IHttpService.class).create(GreetingApi.class);
    }

    private static final class Result implements ICallback<Greeting> {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Set from the service's callback thread and read by the test after the latch opens.
         */
        final AtomicReference<IResponse<Greeting>> response = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();

        @Override
        public void onResponse(IResponse<Greeting> r) {
            response.set(r);
            done.countDown();
        }

        @Override
        public void onError(IRequest<Greeting> request, Throwable t) {
            error.set(t);
            done.countDown();
        }

        Result await() throws InterruptedException {
            // Fails the test if neither callback ran within 20 seconds.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void getRequestSendsQueryAndHeaderAndParsesTheJsonAnswer() throws Exception {
        Result result = new Result();
        // A name with spaces and an & checks that the @Query value is encoded and survives the
        // round trip.
        api().greet("Ann & Bob", "tester").execute(result);
        result.await();

        assertNull(result.error.get());
        assertEquals(200, result.response.get().getStatusCode());
        Greeting greeting = result.response.get().getResult();
        assertNotNull(greeting);
        assertEquals("Ann & Bob", greeting.name);
        assertEquals("tester", greeting.who);
    }

    @Test
    public void serverErrorEndsInOnError() throws Exception {
        Result result = new Result();
        api().broken().execute(result);
        result.await();

        assertNull(result.response.get());
        // The error's message must mention the 500 status code.
        assertTrue(result.error.get().getMessage().contains("500"));
    }
}
