package com.lansanex.game.ph.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the tasks off the caller's thread, a few at a time.
 */
public class TaskScheduler {

    /**
     * At most three tasks run at once; the rest wait in submit order.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(3);

    public void submit(NetTask task) {
        pool.execute(task);
    }
}
