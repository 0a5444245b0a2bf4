/*
 * Runs HttpTask through TaskScheduler against a local HttpServer. The server echoes the request's
 * Range header in the body, adds two Etag headers, and answers 200 for /file and 404 for any other
 * path. A listener queues each reported code and the reporting thread, and code checks both and
 * that getStatus agrees.
 */
package com.lansanex.game.ph.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpTaskTest {

    private HttpServer server;

    private String url;

    /**
     * The listener adds two entries per report: the code, then the thread that called it.
     */
    private final LinkedBlockingQueue<Object> heard = new LinkedBlockingQueue<Object>();

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("range " + exchange.getRequestHeaders().getFirst("Range")).getBytes("UTF-8");
            exchange.getResponseHeaders().add("Etag", "v1");
            exchange.getResponseHeaders().add("Etag", "v2");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/file") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private HttpTask task(String path) {
        RequestData request = new RequestData(url + path);
        request.putHeader("Range", "bytes=5-");
        HttpTask task = new HttpTask(null, request);
        task.setListener((t, code) -> {
            heard.add(code);
            heard.add(Thread.currentThread());
        });
        return task;
    }

    private int code(HttpTask task) throws InterruptedException {
        int code = (Integer) heard.poll(10, TimeUnit.SECONDS);
        // The second entry must be a thread other than the test's, which shows the task ran off
        // the caller's thread.
        assertNotSame(Thread.currentThread(), heard.poll(1, TimeUnit.SECONDS));
        assertEquals(code, task.getStatus());
        return code;
    }

    @Test
    public void submittedTaskSendsItsHeadersAndHandsOnTheAnswer() throws Exception {
        HttpTask task = task("/file");
        new TaskScheduler().submit(task);
        assertEquals(200, code(task));
        assertEquals("v1", task.getHeaders().get("Etag"));
        assertEquals("range bytes=5-", new String(task.getStream().readAllBytes(), "UTF-8"));
    }

    @Test
    public void reportsErrorStatusFailureAndCancelThenRunsAgainAfterReset() throws Exception {
        TaskScheduler scheduler = new TaskScheduler();
        HttpTask missing = task("/missing");
        scheduler.submit(missing);
        assertEquals(404, code(missing));

        // Opening and closing a server socket gives a port that was free just then, so the
        // connection is expected to be refused and the task to report -3 with a ConnectException.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        url = "http://127.0.0.1:" + closed;
        HttpTask refused = task("/file");
        scheduler.submit(refused);
        assertEquals(-3, code(refused));
        assertTrue(refused.getError() instanceof ConnectException);

        url = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpTask task = task("/file");
        // Cancelling before submit makes run return at once, and its finally block still reports
        // -2. reset then clears the flag, so the same task succeeds with 200.
        task.cancel();
        scheduler.submit(task);
        assertEquals(-2, code(task));
        task.reset();
        scheduler.submit(task);
        assertEquals(200, code(task));
    }
}
