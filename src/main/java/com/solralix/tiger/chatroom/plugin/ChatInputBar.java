/*
 * Drives the chat screen's input bar. It finds its widgets in the activity's layout and switches
 * among the text field, the hold-to-talk record button, the emoticon panel and the camera/photo
 * panel, keeping the soft keyboard in step with whichever is shown. Button clicks, text changes
 * and touches on the edit field and message list all pass through this one object. It hands sends
 * and text updates to the ChatInputListener, and panel opening and closing to an optional
 * PanelVisibilityListener. It also builds a PluginPanel for the page type, whose callback is a
 * ChatInputBarListener holding this bar.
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
import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.ui.view.EmoteInputView2;
import com.solralix.ui.view.EmoticonsEditText;
import com.solralix.ui.view.RecordVoiceLayout;
import com.solralix.widget.CirclePageIndicator;
import com.obvinor.remote.entity.GodUser;

public final class ChatInputBar implements TextWatcher, View.OnClickListener,
		View.OnTouchListener {

	private static int MODE_TEXT = 0x0;
	private static int MODE_VOICE = 0x1;
	
	private Activity activity;
	/**
	 * Left package-private, like emoteInputView and editText, because ChatInputBarListener reads
	 * these fields directly.
	 */
	LinearLayout cameraAndPhotoLayout;
	EmoteInputView2 emoteInputView;
	private PluginPanel pluginPanel;
	private GridView gameGrid;
	private PanelVisibilityListener panelListener;
	private ViewPager pluginPager;
	private CirclePageIndicator pageIndicator;
	EmoticonsEditText editText;
	private Button sendButton;
	private ImageButton voiceModeButton;
	private ListView listView;
	private ImageButton picButton;
	private ChatInputListener inputListener;
	/**
	 * Starts at -1, matching neither mode, so the constructor's first setMode(MODE_TEXT) is not
	 * skipped by the equality check and actually lays out the text row.
	 */
	private int currentMode = -1;
	private ImageButton keyboardVoiceButton;
	private RecordVoiceLayout recordLayout;
	private GodUser user;
	private Button recordButton;
	private LinearLayout textInputLayout;
    private BaseRequest.RequestCallback pluginCallback = new ChatInputBarListener(this);

	/**
	 * Every view is looked up by id in the activity, so its content view must already be set.
	 * fromPage picks the layout: 4 hides the photo button, 2 and 3 build a paged PluginPanel on
	 * the ViewPager with its indicator, and any other value builds a grid PluginPanel.
	 */
	public ChatInputBar(Activity activity, int fromPage, GodUser userObj, ListView listview, ChatInputListener inputListener) {
		this.activity = activity;
		this.user = userObj;
		this.inputListener = inputListener;
		this.listView = listview;
		
		voiceModeButton = (ImageButton) this.activity.findViewById(R.id.chatting_voice_mode);
		// The tag holds this button's state. onClick compares it with == against these same
		// literals, which matches because Java interns string literals, so any new tag value must
		// also be a literal.
		voiceModeButton.setTag("voice");
		voiceModeButton.setOnClickListener(this);
		
		sendButton = (Button) this.activity.findViewById(R.id.chatting_send);
		picButton = (ImageButton) this.activity.findViewById(R.id.chatting_mode_pic);
		if (4 == fromPage) {
			picButton.setVisibility(View.GONE);
		}
		
		keyboardVoiceButton = (ImageButton) this.activity.findViewById(R.id.chatting_mode_keyboard_voice);
		keyboardVoiceButton.setImageResource(R.drawable.open_new_emoij_btn);
		recordLayout = (RecordVoiceLayout) this.activity.findViewById(R.id.voice_record_layout);
		recordButton = (Button) this.activity.findViewById(R.id.voice_record_btn);
		
		textInputLayout = (LinearLayout) this.activity.findViewById(R.id.input_txet_ll);
		editText = (EmoticonsEditText) this.activity.findViewById(R.id.editText);
		
		emoteInputView = (EmoteInputView2) this.activity.findViewById(R.id.chat_eiv_inputview);
		emoteInputView.setEditText(editText);
		emoteInputView.setVisibility(View.GONE);
		
		cameraAndPhotoLayout = (LinearLayout) this.activity.findViewById(R.id.cameraAndPhoto);
		if (fromPage == 2
				|| fromPage == 3) {
			// ViewPager
			pluginPager = (ViewPager) this.activity.findViewById(R.id.pluginViewPager);
			pageIndicator = (CirclePageIndicator) this.activity.findViewById(R.id.indicator);
			pluginPanel = new PluginPanel(this.activity,
					fromPage, pluginCallback, pluginPager, pageIndicator);

			pluginPanel.setUser(user);
			setMode(MODE_TEXT);
		} else {
			gameGrid = (GridView) this.activity.findViewById(R.id.gameGrid);
			pluginPanel = new PluginPanel(this.activity,
					fromPage, gameGrid, pluginCallback);

			// For page 1 and any page outside 2 to 5, setUser also starts a background plugin
			// fetch keyed by the user's uid, so the panel must exist first.
			pluginPanel.setUser(user);
			setMode(MODE_TEXT);
		}
		
		sendButton.setOnClickListener(this);
		picButton.setOnClickListener(this);
		keyboardVoiceButton.setOnClickListener(this);
		editText.addTextChangedListener(this);
		
		// The edit field and the message list share onTouch, which tells them apart by id.
		editText.setOnTouchListener(this);
		this.listView.setOnTouchListener(this);
	}
	
	/**
	 * Does nothing when the mode is unchanged. Voice mode hides the text row, both panels and the
	 * recording overlay, shows the record button and drops the keyboard. Text mode shows the text
	 * row and hides the record button and overlay, but leaves the panels and keyboard as they are.
	 */
	private void setMode(int mode) {
		if (currentMode != mode) {
			currentMode = mode;
			if (currentMode == MODE_VOICE) {
				keyboardVoiceButton.setImageResource(R.drawable.open_new_emoij_btn);
				if (textInputLayout.isShown()) {
					textInputLayout.setVisibility(View.GONE);
				}
				if (!recordButton.isShown()) {
					recordButton.setVisibility(View.VISIBLE);
				}
				if (cameraAndPhotoLayout.isShown()) {
					cameraAndPhotoLayout.setVisibility(View.GONE);
				}
				if (emoteInputView.isShown()) {
					emoteInputView.setVisibility(View.GONE);
				}
				if (recordLayout.isShown()) {
					recordLayout.setVisibility(View.GONE);
				}
				recordButton.setText("按住 说话");
				hideKeyboard();
				
			} else {
				keyboardVoiceButton.setImageResource(R.drawable.open_new_emoij_btn);
				if (!textInputLayout.isShown()) {
					textInputLayout.setVisibility(View.VISIBLE);
				}
				if(recordButton.isShown()) {
					recordButton.setVisibility(View.GONE);
				}
				if (recordLayout.isShown()) {
					recordLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Closes both panels first so the keyboard does not stack on them, and lets the listener
	 * react. It then focuses the field before asking the input method to show, because
	 * showSoftInput targets the focused view.
	 */
	private void showKeyboard() {
		if (emoteInputView.isShown()) {
			emoteInputView.setVisibility(View.GONE);
		}
		if (cameraAndPhotoLayout.isShown()) {
			cameraAndPhotoLayout.setVisibility(View.GONE);
		}
		if (inputListener != null) {
			inputListener.editRequestFocus();
		}
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}
	
	final void hideKeyboard() {
		// The keyboard is hidden through the focused view's window token, so with nothing focused
		// the call is skipped. HIDE_NOT_ALWAYS keeps a keyboard that was forced open.
		if (activity != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public final void showPluginPanel() {
		// The flag is kept for a page inflated later; the layout is non-null only after
		// PluginPanel has inflated its first page.
		pluginPanel.setShowHello(true);
		if (pluginPanel.getHelloLayout() != null) {
			pluginPanel.getHelloLayout().setVisibility(View.VISIBLE);
		}
	}

	public final void setPanelListener(
			PanelVisibilityListener panelVisibilityListener) {
		panelListener = panelVisibilityListener;
	}

	public final void afterTextChanged(Editable s) {
		int length = s.length();
		// Only warns: text beyond 140 characters stays in the field. For example, 141 characters
		// shows the error and 140 does not.
		if (length > 140) {
			editText.setError(activity.getResources()
					.getString(R.string.textLengthError, 140));
		}

		if (inputListener != null) {
			inputListener.sendHintText(s.toString());
		}
	}

	public final void hidePluginPanel() {
		pluginPanel.setShowHello(false);
		if (pluginPanel.getHelloLayout() != null) {
			pluginPanel.getHelloLayout().setVisibility(View.GONE);
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
	}

	public final PluginPanel getPluginPanel() {
		return this.pluginPanel;
	}

	public final EmoticonsEditText getEditText() {
		return this.editText;
	}

	public final Button getRecordButton() {
		return this.recordButton;
	}

	public final RecordVoiceLayout getRecordLayout() {
		return this.recordLayout;
	}

	/**
	 * Always returns to text mode and closes the emoticon panel, then flips the camera/photo
	 * panel. Closing it reopens the keyboard, while opening it leaves the keyboard hidden from the
	 * first step. Each flip is reported to panelListener.
	 */
	public final void togglePicPanel() {
		hideKeyboard();
		setMode(MODE_TEXT);
		
		if (emoteInputView.isShown()) {
			emoteInputView.setVisibility(View.GONE);
		}
		
		if (this.cameraAndPhotoLayout.isShown()) {
			this.cameraAndPhotoLayout.setVisibility(View.GONE);
			showKeyboard();
			
			if (panelListener != null) {
				panelListener.hide();
			}
		} else {
			this.cameraAndPhotoLayout.setVisibility(View.VISIBLE);
			
			if (panelListener != null) {
				panelListener.show();
			}
		}
		
		// Restores the edit field if the voice button had swapped it for the record button.
		if (recordButton.isShown()) {
			editText.setVisibility(View.VISIBLE);
			recordButton.setVisibility(View.GONE);
		}
	}
	
	public final void hidePanels() {
		if (cameraAndPhotoLayout.isShown()) {
			cameraAndPhotoLayout.setVisibility(View.GONE);
		}
		
		if (emoteInputView.isShown()) {
			emoteInputView.setVisibility(View.GONE);
		}
		hideKeyboard();
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.chatting_mode_pic:
			togglePicPanel();
			break;
		case R.id.chatting_send:
			// Calls inputListener without a null check, so a listener must be supplied whenever
			// the send button can be clicked.
			inputListener.sendText();
			break;
		// Closes the camera/photo panel, then toggles between the emoticon panel and the keyboard.
		// If voice input was showing, the later steps bring back the edit field and call
		// showKeyboard, which hides the panel just opened, so from voice input this click ends on
		// the keyboard.
		case R.id.chatting_mode_keyboard_voice:
			editText.requestFocus();
			if (cameraAndPhotoLayout.isShown()) {
				cameraAndPhotoLayout.setVisibility(View.GONE);
				if (panelListener != null) {
					panelListener.hide();
				}
			}
			
			if (emoteInputView.isShown()) {
				showKeyboard();
				emoteInputView.setVisibility(View.GONE);
				if (panelListener != null) {
					panelListener.hide();
				}
			} else {
				hideKeyboard();
				emoteInputView.setVisibility(View.VISIBLE);
				if (panelListener != null) {
					panelListener.show();
				}
			}
			if (recordButton.isShown()) {
				recordButton.setVisibility(View.GONE);
			}
			if (!editText.isShown()) {
				editText.setVisibility(View.VISIBLE);
				editText.requestFocus();
				showKeyboard();
			}
			break;
		case R.id.chatting_voice_mode:
			// The tag flips between voice and keyboard. Voice swaps the edit field for the record
			// button and drops the keyboard and emoticon panel; keyboard does the reverse. This
			// path changes views directly and leaves currentMode untouched.
			if (voiceModeButton.getTag() == "voice") {
				voiceModeButton.setTag("keyboard");
				voiceModeButton.setImageResource(R.drawable.chatting_keyboard_icon_btn);
				editText.setVisibility(View.GONE);
				recordButton.setVisibility(View.VISIBLE);
				hideKeyboard();
				if (emoteInputView.isShown()) {
					emoteInputView.setVisibility(View.GONE);
				}
			} else if (voiceModeButton.getTag() == "keyboard") {
				voiceModeButton.setTag("voice");
				voiceModeButton.setImageResource(R.drawable.chatting_voice_icon_btn);
				editText.setVisibility(View.VISIBLE);
				recordButton.setVisibility(View.GONE);
				showKeyboard();
			}
			break;
		}
	}

	public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
		// A non-empty field swaps the voice button for the send button, so the two never show at
		// once; clearing the text brings the voice button back.
		if (s.length() > 0) {
			sendButton.setVisibility(View.VISIBLE);
			voiceModeButton.setVisibility(View.GONE);
		} else {
			sendButton.setVisibility(View.GONE);
			voiceModeButton.setVisibility(View.VISIBLE);
		}
		if (inputListener != null) {
			inputListener.textChanged();
		}
	}

	/**
	 * Any event on the edit field closes the emoticon panel and raises the keyboard, while a press
	 * on the message list closes both panels and the keyboard. Returning false lets each view
	 * still handle the touch itself, so the cursor moves and the list scrolls.
	 */
	public final boolean onTouch(View v, MotionEvent event) {
		
		if (v.getId() == R.id.editText) {
			emoteInputView.setVisibility(View.GONE);
			showKeyboard();
		} else if (v.getId() == listView.getId() && event.getAction() == MotionEvent.ACTION_DOWN) {
			hidePanels();
		}
		return false;
	}

	/**
	 * Told when the bar opens or closes the camera/photo or emoticon panel, so the screen can
	 * adjust around it.
	 */
	public interface PanelVisibilityListener {
		void hide();

		void show();
	}

}
