/*
 * A process-wide singleton holding two thread pools, one for long tasks and one for short ones,
 * plus a main-thread Handler. Each pool is created on first use.
 */
package com.dalveren.hxhapp.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
	private Handler mainHandler;
	private ThreadPoolExecutor shortExecutor;
	private ThreadPoolExecutor longExecutor;

	private ThreadManager() {
	}

	private static ThreadManager instance = new ThreadManager();

	public static ThreadManager getInstance() {
		return instance;
	}

	/**
	 * ThreadPoolExecutor.remove drops the task only while it waits in the queue. A running task is
	 * unaffected.
	 */
	public void cancelLong(Runnable runnable) {
		if (this.longExecutor != null && !this.longExecutor.isShutdown()) {
			this.longExecutor.remove(runnable);
		}

	}

	public void executeLongTask(Runnable runnable) {
		// Locking on the shared instance stops two threads from each creating a pool.
		synchronized (instance) {
			if (this.longExecutor == null) {
				// Three threads and a queue of ten. With three running and ten waiting, the
				// fourteenth submission is rejected with RejectedExecutionException.
				this.longExecutor = new ThreadPoolExecutor(3, 3, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue(10));
			}
		}

		this.longExecutor.execute(runnable);
	}

	public void executeShortTask(Runnable runnable) {
		synchronized (instance) {
			if (this.shortExecutor == null) {
				this.shortExecutor = new ThreadPoolExecutor(3, 3, 1000L, TimeUnit.MICROSECONDS, new LinkedBlockingQueue(10));
			}
		}
		this.shortExecutor.execute(runnable);
	}

	public Handler getMainHandler() {
		if (this.mainHandler == null) {
			this.mainHandler = new Handler(Looper.getMainLooper());
		}

		return this.mainHandler;
	}
}
