/*
 * Offers three flower bundles in a dialog and reports the chosen count to an OnBuyListener once
 * the global coin balance covers the cost. The constructor stores the context, a reason code and
 * the listener. onCreate inflates the layout, sizes the window, shows a title only for reason 2
 * and fills three price labels. onClick keeps the three radio buttons mutually exclusive through
 * selectedOption, and on the buy button it checks SolraLixTigerApp's adminInfo.vcoinnow before
 * calling onBuy. The coin check is done here, but any spending is left to the listener.
 */
package com.solralix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.ScreenSize;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.utils.AppUtils;

public final class BuyFlowersDialog extends Dialog implements android.view.View.OnClickListener{

    FrameLayout closeLayout;
    LinearLayout buyContent;
    Button buyButton;
    RadioButton flower1Box;
    RadioButton flower2Box;
    RadioButton flower3Box;
    TextView price1View;
    TextView price2View;
    TextView price3View;
    TextView titleView;
    /**
     * Selected bundle, from 1 to 3; it starts at 1 to match flower1Box being checked in onCreate.
     */
    int selectedOption = 1;
    Context context;
    /**
     * Only the value 2 changes the layout: it reveals the title and sets it to the flower_poor
     * string.
     */
    int reason = 0;
    OnBuyListener listener;

    public BuyFlowersDialog(Context context, int reason, OnBuyListener listener) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        this.listener = listener;
        this.reason = reason;
        setCanceledOnTouchOutside(true);
    }

    private void showInsufficientCoins(){
        AppUtils.showToast(context, "你的贝币不足，充值再来吧！", Toast.LENGTH_SHORT);
    }

    public final void onClick(View view) {
        switch (view.getId()){
            case R.id.close_layout:
                dismiss();
                break;

            // Each box click checks that box and clears the other two by hand, so exactly one box
            // stays checked and selectedOption follows it.
            case R.id.bug_flower_chackbox1:
                flower1Box.setChecked(true);
                flower2Box.setChecked(false);
                flower3Box.setChecked(false);
                selectedOption = 1;
                break;

            case R.id.bug_flower_chackbox2:
                flower1Box.setChecked(false);
                flower2Box.setChecked(true);
                flower3Box.setChecked(false);
                selectedOption = 2;
                break;

            case R.id.bug_flower_chackbox3:
                flower1Box.setChecked(false);
                flower2Box.setChecked(false);
                flower3Box.setChecked(true);
                selectedOption = 3;
                break;

            // With no listener the buy tap does nothing and the dialog stays open.
            case R.id.buy_btn:
                if(listener != null){
                	// Each threshold is 50 coins per flower: option 1 needs 50 for 1 flower,
                	// option 2 needs 500 for 10 and option 3 needs 5000 for 100. With 499 coins,
                	// option 2 fails the 500 check and only the toast appears.
                	switch (selectedOption) {
						case 1:
							if(SolraLixTigerApp.getInstance().adminInfo.vcoinnow<50){
								showInsufficientCoins();
								
							}else{
								listener.onBuy(1);
								
							}
							break;
						case 2:
							if(SolraLixTigerApp.getInstance().adminInfo.vcoinnow<500){
								showInsufficientCoins();
								
							}else{
								listener.onBuy(10);
							}
							
							break;
						case 3:
							if(SolraLixTigerApp.getInstance().adminInfo.vcoinnow<5000){
								showInsufficientCoins();
								
							}else{
								listener.onBuy(100);
								
							}
							break;

						default:
							break;
					}
                    // This runs for both outcomes, so the dialog closes after the
                    // insufficient-coins toast as well as after onBuy.
                    dismiss();
                }
                break;
        }
    }

    public static interface OnBuyListener{
    	
        public void onBuy(int num);
    }

    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_buyflowers_layout);
        android.view.WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        // The width is 551/640 of the screen width in integer arithmetic; a 1080-pixel screen
        // gives 595080 / 640 = 929.
        layoutparams.width = (551 * ScreenSize.screenWidth) / 640;
        getWindow().setAttributes(layoutparams);
        closeLayout = (FrameLayout) findViewById(R.id.close_layout);
        buyContent = (LinearLayout) findViewById(R.id.buy_content);
        buyButton = (Button) findViewById(R.id.buy_btn);
        titleView = (TextView) findViewById(R.id.titleTxt);
        if (reason == 2) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(context.getString(R.string.flower_poor));
		}else {
			titleView.setVisibility(View.GONE);
		}
        closeLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        flower1Box = (RadioButton) findViewById(R.id.bug_flower_chackbox1);
        flower2Box = (RadioButton) findViewById(R.id.bug_flower_chackbox2);
        flower3Box = (RadioButton) findViewById(R.id.bug_flower_chackbox3);
        flower1Box.setOnClickListener(this);
        flower2Box.setOnClickListener(this);
        flower3Box.setOnClickListener(this);
        flower1Box.setChecked(true);
        price1View = (TextView) findViewById(R.id.priceTxt1);
        price2View = (TextView) findViewById(R.id.priceTxt2);
        price3View = (TextView) findViewById(R.id.priceTxt3);
        // The array must hold at least three entries; the labels take indexes 0, 1 and 2 in option
        // order.
        String disText[] = context.getResources().getStringArray(R.array.buy_flower_array);
        price1View.setText(disText[0]);
        price2View.setText(disText[1]);
        price3View.setText(disText[2]);
    }
}
