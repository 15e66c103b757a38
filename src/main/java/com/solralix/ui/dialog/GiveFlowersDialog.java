/*
 * Lets the user choose how many flowers to give and checks the count against the stock read from
 * MainActivityFragment.province. A valid count goes out through CountListener; otherwise the
 * dialog switches to a BuyFlowersDialog. FNumListener drives the highlighted result line from the
 * number controller.
 */
package com.solralix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.ScreenSize;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.fragments.MainActivityFragment;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.widget.FNumController;

public final class GiveFlowersDialog extends Dialog implements View.OnClickListener {
	private int surplus;
	private CountListener listener;
	Button standOutButton;
	FNumController numController;
	TextView getMoreText;
	private Context context;
	private BuyFlowersDialog.OnBuyListener sendListener;
	TextView surplusText;
	TextView resultantText;
	FrameLayout closeLayout;
	private BuyFlowersDialog resultDialog;
	public GiveFlowersDialog(Context context, CountListener countListener, BuyFlowersDialog.OnBuyListener sendListener){
		super(context, R.style.custom_dialog_style);
		setCanceledOnTouchOutside(true);
		listener = countListener;
		// Stock is copied once here; later changes show only after refresh is called.
		surplus = MainActivityFragment.province;
		this.context = context;
		this.sendListener = sendListener;
	}
	
	public interface CountListener{
		void onCountSelected(int count);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_layout:
			dismiss();
			break;
		case R.id.stand_out_btn:
			int count = numController.getValue();
			// Both checks are needed. Stock 0 always goes to the buy dialog, even for count 0, and
			// stock 5 with count 8 goes there too. Stock 5 with count 3 is reported.
			if(surplus >= count && surplus!=0){
				switch (count) {
				// -1 and 0 pass the stock check, so they are rejected here with a toast instead of
				// being reported.
				case -1:
					AppUtils.showToast(SolraLixTigerApp.getInstance(), "输入有误！", Toast.LENGTH_SHORT);
					break;
				case 0:
					AppUtils.showToast(SolraLixTigerApp.getInstance(), "这...送0朵，太小气了吧！", Toast.LENGTH_SHORT);
					break;
				default:
					if(listener!=null){
						listener.onCountSelected(count);
					}
					break;
				}
				
			}else {
				// This dialog closes and a BuyFlowersDialog opens in mode 2; the reference is kept
				// so dismissResultDialog can close it.
				dismiss();
				resultDialog = new BuyFlowersDialog(context, 2, sendListener);
				resultDialog.show();
			}
			break;
		case R.id.get_more:
			// Mode 0 here; the new dialog is shown before this one is dismissed.
			resultDialog = new BuyFlowersDialog(context, 0, sendListener);
			resultDialog.show();
			dismiss();
			break;
		default:
			break;
		}

	}
	
	/** Reads the flower stock again (after a purchase) and shows it. */
	public void refresh(){
		// The null check covers calls made before onCreate, which later shows the stored value.
		surplus = MainActivityFragment.province;
		if(surplusText != null){
			surplusText.setText("剩余："+surplus+"支");
		}
	}

	/**
	 * Closes only the last buy dialog this dialog opened; it does nothing if none was opened.
	 */
	public void dismissResultDialog(){
		if(resultDialog!=null){
			resultDialog.dismiss();
		}
	}
	
	final SpannableString buildResultText(int count){
		String string = String.valueOf(count);
		// The resource is formatted with count twice. The spans below colour characters from
		// offset 4, and from offset 11 plus the count's length, each as long as the count's
		// digits.
		String tStr = context.getString(R.string.give_resultant_text,count,count);
		SpannableString ss = new SpannableString(tStr);
		ForegroundColorSpan cs = new ForegroundColorSpan(Color.parseColor("#E83C5E"));
		// Worked example: count 12 has length 2, so the spans cover 4 to 6 and 13 to 15.
		// EXCLUSIVE_INCLUSIVE makes text inserted at a span's end take its colour.
		ss.setSpan(cs, 4, 4+string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// A new span object is needed because setting the same one again would move it instead of
		// adding a second.
		cs = new ForegroundColorSpan(Color.parseColor("#E83C5E"));
		ss.setSpan(cs, 11+string.length(), 11+string.length()+string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return ss;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_giveflowers_layout);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();  
		layoutParams.width = ScreenSize.screenWidth*551/640;  
		getWindow().setAttributes(layoutParams);
		closeLayout = (FrameLayout)findViewById(R.id.close_layout);
		surplusText = (TextView)findViewById(R.id.fsurplus_num);
		getMoreText = (TextView)findViewById(R.id.get_more);
		numController = (FNumController)findViewById(R.id.fnumcontroller);
		resultantText = (TextView)findViewById(R.id.resultantTxt);
		standOutButton = (Button)findViewById(R.id.stand_out_btn);
		
		closeLayout.setOnClickListener(this);
		standOutButton.setOnClickListener(this);
		getMoreText.setOnClickListener(this);
		
		surplusText.setText("剩余："+surplus+"支");
		SpannableString ss = new SpannableString(context.getString(R.string.givef_get_more));
		UnderlineSpan underlineSpan = new UnderlineSpan();
		ss.setSpan(underlineSpan, 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getMoreText.setText(ss);
		// Shows the text for a count of 1 before any change event arrives.
		resultantText.setText(buildResultText(1));
		numController.setOnChangeListener(new FNumListener(this));
	}
	
	

}
