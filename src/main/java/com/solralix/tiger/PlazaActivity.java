/*
 * Entry screen for signed-out users. It makes sure an account is initialized, checks for updates,
 * offers login and registration, and picks which fragment fills the content area. Users with vip
 * type 13 also get a one-time prompt.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.solralix.tiger.accountmanager.AccountUtils;
import com.solralix.tiger.album.OnePromptDialog;
import com.solralix.tiger.fragments.BeibeiFragmentNew;
import com.solralix.tiger.fragments.MainFragment;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.obvinor.beibei.crashmange.CrashManagerConstants;

import java.util.Date;

public class PlazaActivity extends RootActivity implements View.OnClickListener {

	private Button loginButton;
	private Button registerButton;
	@Override
	public void onClick(View view) {
		// Both buttons finish this screen after starting the next one, so back does not return
		// here.
		switch (view.getId()) {
		case R.id.loginButton:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.registerButton:
			startActivity(new Intent(this, MailRegActivity.class));
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crash-manager constants are loaded from the context before initAccount runs, and only
		// when the current account fails validation.
		if (!AccountUtils.checkAccountValidity()) {
			CrashManagerConstants.loadFromContext(this);
			AccountUtils.initAccount(this);
		}
		setContentView(R.layout.activity_plzaz_layout);
		SolraLixTigerApp.checkUpdate(this);
		loginButton = (Button) super.findViewById(R.id.loginButton);
		loginButton.setOnClickListener(this);
		registerButton = (Button) super.findViewById(R.id.registerButton);
		registerButton.setOnClickListener(this);
		
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		SharedPreferencesHelper preferenceStore = new SharedPreferencesHelper(this);
		Date endDate  = new Date(2014,12,5);
		// MainFragment is used once the "release" preference is 1 or the clock passes a fixed
		// cutoff time; until then BeibeiFragmentNew is shown.
		if(preferenceStore.getInt("release", 0) == 1 || System.currentTimeMillis() > endDate.getTime()){
			transaction.replace(R.id.confragment, new MainFragment());
		}else{
			transaction.replace(R.id.confragment, new BeibeiFragmentNew());
		}
		transaction.commit();

		if (SolraLixTigerApp.getInstance().adminInfo.vipType == 13) {
			SharedPreferencesHelper prefs = new SharedPreferencesHelper(this,
					SharedPreferencesHelper.onePromptKey);
			// The prompt is skipped once "downjiepai" is true in the one-prompt preferences; the
			// same key is passed to the dialog.
			if (!prefs.getBoolean("downjiepai", false)) {
				OnePromptDialog dialog = new OnePromptDialog(this,
						getString(R.string.supervip_prompt),
						new PlazaDownloadClickListener(this), "downjiepai",
						getString(R.string.ok), getString(R.string.cancel));
				dialog.show();
			}
		}
	}

}
