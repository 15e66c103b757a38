/*
 * Binds chat notifications to rows with time, avatar, name, content and a VIP badge. System
 * notifications (types 0 and 11) also show accept and refuse buttons while pending, or a processed
 * label once handled. The buttons send EditMemberAskTask requests. On success they update the row
 * and the bean, and store the new status through MsgDBOperrator so a reloaded list shows the same
 * result. Missing names and icons are filled from the group icon or the app's admin info by
 * writing into the bean.
 */
package com.solralix.tiger.chatroom.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.chatroom.entity.ChatNotificationBean;
import com.solralix.tiger.chatroom.task.BaseTask;
import com.solralix.tiger.chatroom.task.EditMemberAskTask;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.List;

public class ChatNotificationAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;

	private ImageLoader imageLoader;
	private DisplayImageOptions headOptions;

	private List<ChatNotificationBean> list;

	/**
	 * The current user's id, sent as the first argument of every EditMemberAskTask.
	 */
	private long muid;

	public ChatNotificationAdapter(Activity context, long muid,
			List<ChatNotificationBean> list) {
		this.list = list;
		this.activity = context;
		this.muid = muid;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.getHeadOptions();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChatNotificationBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView time;
		ImageView imageView;
		ImageView vip;
		TextView name;
		TextView content;
		RelativeLayout btnRefuse;
		LinearLayout btnOK;
		TextView processed;
		View btnLayout;
	}

	/**
	 * Rebinds every visible row; the click listeners set here capture this row's bean and holder.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.chat_harem_notification_item, parent, false);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.btnLayout = convertView.findViewById(R.id.btnLayout);
			holder.btnRefuse = (RelativeLayout) convertView
					.findViewById(R.id.refuse);
			holder.btnOK = (LinearLayout) convertView.findViewById(R.id.ok);
			holder.processed = (TextView) convertView
					.findViewById(R.id.processed);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// Types 0 and 11 are system notifications with a status: 0 pending, -1 accepted, -2
		// refused, -3 ignored.
		final ChatNotificationBean bean = getItem(position);
		//处理按钮
		if (bean.getType() == 0 || bean.getType() == 11) { // 系统通知
			// Only pending notifications show the buttons; handled ones show a processed label
			// instead.
			if (bean.getStatus() == 0) { // 未处理
				holder.btnLayout.setVisibility(View.VISIBLE);
				holder.processed.setVisibility(View.GONE);
			} else if (bean.getStatus() == -1) { // 同意了
				holder.btnLayout.setVisibility(View.GONE);
				holder.processed.setVisibility(View.VISIBLE);
				holder.processed.setText("已同意");
			} else if (bean.getStatus() == -2) {
				holder.btnLayout.setVisibility(View.GONE);
				holder.processed.setVisibility(View.VISIBLE);
				holder.processed.setText("已拒绝");
			} else if (bean.getStatus() == -3) {
				holder.btnLayout.setVisibility(View.GONE);
				holder.processed.setVisibility(View.VISIBLE);
				holder.processed.setText("已忽略");
			}
		} else {
			// Other types show neither buttons nor a processed label.
			holder.btnLayout.setVisibility(View.GONE);
			holder.processed.setVisibility(View.GONE);
			// An empty nick is replaced with the admin's nickname and saved into the bean, so
			// later binds skip this step.
			if (bean.getToUserNick().equals("")) {
				bean.setToUserNick(SolraLixTigerApp.getInstance().adminInfo.nickname);

			}
		}
		//处理头像
		if (bean.getToUserNickIcon().equals("")) {
			// Avatar fallback: the group icon if present, otherwise the admin's face; the choice
			// is stored in the bean.
			if (bean.getQunIcon() == null||bean.getQunIcon().equals("")) {
				
				bean.setToUserNickIcon(SolraLixTigerApp.getInstance().adminInfo.getFace());
			} else
			{
				bean.setToUserNickIcon(bean.getQunIcon());
			}
		}
		// Shows the date as a relative time string.
		holder.time.setText(TimeUtil.getBeforeTimeStr(bean.getDate()));
		imageLoader.displayImage(bean.getToUserNickIcon(), holder.imageView,headOptions);
		holder.name.setText(bean.getToUserNick());
		holder.content.setText(bean.getContent());
		// Only viptype 14 or 15 shows the badge; other values hide it on recycled rows.
		if (14 == bean.getToviptype() || 15 == bean.getToviptype()) {
			holder.vip.setVisibility(View.VISIBLE);
		} else {
			holder.vip.setVisibility(View.GONE);
		}
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A toUserId of 0 falls back to myId. Example: toUserId 0 and myId 42 opens user
				// 42.
				TheGodMainActivity.startGodMainByUid(activity, bean.getToUserId() == 0 ? bean.getMyId() : bean.getToUserId());
			}
		});
		// Accepting sends type "1"; refusing below sends "2".
		holder.btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On failure nothing changes, so the buttons stay visible and can be tapped again.
				EditMemberAskTask askTask = new EditMemberAskTask(activity,
						new BaseTask.IToActivityListener() {

							@Override
							public void success(Object object) {
								holder.btnLayout.setVisibility(View.GONE);
								holder.processed.setVisibility(View.VISIBLE);
								holder.processed.setText("已同意");
								// Updates the bean as well as the database so a rebind before
								// reload still shows the processed label.
								bean.setStatus(-1);
								MsgDBOperrator.getDBOInstance()
										.updateChatNotificationStatus(
												bean.getMessageId(), -1);
							}

							@Override
							public void failed() {

							}
						});
				String tempqid = String.valueOf(bean.getQunId());
				// For type 11 the message id replaces the group id and the ask type is set.
				// Example: messageId 700 and qunId 3 send "700".
				if (bean.getType() == 11) {
					askTask.setAskType(bean.getType());
					tempqid = String.valueOf(bean.getMessageId());
				}
				askTask.setType("1");
				askTask.task(String.valueOf(muid), tempqid,
						String.valueOf(bean.getToUserId()));
			}
		});
		// Mirrors the accept path, but records status -2 and shows the refused label.
		holder.btnRefuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditMemberAskTask askTask = new EditMemberAskTask(activity,
						new BaseTask.IToActivityListener() {

							@Override
							public void success(Object flag) {
								holder.btnLayout.setVisibility(View.GONE);
								holder.processed.setVisibility(View.VISIBLE);
								holder.processed.setText("已拒绝");
								bean.setStatus(-2);
								MsgDBOperrator.getDBOInstance()
										.updateChatNotificationStatus(
												bean.getMessageId(), -2);
							}

							@Override
							public void failed() {

							}
						});
				String tempqid = String.valueOf(bean.getQunId());
				if (bean.getType() == 11) {
					askTask.setAskType(bean.getType());
					tempqid = String.valueOf(bean.getMessageId());
				}
				// Second argument is the group id, or the message id for type 11, as in the accept
				// path.
				askTask.setType("2");
				askTask.task(String.valueOf(muid), tempqid,
						String.valueOf(bean.getToUserId()));

			}
		});

		return convertView;
	}
}
