/*
 * Shows a vote result list. Each Vote row pairs the voter (uid, left side with avatar) with the
 * voted player (puid, right side), both looked up through WodiPlayer.getPlayer. Row backgrounds
 * form one block with top, alternating middle and bottom pieces. The type passed to the
 * constructor decides whether vote counts appear.
 */
package com.solralix.tiger.wodi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.wodi.entity.Vote;
import com.solralix.tiger.wodi.entity.WodiPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.List;

public class WodiVoteEndAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Vote> votes;
	private DisplayImageOptions headOptions;
	private int type;
	
	public WodiVoteEndAdapter(Activity context,List<Vote> votes,int type){
		this.inflater = LayoutInflater.from(context);
		this.votes = votes;
		this.type = type;
		headOptions = DisplayOptionsFactory.getHeadOptions();
	}

	@Override
	public int getCount() {
		return votes != null ? votes.size() : 0;
	}

	@Override
	public Vote getItem(int position) {
		return votes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.wodi_gaming_vote_end_item, parent, false);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.endLayout);
			holder.votes = (TextView)convertView.findViewById(R.id.votes);
			holder.lable = (TextView)convertView.findViewById(R.id.lable);
			holder.leftNick = (TextView)convertView.findViewById(R.id.left_nick);
			holder.rightNick = (TextView)convertView.findViewById(R.id.right_nick);
			holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Example with 4 rows: 0 is top white, 1 middle green, 2 middle white, 3 bottom green;
		// with 5 rows the last is index 4 and gets bottom white. Odd indexes are green throughout,
		// and the bottom piece's colour follows the count's parity to match. A single row gets the
		// top piece because position 0 is tested first.
		if (position == 0) {
			holder.layout.setBackgroundResource(R.drawable.wodi_gaming_vote_item_top_white);
		}else if (position == getCount()-1) {
			if (getCount()%2 == 0) {
				holder.layout.setBackgroundResource(R.drawable.wodi_gaming_vote_item_bottom_green);
			}else {
				holder.layout.setBackgroundResource(R.drawable.wodi_gaming_vote_item_bottom_white);
			}
		}else if ((position+1)%2 == 0) {
			holder.layout.setBackgroundResource(R.drawable.wodi_gaming_vote_item_middle_green);
		}else {
			holder.layout.setBackgroundResource(R.drawable.wodi_gaming_vote_item_middle_white);
		}
		Vote vote = getItem(position);
		WodiPlayer left = WodiPlayer.getPlayer(vote.getUid());
		WodiPlayer right = WodiPlayer.getPlayer(vote.getPuid());
		// A missing player gets an empty nickname so a recycled row does not keep a previous
		// player's name.
		if (left != null) {
			ImageLoader.getInstance().displayImage(left.getHeadFace(), holder.imageView, headOptions);
			holder.leftNick.setText(left.getNick());
		}else {
			holder.leftNick.setText("");
		}
		if (right != null) {
			holder.rightNick.setText(right.getNick());
		}else {
			holder.rightNick.setText("");
		}
		// Vote counts are shown only for type 510 and hidden for type 520
		if (type == 510) {
			holder.votes.setVisibility(View.VISIBLE);
			holder.votes.setText(vote.getVoteNumbers()+"票");
		}else if (type == 520) {
			holder.votes.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView votes;
		LinearLayout layout;
		ImageView imageView;
		TextView leftNick;
		TextView rightNick;
		TextView lable;
	}

}
