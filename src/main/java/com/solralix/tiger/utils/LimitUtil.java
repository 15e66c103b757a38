/*
 * Lets the current user place one of two restriction types (1 or 2) on another user through
 * LimitTask, and ask the server to lift a restriction. chooseLimit shows a two-item menu leading
 * to shutup or jinbi. Each shows an upgrade prompt unless the admin VIP type is 15; otherwise it
 * shows a confirm dialog that queues a LimitTask with a Limit listener. Limit drives the loading
 * dialog and hands status 401 or 402 to removeLimit. removeFromInform first queries the status
 * with GetLimitStatusTask and calls removeLimit only on 401 or 402; removeLimit either runs
 * RemoveLimitTask or opens MainChargeActivity.
 */
package com.solralix.tiger.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.MainChargeActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.conch.LoadingDialog;
import com.solralix.tiger.entity.RLResult;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.tasks.LimitTask;
import com.solralix.ui.dialog.ListMenuDialog;
import com.obvinor.remote.entity.User;

import java.util.HashMap;

import org.json.JSONObject;

public class LimitUtil {
	private Activity activity;
	/**
	 * Set by Limit.tStart and dismissed by Limit.tFinish; each new task start replaces the
	 * reference.
	 */
	private LoadingDialog loadProgressDialog;
	private User beisi;
	private LimitTask limitTask;
	private long ownerID;
	private int source;
	public static final int SOURCE_FORGIRL=1;
	/**
	 * beisi is read only when a confirm button is clicked, for its uid and nickname, so it must be
	 * non-null by then; soucre is forwarded unchanged to every LimitTask.
	 */
	public LimitUtil(Activity ctx, User bs, long ownid, int soucre) {
		this.activity = ctx;
		this.beisi = bs;
		this.ownerID = ownid;
		this.source=soucre;
	}

	/**
	 * Gate on VIP type 15: any other type gets a dialog whose button opens MainChargeActivity, and
	 * only type 15 reaches the confirm dialog that queues a type 1 LimitTask.
	 */
	private void shutup() {
		if (SolraLixTigerApp.getInstance().adminInfo.getVipType() != 15) {
			Dialog dialog = DialogUtils
					.createConfirmDialog(
							activity,
							activity.getString(R.string.prompt),
							"只有皇帝VIP才有权限禁言!",
							activity.getString(R.string.upgrade_vip_king),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface,
										int which) {
									Intent intent = new Intent(activity,
											MainChargeActivity.class);
									intent.putExtra("buy", 0);
									activity.startActivity(intent);
								}
							});
			dialog.show();
		} else {
			Dialog dialog = DialogUtils
					.createOkCancelDialog(
							activity,
							activity.getString(R.string.prompt),
							"禁言别人需要花费100贝币，被多人同时禁言时间累加，每人每天只能禁言别人5次。",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface,
										int which) {
									// The same type is passed to LimitTask and to the Limit
									// listener, so tFinish picks the toast text that matches the
									// request sent.
									limitTask = new LimitTask(1, beisi.uid,
											ownerID, new Limit(1,
													beisi.nickname),source);
									AsyncTaskExecutor.executeOnPool(
											limitTask, new Void[0]);
									// The task runs on the pool, so the dialog closes at once and
									// the result arrives later through the Limit callbacks.
									dialogInterface.dismiss();
								}
							});
			dialog.show();
		}
	}

	/**
	 * Same flow as shutup, but with type 2 and its own prompt texts.
	 */
	private void jinbi() {
		if (SolraLixTigerApp.getInstance().adminInfo.getVipType() != 15) {
			Dialog dialog = DialogUtils
					.createConfirmDialog(
							activity,
							activity.getString(R.string.prompt),
							"只有皇帝VIP才有权限关禁闭!",
							activity.getString(R.string.upgrade_vip_king),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface,
										int which) {
									Intent intent = new Intent(activity,
											MainChargeActivity.class);
									intent.putExtra("buy", 0);
									activity.startActivity(intent);
								}
							});
			dialog.show();
		} else {
			Dialog dialog = DialogUtils
					.createOkCancelDialog(
							activity,
							activity.getString(R.string.prompt),
							"关禁闭需要花费200贝币，被多人同时关禁闭时间累加，每人每天只能关禁闭5次。",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface,
										int which) {
									limitTask = new LimitTask(2, beisi.uid,
											ownerID, new Limit(2,
													beisi.nickname),source);
									AsyncTaskExecutor.executeOnPool(
											limitTask, new Void[0]);
									dialogInterface.dismiss();
								}
							});
			dialog.show();
		}
	}

	/**
	 * Menu ids are positions in the label array: 0 runs shutup, 1 runs jinbi, and any other id
	 * does nothing.
	 */
	public void chooseLimit() {
		ListMenuDialog dialog = new ListMenuDialog(activity, "选择操作",
				new String[] { "将TA禁言一小时", "将TA关禁闭半小时" },
				new ListMenuDialog.TextClick() {

					@Override
					public void textClick(int id) {
						switch (id) {
						case 0:
							shutup();
							break;
						case 1:
							jinbi();
							break;
						default:
							break;
						}
					}
				});
		dialog.show();
	}

	/**
	 * Keeps the type and target nickname only to build toast text, and reads and writes the outer
	 * loadProgressDialog.
	 */
	private class Limit implements TaskCallListener<RLResult> {
		private String dname;
		private int type;

		private Limit(int type, String dname) {
			this.type = type;
			this.dname = dname;
		}

		@Override
		public void tStart() {
			loadProgressDialog = DialogUtils.getLoadingDialog(activity,
					activity.getString(R.string.wait) + "...");
			loadProgressDialog.show();
		}

		@Override
		public void tProgressUpdate(RLResult... values) {
		}

		@Override
		public void tFinish(RLResult result) {
			if (loadProgressDialog != null) {
				loadProgressDialog.dismiss();
			}
			// A null result is reported as no network rather than as a failed request.
			if (result != null) {
				if (result.status == 200) {
					// A negative balance from the server is stored as 0, e.g. vcoinnow -20 becomes
					// 0.
					SolraLixTigerApp.getInstance().adminInfo
							.setVcoinnow(result.vcoinnow<0?0:result.vcoinnow);
					if (type == 1) {
						AppUtils.showToast(activity, dname + "已被禁言！", Toast.LENGTH_LONG);
					} else if (type == 2) {
						AppUtils.showToast(activity, dname + "已被限制！", Toast.LENGTH_LONG);
					}
				} else if (result.status == 401 || result.status == 402) {
					// Status 401 or 402 opens the unlock dialog with the server message and
					// ownerID as its guid instead of a failure toast.
					removeLimit(activity, result.message, ownerID);
				} else {
					// Other statuses toast the status number joined directly to the message, e.g.
					// 403 and "busy" read "403busy".
					if (type == 1) {
						AppUtils.showToast(activity,
								"对" + dname + "禁言失败:" + result.status + result.message,Toast.LENGTH_LONG);
					} else if (type == 2) {
						AppUtils.showToast(activity,
								"对" + dname + "限制失败:" + result.status + result.message,Toast.LENGTH_LONG);
					}
				}
			} else {
				AppUtils.showToastRes(activity, R.string.no_internet);
			}
		}

		@Override
		public void tCancel() {
		}

	}

	public static void removeLimit(final Activity activity, String message,
			final long guid) {
		String leftText;
		if (SolraLixTigerApp.getInstance().adminInfo.getVipType() == 15) {
			leftText = "解禁";
		} else {
			leftText = activity.getString(R.string.upgrade_vip_king);
		}
		Dialog dialog = DialogUtils.createConfirmDialog(activity,
				activity.getString(R.string.prompt), message, leftText,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// The VIP type is checked again at click time, so the action follows the
						// type when the button is pressed: type 15 queues RemoveLimitTask,
						// anything else opens MainChargeActivity.
						if (SolraLixTigerApp.getInstance().adminInfo.getVipType() == 15) {
							AsyncTaskExecutor.executeOnPool(
									new RemoveLimitTask(activity, guid),
									new Void[0]);
						} else {
							Intent intent = new Intent(activity,
									MainChargeActivity.class);
							intent.putExtra("buy", 0);
							activity.startActivity(intent);
						}
					}
				});
		dialog.show();
	}

	/**
	 * Sends the unlock request for guid and shows the outcome; unlike Limit, a null result shows
	 * no message.
	 */
	private static class RemoveLimitTask extends AsyncTask<Void, Void, RLResult> {
		private Activity activity;
		private long guid;
		private LoadingDialog dialog;

		private RemoveLimitTask(Activity activity, long guid) {
			this.activity = activity;
			this.guid = guid;
		}

		@Override
		protected RLResult doInBackground(Void... params) {

			String url = Constants.removeshutup;
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("duid", "" + SolraLixTigerApp.getInstance().getMuid());
			String token = SolraLixTigerApp.getInstance().getToken();
			// A missing token is sent as an empty string so the parameter is still present.
			if (token == null) {
				token = "";
			}
			paras.put("token", token);
			paras.put("girluid", String.valueOf(guid));
			// type and removetype are fixed values; the caller is identified by duid and token,
			// the target by girluid.
			paras.put("type", "" + 3);
			paras.put("removetype", "1");
			paras.put("t", ServerStub.getTimeStamp());
			JSONObject json = ServerStub.JSONRequest(
					ServerStub.buildURL(paras, url), false);
			return JsonParser.getRLResult(json);
		}

		@Override
		protected void onPreExecute() {
			dialog = DialogUtils.getLoadingDialog(activity,
					activity.getString(R.string.up_loading));
			dialog.show();
		}

		@Override
		protected void onPostExecute(RLResult result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (result != null) {
				if (result.status == 200) {
					AppUtils.showToast(activity, "你已经重获自由身了！", Toast.LENGTH_LONG);
					// On success the returned coin balance is stored, clamped at 0 as in Limit.
					SolraLixTigerApp.getInstance().adminInfo
							.setVcoinnow(result.vcoinnow<0?0:result.vcoinnow);
				} else {
					AppUtils.showToast(activity, "解禁失败：" + result.message,Toast.LENGTH_LONG);
				}
			}

		}
	}

	/**
	 * Queries the current restriction status before offering the unlock dialog, so a user who is
	 * already free gets a toast instead.
	 */
	public static void removeFromInform(Activity activity, long guid) {
		AsyncTaskExecutor.executeOnPool(new GetLimitStatusTask(activity,
				guid), new Void[0]);
	}

	/**
	 * Returns the server status, or -1 when no JSON came back; msg keeps its default network-error
	 * text in that case.
	 */
	private static class GetLimitStatusTask extends
			AsyncTask<Void, Void, Integer> {
		private Activity activity;
		private long guid;
		private LoadingDialog dialog;
		private String msg = "网络有问题，请重试";

		private GetLimitStatusTask(Activity activity, long guid) {
			this.activity = activity;
			this.guid = guid;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			String url = Constants.getlimitStatus;
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
			String token = SolraLixTigerApp.getInstance().getToken();
			if (token == null) {
				token = "";
			}
			paras.put("token", token);
			paras.put("huid", String.valueOf(guid));
			JSONObject json = ServerStub.JSONRequest(
					ServerStub.buildURL(paras, url), false);
			int state = -1;
			if (json != null) {
				// optString and optInt give "" and 0 for missing keys, so a reply without status
				// yields 0 and no dialog.
				msg = json.optString("message");
				state = json.optInt("status");
			}
			return state;
		}

		@Override
		protected void onPreExecute() {
			dialog = DialogUtils.getLoadingDialog(activity,
					activity.getString(R.string.up_loading));
			dialog.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Only 200, 401 and 402 get a reaction; -1 and any other status just close the loading
			// dialog.
			if (result!= null) {
				if (result == 200) {
					AppUtils.showToast(activity, "你已经重获自由身了！",Toast.LENGTH_LONG);
				} else if (result == 401||result == 402) {
					removeLimit(activity, msg, guid);
				}
			}

		}
	}
}
