/*
 * A single-value editor screen opened for a result. The caller passes a title ("txt"), a request
 * type ("id") and initial text ("content"). onCreate uses the request type to choose between a
 * free-text field and a numeric field with a cm/kg unit. Confirming puts the value into the result
 * intent under a key chosen by that same request type. The title's left view and the back key both
 * return RESULT_CANCELED.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.tiger.entity.Career;
import com.solralix.tiger.entity.Hobby;
import com.solralix.tiger.utils.AppUtils;

public class EntryTextActivity extends RootActivity implements
		View.OnClickListener {

	private TextView titleLeftView;
	private TextView titleView;
	private Button titleRightButton;
	private EditText inputField;
	private RelativeLayout inputStyle2Layout;
	private EditText numberInput;
	private TextView unitLabel;
	private Button okButton;

	/**
	 * Stays 0 when the caller sends no "id" extra. 0 matches no case below, so confirming returns
	 * RESULT_OK with no extras.
	 */
	private int requestType = 0;

	private String titleText;

	@Override
	public void onClick(View v) {
		// Only titleLeftView and okButton register this listener in onCreate, so the default
		// branch acts as the OK button.
		switch (v.getId()) {
		case R.id.titlebar_left_tv:
			setResult(RESULT_CANCELED);
			finish();
			break;

		default:
			// ok
			Intent intent = new Intent();
			// The free-text value is trimmed, but the number is sent exactly as typed.
			String inputStr = inputField.getText().toString().trim();
			String numberStr = numberInput.getText().toString();

			// If the number field's own visibility is VISIBLE and it holds more than four
			// characters (e.g. "12345"), a toast is shown. The break then leaves the outer switch,
			// so the screen stays open and no result is set.
			if (numberInput.getVisibility() == View.VISIBLE
					&& numberStr.length() > 4) {
				AppUtils.showToast(this, "请输入有效数值!", Toast.LENGTH_SHORT);
				break;
			}

			// 201 and 202 send the raw number string. Every other type sends the trimmed text. 101
			// and 102 wrap the text in a Hobby or Career object instead of a plain string.
			switch (requestType) {
			case 101:
				Hobby hobby = new Hobby(inputStr, -1, 1);
				intent.putExtra("hobby", hobby);
				break;
			case 102:
				Career career = new Career(inputStr, -1, 1);
				intent.putExtra("career", career);
				break;
			case 203:
				intent.putExtra("qq", inputStr);
				break;
			case 103:
				intent.putExtra("detail", inputStr);
				break;
			case 104:
				intent.putExtra("love", inputStr);
				break;
			case 105:
				intent.putExtra("like", inputStr);
				break;
			case 201:
				intent.putExtra("height", numberStr);
				break;
			case 202:
				intent.putExtra("weight", numberStr);
				break;
			case 204:
				intent.putExtra("nickName", inputStr);
				break;
			}

			// Reached for every request type, including unknown ones, which produce an intent with
			// no extras.
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_entry_text_layout);

		Intent i = getIntent();
		if (i != null) {
			// Without an intent both fields keep their defaults: a null title and request type 0.
			titleText = i.getStringExtra("txt");
			requestType = i.getIntExtra("id", 0);
		}

		titleLeftView = (TextView) findViewById(R.id.titlebar_left_tv);
		titleLeftView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.titlebar_tv);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(titleText);
		titleRightButton = (Button) findViewById(R.id.titlebar_right);
		titleRightButton.setVisibility(View.GONE);

		inputField = (EditText) findViewById(R.id.editText);
		String content = getIntent().getStringExtra("content");
		inputField.setText(content);
		// Places the cursor at the end of the prefilled text. A null content leaves the field
		// empty and skips this step.
		if (content != null) {
			inputField.setSelection(content.length());
		}
		// If the content equals either of the two placeholder labels, the field is cleared so the
		// user starts from an empty box instead of editing the label.
		if (content != null
				&& (content.equals("未填写") || content
						.equals("请输入"))) {
			inputField.setText("");
		}
		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(this);

		numberInput = (EditText) findViewById(R.id.eidtText2);

		inputStyle2Layout = (RelativeLayout) findViewById(R.id.user_input_style2);
		unitLabel = (TextView) findViewById(R.id.unit);

		// height (201) and weight (202) use the numeric input with a unit label
		if (requestType == 201
				|| requestType == 202) {
			inputStyle2Layout.setVisibility(View.VISIBLE);
			inputField.setVisibility(View.GONE);
			if (requestType == 201) {
				unitLabel.setText("cm");
			} else {
				unitLabel.setText("kg");
			}
		} else {
			inputStyle2Layout.setVisibility(View.GONE);
			inputField.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as a cancel, the same as the title's left view, instead of the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
