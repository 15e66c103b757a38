/*
 * A two-button confirmation dialog whose title and message come from the caller and whose outcome
 * goes to one of three callback styles. Each constructor stores exactly one of confirmListener,
 * optionSelect or resultListener, the last together with a result code. onCreate wires the left
 * and right buttons to LeftButtonListener and RightButtonListener, which read those
 * package-private fields back and then dismiss the dialog.
 */
package com.solralix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.common.util.ScreenSize;
import com.solralix.tiger.R;

/**
 * 确定删除提示框
 */
public final class ConfirmClearDialog extends Dialog {
	/**
	 * Passed back by onResult; only the resultListener constructor sets it, so otherwise it stays
	 * 0.
	 */
	int resultCode;
	private String titleText;
	private String messageText;
	OnConfirmListener confirmListener;
	OnResultListener resultListener;
	FollowingOptionSelect optionSelect;
	private Button leftButton;
	private Button rightButton;
	private TextView titleView;
	private TextView messageView;
	public ConfirmClearDialog(Context context, String titleText, String messageText, OnConfirmListener confirmListener) {
        super(context, R.style.custom_dialog_style);
        this.titleText = titleText;
        this.confirmListener = confirmListener;
        this.messageText = messageText;
    }
	
	public ConfirmClearDialog(Context context, String titleText, String messageText, FollowingOptionSelect optionSelect) {
        super(context, R.style.custom_dialog_style);
        this.titleText = titleText;
        this.optionSelect = optionSelect;
        this.messageText = messageText;
    }

	public ConfirmClearDialog(Context context, String titleText, String messageText, OnResultListener resultListener,int reasonCode) {
        super(context, R.style.custom_dialog_style);
        this.titleText = titleText;
        this.resultListener = resultListener;
        this.messageText = messageText;
        resultCode=reasonCode;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_clear_layout);
        android.view.WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        layoutparams.width = (551 * ScreenSize.screenWidth) / 640;
        getWindow().setAttributes(layoutparams);
        // Set in onCreate, so every constructor variant can be closed by touching outside, and
        // none of the three callbacks is called then.
        setCanceledOnTouchOutside(true);
        titleView = (TextView) findViewById(R.id.titleTxt);
        messageView = (TextView) findViewById(R.id.tv_confirm_clear);
        leftButton = (Button) findViewById(R.id.leftBtn);
        rightButton = (Button) findViewById(R.id.rightBtn);
        
        leftButton.setOnClickListener(new LeftButtonListener(this));
        rightButton.setOnClickListener(new RightButtonListener(this));
        // Empty or null text leaves whatever the layout already shows in that view.
        if (!TextUtils.isEmpty(titleText)) {
			titleView.setText(titleText);
		}
        if (!TextUtils.isEmpty(messageText)) {
        	messageView.setText(messageText);
        }
        
    }

    /**
     * Called from the left button only; the right button gives this listener no callback.
     */
    public interface OnConfirmListener{
        public void onConfirm();
    }
    
    /**
     * Receives the resultCode given to the constructor when the left button is tapped.
     */
    public interface OnResultListener{
    	public void onResult(int resultCode);
    }

    /** Left button: followOrNot; right button: cancel. */
    public interface FollowingOptionSelect{
    	public void followOrNot();
    	public void cancel();
    }
}
