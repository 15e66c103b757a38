/*
 * Search bar that inflates search_bar into itself and acts as both text watcher and click listener
 * for its own children. Typing toggles the clear button, and emptying the field notifies the
 * ClearListener. The search button passes non-empty text to the SearchListener. The clear button
 * notifies the SearchListener, refocuses the field and opens the keyboard before emptying it.
 * Several alias setters forward to the plain setters.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solralix.tiger.R;
import com.solralix.tiger.utils.AppUtils;

public class SearchBarLinearlayout extends LinearLayout implements TextWatcher,
		View.OnClickListener {

	private ImageButton clearButton;

	EditText searchEdit;

	private Button searchButton;

	private RelativeLayout searchConLayout;

	private ClearListener clearListener;

	SearchListener searchListener;

	Context context;

	public SearchBarLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public SearchBarLinearlayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.search_bar, this);
		searchEdit = (EditText) this.findViewById(R.id.search_bar_et);
		searchConLayout = (RelativeLayout) this
				.findViewById(R.id.search_con_layout);
		clearButton = (ImageButton) this.findViewById(R.id.lib_clear_btn);
		searchButton = (Button) this.findViewById(R.id.search_btn);
		searchButton.setTextColor(0xff000000);
		searchButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		clearButton.setOnClickListener(this);
		searchConLayout.setOnClickListener(this);
		// The key listener receives this bar itself, and its key handling lives in
		// SearchBarKeyListener.
		searchEdit.setOnKeyListener(new SearchBarKeyListener(this));
	}

	public final void showClearButton() {
		clearButton.setVisibility(View.VISIBLE);
	}

	public interface ClearListener {
		void onClear();
	}

	public interface SearchListener {
		/**
		 * onSearchClear fires from the clear button, and onSearch fires from the search button
		 * with non-empty text.
		 */
		void onSearchClear();

		void onSearch(final String s);
	}

	public interface OnSearchListener extends SearchListener {
	}

	/** The bar is inflated in the constructor; this shows the clear button only over text. */
	public final void setupLayout() {
		clearButton.setVisibility(TextUtils.isEmpty(searchEdit.getText()) ? View.GONE : View.VISIBLE);
	}

	/** The listeners are wired in the constructor; this makes sure the field takes input. */
	public final void setupActions() {
		enableInput();
	}

	public final void setOnSearchListener(final SearchListener searchListener) {
		setSearchListener(searchListener);
	}

	public final void setBarListener(final ClearListener clearListener) {
		setClearListener(clearListener);
	}

	public final void setHint(final String searchHint) {
		setSearchHint(searchHint);
	}

	public final void setClearListener(final ClearListener clearListener) {
		this.clearListener = clearListener;
	}

	public final void setSearchListener(final SearchListener searchListener) {
		this.searchListener = searchListener;
	}

	public final void setSearchHint(final String searchHint) {
		// A null or empty hint keeps the existing hint.
		if (!TextUtils.isEmpty(searchHint)) {
			searchEdit.setHint(searchHint);
		}
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// Also runs for programmatic changes, so the setText("") in onClick reaches onClear as
		// well.
		if (TextUtils.isEmpty(s)) {
			clearButton.setVisibility(View.GONE);
			if (clearListener != null) {
				clearListener.onClear();
			}			
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	public final void enableInput() {
		searchEdit.setEnabled(true);
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
	}

	public final void requestInputFocus() {
		searchEdit.requestFocus();
	}
	
	public final EditText getSearchEdit(){
		return this.searchEdit;
	}

	@Override
	public void onClick(final View v) {
		// Ids are compared against this layout's own children, the only views given this listener.
		switch (v.getId()) {
		case R.id.lib_clear_btn:
			// onSearchClear fires before the text is cleared, so it still sees the old content.
			// The keyboard is shown only when a SearchListener is set.
			if (searchListener != null) {
				searchListener.onSearchClear();
				searchEdit.requestFocus();
				((InputMethodManager)context
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(searchEdit, 0);
			}
			// Emptying the field triggers afterTextChanged, which hides the clear button and calls
			// the ClearListener.
			searchEdit.setText("");
			break;
		case R.id.search_btn:
			Editable text = searchEdit.getText();
			// Without a SearchListener, the button does nothing, not even the empty-input toast.
			if (searchListener != null) {
				if (TextUtils.isEmpty(text)) {
					AppUtils.showToast(context, "请输入搜索内容！",
							Toast.LENGTH_SHORT);
					// Empty input shows the toast and stops before onSearch.
					return;
				}
				searchListener.onSearch(text.toString());
			}
			break;
		// Taps on the container move focus to the text field.
		case R.id.search_con_layout:
			searchEdit.requestFocus();
			break;
		}
	}

}
