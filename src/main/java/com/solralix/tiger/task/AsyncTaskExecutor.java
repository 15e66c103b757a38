/*
 * Runs AsyncTask instances on a shared, wider thread pool instead of the platform default, so that
 * many tasks can run at the same time. executeOnPool calls executeOnExecutor with
 * THREAD_POOL_EXECUTOR on Honeycomb and later, and plain execute on older versions. All callers
 * share the one static pool, its queue and its thread-name counter.
 */
package com.solralix.tiger.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 使执行较多的AsyncTask可以同时运行
 * 
 */
public final class AsyncTaskExecutor {
	private static final int CORE_POOL_SIZE = 5;
	private static final int MAXIMUM_POOL_SIZE = 128;
	private static final int KEEP_ALIVE_SECONDS = 1;
	private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
	/**
	 * The queue holds at most 10 waiting tasks. Under ThreadPoolExecutor rules, once the 5 core
	 * threads are busy, new tasks wait in the queue first. Extra threads, up to 128 in all, start
	 * only when the queue is full. For example, with 20 tasks submitted together, 5 run, 10 wait
	 * and 5 more get new threads.
	 */
	private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(
			10);
	private static final ThreadFactory THREAD_FACTORY = new TaskThreadFactory();
	public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
			KEEP_ALIVE_UNIT, POOL_WORK_QUEUE, THREAD_FACTORY);

	private static final class TaskThreadFactory implements ThreadFactory {
		/**
		 * Shared by every thread the pool creates, so names run "AsyncTask #1", "AsyncTask #2" and
		 * so on, in creation order.
		 */
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public final Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	}

	@SuppressLint("NewApi")
	public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeOnPool(
			final AsyncTask<Params, Progress, Result> task,
			final Params... params) {
		// Honeycomb 以上可以调用executeOnExecutor方法来并发执行所有的AsyncTask
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTaskExecutor.THREAD_POOL_EXECUTOR,
					params);
		} else {
			task.execute(params);
		}

		return task;
	}

}
