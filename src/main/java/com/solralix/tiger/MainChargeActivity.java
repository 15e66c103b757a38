/*
 * Charge screen with two tabs, VIP (index 0) and coins (index 2), each shown by putting a new
 * fragment into R.id.content. onCreate sets up the pay channel and opens the coin tab when the
 * "buy" extra is 1, and the VIP tab otherwise. Taps on a tab button restyle both buttons and swap
 * the fragment. previousTab and selectedTab decide which way the swap slides.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.solralix.auth.SocialAuthManager;
import com.solralix.pay.PayChannel;
import com.solralix.tiger.fragments.ChargeCoinFragment;
import com.solralix.tiger.fragments.ChargeVipFragment;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.view.TopBar;

public class MainChargeActivity extends RootActivity implements View.OnClickListener{

	private TopBar titleBar;
	private Button vipButton;
	private Button coinButton;
	private int previousTab = 0;
	private int selectedTab = 0;
	AppUtils.IntCallback payListener=new MainChargeCallback(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maincharge);
		titleBar=new TopBar(this);
		PayChannel.getChannel(SolraLixTigerApp.getInstance(), null).init(this);
		titleBar.getTitleText().setText(R.string.maincharge_title);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		vipButton=(Button) findViewById(R.id.vipbtn);
		coinButton=(Button) findViewById(R.id.coinbtn);
		
		vipButton.setOnClickListener(this);
		coinButton.setOnClickListener(this);
		
		// A missing extra defaults to 0, so the VIP tab opens.
		int buy=getIntent().getIntExtra("buy", 0);
		// Both fields start at 0, so the first swap is animated as if it came from the VIP tab.
		previousTab=selectedTab;
		//如果是传递过来的购买请求，跳到购买选项
		if (buy==1) {
			selectedTab=2;
			showCoinTab();
		}else {
			selectedTab=0;
			showVipTab();
		}
		
	}
	
	private void showVipTab(){
			vipButton.setBackgroundResource(R.drawable.the_friend_btn_bg_middle_pressed);
			vipButton.setTextColor(getResources().getColor(R.color.white));
			coinButton.setBackgroundResource(R.color.white);
			coinButton.setTextColor(getResources().getColor(R.color.black));
			
			FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
			switchFragment(0, transaction);
			transaction.commitAllowingStateLoss();
	
	}
	
	private void showCoinTab(){
			
			coinButton.setBackgroundResource(R.drawable.the_friend_btn_bg_middle_pressed);
			coinButton.setTextColor(getResources().getColor(R.color.white));
			vipButton.setBackgroundResource(R.color.white);
			vipButton.setTextColor(getResources().getColor(R.color.black));
			FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
				switchFragment(2, transaction);
			transaction.commitAllowingStateLoss();		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SocialAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.vipbtn:
            // A tap on the tab that is already selected does nothing, so the fragment is not
            // rebuilt.
            if ( selectedTab != 0) {
                previousTab=selectedTab;
                selectedTab = 0;
                showVipTab();
            }
            break;
        case R.id.coinbtn:
            if (selectedTab != 2) {
                previousTab=selectedTab;
                selectedTab = 2;
                showCoinTab();
            }
            break;
		default:
			break;
		}
	}

	/**
	 * Creates a fresh fragment for the index, and any index other than 0 or 2 falls back to VIP.
	 * The caller commits the transaction.
	 */
	private void switchFragment(int favorite,FragmentTransaction transaction) {
		Fragment f2=null;
		switch (favorite) {
		case 0:
			f2=new ChargeVipFragment();
			break;
		case 2:
			f2=new ChargeCoinFragment();
			break;
		 
		default:
			f2 = new ChargeVipFragment();
			break;
		}
		// The slide direction comes from comparing the new index with previousTab. Going from 0 to
		// 2 slides in from the right and out to the left, and going from 2 to 0 does the reverse.
		// When opening on VIP, 0 > 0 is false, so it slides in from the left.
		transaction.setCustomAnimations(
				favorite>previousTab?R.anim.slide_in_right:R.anim.slide_in_left,
				favorite>previousTab?R.anim.slide_out_left:R.anim.slide_out_right);
		transaction.replace(R.id.content, f2);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayChannel.getChannel(this, null);
	}
}
