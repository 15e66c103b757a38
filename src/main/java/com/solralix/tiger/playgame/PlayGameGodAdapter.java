/*
 * Binds the game list rows. Each row shows a game's icon, name, HTML description and member count,
 * plus either a grid of contributors or a placeholder image when the game has no users. Rows are
 * recycled through a ViewHolder kept in each view's tag. Both click handlers read the user set by
 * setUser. The contribution area opens PlayGameMyRecordActivity with that user's uid and the
 * game's qid, and the play button routes through ActivityRouter. setData swaps the whole list and
 * refreshes the view.
 */
package com.solralix.tiger.playgame;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.plugin.ActivityRouter;
import com.solralix.widget.MyGridView;
import com.obvinor.remote.entity.GodUser;
import com.obvinor.remote.entity.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PlayGameGodAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private ArrayList<PlayGame> objects;
	
	private ImageLoader loader;
	private DisplayImageOptions headOptions;
	User user;
	Activity activity;
	
	public PlayGameGodAdapter(Activity activity){
		this.activity = activity;
		loader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head,2);
		inflater = activity.getLayoutInflater();
		
	}
	@Override
	public int getCount() {
		// A null or empty list yields 0 rows, so getItem is never reached for a missing list.
		return objects==null||objects.isEmpty()?0:objects.size();
	}

	@Override
	public PlayGame getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated against the parent with attachToRoot false, letting ListView
			// attach it itself. The holder stored in the tag lets recycled rows skip the
			// findViewById lookups.
			convertView = inflater.inflate(R.layout.playgame_god_item, parent,false);
			holder.initView(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		final PlayGame game = getItem(position);
		// Both branches set all three views, because a recycled row may still carry the visibility
		// left by the previous game it showed.
		if (game.users == null || game.users.isEmpty()) {
			holder.gridView.setVisibility(View.GONE);
			holder.godZero.setVisibility(View.VISIBLE);
			holder.godDian.setVisibility(View.GONE);
		}else {
			holder.gridView.setVisibility(View.VISIBLE);
			holder.godZero.setVisibility(View.GONE);
			holder.godDian.setVisibility(View.VISIBLE);
			// A fresh contributor adapter is built on every bind, so the grid always reflects this
			// row's users.
			PlayGameContributorAdapter adapter = new PlayGameContributorAdapter(activity);
			holder.gridView.setAdapter(adapter);
			adapter.setData(game.users);
		}
		holder.contribution.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing when the game has no users. uiType 3 and the game's name as
				// title are passed for PlayGameMyRecordActivity to read.
				if (game.users != null && !game.users.isEmpty()) {
					Intent intent = new Intent(activity,PlayGameMyRecordActivity.class);
					intent.putExtra("uiType", 3);
					intent.putExtra("uiTitle", game.nick);
					intent.putExtra("huid", user.uid);
					intent.putExtra("appid", game.qid);
					activity.startActivity(intent);
				}
			}
		});
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps the set user's uid, nickname and face in a GodUser and narrows the game's
				// long qid to int for the router.
				GodUser all = new GodUser(user.uid, user.nickname, user.getFace());
				new ActivityRouter(activity, all , (int)game.qid, 1);
			}
		});
		loader.displayImage(game.headface, holder.gameIcon, headOptions);
		holder.gameName.setText(game.nick);
		holder.gameDesc.setText(Html.fromHtml(game.exInfo));
		holder.gameNum.setText("("+game.mnum+"人)");
		return convertView;
	}
	
	public void setData(ArrayList<PlayGame> data){
		// Stores the caller's list reference as is, so later changes to that list show up after
		// the next refresh.
		this.objects = data;
		notifyDataSetChanged();
	}

	public void setUser(User user) {
		this.user = user;
	}
	
	class ViewHolder{
		ImageView gameIcon;
		ImageView button;
		TextView gameName;
		TextView gameDesc;
		TextView gameNum;
		MyGridView gridView;
		RelativeLayout contribution;
		LinearLayout right;
		ImageView godZero;
		ImageView godDian;
		public void initView(View convertView) {
			gameIcon = (ImageView)convertView.findViewById(R.id.gameIcon);
			button = (ImageView)convertView.findViewById(R.id.playGame);
			gameName = (TextView)convertView.findViewById(R.id.gameName);
			gameDesc = (TextView)convertView.findViewById(R.id.gameDesc);
			gameNum = (TextView)convertView.findViewById(R.id.gameNum);
			gridView = (MyGridView)convertView.findViewById(R.id.godGrid);
			right = (LinearLayout)convertView.findViewById(R.id.right);
			contribution = (RelativeLayout)convertView.findViewById(R.id.contribution);
			godZero = (ImageView)convertView.findViewById(R.id.godZero);
			godDian = (ImageView)convertView.findViewById(R.id.godDian);
		}
	}
}
