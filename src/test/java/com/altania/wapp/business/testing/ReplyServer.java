package com.altania.wapp.business.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;

/**
 * Test double for the backend: a local HTTP server that answers every request with the body the
 * test sets and records what the app sent; and a main-looper Handler that collects the replies
 * the providers deliver. Used as a JUnit rule: started before each test, stopped after it.
 */
public class ReplyServer extends ExternalResource implements HttpHandler {

    /** One request as the server received it. */
    public static class Request {
        public final String method;
        public final String uri;
        public final String body;
        /** The request's Cookie header. */
        public final String cookie;

        Request(String method, String uri, String body, String cookie) {
            this.method = method;
            this.uri = uri;
            this.body = body;
            this.cookie = cookie;
        }
    }

    private HttpServer server;

    private final BlockingQueue<Request> requests = new ArrayBlockingQueue<Request>(64);

    private final BlockingQueue<Message> replies = new ArrayBlockingQueue<Message>(16);

    private volatile String answer = "{}";

    private volatile int status = 200;

    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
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

    /** Base URL with the trailing slash the providers append their paths to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The body for any request without a path of its own. */
    public void answer(String body) {
        answer = body;
    }

    /** The HTTP status of the answers (200 unless set). */
    public void status(int code) {
        status = code;
    }

    /** The body for requests to this path (query left out). */
    public void answer(String path, String body) {
        answers.put(path, body);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            body.write(buffer, 0, n);
        }
        requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                new String(body.toByteArray(), StandardCharsets.UTF_8),
                exchange.getRequestHeaders().getFirst("Cookie")));
        String reply = answers.get(exchange.getRequestURI().getPath());
        byte[] bytes = (reply != null ? reply : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public Request takeRequest() throws InterruptedException {
        Request request = requests.poll(10, TimeUnit.SECONDS);
        if (request == null) {
            throw new AssertionError("no request reached the server");
        }
        return request;
    }

    /** The oldest request not taken yet, or null when none came. */
    public Request pollRequest() {
        return requests.poll();
    }

    /** Waits for the provider's reply, running the main looper as the app would. */
    public Message takeReply() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Message msg = replies.poll(20, TimeUnit.MILLISECONDS);
            if (msg != null) {
                return msg;
            }
        }
        throw new AssertionError("no reply reached the handler");
    }
}
