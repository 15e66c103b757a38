/*
 * Tests PaySdkLoader under Robolectric against the local pay gateways. With SDK files present it
 * reaches state 2 and runs pay through PayManagerActivity; without them it stays at state 1 and
 * starts DownLoadService. Outcomes are read from the activity's started intents and services and
 * from the callbacks.
 */
package com.fentenix.mpay.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fentenix.mpay.downmgr.DownLoadService;
import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.ifmgr.PayManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.PayGateways;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the SDK runs without the app's own start-up
public class PaySdkLoaderTest {
	private Activity activity;
	private PaySdkLoader loader;
	/**
	 * -100 means that no callback has come yet.
	 */
	private final int[] result = {-100};
	private final IPayResultCallback callback = new IPayResultCallback() {
		@Override
		public void onPayResult(int resultCode, String data, String r) {
			result[0] = resultCode;
		}
	};

	@Before
	public void setUp() throws Exception {
		PayGateways.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		loader = new PaySdkLoader();
		// A fresh loader goes into the private static instance field, so state and ready never
		// carry over between tests.
		java.lang.reflect.Field f = PaySdkLoader.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, loader);
	}

	/** With an installed SDK the loader loads PayProxy from SDK/main.jar and pay runs it; the stand-in answers unpaid. */
	@Test
	public void payRunsTheLoadedSdkWhichAnswersUnpaid() throws Exception {
		loader.appContext = activity.getApplicationContext();
		File dir = new File(loader.getSdkDir());
		// An empty main.jar and a version file let initialize treat the SDK as installed.
		new FileOutputStream(new File(dir, "main.jar")).close();
		FileOutputStream v = new FileOutputStream(new File(dir, "version"));
		v.write("1.0.1".getBytes());
		v.close();

		loader.initialize(activity, "ware1");
		// State 2 is the one in which pay starts PayManagerActivity.
		assertEquals(2, loader.state);
		loader.pay(activity, "order=7", callback);
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(PayManagerActivity.class.getName(), next.getComponent().getClassName());
		// Pay only runs once that activity is built, so the result is read after setup.
		Robolectric.buildActivity(PayManagerActivity.class, next).setup();
		assertEquals(com.fentenix.pay.api.android.PayProxy.UNPAID, result[0]);
		assertTrue(loader.ready);
		// the running SDK is checked for updates
		Intent service = Shadows.shadowOf(activity).getNextStartedService();
		assertEquals("action_check_update", service.getAction());
		// The version written above is what gets passed to the update check.
		assertEquals("1.0.1", service.getStringExtra("app_newest_ver"));
	}

	/** Without any SDK the loader stays in update state and starts the download service; pay waits. */
	@Test
	public void withoutSdkItStartsTheDownloadAndPayWaits() {
		loader.initialize(activity, "ware1");
		assertEquals(1, loader.state);
		// No pay manager exists while the SDK is missing.
		assertNull(loader.payManager);
		Intent service = Shadows.shadowOf(activity).getNextStartedService();
		assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
		loader.pay(activity, "order=7", callback);
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
		// A pay at state 1 is never answered, so the sentinel stays.
		assertEquals(-100, result[0]);
	}

	/** A login while the SDK is still updating answers failure once the wait runs out. */
	@Test
	public void loginWaitingForTheSdkAnswersFailure() {
		loader.appContext = activity.getApplicationContext();
		// State 1 is set directly, so login waits for an SDK that never arrives.
		loader.state = 1;
		final int[] code = {-100};
		loader.login(activity, "order=7", new IAccountCallback() {
			@Override
			public void onCallBack(int resultCode, String data) {
				code[0] = resultCode;
			}
		}, false);
		// Advances the main looper's clock by 30 seconds, so the wait runs out without real time
		// passing.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(2183, code[0]);
	}

	/** A pay at state 2 whose SDK failed to load reports 1011 and lets the next pay through. */
	@Test
	public void payWithoutLoadedSdkReportsFailure() {
		loader.appContext = activity.getApplicationContext();
		loader.state = 2;
		loader.pay(activity, "order=7", callback);
		assertEquals(1011, result[0]);
		assertTrue(loader.ready);
	}
}
