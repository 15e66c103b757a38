/*
 * Shows GameRankEntity rows with an avatar loaded from getChaturl(), a name and an extra info
 * text. The adapter starts empty. setEntities supplies the list and asks the attached list view to
 * redraw. getView reuses recycled rows through a ViewHolder kept in the row's tag.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.GameRankEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class GameGroupRankAdapter extends BaseAdapter {

	private Activity activity;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private List<GameRankEntity> entities;
	
	public GameGroupRankAdapter(Activity activity) {
		this.activity = activity;
		imageLoader = ImageLoader.getInstance();
		inflater = activity.getLayoutInflater();
		options = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
	}
	
	/**
	 * A null argument is ignored, so the current list and display stay as they were, and passing
	 * null cannot clear the rows.
	 */
	public void setEntities(List<GameRankEntity> entities)
	{
		if(entities!=null)
		{
			this.entities = entities;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// The count is zero until setEntities has been given a list, which keeps getItem and
		// getView from reading a null list.
		return entities!=null?entities.size():0;
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.rank_gamegroup_item, parent, false);
			viewHolder = new ViewHolder();
			
			viewHolder.head = (ImageView) convertView.findViewById(R.id.head_iv);
			viewHolder.nick = (TextView) convertView.findViewById(R.id.nick_tv);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content_tv);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind, so nothing from the row's previous entity is left
		// showing.
		GameRankEntity entity = entities.get(position);
		imageLoader.displayImage(entity.getChaturl(),viewHolder.head, options);
		viewHolder.nick.setText(entity.getName());
		viewHolder.content.setText(entity.getExInfo());
		return convertView;
	}
	
	final class ViewHolder {

		ImageView head;

		TextView nick;
		
		TextView content;
	}
}
