/*
 * Part of the stand-in backend server (a plain stand-in, not the real backend): the address the
 * app's GIS setting points at. The GIS route query (.../path.json?nodes=[{"x":..}]&parameter={..})
 * holds characters a URI may not hold ([ ] { } | ...), which okhttp sends as they are and the JDK
 * HTTP server refuses (400) before any handler runs. This relay takes each connection, percent-
 * encodes those characters in the request line (the stand-in decodes the query as for any other
 * request), has the connection closed after the answer (both heads say so), and passes the bytes
 * on to the stand-in's own port and its answer back.
 */
package com.altania.wapp.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

final class RequestLineRelay {
    /** The ASCII characters java.net.URI takes in a path and query as they are. */
    private static final String LEGAL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
            + "-_.!~*'();/?:@&=+$,%";

    private final ServerSocket socket;
    private final InetAddress host;
    private final int target;
    private final ExecutorService pool;

    /** Listens on host (any free port) and passes each connection on to host:target. */
    RequestLineRelay(InetAddress host, int target, ExecutorService pool) throws IOException {
        this.socket = new ServerSocket(0, 50, host);
        this.host = host;
        this.target = target;
        this.pool = pool;
    }

    int getPort() {
        return socket.getLocalPort();
    }

    void start() {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                relay(client);
                            }
                        });
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        });
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; final Socket server = new Socket(host, target)) {
            String head = readHead(c.getInputStream());
            if (head.isEmpty()) {
                return;
            }
            String[] requestLine = head.split("\r\n", 2)[0].split(" ", 3);
            send(server, closing(requestLine[0] + " " + encode(requestLine[1]) + " " + requestLine[2], head));
            final InputStream fromClient = c.getInputStream();
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        copy(fromClient, server.getOutputStream());
                    } catch (IOException e) {
                        // the answer is in and both ends are closed
                    }
                }
            });
            String answerHead = readHead(server.getInputStream());
            send(c, closing(answerHead.split("\r\n", 2)[0], answerHead));
            copy(server.getInputStream(), c.getOutputStream());
        } catch (IOException | RuntimeException e) {
            System.err.println("[stand-in] GIS relay: " + e);
        }
    }

    /** The head with its first line given, saying the connection closes after this exchange. */
    private static String closing(String firstLine, String head) {
        StringBuilder out = new StringBuilder(firstLine).append("\r\n");
        String[] lines = head.split("\r\n");
        for (int i = 1; i < lines.length; i++) {
            if (!lines[i].toLowerCase().startsWith("connection:")) {
                out.append(lines[i]).append("\r\n");
            }
        }
        return out.append("Connection: close\r\n\r\n").toString();
    }

    private static void send(Socket to, String head) throws IOException {
        to.getOutputStream().write(head.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** The request line and headers, up to and without the empty line. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        for (int b; matched < 4 && (b = in.read()) >= 0; ) {
            head.write(b);
            matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
        }
        String text = head.toString("ISO-8859-1");
        return text.endsWith("\r\n\r\n") ? text.substring(0, text.length() - 4) : text;
    }

    private static String encode(String requestTarget) {
        StringBuilder sb = new StringBuilder();
        for (char ch : requestTarget.toCharArray()) {
            sb.append(ch >= 0x80 || LEGAL.indexOf(ch) >= 0 ? String.valueOf(ch)
                    : String.format("%%%02X", (int) ch));
        }
        return sb.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            out.flush();
        }
    }
}
