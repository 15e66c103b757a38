/*
 * Shows chat members in two row types. A null first element becomes an invite row. Every other row
 * is a member row with avatar, name, sign, contribution value and role label. getItemViewType
 * picks the type, getViewTypeCount tells the list there are two, so recycled views stay matched to
 * their layout. The static showRankIcon formats a member's sign and is also called by
 * ChatManagmentAdapter.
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

import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.List;

public class ChatMemberAdapter extends BaseAdapter 
{

	/**
	 * View-type ids; they must stay below getViewTypeCount, which returns 2.
	 */
	private static final int ITEM_INVITE = 0,ITEM_NORMAL=1;
	private List<ChatUserBean> list;

	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private DisplayImageOptions headOptions;
	
	private Activity activity;
	
	class ViewHolder 
	{
		ImageView imageView;
		TextView name;
		TextView type;
		TextView rank;
		TextView intimacy;
		public void initView(View convertView)
		{
			imageView = (ImageView) convertView.findViewById(R.id.icon);
			name = (TextView) convertView.findViewById(R.id.name);
			type = (TextView) convertView.findViewById(R.id.type);
			rank = (TextView) convertView.findViewById(R.id.rank);
			intimacy = (TextView) convertView.findViewById(R.id.intimacy);;
		}
	}
	
	class InviteHolder
	{
		public void initView(View convertView)
		{
			
		}

	}

	public ChatMemberAdapter(Activity context, List<ChatUserBean> list) 
	{
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		activity = context;
		headOptions = DisplayOptionsFactory.getHeadOptions();
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 can be the invite row. A null at any other position gets ITEM_NORMAL.
		if(position == 0&& list.get(position)==null)
			return ITEM_INVITE;
		return ITEM_NORMAL;//普通
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChatUserBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder=null;
		// Each row type inflates its own layout and stores its own holder in the tag.
		if (convertView == null) {
			if(type==ITEM_NORMAL)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.chat_harem_home_item,parent,false);
				holder.initView(convertView);

				convertView.setTag(holder);
			}
			else if(type==ITEM_INVITE)
			{
				InviteHolder inviteHolder = new InviteHolder();
				convertView = inflater.inflate(R.layout.chat_harem_home_invite,parent,false);
				inviteHolder.initView(convertView);
				convertView.setTag(inviteHolder);
			}
		} else {
			// Recycled views come from the same view type, so the tag cast matches the layout.
			if(type == ITEM_NORMAL)
				holder = (ViewHolder) convertView.getTag();
			else if (type == ITEM_INVITE) {
				InviteHolder inviteHolder = (InviteHolder) convertView.getTag();
			}
		}
		final ChatUserBean bean = getItem(position);
		// A null bean on a member row skips binding, so the recycled view keeps its old contents.
		if(type == ITEM_NORMAL&&bean!=null)
		{
			imageLoader.displayImage(bean.getHeadFace(), holder.imageView,headOptions);
			// Role 1 shows name and sign in red (253, 66, 77); everyone else in black. Both
			// branches set the color so recycled rows are reset.
			if (bean.getRole()==1)
			{
				holder.name.setTextColor(Color.rgb(253, 66, 77));
				holder.rank.setTextColor(Color.rgb(253, 66, 77));
			} else {
				holder.name.setTextColor(Color.rgb(0, 0, 0));
				holder.rank.setTextColor(Color.rgb(0, 0, 0));
			}
			holder.name.setText(bean.getNick());
			holder.imageView.setOnClickListener(new ToProfileOnClickListener(activity, bean));
			showRankIcon(activity, holder.rank, bean);
			// Shows the exp field as the contribution value, whereas the management list uses
			// intimacy.
			holder.intimacy.setText("贡献值:" + bean.exp);
			holder.type.setVisibility(View.VISIBLE);
			holder.intimacy.setVisibility(View.VISIBLE);
			// Roles 1 and 2 share one label; any other role hides it.
			switch (bean.getRole()) {
			case 1:
				holder.type.setText("宫管理");
				break;
			case 2:
				holder.type.setText("宫管理");
				break;
			default:
				holder.type.setVisibility(View.GONE);
				break;
			}
		}
		return convertView;
	}
	
	/**
	 * Writes the sign into the given TextView, and always sets text so a recycled view never keeps
	 * an old sign.
	 */
	public static void showRankIcon(final Activity activity,final TextView textView,final ChatUserBean bean)
	{
		// Example: sign "abc" shows "(abc)"; a null or empty sign shows nothing.
		if(bean.getSign()!=null&&bean.getSign().length()>0)
		{
			
			textView.setText("("+bean.getSign()+")");
			// A sign containing the removal marker is shown as empty.
			if (bean.getSign().contains("去除"))
			{
				textView.setText("");
			}
		}else{
			textView.setText("");
		}
	}

}
