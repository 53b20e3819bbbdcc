/*
 * Stand-in for the app's HTTPS servers (part of the stand-in server, see StubServer), so that
 * their first-commit https:// addresses stay and keep TLS. It is the HTTPS proxy that
 * AppServerSetting names (https.proxyHost/https.proxyPort, as Android's proxy setting fills
 * them): it takes each CONNECT HOST:443, ends TLS there with a certificate of its own for the
 * app's HTTPS host names, and passes the plain HTTP inside on to the stand-in server, which
 * answers by path. The certificate is made once per process by the JDK's keytool; its
 * trust store (trustStore()) is what the app's process is told to trust.
 */
package com.duowan.bi.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class TlsTunnel {

    /** The host names the app reaches by https://: the cutout editor's lists and the phone-account sign-in. */
    private static final String HOSTS = "dns:backend.example,dns:cloudid.example";
    static final String PASSWORD = "stand-in";
    private static File keyStore;
    private static File trustStore;

    private final ServerSocket socket;
    private final int serverPort;
    private final SSLContext tls;

    TlsTunnel(int serverPort) throws IOException {
        this.serverPort = serverPort;
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore())) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        } catch (Exception e) {
            throw new IOException("no TLS key for the stand-in", e);
        }
        this.socket = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "tls-tunnel");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    /** A key store (PKCS12, password PASSWORD) holding the stand-in's certificate as trusted. */
    static synchronized File trustStore() throws IOException {
        if (trustStore == null) {
            File keys = keyStore();
            File trust = new File(keys.getParentFile(), "trust.p12");
            try (InputStream in = new FileInputStream(keys); OutputStream out = new FileOutputStream(trust)) {
                KeyStore store = KeyStore.getInstance("PKCS12");
                store.load(in, PASSWORD.toCharArray());
                KeyStore trusted = KeyStore.getInstance("PKCS12");
                trusted.load(null, null);
                trusted.setCertificateEntry("stand-in", store.getCertificate("stand-in"));
                trusted.store(out, PASSWORD.toCharArray());
            } catch (java.security.GeneralSecurityException e) {
                throw new IOException(e);
            }
            trustStore = trust;
        }
        return trustStore;
    }

    private static synchronized File keyStore() throws IOException {
        if (keyStore == null) {
            File dir = java.nio.file.Files.createTempDirectory("stand-in-tls").toFile();
            File keys = new File(dir, "keys.p12");
            keytool("-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048",
                    "-dname", "CN=stand-in server", "-ext", "SAN=" + HOSTS, "-validity", "3650",
                    "-keystore", keys.getPath());
            keyStore = keys;
        }
        return keyStore;
    }

    private static void keytool(String... args) throws IOException {
        String[] command = new String[args.length + 5];
        command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        System.arraycopy(new String[]{"-storetype", "PKCS12", "-storepass", PASSWORD}, 0, command,
                args.length + 1, 4);
        Process keytool = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(keytool.getInputStream(), out);
        try {
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed: " + out.toString("UTF-8"));
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                // a thread of its own per connection: the app keeps its connections open
                Thread connection = new Thread(() -> tunnel(client), "tls-tunnel-connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** CONNECT HOST:PORT, then TLS as HOST, then the request and its answer passed through. */
    private void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String head = readHead(in);
            OutputStream out = c.getOutputStream();
            if (!head.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            String host = head.substring(8, head.indexOf(' ', 8)).split(":")[0];
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(c, host, c.getPort(), false);
                 Socket server = new Socket(InetAddress.getByName("127.0.0.1"), serverPort)) {
                secure.setUseClientMode(false);
                secure.startHandshake();
                Thread back = new Thread(() -> {
                    try {
                        copy(server.getInputStream(), secure.getOutputStream());
                    } catch (IOException ignored) {
                        // either side closed
                    } finally {
                        close(secure);
                    }
                }, "tls-tunnel-back");
                back.setDaemon(true);
                back.start();
                copy(secure.getInputStream(), server.getOutputStream());
                server.shutdownOutput();
                back.join();
            }
        } catch (IOException | InterruptedException ignored) {
            // the app closed its connection
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4) {
            int b = in.read();
            if (b < 0) {
                break;
            }
            head.write(b);
            matched = (b == "\r\n\r\n".charAt(matched)) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toString("ISO-8859-1");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) >= 0; ) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
