package com.altania.wapp.business;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Test rule: a local HTTP server on 127.0.0.1, running for each test, that answers every request
 * with the body set by reply(...) and keeps the last request's method, path with query and body;
 * plus a main-looper handler that keeps the message the app's NetRequest delivers.
 */
public class ReplyServer extends ExternalResource implements HttpHandler {
    private HttpServer server;
    private volatile String replyBody = "{}";
    public volatile String method;
    public volatile String pathAndQuery;
    public volatile String requestBody;
    public Message received;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            received = Message.obtain(msg);
        }
    };

    @Override
    protected void before() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    /** Base URL ending in "/", as the app stores server addresses. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void reply(String body) {
        replyBody = body;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        pathAndQuery = exchange.getRequestURI().toString();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        requestBody = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        byte[] out = replyBody.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /**
     * Runs the main looper until the app has handed its reply object to the handler (okhttp answers
     * on its own thread and posts back to the main looper), and returns that message.
     */
    public Message awaitMessage() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (received == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no reply reached the handler", received);
        Message msg = received;
        received = null;
        return msg;
    }
}
