/*
 * Shows the voting list for a wodi game round as alternating rows and lets the user cast one vote
 * from any row. Each row looks up the voter's nick and avatar through WodiPlayer.getPlayer and
 * shows the vote's content. The button's state depends on msgType and on each Vote's voted and
 * selected flags. Clicking a button starts a GameVoteTask. On a 200 reply the clicked Vote is
 * marked selected, every Vote in the shared list is marked voted and saved, and
 * notifyDataSetChanged redraws all rows from those flags.
 */
package com.solralix.tiger.wodi.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.task.BaseTask;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.wodi.WodiChattingActivity;
import com.solralix.tiger.wodi.entity.Vote;
import com.solralix.tiger.wodi.entity.WodiPlayer;
import com.solralix.tiger.wodi.task.GameVoteTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.List;

public class WodiVoteSatrtAdapter extends BaseAdapter{

	private List<Vote> votes;
	private LayoutInflater inflater;
	private DisplayImageOptions headOptions;
	private WodiChattingActivity activity;
	private int msgType;
	private long sgid;
	
	/**
	 * The round argument is not stored; the round sent with a vote comes from
	 * activity.getPlayerState() at click time.
	 */
	public WodiVoteSatrtAdapter(WodiChattingActivity activity,List<Vote> votes,long sgid,int round,int msgType) {
		this.activity=activity;
		this.inflater=LayoutInflater.from(activity);
		this.votes=votes;
		headOptions=DisplayOptionsFactory.getHeadOptions();
		this.sgid=sgid;
		this.msgType=msgType;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return votes==null?0:votes.size();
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
		// Recycled rows reuse the view references cached in the tag, so any visual property that
		// is not set below keeps the value it had for another position.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.wodi_gaming_vote_satrt_item,parent, false);
			holder.layout=(RelativeLayout)convertView.findViewById(R.id.startLayout);
			holder.lable=(TextView)convertView.findViewById(R.id.vote_lable);
			holder.leftNick=(TextView)convertView.findViewById(R.id.left_nick);
			holder.button=(Button)convertView.findViewById(R.id.right_nick);
			holder.imageView=(ImageView)convertView.findViewById(R.id.imageView);
			
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		
		// Backgrounds alternate white and green by position. With 4 rows, row 0 gets the white
		// top, 1 the green middle, 2 the white middle, and 3 is last with an even count, so it
		// gets the green bottom. With 3 rows the last row (2) gets the white bottom. A single row
		// gets the top background because position 0 is checked first.
		if (position==0) {//第一项
			holder.layout.setBackgroundResource(R.drawable.wodi_gaming_vote_item_top_white);
		}else if(position==getCount()-1){//最后一项
			if (getCount()%2==0) {
				holder.layout.setBackgroundResource(R.drawable.wodi_gaming_vote_item_bottom_green);
			}else {
				holder.layout.setBackgroundResource(R.drawable.wodi_gaming_vote_item_bottom_white);
			}
		}else {
			if ((position+1)%2==0) {
				holder.layout.setBackgroundResource(R.drawable.wodi_gaming_vote_item_middle_green);
			}else {
				holder.layout.setBackgroundResource(R.drawable.wodi_gaming_vote_item_middle_white);
			}
		}
		
		final Vote vote=getItem(position);
		
		WodiPlayer player=WodiPlayer.getPlayer(vote.getUid());
		if (player!=null) {
			holder.leftNick.setText(player.getNick());
			ImageLoader.getInstance().displayImage(player.getHeadFace(), 
					holder.imageView, headOptions);
		}
		holder.lable.setText(vote.getContent());
		
		// In the voting phase (500) the button offers a pick until the list is marked voted. After
		// that only the selected row keeps a transparent label and the other rows' buttons are
		// invisible. In 530 the button is taken out of the layout.
		if (msgType==500) {//投票时
			holder.button.setVisibility(View.VISIBLE);
			if (vote.isVote()) {//已经投过票
				if (vote.isSelect()) {
					holder.button.setVisibility(View.VISIBLE);
					holder.button.setText("已投票");
					holder.button.setTextColor(Color.BLACK);
					holder.button.setBackgroundColor(Color.TRANSPARENT);
				}else {
					holder.button.setVisibility(View.INVISIBLE);
				}
			}else {
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setText("选  TA");
				holder.button.setTextColor(Color.WHITE);
				holder.button.setBackgroundResource(R.drawable.wodi_btn_join_click);
			}
		}else if(msgType==530) {
			holder.button.setVisibility(View.GONE);
		}
		
		// A new listener is attached on every bind so that it captures this row's Vote.
		// Constructing the GameVoteTask sends the request at once.
		holder.button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new GameVoteTask(new BaseTask.IToActivityListener() {
					
					@Override
					public void success(Object obj) {
						BeibeiBase<Object> bean=(BeibeiBase<Object>)obj;
						Toast.makeText(activity, bean.message, Toast.LENGTH_SHORT).show();
						// Only a 200 status changes any state; the toast shows the server's
						// message in every case.
						if (bean.status==200) {//成功
							vote.setSelect(true);
							// Setting the voted flag on every entry is what hides the other rows'
							// buttons on the redraw that follows.
							for (Vote vote : votes) {//更改所有的状态
								vote.setVote(true);
								vote.save();//更新数据库
								Logger.info(getClass().getName(), "ID="+vote.getId()+":"+vote.toString());
							}
							WodiVoteSatrtAdapter.this.notifyDataSetChanged();
						}
					}
					
					@Override
					public void failed() {
						Toast.makeText(activity, "点击重试", Toast.LENGTH_SHORT).show();
					}
				},activity,sgid,vote.getUid(),activity.getPlayerState());
			}
		});
		
		return convertView;
	}

	class ViewHolder{
		TextView lable;
		TextView leftNick;
		Button button;
		RelativeLayout layout;
		ImageView imageView;
	}
	
}
