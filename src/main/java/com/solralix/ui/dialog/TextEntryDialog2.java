/*
 * Shows a dialog with a title and one edit field, and returns the typed text to the caller through
 * TextReturn along with a code for which button was pressed. The constructors only store the
 * title, starting text, callback and number flag. onCreate reads these when the dialog is first
 * shown. Because of this, setSingleLine and any other settings must be made before then. Neither
 * button dismisses the dialog, so the callback decides when to close it.
 */
package com.solralix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.utils.AppUtils;
import com.common.util.ScreenSize;

public class TextEntryDialog2 extends Dialog {
	/**
	 * The button codes passed to TextReturn.getText: the left button sends OK (1) and the right
	 * button sends CANCEL (0).
	 */
	private static final int CANCEL=0;
	public static final int OK=1;
	private TextView titleTxt;
	private EditText editText;
	private Button leftBtn, rightBtn;
	private String title, content;
	private TextReturn textReturn;
	private boolean isNum=false;
	private boolean singleLine=true;
	
	/**
	 * With this constructor the title, starting text and callback stay null, so the buttons report
	 * nothing and the layout's own texts stay in place.
	 */
	public TextEntryDialog2(Context context, int theme) {
		super(context, theme);
	}
	
	public TextEntryDialog2(Context context,String title,String content,
			TextReturn textReturn, boolean isNum) {
		super(context, R.style.custom_dialog_style);
		this.title = title;
		this.textReturn = textReturn;
		this.content = content;
		this.isNum=isNum;
	}
	
	public TextEntryDialog2(Context context,String title,String content,
			TextReturn textReturn) {
		this(context, title, content, textReturn, false);
	}
	
	public TextEntryDialog2(Context context,String title,
			TextReturn textReturn) {
		this(context, title, null, textReturn);
	}
	
	/**
	 * Takes effect only if called before the dialog is first shown, since onCreate reads this
	 * value only once.
	 */
	public void setSingleLine(boolean single){
		this.singleLine = single;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_text_entry_layout);
		WindowManager.LayoutParams lp2 = getWindow().getAttributes();
		// Sizes the dialog to 56/72 of the screen width, so a screen width of 720 gives 560 px.
		lp2.width = ScreenSize.screenWidth * 56 / 72;
		getWindow().setAttributes(lp2);
		setCanceledOnTouchOutside(true);
		
		titleTxt = (TextView)findViewById(R.id.titleTxt);
		editText = (EditText)findViewById(R.id.editText);
		leftBtn = (Button)findViewById(R.id.leftBtn);
		rightBtn = (Button)findViewById(R.id.rightBtn);
		
		// A number input type makes the keyboard show digits, but the text is still returned as a
		// String.
		if(isNum){
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else{
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		
		editText.setSingleLine(singleLine);
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(textReturn != null){
					textReturn.getText(editText.getText().toString(), OK);
				}
			}
		});
		
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(textReturn != null){
					textReturn.getText(editText.getText().toString(), CANCEL);
				}
			}
		});
		
		// When AppUtils.isEmpty reports the title as empty, the title text from the layout stays
		// in place. The starting content below is handled the same way.
		if(!AppUtils.isEmpty(title)){
			titleTxt.setText(title);
		}
		
		if(!AppUtils.isEmpty(content)){
			editText.setText(content);
		}
	}

	public static interface TextReturn{
		public void getText(String text, int arg);
	}
	
}
