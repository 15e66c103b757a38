/*
 * A form screen that edits a single text value. It reads the hint, title, action bar title and
 * starting content from the launching intent, then fills the top bar and the editor. The
 * right-hand button on the top bar goes to EntryConfirmClickListener, and length changes go to
 * EntryHaremLengthListener; both receive this activity. The editor and the words-left view are
 * package-visible, so those listeners can reach them.
 */
package com.solralix.tiger.chatroom;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.ui.view.LimitLengthEditText;
import com.solralix.ui.view.TopBar;

public class ActivityEntryHarem extends RootActivity{
	private TopBar titleBar;
	LimitLengthEditText editText;
	TextView wordsLeftView;
	private TextView titleView;
	private String title,actionBarTitle,content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entry_harem);
		String text=getIntent().getStringExtra("hint");
		title=getIntent().getStringExtra("title");
		actionBarTitle=getIntent().getStringExtra("action_bar_title");
		content=getIntent().getStringExtra("content");
		titleBar=new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.VISIBLE);
		titleBar.getRightText().setText("提交");
		titleBar.getRightText().setOnClickListener(new EntryConfirmClickListener(this));
		if (title!=null) {
			titleBar.getTitleText().setText(title);
		}else {
			titleBar.getTitleText().setText("修改资料");
		}
		titleView=(TextView) findViewById(R.id.titleTxt);
		titleView.setText(title);
		editText=(LimitLengthEditText) findViewById(R.id.editText);
		if (text!=null&&!text.equals("")) {
			editText.setHint(text+".....");
			// maxLength is static, so this limit applies to every LimitLengthEditText. A non-empty
			// hint gives 15; a null or "" hint gives 100.
			LimitLengthEditText.maxLength=15;
		}else {
			LimitLengthEditText.maxLength=100;
		}
		editText.setText(content);
		editText.setSelection(content.length());
		wordsLeftView=(TextView) findViewById(R.id.tv_number_of_words_left);
		editText.setLengthListener(new EntryHaremLengthListener(this));
		// When the content equals this placeholder sentence, the field is emptied instead of
		// showing it as editable text.
		if (content.equals("写一句话，招呼贝贝们翻你的牌子吧！")) {
			editText.setText("");
		}
		// This runs last, so a passed action bar title overrides the title chosen above.
		if (actionBarTitle!=null) {
			titleBar.getTitleText().setText(actionBarTitle);
		}
	}
}
