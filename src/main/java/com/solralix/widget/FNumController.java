/*
 * A quantity stepper: minus and plus buttons around an editable number that starts at 1. Each
 * button reads getValue, changes it by one and writes it back, then reports the new value to the
 * OnValueChangeListener if one is set. Typed edits are not reported.
 */
package com.solralix.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solralix.tiger.R;
import com.solralix.tiger.utils.AppUtils;

public class FNumController extends LinearLayout {
	
	private Button subtractButton;
	private Button addButton;
	EditText numberEdit;
	OnValueChangeListener changeListener;
	
	public interface OnValueChangeListener{
		public void onValueChanged(int newVal);
	}

	public FNumController(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater.from(context).inflate(R.layout.addend_controller_layout, this);
		subtractButton = (Button)findViewById(R.id.fnum_subtract);
		addButton = (Button)findViewById(R.id.fnum_add);
		numberEdit = (EditText)findViewById(R.id.fnum);
		numberEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// When the text becomes empty, the cursor moves to the end, which is position 0.
				if(TextUtils.isEmpty(s))numberEdit.setSelection(numberEdit.length());
			}
		});
		numberEdit.setText("1");
		subtractButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int number = getValue();
				// Minus stops at 1, so the buttons never take the value below 1. Empty text reads
				// as 0 and is left unchanged.
				if(number > 1){
					numberEdit.setText("" + (--number));
					if(changeListener != null)changeListener.onValueChanged(number);
				}
			}
		});
		addButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int number = getValue();
				// Plus needs a readable value. Empty text (0) becomes 1, while unreadable text
				// (-1) is ignored.
				if(number > -1){
					numberEdit.setText("" + (++number));
					if(changeListener != null)changeListener.onValueChanged(number);
				}
			}
		});
	}
	
	/**
	 * Returns 0 for empty text, -1 for non-numeric text, and otherwise the parsed number; digits
	 * past the int range also give -1.
	 */
	public final int getValue(){
		Editable text = numberEdit.getText();
		int result = -1;
		if(TextUtils.isEmpty(text))return result = 0;
		String str = text.toString();
		if(AppUtils.isNumeric(str)){
			try{
				result  = Integer.parseInt(str);
			}catch(NumberFormatException e){
				result = -1;
			}
		}
		return result;
	}
	
	public final void setOnChangeListener(OnValueChangeListener listener){
		changeListener = listener;
	}
	
}
