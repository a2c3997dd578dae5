/*
 * A concurrent queue of requests that starts a worker thread when a task arrives and no worker is
 * running.
 */
package com.google.tool.network;

import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

class WorkerQueue extends ConcurrentLinkedQueue {
	
    public WorkerQueue(TaskDispatcher dispatcher) {
        super();
        this.dispatcher = dispatcher;
    }

    public void removeFailed() {
        Iterator it = this.iterator();
        while (it.hasNext()) {
            BaseRequest request = (BaseRequest) it.next();
            // Drops tasks in the failed state, which includes tasks cancelled after they
            // succeeded.
            if (request.getStatus() == -3)
                it.remove();
        }
    }

    final TaskDispatcher dispatcher;
    Thread worker;

    /**
     * This random value is used only by toString.
     */
    private int id = new Random().nextInt();

    public boolean offerTask(BaseRequest task) {
        // Calls super.add so that the overridden add below does not recurse back into this method.
        boolean offered = super.add(task);
        if (offered && worker == null) {
            worker = new QueueWorker(this);
            worker.start();
        }
        return offered;
    }

    /**
     * Sends plain add through offerTask so that every insertion can start a worker.
     */
    @Override
    public boolean add(Object task) {
        return offerTask((BaseRequest) task);
    }

    @Override
    public String toString() {
        return "" + id;
    }
}
