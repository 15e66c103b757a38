/*
 * Collects new chat activity, either by polling the server when started with no argument or by
 * parsing an offline JSON payload passed as the first argument. It saves chat notifications and
 * queues each group's newest message. getQMsgs then works through that queue and stores each
 * message or fetches the gap before it. The static qtoload queue and the static runninTime are
 * shared by every instance. runninTime limits argument-less polls to one start per two minutes and
 * is cleared when a task finishes. The returned count sums new items, and progress value 1 marks a
 * notification while 2 marks a processed group.
 */
package com.solralix.tiger.chatroom.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.chatroom.entity.ChatAndLastGid;
import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.entity.ChatListAndQun;
import com.solralix.tiger.chatroom.entity.ChatNotificationBean;
import com.solralix.tiger.chatroom.entity.PollMessage;
import com.solralix.tiger.chatroom.entity.PollMessageChats;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.utils.Logger;

import java.util.HashMap;
import java.util.List;

public class GetMyChatsTask extends AsyncTask<String, Integer, Integer> {

	/**
	 * Static, so a queued bean outlives the task that queued it. Only the first bean seen per qid
	 * is kept until getQMsgs removes it.
	 */
	private static HashMap<Long, ChatBean> qtoload = new HashMap<Long, ChatBean>();
	private long muid;
	private String token;
	private TaskCallListener<Integer> listener;

	/**
	 * Start time, in milliseconds, of the last argument-less poll. A value of 0 lets the next poll
	 * start at once.
	 */
	private static long runninTime = 0;

	public GetMyChatsTask() {
		this(null);
	}

	public GetMyChatsTask(TaskCallListener<Integer> listener) {
		this.listener = listener;
		muid = SolraLixTigerApp.getInstance().getMuid();
		token = SolraLixTigerApp.getInstance().getToken();
		// Replaced because "" + null would send the text "null" as the token.
		if (token == null) {
			token = "";
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		int ret = 0;
		String url;
		String strRequest;
		if (params == null || params.length <= 0) {
			// For example, if a poll started 90 s ago, then 90000 < 120000 and the task cancels
			// itself. onCancelled then runs instead of onPostExecute, so runninTime is not reset
			// and the throttle holds.
			if (System.currentTimeMillis() - runninTime < 2 * 60 * 1000) {
				cancel(true);
				return ret;
			}
			runninTime = System.currentTimeMillis();

			HashMap<String, String> paras = new HashMap<String, String>();
			url = Constants.getPmesToMeNew;
			paras.put("uid", muid + "");
			paras.put("token", "" + token);
			paras.put("type", "1");
			strRequest = ServerStub.StrRequest(ServerStub.buildURL(paras, url));
			if (!BeiBeiRestClient.isGoodJson(strRequest)) {
				// runninTime was already set, but onPostExecute still runs and resets it to 0.
				return -1;
			} else {
				ret = parseMessage(strRequest, ret);
			}
		} else {
			strRequest = params[0];
			if (strRequest != null && !strRequest.equals("")) {
				// The count from parseOffLine is discarded, so this path returns 0.
				parseOffLine(strRequest, ret);
				LocalBroadcastManager
						.getInstance(SolraLixTigerApp.getInstance())
						.sendBroadcast(
								new Intent("com.solralix.tiger.action.message.offline"));
			}
		}
		return ret;
	}

	private int parseOffLine(String strRequest, int ret) {
		int temp = ret;
		BeibeiBase<PollMessage> result;
		result = GsonProvider.getGson().fromJson(strRequest,
				new TypeToken<BeibeiBase<PollMessage>>() {
				}.getType());
		// When Gson yields null, the queue is not drained and the admin group is not checked,
		// unlike in parseMessage.
		if (result != null) {

			PollMessage pollMessage = result.attachment;
			if (pollMessage != null) {
				PollMessageChats myNewChatsAttac = pollMessage.chats;
				if (myNewChatsAttac != null) {
					// parseChat returns its starting value plus the number of new items. Because
					// temp is 0 here, adding the result gives just that count.
					temp += parseChat(myNewChatsAttac, temp);
				}
			}
			if (pollMessage != null) {
				PollMessage.parse(pollMessage);
			}
			getQMsgs();

			// A qid of 0 means no admin group, so the group check is skipped.
			if (SolraLixTigerApp.getInstance().adminInfo.qid != 0) {
				long initMyQunGroup = initMyQunGroup();
				if (initMyQunGroup > 0) {
					temp++;
				}
			}
			ret = temp;
		}
		return ret;
	}

	private int parseMessage(String strRequest, int ret) {
		int temp = ret;
		BeibeiBase<PollMessage> pollMessage = PollMessage
				.getPollMessage(strRequest);
		if (pollMessage != null) {
			if (pollMessage.attachment != null
					&& pollMessage.attachment.chats != null) {
				PollMessageChats myNewChatsAttac = pollMessage.attachment.chats;
				temp += parseChat(myNewChatsAttac, temp);
			}
			if (pollMessage.attachment != null) {
				PollMessage.parse(pollMessage.attachment);
			}
		}
		// Runs even when the poll response did not parse, so beans queued by earlier runs are
		// still processed.
		getQMsgs();

		if (SolraLixTigerApp.getInstance().adminInfo.qid != 0) {
			long initMyQunGroup = initMyQunGroup();
			if (initMyQunGroup > 0) {
				temp++;
			}
		}

		return temp;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.tStart();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (values != null) {
			if (listener != null) {
				listener.tProgressUpdate(values);
			}
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		Logger.debug("Qmsg", "update all num");

		// Clearing the timestamp lets the next argument-less poll run immediately instead of
		// waiting two minutes.
		runninTime = 0;
		if (result != null) {
			if (listener != null) {
				listener.tFinish(result);
			}
		}
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance())
				.sendBroadcast(
						new Intent("com.solralix.tiger.action.main.indicator"));
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (listener != null) {
			listener.tCancel();
		}
	}

	/**
	 * A notification counts only when it has a positive message id and saveChatNotif returns a
	 * positive value. The newest stored notification is then reloaded so its group row can be
	 * updated. Every non-null ChatBean counts as one item even if its qid is already queued.
	 * getChatAndLastGIds must not return null.
	 */
	public int parseChat(PollMessageChats myNewChatsAttac, int ret) {
		int temp = ret;
		ChatNotificationBean chatNotificationBean = myNewChatsAttac
				.getChatNotificationBean();
		if (chatNotificationBean != null
				&& chatNotificationBean.getMessageId() > 0) {
			chatNotificationBean.setMyId(muid);
			if (MsgDBOperrator.getDBOInstance().saveChatNotif(
					chatNotificationBean) > 0) {
				temp++;
				ChatNotificationBean bean = MsgDBOperrator.getDBOInstance()
						.getNewChatNotif(muid);
				if (bean != null) {
					ChatGroupEntity chatBean = bean.getChatGroupEntity();
					if (chatBean != null) {
						MsgDBOperrator.getDBOInstance().updateChatMsgGroup(
								chatBean);
						publishProgress(1);
					}
				}
			}
		}

		List<ChatAndLastGid> chatAndLastGIds = myNewChatsAttac.getChatAndLastGIds();
		for (int i = 0; i < chatAndLastGIds.size(); i++) {
			ChatAndLastGid chatAndLastGId = chatAndLastGIds.get(i);
			ChatBean chatBean = chatAndLastGId.getChatBean();
			if (chatBean != null) {
				temp++;
				Logger.debug("Qmsg", "get chats:" + chatBean.getQid()
						+ " gid:" + chatBean.getGid());
				if (!qtoload.keySet().contains(chatBean.getQid())) {
					qtoload.put(chatBean.getQid(), chatBean);
				}
			}
		}
		return temp;
	}

	/**
	 * Takes one queued qid and compares its bean's gid with the bean checkContinue returns, which
	 * must not be null. A gid one above that bean's gid, say 42 against 41, is stored directly. A
	 * gid at or below it, already present, is dropped. A larger gap triggers a server fetch of 20
	 * messages starting at that bean's msgid. Every branch removes the qid and recurses, so
	 * recursion depth equals the queue size.
	 */
	private void getQMsgs() {
		if (qtoload.size() > 0) {
			Long qid = qtoload.keySet().iterator().next();
			ChatBean chatBean = qtoload.get(qid);
			Logger.debug("Qmsg", "newest gid:" + chatBean.getGid());
			ChatBean beanBreak = MsgDBOperrator.getDBOInstance()
					.checkContinue(qid, 0, 20);
			if (chatBean.getGid() == beanBreak.getGid() + 1) {
				int rowid = MsgDBOperrator.getDBOInstance().saveChatMsgToDB(
						chatBean);
				long maxgid = MsgDBOperrator.getDBOInstance().getMaxGid(
						chatBean.getQid());
				ChatGroupBean bean = MsgDBOperrator.getDBOInstance()
						.getChatGroupBeanByQid(chatBean.getQid(), muid);
				if (bean != null) {
					// For example, maxgid 50 and last gid 45 give 5 unread. A negative difference
					// is forced to 1.
					int num = (int) (maxgid - bean.getLasgid());
					if (num < 0) {
						num = 1;
					}
					MsgDBOperrator.getDBOInstance().updateGroupNum(
							chatBean.getQid(), muid, num, 2);
				}
				if (rowid > 0) {
					QunManager.updateChatGroup(chatBean.getQid());
				}
				qtoload.remove(qid);
				QunManager.refreshChatUIsendReciver(qid);
				publishProgress(2);
				getQMsgs();
			} else if (chatBean.getGid() <= beanBreak.getGid()) {
				qtoload.remove(qid);

				getQMsgs();
			} else {
				Logger.debug("Qmsg", "get break beans qid:" + qid);
				try {
					// Shares QunManager.processing with GetServerMsgTask, so a msgid already being
					// fetched is not fetched again. A msgid of 0 is never added.
					if (!QunManager.processing.contains(beanBreak.getMsgid())) {
						if (beanBreak.getMsgid() != 0) {
							QunManager.processing.add(beanBreak.getMsgid());
						}
						ChatListAndQun chatListAndQun = GetQunMsgTask
								.getChatsAttac(qid, beanBreak.getMsgid(), 2, 20);
						GetQunMsgTask.updateBD2Chat(qid, chatListAndQun);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					QunManager.processing.remove(beanBreak.getMsgid());
				}
				QunManager.refreshChatUIsendReciver(qid);
				qtoload.remove(qid);
				publishProgress(2);
				getQMsgs();
			}
		}
	}

	/**
	 * Makes sure the admin group has a local row. A missing row is created with topped set to 2.
	 * An existing row whose topped is not 2 goes through updateMyHaremTop. A positive database
	 * result counts as one change.
	 */
	private long initMyQunGroup() {
		long result = 0;
		ChatGroupEntity chatGroupEntity = MsgDBOperrator.getDBOInstance()
				.getMsgGrpByQid(SolraLixTigerApp.getInstance().adminInfo.qid, muid);
		if (chatGroupEntity == null) {
			chatGroupEntity = new ChatGroupEntity();
			chatGroupEntity.idinTabel = -2;
			chatGroupEntity.qid = SolraLixTigerApp.getInstance().adminInfo.qid;
			chatGroupEntity.myid = muid;
			chatGroupEntity.groupType = 2;
			chatGroupEntity.uid = 0;
			chatGroupEntity.date = 0;
			chatGroupEntity.topped = 2;
			chatGroupEntity.noRead = 0;
			result = MsgDBOperrator.getDBOInstance().updateChatMsgGroup(
					chatGroupEntity);
		} else {
			if (chatGroupEntity.qid == SolraLixTigerApp.getInstance().adminInfo.qid
					&& chatGroupEntity.topped != 2) {
				result = MsgDBOperrator
						.getDBOInstance()
						.updateMyHaremTop(
								SolraLixTigerApp.getInstance().adminInfo.qid, muid);
			}
		}
		return result;
	}
}
