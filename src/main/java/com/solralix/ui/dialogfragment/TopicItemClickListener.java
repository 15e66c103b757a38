/*
 * Turns a click on a row of the topic dialog into one call on the owning fragment's
 * TopicActionListener. The call depends on the dialog type fixed at construction and on the
 * clicked row index. Some rows first copy the stored content to the system clipboard.
 */
package com.solralix.ui.dialogfragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.solralix.tiger.SolraLixTigerApp;

/**
 * The click listener handles the item clicks of the topic dialog.
 * 
 * 
 */
final class TopicItemClickListener implements android.content.DialogInterface.OnClickListener {
	/**
	 * The parent fragment.
	 */
	final TopicDialogFragment fragment;
	/**
	 * Type
	 */
	final int type;
	/**
	 * content
	 */
	final String content;

	/**
	 * id
	 */
	final long id;
	final long parentId;

	/**
	 * Constructor.
	 * 
	 * @param fragment
	 *            The parent fragment.
	 */
	TopicItemClickListener(TopicDialogFragment fragment, int type, String content, long id, long parentId) {
		this.fragment = fragment;
		this.type = type;
		this.content = content;
		this.id = id;
		this.parentId = parentId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the row index. Only rows 0 to 2 act, and row 2 acts only for types 2, 3 and 4.
		// For example, row 1 of a type 3 dialog calls actionWithContent(parentId, id, content, 7).
		switch (which) {
		case 0:
			switch (type) {
			case 1:
				fragment.listener.actionWithType(1);
				break;
			case 2:
				fragment.listener.actionWithType(2);
				break;
			case 3:
				//复制
				ClipboardManager clipboardManager = (ClipboardManager) fragment.getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
				clipboardManager.setText(content);
				fragment.listener.actionWithType(3);
				break;
			case 4:
				//复制
				clipboardManager = (ClipboardManager) fragment.getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
				clipboardManager.setText(content);
				fragment.listener.actionWithType(4);
				break;
			case 5:
				// The same app-wide flag that chose the share array decides between action codes 9
				// and 10. The return ends onClick just as a break would.
				if(SolraLixTigerApp.getInstance().adminInfo.isGod){
					fragment.listener.actionWithId(id, 9);
				} else {
					fragment.listener.actionWithId(id, 10);
				}
				return;
			default:
				break;
			}
			
			break;
		case 1:
			switch (type) {
			case 1:
				fragment.listener.actionWithId(id, 5);
				break;
			case 2:
				fragment.listener.actionWithType(13);
				break;
			case 3:
				fragment.listener.actionWithContent(parentId, id, content, 7);
				break;
			case 4:
				fragment.listener.actionWithContent(parentId, id, content, 8);
				break;
			case 5:
				fragment.listener.actionWithId(id, 10);
				break;
			default:
				break;
			}
			
			break;
		case 2:
			switch (type) {
			case 2:
				fragment.listener.actionWithId(id, 6);
				break;
			case 3:
				fragment.listener.actionWithId(id, 11);
				break;
			case 4:
				fragment.listener.actionWithId(id, 12);
				break;

			default:
				break;
			}
			
			break;

		default:
			break;
		}
		
	}

}
