/*
 * Keeps the process-wide list of download tasks, mirrors each change into TaskDao, and hands task
 * responses to a TaskScheduler. The first getInstance(Context) builds the only instance and
 * restores stored records. Until then, getInstance() with no arguments returns null. addTask,
 * removeTask, resumeTask and updateTask hold the list's lock, so the list and the stored rows
 * change together.
 */
package com.lansanex.game.ph.download;

import android.content.Context;

import com.lansanex.game.ph.util.StringDecoder;
import com.lansanex.game.ph.task.TaskScheduler;

import java.util.LinkedList;
import java.util.List;

public class TaskManager {

    /**
     * 下载任务表.
     */
    private LinkedList tasks;

    /**
     * Application context from getInstance(Context); each restored DownloadTask is built with it.
     */
    Context context;

    /**
     * 任务存储.
     */
    private TaskDao database;

    /**
     * 下载任务调度器.
     */
    private TaskScheduler scheduler;

    /**
     * 暂停的情况.
     */
    private boolean paused;

    /**
     * 开始的情况.
     */
    private boolean started;

    /**
     * 保留唯一实例.
     */
    private static TaskManager instance;

    @SuppressWarnings("unchecked")
    private TaskManager(Context context) {
        // instance is set before any record is loaded, so getInstance() already returns this
        // object while the DownloadTask constructors below run.
        TaskManager.instance = this;
        this.context = context;
        scheduler = new TaskScheduler();
        tasks = new LinkedList();
        database = new TaskDao(context);
        // loadAll returns a raw List; the cast holds because it only ever adds TaskRecord objects.
        List<TaskRecord> records = (List<TaskRecord>) database.loadAll();
        for (TaskRecord record : records) {
            DownloadTask task = new DownloadTask(context, record);
            int state = task.getState();
            // DONE tasks are not restored; START, CONNECTED and PAUSED become ERROR and are kept
            if (state != DownloadTask.DONE) {
                switch (state) {
                case DownloadTask.START:
                case DownloadTask.CONNECTED:
                case DownloadTask.PAUSED:
                    task.setState(DownloadTask.ERROR);
                    break;
                default:
                    break;
                }
                tasks.add(task);
            }
        }
        for (DownloadTask task : (LinkedList<DownloadTask>) tasks) {
        }
    }

    public static TaskManager getInstance() {
        return instance;
    }

    /**
     * Synchronized on the class, so two concurrent first calls cannot build two instances.
     */
    public synchronized static TaskManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the long-lived singleton does not hold on
            // to the caller's context.
            context = context.getApplicationContext();
            instance = new TaskManager(context);
        }
        return instance;
    }

    /**
     * Builds the row written to storage. The url and file path set here form the key that TaskDao
     * matches on in delete and update.
     */
    private TaskRecord toRecord(DownloadTask task) {
        TaskRecord record = new TaskRecord();
        record.url = task.getUrl();
        record.filePath = task.getFile() == null ? StringDecoder.decode("")
                : task.getFile().toString();
        record.state = task.getState();
        record.totalSize = task.fetchTotalSize();
        record.downloaded = task.getDownloaded();
        record.etag = task.getEtag();
        record.signature = task.getSignature();
        record.mode = task.getMode();
        record.key = task.getKey();
        return record;
    }

    public boolean isQueued(DownloadTask task) {
        return tasks.contains(task);
    }

    /**
     * Returns the queued task that DownloadTask.equals matches to query, which may be a different
     * object built only for lookup; returns null if none matches.
     */
    public DownloadTask findTask(DownloadTask query) {
        synchronized (tasks) {
            for (int i = 0; i < tasks.size(); i++) {
                DownloadTask task = (DownloadTask) tasks.get(i);
                if (task.equals(query)) {
                    return task;
                }
            }
            return null;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * The task is listed and stored before its response is submitted, so the scheduler never runs
     * a task that has no row.
     */
    void addTask(DownloadTask task) {
        synchronized (tasks) {
            tasks.add(task);
            database.insert(toRecord(task));
            scheduler.submit(task.getResponse());
        }
    }

    public boolean isStarted() {
        return started;
    }

    public List getTasks() {
        return tasks;
    }

    public void removeTask(DownloadTask task) {
        synchronized (tasks) {
            // Storage delete and cancel happen only when the task was really in the list; a second
            // call for the same task does nothing.
            if (tasks.remove(task)) {
                database.delete(toRecord(task));
                task.getResponse().cancel();
            }
        }
    }

    void resumeTask(DownloadTask task) {
        synchronized (tasks) {
            if (tasks.contains(task)) {
                // The response is reset before it is resubmitted; tasks that are not in the list
                // are ignored.
                task.getResponse().reset();
                scheduler.submit(task.getResponse());
            }
        }
    }

    public void updateTask(DownloadTask task) {
        synchronized (tasks) {
            // Only listed tasks are written, so a task already removed does not have its row
            // rewritten.
            if (tasks.contains(task)) {
                database.update(toRecord(task));
            }
        }
    }
}
