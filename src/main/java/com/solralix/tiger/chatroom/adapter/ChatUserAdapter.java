/*
 * Backs an adapter view with a list of chat users, inflating one item layout per row and reusing
 * rows through a view holder kept in each view's tag. setUsers replaces the whole list and
 * triggers a redraw; until it is called with a non-null list the adapter reports zero items. For
 * each row the user's head-face URL goes to the shared image loader, which loads it asynchronously
 * into the row's image view using display options built from a default head drawable.
 */
package com.solralix.tiger.chatroom.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.qiangqin.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class ChatUserAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private ArrayList<ChatUserBean> users;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions =
		DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
			
	public ChatUserAdapter(Activity activity)
	{
		inflater = activity.getLayoutInflater();
	}
	
	/**
	 * Caches the two child views found on first inflation so recycled rows skip the findViewById
	 * lookups.
	 */
	final class ViewHolder
	{
		CircleImageView avatar;
		ImageView image;
	}
	
	private ChatUserBean getUser(int position)
	{
		return users.get(position);
	}
	
	/**
	 * A null list is ignored and the previous list stays; a non-null list is kept by reference, so
	 * later changes to it show after the next notifyDataSetChanged.
	 */
	public final void setUsers(ArrayList<ChatUserBean> list)
	{
		if(list != null)
		{
			users = list;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public final int getCount()
	{
		return users == null ? 0 : users.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return getUser(position);
	}

	@Override
	public final long getItemId(int position) 
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		// convertView is null only when no recycled row is available; otherwise the holder stored
		// in its tag below is read back.
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_ka_item, parent, false);
			holder.avatar = (CircleImageView)convertView.findViewById(R.id.head);
			holder.image = (ImageView)convertView.findViewById(R.id.temp);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		final ChatUserBean user = getUser(position);
		// A null entry skips the image load for that row.
		if(user != null)
		{
			imageLoader.displayImage(user.getHeadFace(), 
									holder.image, 
									displayOptions, 
									new AvatarLoadListener(this, holder));
		}
		return convertView;
	}
}
