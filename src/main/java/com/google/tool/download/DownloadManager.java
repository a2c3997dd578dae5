/*
 * Holds the one list of download tasks, mirrors its changes into TaskStore and hands requests to a
 * TaskDispatcher. On construction it reloads stored tasks and turns ones that were still waiting,
 * downloading or paused into failures, so they can be resumed. Tasks call add, resume, update and
 * remove back into it, and each of these holds the list's lock, so the list check and the store
 * write happen together. getInstance(Context) must run before the no-argument getInstance, which
 * returns null until then.
 */
package com.google.tool.download;

import android.content.Context;

import com.google.tool.network.BaseRequest;
import com.google.tool.network.TaskDispatcher;

import java.util.LinkedList;
import java.util.List;

public class DownloadManager {

    private TaskDispatcher dispatcher;

    private static DownloadManager instance;

    private TaskStore taskStore;

    Context context;

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity alive.
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    private DownloadManager(Context context) {
        // Set before loading because each restored DownloadTask reads
        // DownloadManager.getInstance() in its constructor, and getInstance(Context) only assigns
        // instance after this constructor returns.
        instance = this;
        this.context = context;
        dispatcher = new TaskDispatcher();

        // Created before the loop, since setState on a restored task reaches update, which locks
        // this list.
        tasks = new LinkedList<DownloadTask>();

        taskStore = new TaskStore(context);

        // The stored query only returns rows whose state differs from STATE_SUCCESS, so the
        // unfinished tasks of an earlier run.
        List<TaskRecord> preTasks = taskStore.loadAll();
        for (TaskRecord record : preTasks) {
            DownloadTask task = new DownloadTask(context, record);

            // unfinished tasks of an earlier run are marked failed, finished ones are dropped
            switch (task.getState()) {
                case DownloadTask.STATE_WAITING:
                case DownloadTask.STATE_DOWNLOADING:
                case DownloadTask.STATE_PAUSED:
                    // setState reaches update, which skips the store because the task is not in
                    // the list yet.
                    task.setState(DownloadTask.STATE_FAILURE);
                    break;
                case DownloadTask.STATE_SUCCESS:
                    continue;
                case DownloadTask.STATE_FAILURE:
                default:
                    break;
            }
            tasks.add(task);
        }
    }

    /**
     * A missing file is stored as an empty path; url and path are the two arguments TaskStore uses
     * to match rows for update and delete.
     */
    private TaskRecord toRecord(DownloadTask task) {
        TaskRecord record = new TaskRecord();
        record.url = task.getUrl();
        record.filePath = (task.getFile() == null ? "" : task.getFile().toString());
        record.state = task.getState();
        record.totalBytes = task.getTotalBytes();
        record.downloadedBytes = task.getDownloadedBytes();
        record.eTag = task.getETag();
        record.fileName = task.getFileName();
        record.priority = task.getPriority();
        record.extra = task.getExtra();
        return record;
    }

    public boolean contains(DownloadTask task) {
        // Synchronized like find; equality is by url and file.
        synchronized (tasks) {
            return tasks.contains(task);
        }
    }

    /**
     * Returns the listed instance equal to the given one, which can be a different object with the
     * same url and file; null when none matches.
     */
    public DownloadTask find(DownloadTask task) {
        synchronized (tasks) {
            for (int i = 0; i < tasks.size(); i++) {
                DownloadTask _task = tasks.get(i);
                if (_task.equals(task)) {
                    return _task;
                }
            }
            return null;
        }
    }

    /**
     * Read by DownloadTask.setState: while true, a task reaching success is cancelled rather than
     * stored.
     */
    private boolean paused;

    public boolean isPaused() {
        return paused;
    }

    /**
     * Read by DownloadTask.setState: while true, a task reaching failure is cancelled rather than
     * stored.
     */
    private boolean stopped;

    public boolean isStopped() {
        return stopped;
    }

    /**
     * The row is inserted before the request is dispatched, so the status callbacks' update calls
     * have a row to change.
     */
    void add(DownloadTask task) {
        synchronized (tasks) {
            tasks.add(task);
            taskStore.insert(toRecord(task));
            dispatcher.dispatch(task.getRequest());
        }
    }

    public void remove(DownloadTask task) {
        synchronized (tasks) {
            // Only a listed task loses its row and request, so a second call does nothing.
            if (tasks.remove(task)) {
                taskStore.delete(toRecord(task));
                task.getRequest().cancel();
            }
        }
    }

    void resume(DownloadTask task) {
        synchronized (tasks) {
            if (tasks.contains(task)) {
                BaseRequest request = task.getRequest();
                // The same request object is reset and dispatched again; tasks no longer listed
                // are ignored.
                request.reset();
                dispatcher.dispatch(request);
            }
        }
    }

    public void update(DownloadTask task) {
        synchronized (tasks) {
            // Only listed tasks are written.
            if (tasks.contains(task)) {
                taskStore.update(toRecord(task));
            }
        }
    }

    private LinkedList<DownloadTask> tasks;

    /**
     * Returns the live list itself, not a copy.
     */
    public List getTasks() {
        return tasks;
    }
}
