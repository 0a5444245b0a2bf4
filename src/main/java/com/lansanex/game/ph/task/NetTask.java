package com.lansanex.game.ph.task;

import java.io.InputStream;
import java.util.Map;

/**
 * A network request that TaskScheduler runs; its listener hears the outcome.
 */
public interface NetTask extends Runnable {

    public void setListener(StatusListener listener);

    public RequestData getParams();

    /**
     * Each response header's first value, null before the answer.
     */
    public Map<String, String> getHeaders();

    /**
     * In HttpTask, 0 before a run and after reset.
     */
    public int getStatus();

    /**
     * In HttpTask, the body is left open for the caller to read; it is null after a failure.
     */
    public InputStream getStream();

    public Exception getError();

    /**
     * Drops the connection.
     */
    public void abort();

    /**
     * Stops the request; its listener hears -2.
     */
    public void cancel();

    /**
     * Makes the task ready to run again.
     */
    public void reset();
}
