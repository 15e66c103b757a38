/*
 * Tests the app's plugin services and plugin launching under Robolectric, with the local backend
 * started once for the class. offer registers a fake service for an intent action with the package
 * manager and ties a binder to the matching explicit intent. bind then binds that intent and
 * returns what the connection received once the main looper has run. The tests cover three areas:
 * the launcher and SSO services answering over binder, PluginLauncher starting a plugin's screen
 * for a result and applying that result, and DefaultPluginStateListener's download being stopped
 * by back or failing on a 404.
 */
package com.obvinor.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obvinor.remote.entity.GodUser;
import com.obvinor.sso.MoiRemoteSSOService;
import com.solralix.tiger.MoiSSOActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.SplashActivity;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginServicesTest {
	private static final String PLUGIN_ACTION = "com.obvinor.plugin.MoiPluginRemote";
	/**
	 * Set by the connection callback in bind. It stays null if no connection is delivered.
	 */
	private IBinder bound;

	@BeforeClass
	public static void backend() {
		backend.LocalBackend.start();
	}

	/** Installs a service for the action (another app's, or this app's own as another app sees it) and its binder. */
	private Intent offer(String action, String pkg, String cls, IBinder binder) {
		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = pkg;
		info.serviceInfo.name = cls;
		// Lets a query for the implicit action resolve to this package and class.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
		Intent explicit = new Intent(action).setPackage(pkg).setClassName(pkg, cls);
		// Robolectric hands this binder to any bindService call made with exactly this explicit
		// intent.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(explicit, new ComponentName(pkg, cls), binder);
		return explicit;
	}

	private IBinder bind(Intent intent) {
		RuntimeEnvironment.getApplication().bindService(intent, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				bound = service;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// The connection callback is posted to the main looper, so bound is only set after this
		// idle.
		shadowOf(Looper.getMainLooper()).idle();
		return bound;
	}

	private IBinder launcherBinder() {
		// Builds the launcher service directly and takes its binder. This binder then stands in
		// for whatever service another app would reach.
		return Robolectric.buildService(MoiLauncherPlzazService.class).create().get().onBind(new Intent(PLUGIN_ACTION));
	}

	/** A host app binds the launcher service and gets this app's package and start screen. */
	@Test
	public void hostAppBindsLauncherService() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		IPluginRemote remote = IPluginRemote.PluginRemoteStub.asInterface(
				bind(offer(PLUGIN_ACTION, pkg, MoiLauncherPlzazService.class.getName(), launcherBinder())));
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), remote.getPackageName2());
		// The launcher service reports SplashActivity as this app's start screen.
		assertEquals(SplashActivity.class.getName(), remote.getActivityName());
	}

	/** An app that signs in through this one binds the SSO service and gets its login screen. */
	@Test
	public void hostAppBindsSsoService() throws Exception {
		IBinder sso = bind(offer("com.obvinor.sso.RemoteSSO", RuntimeEnvironment.getApplication().getPackageName(),
				MoiRemoteSSOService.class.getName(),
				Robolectric.buildService(MoiRemoteSSOService.class).create().get().onBind(new Intent())));
		Parcel data = Parcel.obtain(), reply = Parcel.obtain();
		// The interface token has to match the descriptor the SSO stub checks before it reads a
		// call.
		data.writeInterfaceToken("com.obvinor.sso.MoiRemoteSSO");
		// Transaction code 2 is the call whose reply carries a class name, here the name of the
		// login screen.
		sso.transact(2, data, reply, 0);
		// readException consumes the status header that precedes the returned string, and it
		// throws if the call failed remotely.
		reply.readException();
		assertEquals(MoiSSOActivity.class.getName(), reply.readString());
	}

	/** Outgoing: the plugin's service names its screen, which is started for result 397; the result updates the coins. */
	@Test
	public void launchesPluginAndTakesItsResult() {
		// the plugin app's service answers as this app's launcher service does: a package and its start screen
		offer("com.plugin.game.START", "com.plugin.game", "com.plugin.game.Remote", launcherBinder());
		// the plugin app is signed like this app
		Application app = RuntimeEnvironment.getApplication();
		// Both packages get the same signature array, so a signature comparison between the app
		// and the plugin matches.
		Signature[] signed = {new Signature("0a1b2c")};
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signed;
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.plugin.game";
		plugin.signatures = signed;
		// Makes the plugin package known to the package manager, so looking it up by name
		// succeeds.
		shadowOf(app.getPackageManager()).installPackage(plugin);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new PluginLauncher(activity, new GodUser()).bindPlugin("com.plugin.game.START");
		// Delivers the service connection, after which the launcher starts the named screen for a
		// result.
		shadowOf(Looper.getMainLooper()).idle();
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SplashActivity.class.getName(), started.intent.getComponent().getClassName());
		// 397 is the request code that handleResult accepts below.
		assertEquals(397, started.requestCode);

		// A result for request 397 copies vcoinnow into the admin info, so the balance becomes
		// 120.
		PluginLauncher.handleResult(397, new Intent().putExtra("vcoinnow", 120).putExtra("hasqq", 1));
		assertEquals(120, SolraLixTigerApp.getInstance().adminInfo.vcoinnow);
		// A result with any other request code, here 0, is ignored, so the balance stays at 120.
		PluginLauncher.handleResult(0, new Intent().putExtra("vcoinnow", 5));
		assertEquals(120, SolraLixTigerApp.getInstance().adminInfo.vcoinnow);
	}

	/** Back during a plugin's download stops it: the rest of the package is not written. */
	@Test
	public void backStopsPluginDownload() throws Exception {
		// 64 KiB. The response advertises twice this length but sends only one half before
		// waiting.
		byte[] half = new byte[64 * 1024];
		CountDownLatch backPressed = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", ex -> {
			ex.sendResponseHeaders(200, 2 * half.length);
			ex.getResponseBody().write(half);
			ex.getResponseBody().flush();
			try {
				// Holds the second half back for up to 10 seconds, until back has been pressed.
				backPressed.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// send the rest at once
			}
			ex.getResponseBody().write(half);
			ex.close();
		});
		server.start();
		PluginInfo game = new PluginInfo();
		game.name = "game";
		game.newurl = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// State 0 starts downloading newurl. The test then watches game.apk under external
		// storage.
		new DefaultPluginStateListener(activity).showState(0, game);
		File apk = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "game.apk");
		// Waits up to 10 seconds for the first half to land on disk before pressing back.
		for (int i = 0; i < 200 && apk.length() < half.length; i++) {
			Thread.sleep(50);
		}
		ShadowDialog.getLatestDialog().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back is pressed before the server is released, so the second half arrives only after the
		// download was asked to stop.
		backPressed.countDown();
		// Waits for the download task to leave the shared pool, so the file length is final when
		// it is checked.
		for (int i = 0; i < 200 && AsyncTaskExecutor.THREAD_POOL_EXECUTOR.getActiveCount() > 0; i++) {
			Thread.sleep(50);
		}
		server.stop(0);
		// Exactly one half was written, which means the bytes sent after back were discarded.
		assertEquals(half.length, apk.length());
	}

	/** A package address the server answers 404 fails the download: the dialog says so and starts no installer. */
	@Test
	public void missingPluginPackageFails() throws Exception {
		PluginInfo game = new PluginInfo();
		game.name = "game";
		// The value that LocalBackend.start() returns serves as the host and port of the address.
		game.newurl = "http://" + backend.LocalBackend.start() + "/files/nogame.apk";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A baseline of completed tasks. The wait below ends once one more task has completed, so
		// the download has finished or failed.
		long done = AsyncTaskExecutor.THREAD_POOL_EXECUTOR.getCompletedTaskCount();
		new DefaultPluginStateListener(activity).showState(0, game);
		for (int i = 0; i < 200 && AsyncTaskExecutor.THREAD_POOL_EXECUTOR.getCompletedTaskCount() == done; i++) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// No activity was started, so no installer was launched.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("下载失败，请重试！", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
	}

	/** A plugin without a service action fails with a message and starts nothing. */
	@Test
	public void pluginWithoutActionFails() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// An empty action cannot be resolved to any service.
		new PluginLauncher(activity, new GodUser()).bindPlugin("");
		assertEquals("启动插件失败！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
