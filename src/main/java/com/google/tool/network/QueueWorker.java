/*
 * Runs the tasks of one queue one at a time on its own thread and exits when the queue is empty.
 */
package com.google.tool.network;

class QueueWorker extends Thread {

    final WorkerQueue queue;

    QueueWorker(WorkerQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        int failCount = 0;
        while (true) {
            BaseRequest task = (BaseRequest) this.queue.peek();
            if (task == null) {
                // Clearing the field lets the next offerTask start a new worker.
                this.queue.worker = null;
                return;
            }
            boolean retry = false;
            // Only a ready task is executed. After a failed run its status is no longer -1, so
            // later passes only count: failCount goes 0→1, then 1→2, and at 2 the task is removed,
            // which gives one run and two further passes. A successful run is removed at once.
            if (task.getStatus() == -1) {
                retry = !this.queue.dispatcher.runTask(task);
            } else {
                retry = true;
            }
            if (retry && failCount <= 1) {
                ++ failCount;
            } else {
                this.queue.remove(task);
                failCount = 0;
            }
        }
    }
}
