/*
 * Performs one GET on the RequestData's url with its headers. It records the status, the first
 * value of each response header and a body stream, or the exception and a negative code, then
 * reports the status to the listener on the thread that ran it. cancel and abort may come from
 * another thread through the volatile flag and connection; reset must come before the same task
 * runs again.
 */
package com.lansanex.game.ph.task;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP GET. Its listener hears the status code once the headers are in, with the body open
 * for getStream; -3 when the request fails, -4 when it times out, -2 when it was cancelled.
 */
public class HttpTask implements NetTask {

    private static final int TIMEOUT = 30000;

    private final RequestData params;

    private StatusListener listener;

    /**
     * Volatile so that abort, called on another thread, sees the connection that run opened.
     */
    private volatile HttpURLConnection connection;

    private volatile boolean cancelled;

    private int status;

    private Map<String, String> headers;

    private InputStream stream;

    private Exception error;

    public HttpTask(Context context, RequestData params) {
        this.params = params;
    }

    @Override
    public void run() {
        try {
            if (cancelled) {
                return;
            }
            connection = (HttpURLConnection) new URL(params.url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            for (Map.Entry<String, String> header : params.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            Map<String, String> first = new HashMap<String, String>();
            // Header index 0 is the status line, whose key is null, so it is skipped. The loop
            // stops at the first index with no field. For a name sent twice, as Etag v1 then v2,
            // only v1 is kept.
            for (int i = 0; connection.getHeaderField(i) != null; i++) {
                String name = connection.getHeaderFieldKey(i);
                if (name != null && !first.containsKey(name)) {
                    first.put(name, connection.getHeaderField(i));
                }
            }
            headers = first;
            // For codes of 400 and above getInputStream throws, so the body comes from the error
            // stream instead.
            stream = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            status = code;
        } catch (SocketTimeoutException e) {
            error = e;
            status = -4;
        } catch (IOException e) {
            error = e;
            status = -3;
        } finally {
            if (cancelled) {
                status = -2;
            }
            if (listener != null) {
                listener.onStatusChanged(this, status);
            }
        }
    }

    @Override
    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    @Override
    public RequestData getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public InputStream getStream() {
        return stream;
    }

    @Override
    public Exception getError() {
        return error;
    }

    @Override
    public void abort() {
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
        abort();
    }

    @Override
    public void reset() {
        abort();
        cancelled = false;
        connection = null;
        status = 0;
        headers = null;
        stream = null;
        error = null;
    }
}
