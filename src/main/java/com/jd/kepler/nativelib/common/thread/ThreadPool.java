package com.jd.kepler.nativelib.common.thread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;

/**
 * A fixed set of TaskThreads fed from one queue, the highest priority first, in order within a
 * priority.
 */
public class ThreadPool {

	private final int size;
	private final List<TaskThread> idle = new ArrayList<TaskThread>();
	private final PriorityQueue<Task> queue = new PriorityQueue<Task>();
	private long sequence;

	public ThreadPool(int coreSize, int maxSize) {
		this.size = Math.max(coreSize, maxSize);
	}

	public void init() {
		for (int i = 0; i < size; i++) {
			new TaskThread(this).start();
		}
	}

	public void execute(Runnable runnable, int priority) {
		synchronized (this) {
			queue.add(new Task(runnable, priority, sequence++));
		}
		dispatch();
	}

	/** Called by a TaskThread, holding its own lock, just before it waits for work. */
	public void onThreadIdle() {
		synchronized (this) {
			idle.add((TaskThread) Thread.currentThread());
			if (queue.isEmpty()) {
				return;
			}
		}
		// the idle thread can be signalled only once it waits, so hand on from another thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				dispatch();
			}
		}).start();
	}

	private void dispatch() {
		while (true) {
			TaskThread thread;
			Task task;
			synchronized (this) {
				if (idle.isEmpty() || queue.isEmpty()) {
					return;
				}
				thread = idle.remove(0);
				task = queue.poll();
			}
			thread.addTasks(Collections.singletonList(task.runnable));
			thread.signal();
		}
	}

	private static class Task implements Comparable<Task> {
		final Runnable runnable;
		final int priority;
		final long order;

		Task(Runnable runnable, int priority, long order) {
			this.runnable = runnable;
			this.priority = priority;
			this.order = order;
		}

		@Override
		public int compareTo(Task other) {
			if (priority != other.priority) {
				return priority > other.priority ? -1 : 1;
			}
			return order < other.order ? -1 : (order == other.order ? 0 : 1);
		}
	}
}
