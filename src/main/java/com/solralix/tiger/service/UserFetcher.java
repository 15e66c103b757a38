/*
 * Process-wide singleton that queues user lookups. Each enqueue wraps the uid in a FetchUserTask
 * and passes it to a lazily created single-thread executor with an unbounded queue, so lookups run
 * one after another in the order they were enqueued.
 */
package com.solralix.tiger.service;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class UserFetcher{
	
	private static UserFetcher instance = new UserFetcher();
	private ThreadPoolExecutor executor;
	private UserFetcher(){};
	public static UserFetcher getInstance(){
		return instance;
	}
	
	public final void enqueue(long uid){
		if (executor == null) {
			executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		}
		executor.execute(new FetchUserTask(this, uid));
	}
}
