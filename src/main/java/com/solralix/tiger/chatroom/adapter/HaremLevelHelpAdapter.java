/*
 * Lists level rows grouped under user-type heading rows, choosing per row by whether the item is a
 * HaremLevel or a UserType. Level rows show the level, upgrade costs and member cap. The row whose
 * level matches setLevelNow gets a highlight colour only when it falls in the half of the list
 * picked by setIsVip: 15 picks the second half, and any other value picks the first. setData
 * replaces the list and redraws. The level and VIP setters do not redraw, so values set after
 * setData show only on the next redraw.
 */
package com.solralix.tiger.chatroom.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.HaremLevel;
import com.solralix.tiger.chatroom.entity.UserType;
import com.solralix.tiger.entity.MArrayList;

import java.util.List;

public class HaremLevelHelpAdapter extends BaseAdapter {
	
	/**
	 * Raw list mixing HaremLevel and UserType items; starts empty so getCount is 0 before setData.
	 */
	private List levels=new MArrayList<>();
	private LayoutInflater inflater;
	/**
	 * Row kinds returned by getItemViewType and matched in getView's switch.
	 */
	private final static int USER_TYPE=1;
	private final static int TYPE_ITEM=2;
	/**
	 * Compared with 15 when highlighting; the default 0 picks the first half.
	 */
	private int isVip;
	
	public HaremLevelHelpAdapter(Activity act) {
		activity=act;
		inflater=act.getLayoutInflater();
	}
	/**
	 * Level number to highlight; defaults to 0.
	 */
	int levelnow;
	public void setLevelNow(int level){
		this.levelnow = level;
	}
	
	@Override
	public int getCount() {
		return levels.size();
	}

	@Override
	public Object getItem(int position) {
		return levels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case USER_TYPE:
			final UserTypeViewHolder userTypeViewHolder;
			// A recycled view tagged for a level row is replaced with a new heading view.
			if (convertView == null || convertView.getTag() instanceof ViewHolder) {
				convertView = inflater.inflate(R.layout.item_harem_user_type, null);
				userTypeViewHolder = new UserTypeViewHolder();
				userTypeViewHolder.type = (TextView) convertView.findViewById(R.id.user_type_tv);
				convertView.setTag(userTypeViewHolder);
			} else {
				userTypeViewHolder = (UserTypeViewHolder) convertView.getTag();
			}
			UserType userType = (UserType) levels.get(position);
			userTypeViewHolder.type.setText(userType.getType());
			break;
		case TYPE_ITEM:
			final ViewHolder viewHolder;
			if(convertView==null||convertView.getTag() instanceof UserTypeViewHolder){
				convertView =inflater.inflate(R.layout.harem_level_item,null);
				viewHolder=new ViewHolder();
				viewHolder.harem_level =(TextView)convertView.findViewById(R.id.harem_level);
				viewHolder.point_to_upgrade =(TextView)convertView.findViewById(R.id.point_to_upgrade);
				viewHolder.member_to_upgrade =(TextView)convertView.findViewById(R.id.member_to_upgrade);
				viewHolder.harem_max_num =(TextView)convertView.findViewById(R.id.harem_max_num);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			HaremLevel haremLevel =(HaremLevel)levels.get(position);
			viewHolder.harem_level.setText("Lv"+ haremLevel.level);
			viewHolder.point_to_upgrade.setText(""+ haremLevel.costexp);
			viewHolder.member_to_upgrade.setText(""+ haremLevel.costperson);
			viewHolder.harem_max_num.setText(String.valueOf(haremLevel.topperson));
			// Example: with 10 rows and isVip 15, the current level is highlighted only at
			// positions 6 to 9; with isVip 0, only at 0 to 4; position 5 is never highlighted.
			if (haremLevel.level == levelnow) {
				if ((position > levels.size() / 2 && isVip == 15) ||(position < levels.size() / 2 && isVip != 15)) {
					convertView.setBackgroundColor(Color.parseColor("#FFFD424D"));
				} else {
					convertView.setBackgroundColor(activity.getResources().getColor(R.color.white));
				}
			} else {
				// Every other path resets the background to white so recycled views do not keep a
				// highlight.
				convertView.setBackgroundColor(activity.getResources().getColor(R.color.white));
			}
			break;
		}
		return convertView;
	}
	public int getItemViewType(int position) {
		if(levels.get(position) instanceof HaremLevel){
			return TYPE_ITEM;
		}else if(levels.get(position) instanceof UserType){
			return USER_TYPE;
		}else {
			// Items of neither kind fall back to the base type 0, which matches no case in
			// getView, so convertView is returned unchanged.
			return super.getItemViewType(position);
		}
	};
	
	private Activity activity;
	
	public void setIsVip(int what){
		isVip=what;
	}

	/**
	 * Keeps the given list by reference and redraws.
	 */
	public void setData(List result) {
		levels=result;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		TextView harem_level, point_to_upgrade, member_to_upgrade,
				harem_max_num;
	}

	class UserTypeViewHolder {
		TextView type;
	}
}
