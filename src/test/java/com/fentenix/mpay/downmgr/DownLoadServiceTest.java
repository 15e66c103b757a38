/*
 * Runs DownLoadService's update check against the local pay gateways, which PayGateways.offerSdk
 * tells what to offer, then checks what DownloadManager recorded. setUp points the loader's
 * context and Env.rootPath at the test activity's files directory and sets retryCount to 0.
 */
package com.fentenix.mpay.downmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.fentenix.mpay.dispatch.PaySdkLoader;
import com.fentenix.mpay.secmgr.SdkFiles;
import com.fentenix.mpay.tools.Env;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import backend.PayGateways;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the SDK runs without the app's own start-up
public class DownLoadServiceTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		PayGateways.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PaySdkLoader.getInstance().appContext = activity.getApplicationContext();
		Env.rootPath = activity.getFilesDir().getAbsolutePath() + File.separator;
		DownLoadService.retryCount = 0;
	}

	/**
	 * Starts the service with the extras of a check-update request for the installed version. It
	 * then polls every 100 ms, for at most ten seconds, until the service has stopped itself,
	 * since the check finishes asynchronously.
	 */
	private DownLoadService run(String installed) throws Exception {
		Intent intent = new Intent(activity, DownLoadService.class);
		intent.putExtra("app_newest_ver", installed);
		intent.putExtra("app_type", 1);
		intent.putExtra("app_platformid", "fentenix");
		intent.putExtra("phone_resolution", "320*480");
		intent.putExtra("wares_id", "ware1");
		intent.setAction("action_check_update");
		DownLoadService service = Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1).get();
		for (int i = 0; i < 100 && !org.robolectric.Shadows.shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(100);
		}
		return service;
	}

	/** The gateway offers a newer SDK; the service downloads the zip from the answer's URL and records it. */
	@Test
	public void downloadsTheOfferedSdk() throws Exception {
		PayGateways.offerSdk("1.0.2");
		DownLoadService service = run("1.0.1");
		// Together, updateDone, the recorded version, an existing zip and a passing SdkFiles check
		// show that the download completed.
		assertTrue(service.updateDone);
		SdkInfo info = DownloadManager.loadConfig();
		assertEquals("1.0.2", info.version);
		assertTrue(new File(info.zipPath).exists());
		assertTrue(SdkFiles.isPubSdkValid(info));
	}

	/** No update offered: the query answers "no need" and nothing is downloaded. */
	@Test
	public void noUpdateOffered() throws Exception {
		PayGateways.offerSdk(null);
		// 5 is the query answer when nothing newer is offered, and the recorded version stays
		// empty.
		assertEquals(5, run("1.0.1").queryUpdate("fentenix", "1.0.1", 1, "320*480"));
		assertEquals("", DownloadManager.loadConfig().version);
	}
}
