/*
 * Stand-in for the Aliyun OSS endpoint that the upload token names (part of the stand-in server,
 * see StubServer). It answers PutObject: PUT /OBJECT with the file's bytes, checked against the
 * Content-MD5 that the SDK sends, kept in memory by object name. It writes its HTTP replies by
 * hand on a plain socket because the OSS SDK reads "x-oss-request-id" in lower case, as OSS sends
 * it, and the JDK's HttpServer capitalises response header names.
 */
package com.duowan.bi.stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

final class OssEndpoint {

    private final ServerSocket socket;
    private final ExecutorService executor;
    private final Map<String, byte[]> uploads = new HashMap<>();

    OssEndpoint(ExecutorService executor) throws IOException {
        this.socket = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        this.executor = executor;
        Thread accept = new Thread(this::acceptLoop, "oss-endpoint");
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * "http://localhost:PORT": a host name, not 127.0.0.1, because the OSS SDK sends to an IP
     * endpoint only with a Host header set in its config (ipWithHeader), which the app doesn't set.
     */
    String endpoint() {
        return "http://localhost:" + socket.getLocalPort();
    }

    Map<String, byte[]> uploads() {
        synchronized (uploads) {
            return new HashMap<>(uploads);
        }
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                executor.execute(() -> serve(client));
            } catch (IOException e) {
                return; // closed
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = readLine(in);
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                            line.substring(colon + 1).trim());
                }
            }
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            String length = headers.get("content-length");
            byte[] body = readExactly(in, length == null ? 0 : Integer.parseInt(length));
            OutputStream out = s.getOutputStream();
            // Only PutObject is served here, so a GET, HEAD, DELETE or any other method gets 405,
            // whereas OSS answers GetObject, HeadObject, DeleteObject and the rest on the same
            // object path.
            if (parts.length < 2 || !"PUT".equals(parts[0])) {
                reply(out, "405 Method Not Allowed", null, null);
                return;
            }
            String path = parts[1];
            int query = path.indexOf('?');
            path = (query < 0 ? path : path.substring(0, query)).replaceFirst("^/+", "");
            String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body));
            String sent = headers.get("content-md5");
            if (sent != null && !sent.equals(md5)) {
                reply(out, "400 Bad Request", null, "<Error><Code>InvalidDigest</Code></Error>");
                return;
            }
            // The object is stored whenever its body matches any Content-MD5 sent, and neither the
            // Authorization signature nor the bucket is checked, unlike OSS, which refuses a PUT
            // whose signature does not match with 403 SignatureDoesNotMatch.
            synchronized (uploads) {
                uploads.put(path, body);
            }
            // the ETag of a PutObject is the MD5, as OSS gives it
            reply(out, "200 OK", "x-oss-request-id: req-" + path.hashCode() + "-" + body.length
                    + "\r\nETag: \"" + md5 + "\"\r\n", null);
        } catch (Exception e) {
            // the client sees the connection close
        }
    }

    private void reply(OutputStream out, String status, String headerLines, String error) throws Exception {
        byte[] body = error == null ? new byte[0] : error.getBytes(StandardCharsets.UTF_8);
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        if (headerLines != null) {
            head.append(headerLines);
        }
        if (error != null) {
            head.append("Content-Type: application/xml\r\n");
        }
        head.append("Content-Length: ").append(body.length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString("ISO-8859-1");
    }

    private static byte[] readExactly(InputStream in, int length) throws IOException {
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n == -1) {
                throw new IOException("body ended at " + read + " of " + length);
            }
            read += n;
        }
        return body;
    }
}
