package com.solralix.tiger;

import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.task.AsyncTaskExecutor;

/**
 * Both onStart and onResult start a fresh StartupTask on the pool, so a full login cycle
 * runs it twice.
 */
final class MainFragmentTaskCallback implements TaskCallback{

	final MainFragmentActivity activity;
	
	MainFragmentTaskCallback(MainFragmentActivity a){
		activity = a;
	}
	
	@Override
	public void onStart() {
		AsyncTaskExecutor.executeOnPool(activity.new StartupTask(), new Void[]{});
	}

	@Override
	public void onResult(Object result) {
		AsyncTaskExecutor.executeOnPool(activity.new StartupTask(), new Void[]{});
	}

	@Override
	public void onProgress(Object[] values) {
	}

	@Override
	public void onCancel() {
	}

}
