/*
 * Lets the user pick up to nine friends and invite them to group qid. The fragment container shows
 * either the group view or a friend list, each under its own tag. Tab selection, search, retry and
 * back switch between the two, and whether a "FriendsListFragment" tag exists decides what retry
 * and back do. Picks and removals go through friendAdapter over selectedFriends, each followed by
 * updateInviteButton so the button's label and enabled state match the count. The invite button
 * sends all selected uids in one request whose handler receives this activity.
 */
package com.solralix.tiger.chatroom;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.adapter.HaremFriendAdapter;
import com.solralix.tiger.chatroom.fragment.FragmentFriendsListFragment;
import com.solralix.tiger.chatroom.fragment.FriendsGroupFragment;
import com.solralix.tiger.entity.HomeLine;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.view.SearchBarLinearlayout;
import com.solralix.widget.HorizontalListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class HaremInviteActivity extends RootActivity implements View.OnClickListener,FragmentFriendsListFragment.FriendsListListener,FriendsGroupFragment.FriendsGroupListener,SearchBarLinearlayout.SearchListener{

	private long qid;
	HaremFriendAdapter friendAdapter;
	ArrayList<HomeLine> selectedFriends;
	private HorizontalListView inviteGrid;
	private Button doneButton;

	// Clears the selection after the invitation went out.
	static void resetSelection(HaremInviteActivity activity) {
		activity.selectedFriends.clear();
		activity.friendAdapter.notifyDataSetChanged();
		// A friend list may not be attached, for example while the group view is shown, hence the
		// null check.
		FragmentFriendsListFragment fragment = (FragmentFriendsListFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("FriendsListFragment");
		if (fragment != null) {
			fragment.refreshAdapter();
		}
		activity.updateInviteButton();
	}

	@Override
	public final void onSearchClear() {
		
	}
	
	@Override
	public final List<Long> getSelectedUids() {
		ArrayList<Long> temp=new ArrayList<Long>();
		for(HomeLine line:selectedFriends){
			temp.add(line.uid);
		}
		return temp;
	}

	/**
	 * Joins uids with commas in selection order; uids 11 and 42 give "11,42", and a null list
	 * gives an empty string.
	 */
	private String joinSelectedUids(){
		if (selectedFriends==null) {
			return "";
		}
		
		StringBuilder builder=new StringBuilder();
		for (int i=0;i<selectedFriends.size();i++) {
			builder.append(selectedFriends.get(i).uid);
			if (i+1!=selectedFriends.size()) {
				builder.append(",");
			}
		}
		return builder.toString();
	}

	@Override
	public final void onTabSelected(int position) {
		// The soft keyboard is hidden first, but only when a focused view has a window token.
		View currentFocus = getCurrentFocus();
		if (currentFocus != null && currentFocus.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(currentFocus
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.enter, R.anim.exit);
		// Replacing under the "FriendsListFragment" tag is what later lets back and retry detect
		// that a list is shown.
		transaction.replace(R.id.fragment_container, FragmentFriendsListFragment.newInstance(position,qid), "FriendsListFragment");
		transaction.disallowAddToBackStack();
		transaction.commit();
	}
	
	/**
	 * first skips the transition animation and is used for the initial view in onCreate.
	 */
	private void showFriendsGroup(boolean first){
		FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
		FriendsGroupFragment fragment = FriendsGroupFragment.newInstance(qid);
		if(first)
			ts.replace(R.id.fragment_container, fragment, "FriendsGroupFragment");
		else {
			ts.setCustomAnimations(R.anim.enter2, R.anim.exit2);
			ts.replace(R.id.fragment_container, fragment, "FriendsGroupFragment");
		}
		ts.disallowAddToBackStack();
		ts.commit();
	}

	@Override
	public final void onItemClick(Object value) {
		if (value instanceof HomeLine) {
			// The cap is checked before the duplicate test, so with 9 selected every click only
			// shows the toast.
			if (selectedFriends.size()==9) {
				AppUtils.showToast(this, "一次最多可邀请9位好友!", Toast.LENGTH_SHORT);
			}else {
				boolean contain = true;
				if(value!=null){
					HomeLine line = (HomeLine)value;
					contain = false;
					// A friend whose uid is already selected is ignored, so each uid appears at
					// most once.
					for (HomeLine l : selectedFriends) {
						if (l.uid == line.uid) {
							contain = true;
							break;
						}
					}
				}
				
				if (!contain) {
					HomeLine line = (HomeLine)value;
					friendAdapter.addData(java.util.Collections.singletonList(line));
					updateInviteButton();
				}
			}
		}
	}

	@Override
	public final void onCancel() {
		selectedFriends.clear();
		friendAdapter.notifyDataSetChanged();
		finish();
	}

	@Override
	public final void onItemLongClick(Object value) {
		if(value instanceof HomeLine){
			HomeLine line = (HomeLine)value;
			// Removes by position through the adapter wherever the uid matches the long-pressed
			// friend.
			for (int i = 0; i < selectedFriends.size(); i++) {
				if(selectedFriends.get(i).uid == line.uid){
					
					friendAdapter.removeItem(i);
				}
			}
			updateInviteButton();
		}

	}

	
	private String keyword;
	@Override
	public final void onSearch(String txt) {
		Log.w("HaremInviteActivity", "txt is:"+txt);
		keyword = txt;
		// An empty keyword does nothing here, and onSearchClear is empty, so clearing the search
		// leaves the current view in place.
		if (!TextUtils.isEmpty(keyword)) {
			showFriendsList();
		}
	}

	@Override
	public final void onSearchText(String txt) {
		onSearch(txt);
	}
	
	private void showFriendsList(){
		if(!TextUtils.isEmpty(keyword)){
			// An existing list fragment, whether from a tab or an earlier search, is reused
			// through startSearch instead of being replaced.
			if (getSupportFragmentManager().findFragmentByTag("FriendsListFragment") == null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.enter, R.anim.exit);
				transaction.replace(R.id.fragment_container, FragmentFriendsListFragment.newSearchInstance(keyword,qid), "FriendsListFragment");
				transaction.disallowAddToBackStack();
				transaction.commit();
			}else {
				((FragmentFriendsListFragment)getSupportFragmentManager().findFragmentByTag("FriendsListFragment")).startSearch(keyword,qid);
			}
		}
	}

	@Override
	public final void onSearchClick() {
		showFriendsList();
	}
	
	@Override
	public final void onRetryClick() {
		// From a friend list this returns to the group view; from the group view it closes the
		// activity.
		if (getSupportFragmentManager().findFragmentByTag("FriendsListFragment") != null) {
			showFriendsGroup(false);
		}else {
			finish();
		}
	}
	
	final void sendInviteBroadcast() {
		// Sent through LocalBroadcastManager, so only receivers in this process that registered
		// there get REFRESH_HOME_QUN_ACTION.
		android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(
				new android.content.Intent(com.solralix.tiger.utils.BeibeiAction.REFRESH_HOME_QUN_ACTION));
	}

	final void updateInviteButton(){
		// With 3 picked the button reads "邀请(3)" in red and is enabled; with none it is grey and
		// disabled.
		if (selectedFriends!=null && selectedFriends.size()!=0) {
			doneButton.setText("邀请("+selectedFriends.size()+")");
			doneButton.setBackgroundColor(Color.rgb(253, 66, 77));
			doneButton.setEnabled(true);
		}else {
			doneButton.setText("邀请");
			doneButton.setBackgroundColor(Color.rgb(144, 144, 144));
			doneButton.setEnabled(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_done:
			// Guarded here as well, even though the button is disabled while nothing is selected.
			if (selectedFriends==null || selectedFriends.size()==0) {
				AppUtils.showToast(this, "请选择邀请对象!", Toast.LENGTH_SHORT);
				return;
			}
			
			RequestParams params=new RequestParams();
			params.put("uid", SolraLixTigerApp.getInstance().getMuid()+"");
			// qids carries this single group id; touids comes from joinSelectedUids.
			params.put("qids", qid+"");
			params.put("type", "1");
			params.put("touids", joinSelectedUids());
			ApiClient.getWithParams(ApiUrls.INVITE_INCOME, params, new HaremInviteHandler(this));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_harem_invite);
		qid=getIntent().getLongExtra("qid", -1);
		// commit only schedules the transaction, so the group fragment attaches later, after
		// selectedFriends and the button below are set.
		showFriendsGroup(true);
		
		inviteGrid=(HorizontalListView)findViewById(R.id.kaGrid);
		selectedFriends=new ArrayList<HomeLine>();
		friendAdapter=new HaremFriendAdapter(this, selectedFriends);
		inviteGrid.setListAdapter(friendAdapter);
		
		doneButton=(Button)findViewById(R.id.invite_done);
		doneButton.setOnClickListener(this);
		updateInviteButton();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while a friend list is shown returns to the group view and skips super.onKeyDown,
		// so the activity stays open; other keys, and back on the group view, get default
		// handling.
		if (keyCode==KeyEvent.KEYCODE_BACK&&getSupportFragmentManager().findFragmentByTag("FriendsListFragment")!=null) {
			showFriendsGroup(false);
		}else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
}
