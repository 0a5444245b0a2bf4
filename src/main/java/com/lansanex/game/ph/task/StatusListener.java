package com.lansanex.game.ph.task;

/**
 * HttpTask calls this on the thread that runs it, which is a TaskScheduler thread.
 */
public interface StatusListener {

    /**
     * code is the answer's HTTP status, or -2 cancelled, -3 failed, -4 timed out.
     */
    public void onStatusChanged(NetTask task, int code);
}
