/*
 * Builds the chat-room "edit member" list dialog. Its entries are role actions read from a
 * string-array resource chosen by the editor's status, followed by one entry per sign. A role
 * entry sends the code from setType through EditMemberTask and, on success, updates the local bean
 * and reports the clicked index to IListener.ok. A sign entry runs EditSignTask on a pool, sets
 * the bean's sign on status 200 and reports datas.length. setSigns must be called before dialog(),
 * because initItem reads signs when the list is built.
 */
package com.solralix.tiger.chatroom.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.entity.SignBean;
import com.solralix.tiger.chatroom.task.BaseTask;
import com.solralix.tiger.chatroom.task.EditMemberTask;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.task.AsyncTaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EditMemberDialog {

	private final static int ITEMTYPE_MANAGE_ROLE = 1;
	private final static int ITEMTYPE_MANAGE_SIGN = 2;

	private Activity activity;
	private long uid;// 这个是登录用户的uid，编辑者
	private long qid;
	private CharSequence[] items;
	private EditData[] datas;// 对应items
	private long huid;// 房主uid
	private IListener listener;
	private boolean isManager = false;//是不是管理员
	private EditMemberTask task;
	private ArrayList<SignBean> signs;

	public EditMemberDialog(Activity activity, IListener listener,boolean isManager, long uid, long huid, long qid) {
		this.activity = activity;
		this.listener = listener;
		this.uid = uid;
		this.huid = huid;
		this.qid = qid;
		this.isManager = isManager;
	}

	/**
	 * initItem must run first: setItems shows items, and the click handler indexes datas, which
	 * lines up with items one to one.
	 */
	public Dialog dialog(final ChatUserBean bean) {
		initItem(bean);

		Dialog dialog = new AlertDialog.Builder(activity)
		.setTitle("编辑成员")
		.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, final int which) {

				// Role entries fill the first positions and sign entries follow them, so type
				// picks the branch.
				if (datas[which].type == ITEMTYPE_MANAGE_ROLE) {// 执行管理员任务,角色类

					String type = setType(which, bean);
					task = new EditMemberTask(activity, type, new BaseTask.IToActivityListener() {

						@Override
						public void success(Object object) {
							ChatUserBean temp = (ChatUserBean)object;
							// Only position 0 with the editor as owner changes the bean, using the
							// same branch order as initItem and setType so the local change
							// matches the code sent. Example: isManager true, bean proved with
							// stype 100, so "11" is sent and setProve gives role 10 with the
							// server's sign and stype.
							switch (which) {
							case 0:
								if (huid==uid) {
									if (isProve(bean)) {
										setProve(bean, temp,10);
									}else if (bean.getIsprove()==1) {
										setProve(bean, temp,2);
									}else if (isManager) {
										bean.setRole(10);
									}else {
										bean.setRole(2);
									}
								}
								break;

							default:
								break;
							}
							
							// Runs on every success, even when the bean was left unchanged.
							listener.ok(which, bean);

						}

						@Override
						public void failed() {
							// 操作失败
						}
					});
					// Arguments are the editor's uid, the room qid and the target's uid.
					task.task(uid, qid, bean.getUid());
				}else {// 编辑签名任务

					// obj holds the SignBean that initItem stored for this position.
					AsyncTaskExecutor.executeOnPool(new EditSignTask((SignBean)datas[which].obj, bean), new Void[]{});
				}

			}

			
		}).create();

		return dialog;
	}



	/**
	 * True only when the constructor's isManager flag is set, the target is proved and its stype
	 * is 100.
	 */
	private boolean isProve(ChatUserBean bean) {
		return isManager&&bean.getIsprove()==1&&bean.getStype()==100;
	}

	/**
	 * A null temp leaves the bean unchanged, including its role.
	 */
	private void setProve(ChatUserBean bean,ChatUserBean temp,int role) {
		if (temp!=null) {
			bean.setRole(role);
			bean.setSign(temp.getSign());
			bean.setStype(temp.getStype());
		}
	}



	// item的初始化设置
	private void initItem(ChatUserBean bean) {
		String[] arr = null;
		int item = 0;
		// Example: owner editing an unproved target with isManager false gets edit_menbers_item_1,
		// while a non-owner always gets item_5.
		if (huid==uid) {//自己是房主
			if (isProve(bean)) {
				item = R.array.edit_menbers_item_4;
			}else if (bean.getIsprove()==1) {
				item = R.array.edit_menbers_item_3;
			}else if (isManager) {
				item = R.array.edit_menbers_item_2;
			}else {
				item = R.array.edit_menbers_item_1;
			}
		}else {
			item = R.array.edit_menbers_item_5;
		}

		arr = activity.getResources().getStringArray(item);

		// Null signs give no sign entries.
		int signsize = 0;
		if (signs!=null) {
			signsize = signs.size();
		}

		items = new CharSequence[arr.length+signsize];
		datas = new EditData[arr.length+signsize];
		int i = 0;
		for (i = 0; i < arr.length; i++) {
			items[i] = arr[i];
			datas[i] = new EditData();
			datas[i].type = ITEMTYPE_MANAGE_ROLE;
		}

		// Sign entries continue after the role entries. With 3 role items and 2 signs, positions 3
		// and 4 map to signs 0 and 1.
		for (; i < (arr.length+signsize); i++) {
			items[i] = ""+signs.get(i-arr.length).getName();
			datas[i] = new EditData();
			datas[i].type = ITEMTYPE_MANAGE_SIGN;
			datas[i].obj = signs.get(i-arr.length);
		}
	}

	// 其他位置的项返回空类型
	private String setType(int which,ChatUserBean bean) {
		// Positions other than 0 and 1 return the empty string, and a non-owner gets "3" at both 0
		// and 1.
		String type = "";
		switch (which) {
		case 0:
			if (huid==uid) {//自己是房主
				if (isProve(bean)) {//对方是认证富二代，要取消
					type = "11";
				}else if (bean.getIsprove()==1) {//对方是富二代
					type = "10";
				}else if (isManager) {//管理员
					type = "2";
				}else {//平民
					type = "1";
				}
			}else {//房间管理员
				type = "3";
			}
			break;

		case 1:
			type = "3";
			break;
		default:
			break;
		}

		return type;
	}

	private class EditData {
		private int type;// 1---管理角色，2-----编辑签名
		private Object obj;
	}

	public static interface IListener {
		public void ok(int index, ChatUserBean bean);
	}

	public void setSigns(ArrayList<SignBean> signs) {
		this.signs = signs;
	}





	// 编辑签名任务

	private class EditSignTask extends AsyncTask<Void, Integer, Integer> {
		private SignBean sign;
		private ChatUserBean bean;
		private WaitDialog dialog;



		/**
		 * The wait dialog is shown in onPreExecute and dismissed in onPostExecute, both around the
		 * request.
		 */
		private EditSignTask(SignBean sign, ChatUserBean bean) {
			this.sign = sign;
			this.bean = bean;
			dialog = new WaitDialog(activity);
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.getmProgressDialog().show();
		}



		@Override
		protected Integer doInBackground(Void... params) {

			String url = Constants.EditSign;
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("qid", qid+""); 
			paras.put("uid", uid+"");
			paras.put("touid",bean.getUid()+"");
			paras.put("signnum", sign.signnum+"");

			// A null response keeps -1, and optInt yields 0 when status is absent, so either
			// counts as failure.
			JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url));
			int ret = -1;
			if (json!=null) {
				ret = json.optInt("status");
			}
			return ret;
		}


		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			dialog.getmProgressDialog().dismiss();

			if (result!=null&&result==200) {

				bean.setSign(sign.getName());
				// datas.length lies past every list position, which lets the listener tell a sign
				// edit apart from a role entry.
				listener.ok(datas.length, bean);
			}else {
				Toast.makeText(activity, "设置失败", Toast.LENGTH_SHORT).show();
			}

		}

	}


}
