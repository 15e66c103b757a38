/*
 * Shows chat notifications with time, avatar, optional vip badge, name and content, plus accept
 * and reject controls for types 0 and 11. Status 0 shows the controls, while status -1, -2 and -3
 * replace them with a fixed label. For other types an empty toUserNick is filled from the app's
 * adminInfo, and for every type an empty icon falls back to the qun icon and then the admin face,
 * written back into the bean. Each bind attaches avatar, accept and reject listeners that read
 * activity and roomId from here; the accept and reject callbacks later update the same holder and
 * bean.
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

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.ChatNotificationBean;
import com.solralix.tiger.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class NotificationAdapter extends BaseAdapter {
	private List<ChatNotificationBean> notifications;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private	DisplayImageOptions imageOptions;
	/**
	 * Package-private so the click listeners can build requests with this activity and room id.
	 */
	Activity activity;
	long roomId;

	public NotificationAdapter(Activity activity,long roomId,List<ChatNotificationBean> notifications) {
		this.notifications = notifications;
		this.activity = activity;
		this.roomId = roomId;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		imageOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
	}

	@Override
	public int getCount() {
		return notifications.size();
	}

	@Override
	public Object getItem(int position) {
		return getNotification(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotificationHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.chat_harem_notification_item, parent, false);
			holder = new NotificationHolder();
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.vip);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.contentText = (TextView) convertView.findViewById(R.id.content);
			holder.buttonLayout = convertView.findViewById(R.id.btnLayout);
			holder.rejectButton = (RelativeLayout) convertView.findViewById(R.id.refuse);
			holder.acceptButton = (LinearLayout) convertView.findViewById(R.id.ok);
			holder.processedText = (TextView) convertView.findViewById(R.id.processed);			
			convertView.setTag(holder);
		}else {
			holder = (NotificationHolder) convertView.getTag();
		}

		final ChatNotificationBean bean = getNotification(position);

		// Any status outside 0 to -3 sets neither view, leaving them as the recycled row had them.
		if(bean.getType() == 0||bean.getType() == 11){
			if(bean.getStatus() == 0){
				holder.buttonLayout.setVisibility(View.VISIBLE);
				holder.processedText.setVisibility(View.GONE);
			}else if(bean.getStatus() == -1){
				holder.buttonLayout.setVisibility(View.GONE);
				holder.processedText.setVisibility(View.VISIBLE);
				holder.processedText.setText("已同意");
			}else if(bean.getStatus() == -2){
				holder.buttonLayout.setVisibility(View.GONE);
				holder.processedText.setVisibility(View.VISIBLE);
				holder.processedText.setText("已拒绝");
			}else if(bean.getStatus() == -3){
				holder.buttonLayout.setVisibility(View.GONE);
				holder.processedText.setVisibility(View.VISIBLE);
				holder.processedText.setText("已忽略");
			}
		}else{
			holder.buttonLayout.setVisibility(View.GONE);
			holder.processedText.setVisibility(View.GONE);
			// The check calls equals, so toUserNick must be non-null; writing the fallback into
			// the bean keeps it for later binds.
			if(bean.getToUserNick().equals("")){
				bean.setToUserNick(SolraLixTigerApp.getInstance().adminInfo.nickname);
			}
		}

		// Fallback order is toUserNickIcon, then a non-empty qunIcon, then the admin face; e.g. an
		// empty icon with qunIcon "q" stores "q".
		if(bean.getToUserNickIcon().equals("")){
			if(bean.getQunIcon() == null || bean.getQunIcon().equals("")){
				bean.setToUserNickIcon(SolraLixTigerApp.getInstance().adminInfo.getFace());
			}
			else {
				bean.setToUserNickIcon(bean.getQunIcon());
			}
		}

		holder.timeText.setText(TimeUtil.getBeforeTimeStr(bean.getDate()));		
		imageLoader.displayImage(bean.getToUserNickIcon(),holder.icon,imageOptions);
		
		holder.nameText.setText(bean.getToUserNick());

		holder.contentText.setText(bean.getContent());	
		
		// Viptype 14 or 15 shows the badge; every other value hides it.
		if(14==bean.getToviptype()||15==bean.getToviptype()){
			holder.vipIcon.setVisibility(View.VISIBLE);
		}else{
			holder.vipIcon.setVisibility(View.GONE);
		}

		// The listeners keep this holder and bean, and the accept and reject callbacks write to
		// both when a request succeeds.
		holder.icon.setOnClickListener(new AvatarClickListener(this, bean));

		holder.acceptButton.setOnClickListener(new AcceptClickListener(this, holder, bean));

		holder.rejectButton.setOnClickListener(new RejectClickListener(this, holder, bean));

		return convertView;
	}

	private ChatNotificationBean getNotification(int position) {
		return notifications.get(position);
	}

	/**
	 * Caches row subviews; AcceptCallback and RejectCallback reach buttonLayout and processedText
	 * through it.
	 */
	final class NotificationHolder {
		TextView timeText;
		ImageView icon;
		ImageView vipIcon;
		TextView nameText;
		TextView contentText;
		View buttonLayout;
		RelativeLayout rejectButton;
		LinearLayout acceptButton;
		TextView processedText;
	}
}
