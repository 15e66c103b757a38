/*
 * Builds the about screen: it shows the installed version name and three rows, one asking
 * SolraLixTigerApp for a version check and two opening WebViewContainer with a "type" extra of 0
 * or 1. onCreate wires the rows to onClick and registers a receiver for one custom action, and
 * onDestroy unregisters it, so the receiver is registered only while the activity exists.
 */
package com.solralix.tiger;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvinor.beibei.crashmange.CrashManagerConstants;
import com.solralix.ui.view.TopBar;

public class AbouthehuiGirls extends RootActivity implements View.OnClickListener {

	private TopBar titleBar;
	private TextView versionView;
	 /**
	  * Created along with the activity. onCreate registers it and onDestroy unregisters it, and
	  * the two calls must stay paired.
	  */
	 private BroadcastReceiver receiver = new AbouthehuiGirlsReceiver(this);
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_version:
			SolraLixTigerApp.checkVersionNow(this);
			break;
		case R.id.agreement:
			Intent intent=new Intent(this, WebViewContainer.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.copyright:
			Intent intent1=new Intent(this, WebViewContainer.class);
			intent1.putExtra("type", 1);
			startActivity(intent1);
			break;
		}
	}

	private String getVersionName() { 
        String version = ""; 
        try {    
            // Looks up this app's own package, so versionName is the value declared for the
            // installed build.
            PackageInfo  pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);   
            version = pi.versionName;    
        } catch (PackageManager.NameNotFoundException e) {    
            // Falls back to an empty string, so the label shows empty parentheses instead of
            // failing.
            version ="";    
        }    
        return version;  
}
	
	ImageView newImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		titleBar=new TopBar(this);
		titleBar.getTitleText().setText(R.string.about_hehuigirls);
		titleBar.getBackLayout().setVisibility(TextView.VISIBLE);
		
		findViewById(R.id.new_version).setOnClickListener(this);
		findViewById(R.id.agreement).setOnClickListener(this);
		findViewById(R.id.copyright).setOnClickListener(this);
		findViewById(R.id.softrecommend).setOnClickListener(this);
		// The recommend row is removed from layout with GONE, so it takes no space and cannot be
		// tapped.
		findViewById(R.id.softrecommend).setVisibility(View.GONE);
		// When the package name constant ends in "D_802", the version row keeps its space but is
		// invisible, and its listener is cleared so no version check can start.
		if (CrashManagerConstants.PACKAGENAME.endsWith("D_802")) {
			findViewById(R.id.new_version).setVisibility(View.INVISIBLE);
			findViewById(R.id.new_version).setOnClickListener(null);
		}
		
		newImageView=(ImageView)findViewById(R.id.isNewImageView);
		newImageView.setVisibility(View.GONE);
		versionView=(TextView)findViewById(R.id.version_textView);
		versionView.setText(getString(R.string.new_version)+" ( "+getVersionName()+" ) ");
		IntentFilter filter=new IntentFilter();
		// Only broadcasts carrying exactly this action string reach the receiver.
		filter.addAction("com.solralix.tiger.AbouthehuiGirls.receiver");
		registerReceiver(receiver, filter);
		
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
