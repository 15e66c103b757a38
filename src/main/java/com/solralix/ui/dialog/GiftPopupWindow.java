/*
 * Shows a gift dialog in one of two modes chosen by the flag passed to the constructor. In GIVE
 * mode it shows an editable count, the current balance and a description of the gift. In FINISH
 * mode it shows a confirmation with the count that was sent. Views are looked up only in onCreate,
 * so the view fields stay null until the dialog is first shown. In GIVE mode the confirm button
 * checks the typed count and passes it to the caller's listener, and the caller then decides what
 * to do with the dialog.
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

import com.solralix.tiger.GiftShowActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.Gift;
import com.solralix.tiger.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.util.ScreenSize;
import com.common.image.DisplayOptionsFactory;

public class GiftPopupWindow extends Dialog implements View.OnClickListener {

	private View close_layout;
	private TextView tag;
	private ImageView redImageView;
	private TextView vcoinNow;
	private Button gift_ok;
	
	/**
	 * The values of the flag field, which picks both the layout and what the confirm button does.
	 */
	public static final int GIVE=99;
	public static final int FINISH=100;
	private Activity activity;
	private int flag;
	private Gift gift;
	private String uName;
	private EditText gift_num;
	/**
	 * Time of the last accepted confirm click. It starts at 0, so the first click always passes
	 * the one-second check.
	 */
	private long currTime;
	private GiftShowActivity.DialogCilckListener listener;
	

	/**
	 * Returns null before onCreate has run or in FINISH mode, because only the GIVE branch looks
	 * this view up.
	 */
	public TextView getTag() {
		return tag;
	}

	public ImageView getRedImageView() {
		return redImageView;
	}

	private int count;

	public GiftPopupWindow(Activity activity,int flag ,Gift gift,String uName,int count,GiftShowActivity.DialogCilckListener listener) {
		super(activity, R.style.custom_dialog_style);
		setCanceledOnTouchOutside(true); 
		this.activity=activity;
		this.flag=flag;
		this.gift=gift;
		this.uName=uName;
		this.count=count;
		this.listener=listener;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		switch(flag){
		case GIVE: {
			setContentView(R.layout.gift_dialog_layout);
			
			WindowManager.LayoutParams lp2 = getWindow().getAttributes();
			// Sizes the dialog to 551/640 of the screen width using integer division, so a width
			// of 1080 gives 595080/640 = 929 px.
			lp2.width = ScreenSize.screenWidth * 551 / 640;
			getWindow().setAttributes(lp2);

			tag=(TextView)findViewById(R.id.tag);
			redImageView=(ImageView)findViewById(R.id.red_point);
			
			vcoinNow=(TextView)findViewById(R.id.vcoinNow);
			
			close_layout=findViewById(R.id.close_layout);
			gift_ok=(Button)findViewById(R.id.gift_ok);
			close_layout.setOnClickListener(this);
			gift_ok.setOnClickListener(this);
			gift_ok.setText(R.string.present);
			vcoinNow.setText(""+SolraLixTigerApp.getInstance().adminInfo.getVcoinnow());
			
			TextView giver_message=(TextView)findViewById(R.id.giver_message);
			TextView gift_name=(TextView)findViewById(R.id.gift_name);
			ImageView gift_logo=(ImageView)findViewById(R.id.gift_logo);
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) gift_logo
					.getLayoutParams();
			layout.width = AppUtils.dpToPx(71);
			layout.height = AppUtils.dpToPx(71);
			gift_logo.setLayoutParams(layout);
			gift_num=(EditText)findViewById(R.id.gift_num);
			
			if(gift!=null){
				// For these two gift ids the count is fixed at 1 and the field cannot be edited.
				// Every other gift starts at 1 but can be edited.
				if(gift.id==100||gift.id==101){
					gift_num.setText("1");
					gift_num.setEnabled(false);
					gift_num.setFocusable(false);
					gift_num.setFocusableInTouchMode(false);
					gift_num.setTextColor(Color.parseColor("#ffc5d9e1"));
					
					
					
				}else{
					gift_num.setText("1");
					gift_num.setEnabled(true);
					gift_num.setTextColor(activity.getResources().getColor(R.color.black));
					
				}
				giver_message.setText(
						activity.getString(R.string.giver_message, uName, gift.name,
								gift.qinmi, gift.glamour));
				gift_name.setText(gift.name);
				ImageLoader.getInstance().displayImage(gift.pic, gift_logo,DisplayOptionsFactory.getUsualOptions(R.drawable.default_gift_pic));
			}
			
			break;
		}
		case FINISH: {
			setContentView(R.layout.gift_dialog_layout2);
			
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.width = ScreenSize.screenWidth * 551 / 640;
			getWindow().setAttributes(lp);

			close_layout=findViewById(R.id.close_layout);
			gift_ok=(Button)findViewById(R.id.gift_ok);
			close_layout.setOnClickListener(this);
			gift_ok.setOnClickListener(this);
			gift_ok.setText(R.string.back);
			
			TextView textNotification=(TextView)findViewById(R.id.textNotification);
			ImageView gift_logo=(ImageView)findViewById(R.id.gift_logo);
			
			// This local TextView hides the EditText field of the same name, so that field stays
			// null in FINISH mode. onClick reads it only when the flag is GIVE.
			TextView gift_num=(TextView)findViewById(R.id.gift_num);
			TextView gift_name=(TextView)findViewById(R.id.gift_name);
			
			textNotification.setText(activity.getString(R.string.send_gift_finish_message, uName));
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) gift_logo
					.getLayoutParams();
			layout.width = AppUtils.dpToPx(71);
			layout.height = AppUtils.dpToPx(71);
			gift_logo.setLayoutParams(layout);
			if(gift!=null){
				gift_name.setText(gift.name);
				gift_num.setText("x"+count);
				ImageLoader.getInstance().displayImage(gift.pic, gift_logo,DisplayOptionsFactory.getUsualOptions(R.drawable.default_gift_pic));
			}
			break;
		}
		default:
			break;
		}
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_layout:
			if (this.isShowing()) {
				this.dismiss();
			}
			break;
		case R.id.gift_ok:
			// Dividing by 1000 with integers means a click is ignored unless at least 1000 ms have
			// passed since the last accepted click. A click at 999 ms gives 0 and returns.
			if (!((System.currentTimeMillis() - currTime) / 1000 >= 1)) {
				return;
			}
			currTime = System.currentTimeMillis();
			switch(flag){
			case GIVE:
				String string = gift_num.getText().toString();
				// The digit-only pattern rejects empty text, signs and spaces. The 9-character
				// limit keeps the value at most 999999999, which fits in an int, so parseInt below
				// cannot overflow.
				if (string.length() > 9     || !string.matches("[0-9]+") ) {

					AppUtils.showToastRes(activity , R.string.unDigit);
					return;
				}
				// Leading zeros still parse, so input such as "000" is caught here as zero.
				if (Integer.parseInt(string) == 0) {
					AppUtils.showToastRes(activity , R.string.giftCountIsZero);
					return;
				}
				// The dialog is not dismissed in GIVE mode, so it stays open unless the listener
				// closes it.
				if(listener!=null)
					listener.onClick(v, flag,Integer.parseInt(string));
				break;
			case FINISH:
				this.dismiss();
				break;
			}
			break;
		}
		
	}
	
	/**
	 * 更新amcoin
	 */
	public void updateVcoin(){
		// vcoinNow is null before onCreate and in FINISH mode, so the refresh does nothing then.
		if(vcoinNow!=null){
			vcoinNow.setText(""+SolraLixTigerApp.getInstance().adminInfo.getVcoinnow());
		}
		
	}
}
