/*
 * Drives a chat screen's input bar. It finds the bar's views in the given Activity and switches
 * among text entry, a hold-to-talk record button, an emoticon panel (mInputView) and a plugin
 * panel (imLayout). The constructor binds the views and builds a PluginTask: a paged one for
 * private-message and group-chat pages, a grid one for all others. It then wires listeners, and
 * from then on clicks, touches and text changes toggle these panels and the soft keyboard. Send,
 * hint and focus events go to ChatSendListener, while PluginTask calls back through
 * toActivityListener to toggle the emoticon panel.
 */
package com.solralix.tiger.chatroom.plugin;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.task.BaseTask;
import com.solralix.ui.view.EmoteInputView2;
import com.solralix.ui.view.EmoticonsEditText;
import com.solralix.ui.view.RecordVoiceLayout;
import com.solralix.widget.CirclePageIndicator;
import com.obvinor.remote.entity.GodUser;

/**
 * One object serves as click listener for four buttons, text watcher on the edit box, and touch
 * listener on both the edit box and the message list; each callback branches on the view id.
 */
public class InputWidget implements View.OnClickListener, TextWatcher,
		View.OnTouchListener {
	/**
	 * Its tag records which mode the next click switches to: TAG_VOICE means a click enters voice
	 * recording, TAG_KEYBOARD means a click returns to typing.
	 */
	private ImageButton voiveModeSwitchBtn;
	private static final String TAG_KEYBOARD = "keyboard";
	private static final String TAG_VOICE = "voice";
	public static final int SENDTYPE_TEXT = 0;
	public static final int SENDTYPE_PIC = 1;
	public static final int SENDTYPE_VOICE = 2;
	private EmoticonsEditText mEetTextDitorEditer;
	private EmoteInputView2 mInputView;
	private Activity activity;
	private GridView pluginGridView;
	private ViewPager pluginViewPager;
	private CirclePageIndicator indicator;
	private LinearLayout imLayout;
	private GodUser godUser;
	private PluginTask pluginTask;
	private ChatSendListener sendListener;
	private ListView listView;

	/**
	 * initView must run before initEvent, because initEvent attaches listeners to the views
	 * initView looks up; listView must be non-null since initEvent registers on it.
	 */
	public InputWidget(Activity activity, int page, GodUser godUser,
			ListView listView, ChatSendListener listener) {
		this.activity = activity;
		this.godUser = godUser;
		this.sendListener = listener;
		this.listView = listView;
		initView(page);
		initEvent();
	}

	/**
	 * Optional; every call site checks for null, so the widget works without it.
	 */
	private OnLayoutChangeListener layoutChangeListener;

	public interface OnLayoutChangeListener {
		public void show();

		public void hide();
	}

	public void setLayoutChangeListener(
			OnLayoutChangeListener layoutChangeListener) {
		this.layoutChangeListener = layoutChangeListener;
	}

	/**
	 * 显示hello lable
	 * */
	public void showHelloLable() {
		pluginTask.setHello(true);
		if (pluginTask.getHelloLable() != null) {
			pluginTask.getHelloLable().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏hello lable
	 * */
	public void hideHelloLable() {
		pluginTask.setHello(false);
		if (pluginTask.getHelloLable() != null) {
			pluginTask.getHelloLable().setVisibility(View.GONE);
		}
	}

	public PluginTask getPluginTask() {
		return pluginTask;
	}

	public EmoticonsEditText getmEetTextDitorEditer() {
		return mEetTextDitorEditer;
	}

	/** * 设置录音模式 */
	private static int CHAT_MODEL_INPUTTEXT = 0;
	private static int CHAT_MODEL_VOICE = 1;
	/**
	 * Starts at -1 so the first setChatModel call always differs from it and lays out the views.
	 */
	private int currModel = -1;

	public Button getVoice_record_btn() {
		return voice_record_btn;
	}

	public RecordVoiceLayout getVoice_record_layout() {
		return voice_record_layout;
	}

	private Button voice_record_btn;
	private RecordVoiceLayout voice_record_layout;
	private LinearLayout input_txet_ll;

	@SuppressWarnings("deprecation")
	private void initView(int page) {
		voiveModeSwitchBtn = (ImageButton) activity
				.findViewById(R.id.chatting_voice_mode);
		voiveModeSwitchBtn.setTag(TAG_VOICE);
		voiveModeSwitchBtn.setOnClickListener(this);
		chatting_send = (Button) activity.findViewById(R.id.chatting_send);
		chatting_mode_pic = (ImageButton) activity
				.findViewById(R.id.chatting_mode_pic);
		// 4 is the value of PluginTask.PAGE_SERCET, and that page gets no picture or plugin
		// button.
		if (page == 4) {
			chatting_mode_pic.setVisibility(View.GONE);
		}

		chatting_mode_keyboard_voice = (ImageButton) activity
				.findViewById(R.id.chatting_mode_keyboard_voice);
		chatting_mode_keyboard_voice
				.setImageResource(R.drawable.open_new_emoij_btn);
		voice_record_layout = (RecordVoiceLayout) activity
				.findViewById(R.id.voice_record_layout);
		voice_record_btn = (Button) activity.findViewById(R.id.voice_record_btn);

		input_txet_ll = (LinearLayout) activity.findViewById(R.id.input_txet_ll);
		mEetTextDitorEditer = (EmoticonsEditText) activity
				.findViewById(R.id.editText);

		mInputView = (EmoteInputView2) activity
				.findViewById(R.id.chat_eiv_inputview);
		// Emoticons picked in the panel are written into this edit box; the panel starts hidden.
		mInputView.setEditText(mEetTextDitorEditer);
		mInputView.setVisibility(View.GONE);

		imLayout = (LinearLayout) activity.findViewById(R.id.cameraAndPhoto);

		if (page == PluginTask.PAGE_PRIMSG
				|| page == PluginTask.PAGE_QUNCHAT) {
			initHtml5View(page);
		} else {
			initGridView(page);
		}

	}

	private void initHtml5View(int page) {
		pluginViewPager = (ViewPager) activity.findViewById(R.id.pluginViewPager);
		indicator = (CirclePageIndicator) activity.findViewById(R.id.indicator);
		pluginTask = new PluginTask(activity, page, toActivityListener,
				pluginViewPager, indicator);
		pluginTask.setGodUser(godUser);
		setChatModel(CHAT_MODEL_INPUTTEXT);
	}

	private void initGridView(int page) {
		pluginGridView = (GridView) activity.findViewById(R.id.gameGrid);
		pluginTask = new PluginTask(activity, page, pluginGridView,
				toActivityListener);
		pluginTask.setGodUser(godUser);
		setChatModel(CHAT_MODEL_INPUTTEXT);
	}

	private void initEvent() {
		chatting_send.setOnClickListener(this);
		chatting_mode_pic.setOnClickListener(this);
		chatting_mode_keyboard_voice.setOnClickListener(this);
		mEetTextDitorEditer.addTextChangedListener(this);
		mEetTextDitorEditer.setOnTouchListener(this);
		listView.setOnTouchListener(this);

	}

	/**
	 * Closes both panels first so only the keyboard occupies the space below the edit box;
	 * showSoftInput only works on a focused view, so focus is requested before it.
	 */
	private void showKeyBoard() {
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		}
		if (imLayout.isShown()) {
			imLayout.setVisibility(View.GONE);
		}
		if (sendListener != null) {
			sendListener.editRequestFocus();
		}
		mEetTextDitorEditer.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEetTextDitorEditer, 0);
	}

	/**
	 * Toggles the plugin panel: if it was open, closing it brings the keyboard back and reports
	 * hide; otherwise it opens and reports show. It also leaves voice mode by showing the edit box
	 * in place of the record button.
	 */
	public void showAdd() {
		hideKeyBoard();
		setChatModel(CHAT_MODEL_INPUTTEXT);
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		}
		if (imLayout.isShown()) {
			imLayout.setVisibility(View.GONE);
			showKeyBoard();
			if (layoutChangeListener != null) {
				layoutChangeListener.hide();
			}
		} else {
			imLayout.setVisibility(View.VISIBLE);
			if (layoutChangeListener != null) {
				layoutChangeListener.show();
			}
		}

		if (voice_record_btn.isShown()) {
			mEetTextDitorEditer.setVisibility(View.VISIBLE);
			voice_record_btn.setVisibility(View.GONE);
		}
	}

	private ImageButton chatting_mode_pic;
	private ImageButton chatting_mode_keyboard_voice;
	private Button chatting_send;
	/**
	 * Called by PluginTask when the appid -12 entry is clicked; it closes the plugin panel and
	 * flips the emoticon panel, hiding the keyboard in both branches.
	 */
	private BaseTask.IToActivityListener toActivityListener = new BaseTask.IToActivityListener() {

		@Override
		public void success(Object object) {
			mEetTextDitorEditer.requestFocus();
			if (imLayout.isShown()) {
				imLayout.setVisibility(View.GONE);
			}
			if (mInputView.isShown()) {

				hideKeyBoard();
				mInputView.setVisibility(View.GONE);
			} else {
				hideKeyBoard();
				mInputView.setVisibility(View.VISIBLE);

			}
		}

		@Override
		public void failed() {

		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.chatting_mode_pic:
			showAdd();
			break;
		// Toggles between the emoticon panel and the keyboard; afterwards, if voice mode had
		// hidden the edit box, the box is restored and the keyboard shown.
		case R.id.chatting_mode_keyboard_voice:
			mEetTextDitorEditer.requestFocus();
			if (imLayout.isShown()) {
				imLayout.setVisibility(View.GONE);
				if (layoutChangeListener != null) {
					layoutChangeListener.hide();
				}
			}
			if (mInputView.isShown()) {
				showKeyBoard();
				mInputView.setVisibility(View.GONE);
				if (layoutChangeListener != null) {
					layoutChangeListener.hide();
				}
			} else {
				hideKeyBoard();
				mInputView.setVisibility(View.VISIBLE);
				if (layoutChangeListener != null) {
					layoutChangeListener.show();
				}

			}
			
			if (voice_record_btn.isShown()) {
				voice_record_btn.setVisibility(View.GONE);
			}
			if (!mEetTextDitorEditer.isShown()) {
				mEetTextDitorEditer.setVisibility(View.VISIBLE);
				mEetTextDitorEditer.requestFocus();
				showKeyBoard();
			}
			break;
		case R.id.chatting_send:
			sendListener.sendText();
			break;
		case R.id.chatting_voice_mode:
			// Reference comparison matches because the tag is only ever set to one of these two
			// constants.
			if (voiveModeSwitchBtn.getTag() == TAG_VOICE) {
				voiveModeSwitchBtn.setTag(TAG_KEYBOARD);
				voiveModeSwitchBtn
						.setImageResource(R.drawable.chatting_keyboard_icon_btn);
				mEetTextDitorEditer.setVisibility(View.GONE);
				voice_record_btn.setVisibility(View.VISIBLE);
				hideKeyBoard();
				if (mInputView.isShown()) {
					mInputView.setVisibility(View.GONE);
				}
			} else if (voiveModeSwitchBtn.getTag() == TAG_KEYBOARD) {
				voiveModeSwitchBtn.setTag(TAG_VOICE);
				voiveModeSwitchBtn
						.setImageResource(R.drawable.chatting_voice_icon_btn);
				mEetTextDitorEditer.setVisibility(View.VISIBLE);
				voice_record_btn.setVisibility(View.GONE);
				showKeyBoard();
			}
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The error is only shown, not enforced: at 141 characters the message appears, but the
		// text stays in the box.
		if (s.length() > 140) {
			mEetTextDitorEditer.setError(activity
					.getResources()
					.getString(R.string.textLengthError, Integer.valueOf(140)));
		}

		if (sendListener != null) {
			sendListener.sendHintText(s.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Swaps the send button and the voice switch, so a non-empty box shows send and an empty
		// box shows the voice switch.
		if (s.length() > 0) {
			chatting_send.setVisibility(View.VISIBLE);
			voiveModeSwitchBtn.setVisibility(View.GONE);
		} else {
			chatting_send.setVisibility(View.GONE);
			voiveModeSwitchBtn.setVisibility(View.VISIBLE);
		}

		if (sendListener != null) {
			sendListener.textChanged();
		}
	}

	/**
	 * Closes both panels and the keyboard without calling layoutChangeListener.
	 */
	public void hideInputWidget() {
		if (imLayout.isShown()) {
			imLayout.setVisibility(View.GONE);
		}
		if (mInputView.isShown()) {

			mInputView.setVisibility(View.GONE);

		}
		
		hideKeyBoard();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the edit box always replaces the emoticon panel with the keyboard.
		if (v.getId() == R.id.editText) {
			mInputView.setVisibility(View.GONE);
			showKeyBoard();

		}else if(v.getId() == listView.getId()){
			// Only ACTION_DOWN is handled, so a scroll gesture on the list closes the panels once
			// rather than on every move.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				hideInputWidget();
			}
		}
		// Returns false so the edit box and list still handle the touch themselves (cursor
		// placement, scrolling).
		return false;
	}

	private void hideKeyBoard() {
		// The keyboard is hidden through the focused view's window token; with nothing focused,
		// nothing happens.
		if (activity != null && activity.getCurrentFocus() != null
				&& activity.getCurrentFocus().getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	/**
	 * 设置是否是KeyBord
	 * 
	 * @param aChatModel
	 */
	private void setChatModel(int aChatModel) {
		// Acts only when the mode changes. The voice branch hides the text row and both panels and
		// shows the record button; the other branch restores the text row and hides both recording
		// views.
		if (currModel != aChatModel) {
			currModel = aChatModel;
			if (currModel == CHAT_MODEL_VOICE) {
				chatting_mode_keyboard_voice
						.setImageResource(R.drawable.open_new_emoij_btn);
				if (input_txet_ll.isShown()) {
					input_txet_ll.setVisibility(View.GONE);
				}
				if (!voice_record_btn.isShown()) {
					voice_record_btn.setVisibility(View.VISIBLE);
				}
				if (imLayout.isShown()) {
					imLayout.setVisibility(View.GONE);
				}
				if (mInputView.isShown()) {
					mInputView.setVisibility(View.GONE);
				}
				if (voice_record_layout.isShown()) {
					voice_record_layout.setVisibility(View.GONE);
				}
				voice_record_btn.setText("按住 说话");
				hideKeyBoard();
			} else {
				chatting_mode_keyboard_voice
						.setImageResource(R.drawable.open_new_emoij_btn);
				if (!input_txet_ll.isShown()) {
					input_txet_ll.setVisibility(View.VISIBLE);
				}
				if (voice_record_btn.isShown()) {
					voice_record_btn.setVisibility(View.GONE);
				}
				if (voice_record_layout.isShown()) {
					voice_record_layout.setVisibility(View.GONE);
				}
			}
		}
	}
}
