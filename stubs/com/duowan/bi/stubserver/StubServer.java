/*
 * Stand-in for the app's server, which can't be had here. A plain HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 that answers:
 *  - WUP/JCE posts (servants "zbui"/"zbuser", see WupService), decoded with the project's own
 *    UniPacket and com.duowan.bi.wup.ZB structs;
 *  - the HTTP form -> JSON {code,msg,data} calls of com.duowan.bi.net.NetRequestTask
 *    (see HttpApiService), whichever host name the request names;
 *  - GET /img/NAME.png: solid-colour placeholder pictures for every picture it hands out;
 *  - GET /music/ID.wav: the music store's music, silence of each music's length;
 *  - GET /font/NAME.ttf, /tts/N.wav: the template editor's fonts and spoken texts (FontAndSpeechRoutes);
 *  - GET /survey: the survey page; the phone-account sign-in's JSON posts (SignInService);
 *  - POST /fileupload and /uploader_bi.php (multipart, part "upload"): picture uploads, kept in memory and served
 *    back at GET /upload/N.EXT (FileUploadEndpoint);
 *  - PUT /OBJECT on the endpoint of the OSS upload token: OSS PutObject uploads, kept in memory
 *    (OssEndpoint, on a port of its own);
 *  - the app's https:// calls, through its HTTPS proxy TlsTunnel (a port of its own), which ends
 *    TLS and passes them on here: the cutout editor's lists (DavinciRoutes), the phone sign-in.
 * State lives in memory for the life of the server. No ads, push or payment server is served.
 *
 * Start: StubServer.start(0) (a free port) or StubServer.start(8090); from a shell:
 *   java -cp target/classes:$(cat target/cp.txt) com.duowan.bi.stubserver.StubServer [port]
 * Point the app at it: AppServerSetting.pointAppAt(server) (in the app's process).
 */
package com.duowan.bi.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public final class StubServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final WupService wup;
    private final HttpApiService api;
    private final OssEndpoint oss;
    private final FileUploadEndpoint fileUpload;
    private final EffectServer effects;
    private final SignInService signIn;
    private final TlsTunnel tls;
    private final DavinciRoutes davinci;

    private StubServer(HttpServer server, ExecutorService executor) throws IOException {
        this.server = server;
        this.executor = executor;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        this.oss = new OssEndpoint(executor);
        this.fileUpload = new FileUploadEndpoint(baseUrl);
        this.signIn = new SignInService();
        this.wup = new WupService(baseUrl, signIn);
        this.api = new HttpApiService(baseUrl, oss.endpoint(), signIn);
        wup.collectedMusic = api::collectedMusic;
        this.effects = new EffectServer(baseUrl);
        this.davinci = new DavinciRoutes(baseUrl);
        this.tls = new TlsTunnel(server.getAddress().getPort());
    }

    /** Starts on 127.0.0.1; port 0 takes a free port (see {@link #getPort()}). */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4);
        StubServer stub = new StubServer(http, executor);
        http.createContext("/", stub::serve);
        http.setExecutor(executor);
        http.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the prefix of every picture URL it hands out. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** "127.0.0.1:PORT", the form the app keeps its WUP address in. */
    public String getWupAddress() {
        return "127.0.0.1:" + getPort();
    }

    /** "servant.function" of every WUP packet answered so far, in order. */
    public List<String> wupCalls() {
        synchronized (wup) {
            return new ArrayList<>(wup.calls);
        }
    }

    /** "path?funcName" of every JSON call answered so far, in order. */
    public List<String> httpCalls() {
        synchronized (api) {
            return new ArrayList<>(api.calls);
        }
    }

    /** The last SMS code that the sign-in stand-in sent to the number (what the phone would show), or null. */
    public String smsCode(String mobile) {
        synchronized (signIn) {
            return signIn.smsCodes.get(mobile);
        }
    }

    /** The material requests (CollectMessage) received so far, each its "message" and "imgs". */
    public List<Map<String, String>> messages() {
        synchronized (api) {
            return new ArrayList<>(api.messages);
        }
    }

    /** The made pictures kept from SaveMakeTemplateImg so far, each its "uId" and "imgUrl". */
    public List<Map<String, String>> templateImgs() {
        synchronized (api) {
            return new ArrayList<>(api.templateImgs);
        }
    }

    /** The port of the HTTPS proxy (TlsTunnel) that passes the app's https:// calls on to this server. */
    public int getTlsProxyPort() {
        return tls.port();
    }

    public void stop() {
        server.stop(0);
        oss.stop();
        tls.stop();
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- serving

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "" : uri.getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());

            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("img/")) {
                serveImage(ex, path.substring(4));
            } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("upload/")) {
                byte[] file = fileUpload.file(path.substring(7));
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
            } else if ("POST".equals(ex.getRequestMethod()) && ("fileupload".equals(path) || "uploader_bi.php".equals(path))) {
                // the file upload servers (FileUploadEndpoint; uploader_bi.php: MultiPicUploadTask's
                // picture-form uploads), before the multipart WUP posts
                Object[] reply = fileUpload.upload(contentType, body);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(ex, (Integer) reply[0], ((String) reply[1]).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("effect/")) {
                byte[] zip = effects.zipFile(path.substring(7));
                send(ex, zip == null ? 404 : 200, zip == null ? new byte[0] : zip);
            } else if ("GET".equals(ex.getRequestMethod()) && "survey".equals(path)) {
                // the survey page that getSurveyWindow points to
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                send(ex, 200, "<html><body><h3>Survey</h3><form>How do you like the app? <input name=a><input type=submit></form></body></html>"
                        .getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) && (path.startsWith("font/") || path.startsWith("tts/"))) {
                byte[] file = path.startsWith("font/") ? api.fontsAndSpeech.font(path.substring(5)) : api.fontsAndSpeech.speech(path.substring(4));
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
            } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("music/")) {
                serveMusic(ex, path.substring(6));
            } else if ("POST".equals(ex.getRequestMethod()) && contentType != null
                    && contentType.contains("multipart")) {
                // WupTask names "application/multipart-formdata"; OkHttp sends its body's
                // "multipart/form-data" in its place.
                serveWup(ex, body);
            } else {
                Map<String, String> params = new HashMap<>();
                parseForm(uri.getRawQuery(), params);
                // the asking user (NetRequestTask names it in a header, not in the form)
                String uid = ex.getRequestHeaders().getFirst("Dw-Uid");
                if (uid != null) {
                    params.put("Dw-Uid", uid);
                }
                if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                } else if (contentType != null && contentType.startsWith("application/json")) {
                    params.put(HttpApiService.BODY, new String(body, StandardCharsets.UTF_8));
                }
                String answer = effects.handle(path, new String(body, StandardCharsets.UTF_8));
                if (answer == null) {
                    answer = davinci.handle(path, params);
                }
                if (answer == null) {
                    answer = api.handle(path, params);
                }
                byte[] json = answer.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(ex, 200, json);
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveWup(HttpExchange ex, byte[] body) throws IOException {
        byte[] reply = wup.handle(body);
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        ex.getResponseHeaders().set("Content-Type", "application/multipart-formdata");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(reply);
            }
            reply = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        send(ex, 200, reply);
    }

    /** The attachment records (upload/attachment) kept so far, each as JSON text with its "type". */
    public List<String> attachments() {
        synchronized (api) {
            List<String> out = new ArrayList<>();
            for (Object record : api.attachments) {
                out.add(record.toString());
            }
            return out;
        }
    }

    /** Puts a material (as a row of StubData.MATERIALS: id, bi_id, name, small type) into the lists the server answers. */
    public void addMaterial(int id, String biId, String name, String smallType) {
        synchronized (api) {
            api.addedMaterials.add(new Object[]{id, biId, name, smallType});
        }
    }

    /** Publishes a news item at the top of the feed (news are an editor's; the app only reads them): id (above the others), title, text. */
    public void addNews(long id, String title, String text) {
        synchronized (wup) {
            wup.addNews(new Object[]{id, 1001L, title, text, "news-" + id, 0, "News", 0, 0, false});
        }
    }

    /** Gives the user material coupons (a test's own call: coupons are bought only through WeChat Pay, which never pays here). */
    public void giveCoupons(long uid, int count) {
        synchronized (api) {
            api.materialRoutes.coupons.merge(String.valueOf(uid), count, Integer::sum);
        }
    }

    /** The objects PUT to the OSS endpoint so far, by object name. */
    public Map<String, byte[]> uploads() {
        return oss.uploads();
    }

    private void serveImage(HttpExchange ex, String file) throws IOException {
        if (!file.endsWith(".png") || file.length() <= 4 || file.contains("/")) {
            send(ex, 404, new byte[0]);
            return;
        }
        String name = file.substring(0, file.length() - 4);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        send(ex, 200, PlaceholderImages.solidPng(64, 64, PlaceholderImages.colourFor(name)));
    }

    /** GET /music/ID.wav: the store's music ID (StubData.MUSICS) as silence of its length. */
    private void serveMusic(HttpExchange ex, String file) throws IOException {
        for (Object[] row : StubData.MUSICS) {
            if (file.equals(row[0] + ".wav")) {
                ex.getResponseHeaders().set("Content-Type", "audio/wav");
                send(ex, 200, silentWav((Integer) row[4]));
                return;
            }
        }
        send(ex, 404, new byte[0]);
    }

    /** Bytes of a silent WAV file (8 kHz, 8-bit, mono) of the given seconds. */
    static int silentWavSize(int seconds) {
        return 44 + 8000 * seconds;
    }

    static byte[] silentWav(int seconds) {
        int data = 8000 * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        while (b.hasRemaining()) {
            b.put((byte) 0x80);
        }
        return b.array();
    }

    private static void send(HttpExchange ex, int status, byte[] data) throws IOException {
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Runs the stand-in from a shell until it is killed: args[0] is the port (default 0). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer stub = start(port);
        System.out.println("stand-in server on " + stub.getBaseUrl()
                + " (WUP address " + stub.getWupAddress() + ")");
    }
}
