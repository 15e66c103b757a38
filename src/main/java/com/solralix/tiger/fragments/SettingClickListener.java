/*
 * Dispatches clicks on the settings screen by view id: it goes back, opens the sub-screens, shows
 * the invite menu, handles login or logout, and asks to clear the cache.
 */
package com.solralix.tiger.fragments;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.AbouthehuiGirls;
import com.solralix.tiger.FeedbackActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.LoginGate;
import com.solralix.tiger.R;
import com.solralix.tiger.SettingMessageActivity;
import com.solralix.tiger.SettingTrendsActivity;
import com.solralix.tiger.setting.BlackListActivity;
import com.solralix.ui.dialogfragment.ConfirmDialogFragment;
import com.solralix.tiger.utils.DialogUtils;

final class SettingClickListener implements View.OnClickListener{
	final SettingMainFragment fragment;
	SettingClickListener(SettingMainFragment f){
		fragment = f;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			fragment.getActivity().finish();
			break;
		case R.id.layout_set_msg:
			Intent intentMsg = new Intent(fragment.getActivity() , SettingMessageActivity.class);
			fragment.startActivity(intentMsg);
			break;
		case R.id.setting_trends:
			Intent intentPage = new Intent(fragment.getActivity(),SettingTrendsActivity.class);
			fragment.startActivity(intentPage);
			break;
		case R.id.blacklist:
			Intent to = new Intent(fragment.getActivity() , BlackListActivity.class);
			fragment.startActivity(to);
			break;
		case R.id.feedback:
			Intent idea = new Intent(fragment.getActivity() , FeedbackActivity.class);
			fragment.startActivity(idea);
			break;
		case R.id.about_hehuigirls:
			Intent device = new Intent(fragment.getActivity() , AbouthehuiGirls.class);
			fragment.startActivity(device);
			break;
		case R.id.invite:
			// The view is registered only while the menu opens and is unregistered right after, so
			// it doesn't keep a long-press context menu.
			fragment.registerForContextMenu(view);
			fragment.getActivity().openContextMenu(view);
			fragment.unregisterForContextMenu(view);
			break;
		case R.id.upButton:
			// A getHasRegist value of 0 sends the user to the login gate with request code 17. Any
			// other value asks to log out, and LogoutListener gets this listener so it can reach
			// the fragment.
			if (SolraLixTigerApp.getInstance().adminInfo.getHasRegist() == 0) {
				LoginGate.openLoginOrRun(fragment.getActivity(),null,17);
			}else {
				DialogUtils.createOkCancelDialog(fragment.getActivity(), "退出提示!", "是否退出当前账号?", new LogoutListener(this)).show();
				return;
			}
			break;
		case R.id.clearcache:
			// Clearing waits for the confirm dialog, whose CacheClearListener holds this listener.
			// The dialog is shown with an empty tag.
			ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment(fragment.getString(R.string.clearcache),new CacheClearListener(this));
			confirmDialogFragment.show(fragment.getFragmentManager(), "");
			break;
		}

	}

}
