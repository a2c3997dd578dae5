/*
 * Serves HTTP on a free loopback port for tests: a daemon thread accepts connections and each one
 * is served on its own daemon thread. Each request's line and headers are parsed into a map and
 * appended to requests, then the Handler's answer is written back and the connection is closed.
 * requests is synchronized because the server threads add to it while the test thread reads it.
 */
package com.google.tool;

import java.io.*;
import java.net.*;
import java.util.*;

/** Raw HTTP/1.1 server on 127.0.0.1 that records request headers ("" holds the request line). */
public class LocalHttp implements Closeable {
    public interface Handler { Object[] answer(Map<String, String> request) throws Exception; }

    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Port 0 lets the system choose a free port; 50 is the backlog of waiting connections.
     */
    private final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));

    public LocalHttp(Handler handler) throws IOException {
        daemon(() -> {
            while (true) {
                Socket s;
                // accept throws once close() has shut the socket, which ends the accept loop.
                try { s = socket.accept(); } catch (IOException e) { return; }
                daemon(() -> serve(s, handler));
            }
        });
    }

    /** status, body, then header lines written as given. */
    public static Object[] reply(int status, byte[] body, String... headers) {
        // serve reads the result by position: element 0 is the status, 1 the body and 2 the
        // String[] of headers, empty when none are given.
        return new Object[] {status, body, headers};
    }

    public String url(String path) {
        return "http://127.0.0.1:" + socket.getLocalPort() + path;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s, Handler handler) {
        try (Socket so = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(so.getInputStream(), "ISO-8859-1"));
            Map<String, String> req = new HashMap<>();
            req.put("", in.readLine());
            // Headers end at the first blank line; the request body is never read.
            for (String l; (l = in.readLine()) != null && !l.isEmpty(); ) {
                int i = l.indexOf(':');
                // The name is the text before the first colon, kept with its case, so lookups must
                // use the case the client sent; a repeated name keeps its last value, and a line
                // without a colon throws and the connection is closed without a reply.
                req.put(l.substring(0, i), l.substring(i + 1).trim());
            }
            requests.add(req);
            Object[] r = handler.answer(req);
            byte[] body = (byte[]) r[1];
            // The reason phrase is always X; clients read only the status number.
            StringBuilder h = new StringBuilder("HTTP/1.1 " + r[0] + " X\r\n");
            for (String x : (String[]) r[2]) h.append(x).append("\r\n");
            h.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
            OutputStream out = so.getOutputStream();
            out.write(h.toString().getBytes("ISO-8859-1"));
            out.write(body);
            out.flush();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
