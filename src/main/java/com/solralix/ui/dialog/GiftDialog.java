/*
 * Shows a gift dialog in one of two modes picked by giftType. In mode 99 it shows the gift, the
 * current balance and a count field, checks the entered count on OK and reports it through the
 * CountListener. In mode 100 it shows the gift with a fixed count, and OK only closes it. Views
 * are found in onCreate, so the view fields and getters stay null until the dialog is first shown,
 * and the views used only in mode 99 stay null in mode 100.
 */
package com.solralix.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.solralix.tiger.GiftShowActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.Gift;
import com.solralix.tiger.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class GiftDialog extends Dialog implements View.OnClickListener {

	/**
	 * Only 99 and 100 are handled; any other value sets no content view and makes OK do nothing.
	 */
	private int giftType;
	private Gift gift;
	private String giverName;
	private GiftShowActivity.CountListener countListener;
	private TextView tagText;
	private View closeView;
	private Button okButton;
	private EditText countEdit;
	/**
	 * Shown only in mode 100; mode 99 reads its count from the edit field instead.
	 */
	private int count;
	private Activity activity;
	private TextView vcoinText;
	private ImageView redPointView;
	public GiftDialog(Activity context, int giftType, Gift gift, String giverName, int count, GiftShowActivity.CountListener countListener){
		super(context, R.style.custom_dialog_style);
		setCanceledOnTouchOutside(true);
		this.activity = context;
		this.giftType = giftType;
		this.gift = gift;
		this.giverName = giverName;
		this.count = count;
		this.countListener = countListener;
	}
	
	/**
	 * Returns null before onCreate and in mode 100, where the tag view is never looked up.
	 */
	public TextView getTagView(){
		return tagText;
	}
	
	public ImageView getRedPointView(){
		return redPointView;
	}
	
	/**
	 * Reads the balance again from the app's admin info; the null check skips the update before
	 * onCreate or in mode 100.
	 */
	public void refreshVcoinText(){
		if(vcoinText!=null){
			vcoinText.setText(SolraLixTigerApp.getInstance().adminInfo.getVcoinnow()+"");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_layout:
			// Dismisses only while showing, so a close click on a dialog that is already gone does
			// nothing.
			if(isShowing())
		dismiss();
			break;
		case R.id.gift_ok:
			// ignore repeated taps within one second
			if (!((System.currentTimeMillis() - lastClickTime) / 1000 < 1)) {
				// The timestamp changes only for accepted taps. Integer division means 999 ms
				// elapsed gives 0 and the tap is ignored, while 1000 ms gives 1 and it passes.
				// lastClickTime starts at 0, so the first tap always passes.
				lastClickTime = System.currentTimeMillis();
				switch (giftType) {
				case 99:
					String string = countEdit.getText().toString();
					// Text longer than 9 characters is rejected, so parseInt cannot overflow,
					// because 999999999 fits in an int. The regex also rejects empty text, signs
					// and spaces.
					if (string.length()>9||!string.matches("[0-9]+")) {
						AppUtils.showToastRes(activity, R.string.unDigit);
						return;
					}
					// Zeros such as "000" pass the regex but parse to 0.
					if(Integer.parseInt(string) == 0){
						AppUtils.showToastRes(activity, R.string.giftCountIsZero);
						return;
					}
					// The dialog stays open after reporting; without a listener a valid count goes
					// nowhere.
					if(countListener!=null){
						countListener.onCountSelected(Integer.parseInt(string));
					}
					break;
				case 100:
					dismiss();
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}

	}
	
	
	private long lastClickTime ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		switch (giftType) {
		case 99:
			setContentView(R.layout.gift_dialog_layout);
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();  
			// Multiplying before dividing keeps precision: a 1080 px screen gives 1080*551/640 =
			// 929 px.
			layoutParams.width = ScreenSize.screenWidth*551/640;  
			getWindow().setAttributes(layoutParams);
			tagText = (TextView)findViewById(R.id.tag);
			redPointView = (ImageView)findViewById(R.id.red_point);
			vcoinText = (TextView)findViewById(R.id.vcoinNow);
			closeView = findViewById(R.id.close_layout);
			okButton = (Button)findViewById(R.id.gift_ok);
			closeView.setOnClickListener(this);
			okButton.setOnClickListener(this);
			okButton.setText(R.string.present);
			vcoinText.setText(SolraLixTigerApp.getInstance().adminInfo.getVcoinnow()+"");
			TextView giverMessageView = (TextView)findViewById(R.id.giver_message);
			TextView giftNameView = (TextView)findViewById(R.id.gift_name);
			ImageView giftLogoView = (ImageView)findViewById(R.id.gift_logo);
			LinearLayout.LayoutParams giftLogoParams;
			giftLogoParams = (LinearLayout.LayoutParams)giftLogoView.getLayoutParams();
			giftLogoParams.width = AppUtils.dpToPx(71);
			giftLogoParams.height = AppUtils.dpToPx(71);
			giftLogoView.setLayoutParams(giftLogoParams);
			countEdit = (EditText)findViewById(R.id.gift_num);
			// With a null gift, the names, the image and the count field keep their layout
			// defaults.
			if (gift!=null) {
				// For gift ids 100 and 101 the count is locked at 1: editing and focus are turned
				// off and the text is greyed.
				if(gift.id == 100 || gift.id == 101){
					countEdit.setText("1");
					countEdit.setEnabled(false);
					countEdit.setFocusable(false);
					countEdit.setFocusableInTouchMode(false);
					countEdit.setTextColor(Color.parseColor("#ffc5d9e1"));
				}else{
					countEdit.setText("1");
					countEdit.setEnabled(true);
					countEdit.setTextColor(activity.getResources().getColor(R.color.black));
				}
				// Format arguments in order: giver name, gift name, then the gift's qinmi and
				// glamour values.
				giverMessageView.setText(activity.getString(R.string.giver_message, giverName, gift.name,gift.qinmi,gift.glamour));
				giftNameView.setText(gift.name);
				ImageLoader.getInstance().displayImage(gift.pic, giftLogoView,DisplayOptionsFactory.create(R.drawable.default_gift_pic));
			}
			break;
		case 100:
			setContentView(R.layout.gift_dialog_layout2);
			WindowManager.LayoutParams layoutParams2 = getWindow().getAttributes();  
			layoutParams2.width = ScreenSize.screenWidth*551/640;  
			getWindow().setAttributes(layoutParams2);
			closeView = findViewById(R.id.close_layout);
			okButton = (Button)findViewById(R.id.gift_ok);
			closeView.setOnClickListener(this);
			okButton.setOnClickListener(this);
			okButton.setText(R.string.back);
			TextView textNotification = (TextView)findViewById(R.id.textNotification);
			ImageView giftLogo = (ImageView)findViewById(R.id.gift_logo);
			TextView giftNum = (TextView)findViewById(R.id.gift_num);
			TextView giftName = (TextView)findViewById(R.id.gift_name);
			textNotification.setText(activity.getString(R.string.send_gift_finish_message, giverName));
			
			LinearLayout.LayoutParams giftLogoParams2;
			giftLogoParams2 = (LinearLayout.LayoutParams)giftLogo.getLayoutParams();
			giftLogoParams2.width = AppUtils.dpToPx(71);
			giftLogoParams2.height = AppUtils.dpToPx(71);
			giftLogo.setLayoutParams(giftLogoParams2);
			if(gift!=null){
				giftName.setText(gift.name);
				giftNum.setText("x"+count);
				ImageLoader.getInstance().displayImage(gift.pic, giftLogo,DisplayOptionsFactory.create(R.drawable.default_gift_pic));
			}
			break;

		default:
			break;
		}
		
		
	}


}
