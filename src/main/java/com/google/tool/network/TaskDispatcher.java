/*
 * Spreads requests over worker queues, each drained by its own thread, and gives each new task to
 * the least loaded queue.
 */
package com.google.tool.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskDispatcher {

	public TaskDispatcher() {
		// Starts with one queue so that pickQueue has a candidate.
		this.ensureQueues(1);
	}
	
	private boolean synchronous = false;

	private List queues = new ArrayList();

	// picks the queue with the fewest pending tasks
	private WorkerQueue pickQueue() {
		WorkerQueue c = null;
		for (Iterator it = queues.iterator(); it.hasNext();) {
			WorkerQueue q = (WorkerQueue) it.next();
			q.removeFailed();
			// Failed tasks are purged before the sizes are compared; on a tie the earlier queue is
			// kept.
			if (c == null || q.size() < c.size())
				c = q;
		}
		return c;
	}

	final boolean runTask(BaseRequest task) {
		return task.execute();
	}

	public void ensureQueues(int count) {
		if (queues.size() < count) {
			// The count only grows: with 1 queue, ensureQueues(3) adds 2, and a smaller count does
			// nothing.
			int c = count - queues.size();
			for (int i=0; i<c; ++i) {
				WorkerQueue q = new WorkerQueue(this);
				queues.add(q);
			}
		}
	}

	public void dispatch(BaseRequest task) {
		// Marks the task ready, the one status QueueWorker will execute.
		task.setStatus(-1);
		if (synchronous)
			runTask(task);
		else {
			WorkerQueue q = pickQueue();
			if (q == null)
				return;
			q.offerTask(task);
		}
	}
}
