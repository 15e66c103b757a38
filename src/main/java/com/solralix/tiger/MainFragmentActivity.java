/*
 * Tabs are Fragments tagged tab0 to tab3, added on their first selection and afterwards only shown
 * or hidden, so each keeps its state while the screen lives. currentTab and the two counts are the
 * state that refreshTabs draws; StartupTask refills the counts on every resume and whenever the
 * local main.indicator broadcast arrives. onCreate also connects IM for registered users, loads
 * attachments, fetches the server configuration, checks for updates and warns when the
 * always-finish developer option is on.
 */
package com.solralix.tiger;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obvinor.beibei.crashmange.CrashManagerConstants;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.NewMMeet;
import com.solralix.tiger.fragments.MainFragment;
import com.solralix.tiger.fragments.PriMessageFragment;
import com.solralix.tiger.fragments.TheEncounterFragment;
import com.solralix.tiger.fragments.TheMeFragment;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.AttachmentLoadTask;

/**
 * Main screen of a registered user: home, messages, encounter and me tabs. Notifications open it
 * with "desktop_tab"; the message and encounter tabs show unread counts.
 */
public class MainFragmentActivity extends RootActivity implements View.OnClickListener {

	/**
	 * The array position is the tab index that selectTab, createTab and the desktop_tab extra all
	 * use: 0 home, 1 messages, 2 encounter, 3 me.
	 */
	private static final int[] TAB_IDS = { R.id.main_tab_home, R.id.main_tab_msg, R.id.main_tab_meet, R.id.main_tab_me };

	/**
	 * -1 means no tab is shown yet, so the first selectTab call always goes ahead.
	 */
	int currentTab = -1;
	int unreadMessages;
	int meetNumbers;

	public static void launch(Context context) {
		launchAtTab(context, 0);
	}

	public static void launchAtTab(Context context, int tab) {
		Intent intent = new Intent(context, MainFragmentActivity.class);
		intent.putExtra("desktop_tab", tab);
		// CLEAR_TOP together with SINGLE_TOP reuses a running main screen, which then receives
		// onNewIntent instead of being recreated.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	// After a login: the main screen becomes the only screen of the task
	public static void start(Context context) {
		Intent intent = new Intent(context, MainFragmentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	static void refreshTabs(MainFragmentActivity activity) {
		showBadge((TextView) activity.findViewById(R.id.main_badge_msg), activity.unreadMessages);
		showBadge((TextView) activity.findViewById(R.id.main_badge_meet), activity.meetNumbers);
		for (int i = 0; i < TAB_IDS.length; i++) {
			activity.findViewById(TAB_IDS[i]).setSelected(i == activity.currentTab);
		}
	}

	private static void showBadge(TextView badge, int count) {
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		// Counts above 99 show as 99+, so 150 shows 99+, while zero or a negative count hides the
		// badge.
		badge.setText(count > 99 ? "99+" : String.valueOf(count));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		// A missing extra opens the home tab.
		selectTab(getIntent().getIntExtra("desktop_tab", 0));
		IntentFilter filter = new IntentFilter("com.solralix.tiger.action.main.indicator");
		// The receiver is registered with the application context's manager and removed in
		// onDestroy, so it lives as long as this screen.
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).registerReceiver(indicatorReceiver, filter);
		if (SolraLixTigerApp.getInstance().adminInfo.hasregist == 1) {
			SolraLixTigerApp.getInstance().connectIm();
		}
		AsyncTaskExecutor.executeOnPool(new AttachmentLoadTask(getApplicationContext(), new MainFragmentTaskCallback(this)), new Object[0]);
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(muid));
		params.put("token", token);
		params.put("pname", CrashManagerConstants.PACKAGENAME);
		BeiBeiRestClient.get(Constants.GET_XMPP_SERVER, params, new ConfigResponseHandler(this));
		SolraLixTigerApp.checkUpdate(this);
		// Reads the system always-finish-activities developer option; when it is on, the dialog
		// prompts the user about it.
		if (Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
			new AlertDialog.Builder(this).setMessage(R.string.main_dev_settings_prompt)
					.setPositiveButton(R.string.ok, new DevSettingsDialogListener(this)).show();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for later reads, and an intent without desktop_tab
		// leaves the tab unchanged.
		setIntent(intent);
		if (intent.hasExtra("desktop_tab")) {
			selectTab(intent.getIntExtra("desktop_tab", 0));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recounts every time the screen comes back to the front, so the badges are refreshed
		// after other screens were used.
		AsyncTaskExecutor.executeOnPool(new StartupTask(), new Void[] {});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).unregisterReceiver(indicatorReceiver);
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly: exiting goes through ExitAppDialogListener after
		// confirmation, and cancel only closes the dialog.
		new AlertDialog.Builder(this).setMessage(R.string.main_exit_prompt)
				.setPositiveButton(R.string.ok, new ExitAppDialogListener(this))
				.setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				selectTab(i);
			}
		}
	}

	final void selectTab(int tab) {
		// Out-of-range indexes and the tab already shown are ignored, so repeated clicks do not
		// build another transaction.
		if (tab < 0 || tab >= TAB_IDS.length || tab == currentTab) {
			return;
		}
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		for (int i = 0; i < TAB_IDS.length; i++) {
			Fragment fragment = manager.findFragmentByTag("tab" + i);
			if (i == tab) {
				if (fragment == null) {
					// The tag is how later calls find this fragment again, instead of adding a
					// second copy.
					transaction.add(R.id.main_container, createTab(i), "tab" + i);
				} else {
					transaction.show(fragment);
				}
			} else if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		// commitAllowingStateLoss lets a switch still go through after the state was saved, as can
		// happen from onNewIntent, at the cost of that change not being in the saved state.
		transaction.commitAllowingStateLoss();
		currentTab = tab;
		refreshTabs(this);
	}

	private static Fragment createTab(int tab) {
		switch (tab) {
		case 1:
			return new PriMessageFragment();
		case 2:
			return new TheEncounterFragment();
		case 3:
			return new TheMeFragment();
		default:
			// Any index other than 1 to 3 falls back to the home fragment; selectTab only reaches
			// this case with 0.
			return new MainFragment();
		}
	}

	private final BroadcastReceiver indicatorReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any indicator broadcast, whatever its extras, triggers a full recount.
			AsyncTaskExecutor.executeOnPool(new StartupTask(), new Void[] {});
		}
	};

	// Counts the unread messages and the encounter news off the main thread, then shows them
	final class StartupTask extends AsyncTask<Void, Void, int[]> {
		@Override
		protected int[] doInBackground(Void... params) {
			// Index 0 holds the unread messages and index 1 the sum of the two NewMMeet counts, so
			// 3 and 2 give an encounter badge of 5.
			return new int[] { MessageStore.getInstance().getTotalUnread(),
					NewMMeet.getMeetNumbers() + NewMMeet.getBBNumbers() };
		}

		@Override
		protected void onPostExecute(int[] counts) {
			// The counts are stored even when the screen is gone, and refreshTabs runs only when
			// isDestory() returns false.
			unreadMessages = counts[0];
			meetNumbers = counts[1];
			if (!isDestory()) {
				refreshTabs(MainFragmentActivity.this);
			}
		}
	}
}
