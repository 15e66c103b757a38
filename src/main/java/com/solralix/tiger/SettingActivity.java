/*
 * Hosts the settings screen by placing a SettingMainFragment into the container view.
 */
package com.solralix.tiger;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.solralix.tiger.fragments.SettingMainFragment;

public class SettingActivity extends RootActivity {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile);
		SettingMainFragment settingFragment = (SettingMainFragment) getSupportFragmentManager().findFragmentByTag(SettingMainFragment.class.getName());

		// A fragment already registered under its class name is reused; otherwise a new one gets
		// an empty argument bundle. Either way, it replaces the container's contents.
		if(null == settingFragment){
			settingFragment = new SettingMainFragment();
			Bundle args = new Bundle();
			settingFragment.setArguments(args);
		}
		FragmentTransaction settingTransaction = getSupportFragmentManager().beginTransaction();
		settingTransaction.replace(R.id.container, settingFragment);
		settingTransaction.commit();
		
	}
	

}
