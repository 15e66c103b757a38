/*
 * Grid adapter for sound entries: each cell shows a head image, the first recording's duration, a
 * nickname and a like count. A badge appears once likes reach the model's dbnum. setSounds
 * replaces the list and addSounds appends to it; both refresh the grid and ignore null input.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.ActivitySoundModel;
import com.solralix.tiger.entity.FSUser;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class ActivitySoundAdapter extends BaseGridAdapter {
	private LayoutInflater	inflater;
	private ImageLoader		imageLoader;
	private Activity		activity;
	private DisplayImageOptions options;
	
	// data
	private MArrayList<ActivitySoundModel> sounds = new MArrayList<ActivitySoundModel>();
	
	public ActivitySoundAdapter(FragmentActivity activity) {
		super(activity);
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		// The display options are built once and shared by every cell.
		options = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public final int getItemCount() {
		return sounds.size();
	}
	@Override
	public Object getItem(int position) {
		return sounds.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated only for new cells; recycled cells reuse the ViewHolder kept in their
		// tag instead of calling findViewById again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_sound_activity_dabiao_item, parent,false);
			viewHolder.headView = (ImageView) convertView.findViewById(R.id.head_iv);
			viewHolder.durationView = (TextView) convertView.findViewById(R.id.duration_tv);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.numView = (TextView) convertView.findViewById(R.id.num_tv);
			viewHolder.dabiaoView = (ImageView) convertView.findViewById(R.id.dabiao_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A position past the list returns the cell with whatever content it already had.
		if (position < sounds.size()) {
			ActivitySoundModel sm = sounds.get(position);			
			imageLoader.displayImage(sm.head, viewHolder.headView, options);
			// Only the first FSUser's time is shown; with no FSUser the duration text is not set.
			if (sm.fsUsers!=null && sm.fsUsers.size()>0) {
				FSUser fsUser = sm.fsUsers.get(0);
				viewHolder.durationView.setText(TimeUtil.getSoundTime(fsUser.time));
			}
			viewHolder.nameView.setText(sm.nick);
			viewHolder.numView.setText(""+sm.likeCount);

			// E.g. 10 likes with dbnum 10 shows the badge and 9 hides it; both branches set
			// visibility, so a recycled cell is always reset.
			if (sm.likeCount>=sm.dbnum) {
				viewHolder.dabiaoView.setVisibility(View.VISIBLE);
			}else {
				viewHolder.dabiaoView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	public final void setSounds(MArrayList<ActivitySoundModel> sounds) {
		if (sounds != null) {
			// The given list is stored itself, not copied, so the grid reflects later changes to
			// it after the next refresh.
			this.sounds = sounds;
			notifyDataSetChanged();
		}
	}
	
	public final void addSounds(MArrayList<ActivitySoundModel> sounds) {
		if (sounds != null) {
			this.sounds.addAll(sounds);
			notifyDataSetChanged();
		}
	}
	final class ViewHolder{
		ImageView headView;
		TextView durationView;
		TextView nameView;
		TextView numView;
		ImageView dabiaoView;
	}
}
