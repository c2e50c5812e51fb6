/*
 * Each request overwrites path (with its query), the token header and the UTF-8 body, then gets
 * reply back with a JSON content type and its exact length. The fields are volatile because the
 * handler runs on the server's own thread while tests set reply and read the rest.
 */
package com.dallavan.http;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Test fixture: a server on 127.0.0.1 that answers every request with {@link #reply} and keeps the
 * last request; {@link #start()} points the app's hosts at it through hospital.server.
 */
public class LocalServer {
    public volatile String reply = "{}";
    public volatile String path;
    public volatile String body;
    public volatile String token;
    private HttpServer mServer;

    public LocalServer start() throws IOException {
        // Port 0 lets the system pick a free port, and url() reads back the one it bound.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            path = exchange.getRequestURI().toString();
            token = exchange.getRequestHeaders().getFirst("token");
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads the body in 4 KB chunks until read returns -1, so a body of any size is
                // kept whole.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        mServer.start();
        // Set only after start, so the property carries the real bound port.
        System.setProperty("hospital.server", url());
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        // The property is cleared first, so the app stops being pointed at a server that is about
        // to close.
        System.clearProperty("hospital.server");
        mServer.stop(0);
    }
}
