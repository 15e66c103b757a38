/*
 * Shows a list dialog of actions for a topic or a comment and reports the chosen row to a
 * caller-supplied TopicActionListener. newInstance stores the ids, the content, the type and three
 * display flags in the arguments bundle. onCreateDialog reads them back to choose the title and
 * the string-array resource. Row clicks go to a TopicItemClickListener, which reads this
 * fragment's listener field on every click.
 */
package com.solralix.ui.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;

public class TopicDialogFragment extends DialogFragment {
	/**
	 * Package-private and read directly by TopicItemClickListener on each click.
	 */
	TopicActionListener listener;
	/**
	 * Each callback takes an integer action code, which TopicItemClickListener chooses from the
	 * dialog type and the clicked row.
	 */
	public interface TopicActionListener{
		public void actionWithType(int action);
		public void actionWithId(long id, int action);
		public void actionWithContent(long parentId, long childId, String content, int action);
	}
	public TopicDialogFragment(){
	}
	/**
	 * The listener lives only in this field and not in the arguments bundle, so a fragment the
	 * system recreates from its arguments alone would have no listener; such a fragment closes
	 * itself in onCreate.
	 */
	private TopicDialogFragment(TopicActionListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (listener == null) {
			dismiss();
		}
	}
	
	/**
	 * The bundle keys differ from the parameter names: isReaded is stored under "only", isOrderAsc
	 * under "order", isRegular under "headlines" and childId under "id". onCreateDialog must read
	 * the same keys.
	 */
	public static TopicDialogFragment newInstance(long parentId, long childId, int type, String content, int isReaded, int isOrderAsc, boolean isRegular, TopicActionListener listener){
		TopicDialogFragment tdf = new TopicDialogFragment(listener);
		Bundle bundle = new Bundle();
		bundle.putInt("only", isReaded);
		bundle.putInt("order", isOrderAsc);
		bundle.putBoolean("headlines", isRegular);
		bundle.putInt("type", type);
		bundle.putLong("id", childId);
		bundle.putString("content", content);
		bundle.putLong("parentid", parentId);
		tdf.setArguments(bundle);
		return tdf;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = "更多";
		int arrayId = 0;
		final int type = getArguments().getInt("type");
		final long id = getArguments().getLong("id");
		final long parentId = getArguments().getLong("parentid");
		final String content = getArguments().getString("content");
		final int isReaded = getArguments().getInt("only");
		final int isOrderAsc = getArguments().getInt("order");
		final boolean isRegular = getArguments().getBoolean("headlines", false);
		switch (type) {
		case 1://topic host
			arrayId = R.array.topic_comment_dialog_host_items;
			break;
		case 2://topic reader
			// For type 2, isRegular picks the headlines set, and the (only, order) pair then picks
			// one of four arrays. For example, only=1 and order=0 with isRegular false gives the
			// reader_no_desc array. Values other than 0 or 1, like any type outside 1 to 5, leave
			// arrayId at 0.
			if (isRegular) {
				if (isReaded == 1 && isOrderAsc == 0) {
					arrayId = R.array.topic_comment_dialog_reader_headlines_no_desc_items;
				} else if (isReaded == 0 && isOrderAsc == 0) {
					arrayId = R.array.topic_comment_dialog_reader_headlines_desc_items;
				} else if (isReaded == 1 && isOrderAsc == 1) {
					arrayId = R.array.topic_comment_dialog_reader_headlines_no_asc_items;
				} else if (isReaded == 0 && isOrderAsc == 1) {
					arrayId = R.array.topic_comment_dialog_reader_headlines_asc_items;
				}
			} else {
				if (isReaded == 1 && isOrderAsc == 0) {
					arrayId = R.array.topic_comment_dialog_reader_no_desc_items;
				} else if (isReaded == 0 && isOrderAsc == 0) {
					arrayId = R.array.topic_comment_dialog_reader_desc_items;
				} else if (isReaded == 1 && isOrderAsc == 1) {
					arrayId = R.array.topic_comment_dialog_reader_no_asc_items;
				} else if (isReaded == 0 && isOrderAsc == 1) {
					arrayId = R.array.topic_comment_dialog_reader_asc_items;
				}
			}
			break;
		case 3://comment host
			arrayId = R.array.topic_comment_item_dialog_host_items;
			break;
		case 4://comment reader
			arrayId = R.array.topic_comment_item_dialog_reader_items;
			break;
		case 5://share
			title = "分享";
			// Type 5 also changes the title, and the app-wide adminInfo.isGod flag picks one of
			// two share arrays.
			arrayId = SolraLixTigerApp.getInstance().adminInfo.isGod ? R.array.topic_comment_dialog_share_items : R.array.topic_comment_dialog_share_1_items;
			break;

		default:
			break;
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setItems(
						arrayId,
						new TopicItemClickListener(this, type, content, id, parentId)).create();
	}

	
}
