package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.entity.Inform;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

/**
 * List adapter for Inform rows: avatar, name, relative time, content and an unread badge. The list
 * is never null; setData ignores null.
 */
public class InformGroupAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private MArrayList<Inform> list = new MArrayList<Inform>();
	
	private ImageLoader loader;
	private DisplayImageOptions headOptions;
	private Activity activity;
	
	public InformGroupAdapter(Activity activity){
		this.inflater = activity.getLayoutInflater();
		this.activity = activity;
		loader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.getHeadOptions();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end instead of throwing; getView below reads the list directly and
		// has no such guard.
		return list != null && list.size() > position ? list.get(position) : null;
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
			convertView = inflater.inflate(R.layout.pri_notifacation_item, null);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.noRead = (TextView) convertView.findViewById(R.id.noRead);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Inform inform = list.get(position);
		
		// Tags the avatar with the row position so a recycled view carries the position of the row
		// it shows now.
		holder.head.setTag(position);
		// Types 400, 1010, 1011 and 300 all get the bundled asset avatar instead of the sender's
		// headface.
		if(inform.type == 400
				||inform.type == 1010
				|| inform.type == 1011){
			loader.displayImage("assets://notif_mishu.jpg", holder.head, headOptions);
		}else if(inform.type == 300){
			loader.displayImage("assets://notif_mishu.jpg", holder.head, headOptions);
		}else{
			loader.displayImage(inform.headface, holder.head, headOptions);
		}
		
		holder.name.setText(inform.name);
		
		// A new listener is built per bind so the click always opens the profile of the inform
		// bound last, not of a recycled row.
		View.OnClickListener UserClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TheGodMainActivity.startGodMainByUid(activity, inform.extid);
			}
		};
		
		holder.head.setOnClickListener(UserClickListener);
		
		holder.time.setText(TimeUtil.getBeforeTimeStr(inform.date));
		
		holder.content.setText(inform.content);
		
		// Zero or negative counts hide the badge with INVISIBLE, so the row keeps its layout
		// space.
		if(inform.num <= 0){
			holder.noRead.setVisibility(View.INVISIBLE);
		}else{
			holder.noRead.setVisibility(View.VISIBLE);
			holder.noRead.setText(""+inform.num);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView head;
		TextView name;
		TextView time;
		TextView content;
		TextView noRead;
	}
	
	/**
	 * Keeps the caller's list rather than copying it; later changes the caller makes show after
	 * the next notify.
	 */
	public void setData(MArrayList<Inform> result){
		if(result != null){
			list = result;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * position is taken as one past the list index, so 0 and below are ignored and position 1 maps
	 * to item 0.
	 */
	public void refresh(int position) {
		if(position <= 0)return;
		if (position - 1 < getCount()) {
			ChatGroupEntity entity = (ChatGroupEntity) getItem(position - 1);
			entity.noRead = 0;
			notifyDataSetChanged();
		}
	}
	
	public void deleteItem(int i) {
		if (i >= 0 && i < list.size()) {
			list.remove(i);
			notifyDataSetChanged();
		}
	}
	
	public MArrayList<Inform> getData(){
		return list;
	}
	
}
