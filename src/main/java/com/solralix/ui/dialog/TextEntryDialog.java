/*
 * Shows a title, one edit field and two buttons; each button sends the field's current text to a
 * TextEntryListener with a code, 1 for left and 0 for right. Settings are kept in fields that
 * onCreate reads, so they must be set before the dialog is first shown.
 */
package com.solralix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.util.ScreenSize;
import com.solralix.tiger.R;

/**
 * 文字输入框
 * 
 */
public final class TextEntryDialog extends Dialog {

	private Button leftButton;
	private Button rightButton;
	private TextView titleText;
	private String title;
	private String text;
	/**
	 * Package-private, like listener, so the two button listener classes can read it.
	 */
	EditText inputEdit;
	private boolean numericInput = false;
	private boolean singleLine = true;
	TextEntryListener listener;

	public TextEntryDialog(Context context, String title, String text, TextEntryListener listener) {
		super(context, R.style.custom_dialog_style);
		this.title = title;
		this.listener = listener;
		this.text = text;
		this.numericInput = false;
	}
	
	public TextEntryDialog(Context context, String title, String text, TextEntryListener listener, byte b) {
		this(context, title, text, listener);
	}

	/**
	 * Takes effect only if called before onCreate, which is where singleLine is applied.
	 */
	public void disableSingleLine() {
		this.singleLine = false;
	}

	public interface TextEntryListener {
		void onTextEntered(String text, int which);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_text_entry_layout);
		
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();  
		// Multiplying before dividing keeps precision: a 1080 px screen gives 1080*56/72 = 840 px.
		layoutParams.width = ScreenSize.screenWidth*56/72;  
		getWindow().setAttributes(layoutParams);
		setCanceledOnTouchOutside(true);
		
		titleText = (TextView) findViewById(R.id.titleTxt);
		inputEdit = (EditText) findViewById(R.id.editText);
		leftButton = (Button) findViewById(R.id.leftBtn);
		rightButton = (Button) findViewById(R.id.rightBtn);
		
		if(numericInput){
			inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else {
			inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		
		inputEdit.setSingleLine(singleLine);

		leftButton.setOnClickListener(new LeftButtonListener2(this));
		rightButton.setOnClickListener(new RightButtonListener2(this));
		// A null or empty title or text leaves the layout's own values in place.
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
		if(!TextUtils.isEmpty(text)){
			inputEdit.setText(text);
		}
	}
}
