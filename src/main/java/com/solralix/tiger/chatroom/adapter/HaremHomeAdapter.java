/*
 * Shows a list of ChatUserBean members, where a null entry at position 0 becomes an invite row
 * with no bound data and every other entry a member row. getView picks the layout by
 * getItemViewType, reuses holders kept in view tags, and binds avatar, name, role label, sign and
 * info text. Role 1 draws name and sign in red; roles 1 and 2 get the same role label and other
 * roles hide it. Tapping an avatar hands the bean to a ChatUserClickListener.
 */
package com.solralix.tiger.chatroom.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class HaremHomeAdapter extends BaseAdapter {
	/**
	 * Held by reference, so caller changes appear after notifyDataSetChanged; a null entry past
	 * position 0 is typed as a member row but left unbound.
	 */
	private List<ChatUserBean> beans;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private	DisplayImageOptions imageOptions;

	private Activity activity;

	public HaremHomeAdapter(Activity activity,List<ChatUserBean> beans) {
		this.beans = beans;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		this.activity = activity;
		imageOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	private ChatUserBean getBean(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private final static int TYPE_INVITE = 0;
	private final static int TYPE_HOME = 1;

	@Override
	public int getItemViewType(int position){
		// For example [null, a, b] gives invite, home, home, while [a, null] gives home, home.
		return position == 0 && beans.get(position) == null ? TYPE_INVITE : TYPE_HOME;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		HomeHolder holder = null;
		InviteHolder holder2 = null;

		// With two view types the list recycles views by type, so the tag cast in the else branch
		// receives the holder matching this type.
		if (convertView == null) {
			switch (type) {
			case TYPE_INVITE:
				holder2 = new InviteHolder();

				convertView = inflater.inflate(R.layout.chat_harem_home_invite, parent,false);
				convertView.setTag(holder2);
				break;
			case TYPE_HOME:
				holder = new HomeHolder();
				convertView = inflater.inflate(R.layout.chat_harem_home_item,
						parent, false);

				holder.avatar = (ImageView) convertView.findViewById(R.id.icon);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.name);
				holder.typeText = (TextView) convertView.findViewById(R.id.type);
				holder.rankText = (TextView) convertView.findViewById(R.id.rank);
				holder.intimacyText = (TextView) convertView
						.findViewById(R.id.intimacy);
				convertView.setTag(holder);
				break;
			default:
				break;
			}

		} else {
			switch (type) {
			case TYPE_INVITE:
				holder2 = (InviteHolder) convertView.getTag();

				break;
			case TYPE_HOME:
				holder = (HomeHolder) convertView.getTag();

				break;
			default:
				break;
			}
		}

		ChatUserBean bean = getBean(position);

		// Invite rows and null beans skip binding and show the layout as inflated.
		if(type == TYPE_HOME && bean != null){
			imageLoader.displayImage(bean.getHeadFace(), holder.avatar,imageOptions);			
			// Both branches set the colours, so a recycled role 1 row does not pass its red on to
			// another role.
			if(bean.getRole() == 1){
				holder.nameText.setTextColor(Color.rgb(253, 66, 77));
				holder.rankText.setTextColor(Color.rgb(253, 66, 77));
				holder.intimacyText.setVisibility(View.GONE);
			}else {
				holder.nameText.setTextColor(Color.rgb(0, 0, 0));
				holder.rankText.setTextColor(Color.rgb(0, 0, 0));
				holder.intimacyText.setVisibility(View.VISIBLE);
			}
			holder.nameText.setText(bean.getNick());
			holder.avatar.setOnClickListener(new ChatUserClickListener(activity, bean));
			setSignText(holder.rankText, bean);
			holder.intimacyText.setText(bean.info);

			holder.typeText.setVisibility(View.VISIBLE);
			holder.intimacyText.setVisibility(View.VISIBLE);
			// Roles 1 and 2 share one label; any other role hides the label.
			switch (bean.getRole()) {
			case 1:
				holder.typeText.setText("宫管理");
				break;
			case 2:
				holder.typeText.setText("宫管理");
				break;
			default:
				holder.typeText.setVisibility(View.GONE);
				break;
			}
		}


		return convertView;
	}

	/**
	 * Shows the sign in parentheses, e.g. sign X gives "(X)", and empty text when the sign is
	 * null, empty or contains "去除".
	 */
	public static void setSignText(TextView nameTv, ChatUserBean chatUserBean) {
		
		if(chatUserBean.getSign() != null && chatUserBean.getSign().length() > 0){
			
			nameTv.setText("("+chatUserBean.getSign()+")");
			if(chatUserBean.getSign().contains("去除"))
				nameTv.setText("");
		}else{
			nameTv.setText("");
		}
	}



	/**
	 * Empty because the invite layout binds no data.
	 */
	final class InviteHolder {

	}

	final class HomeHolder {
		ImageView avatar;

		TextView nameText;
		TextView typeText;
		TextView rankText;
		TextView intimacyText;
	}
}
