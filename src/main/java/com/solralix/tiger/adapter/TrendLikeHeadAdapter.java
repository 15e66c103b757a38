/*
 * Feeds a grid of users who liked a trend, drawn as head images with a new badge. setData trims a
 * 12-item list to 11 and marks the attached timeline as expandable when 11 or more remain.
 * appendUsers adds more users and clears that mark. An item with uid -1 is drawn as a like icon
 * instead of a head, with the icon chosen by its vip value.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.MessageTimeLine;
import com.solralix.tiger.entity.TrendLikeUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class TrendLikeHeadAdapter extends BaseAdapter {
    private ArrayList<TrendLikeUser> trendUsers;
    private LayoutInflater inflater;
    /**
     * Timeline whose isEx flag this adapter sets and clears.
     */
    private MessageTimeLine timeLine;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    
    
    public TrendLikeHeadAdapter(Activity activity){
    	this.inflater = LayoutInflater.from(activity);
    	this.imageOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
    	this.imageLoader = ImageLoader.getInstance();
    }
    
    private TrendLikeUser getUser(int position){
    	return trendUsers.get(position);
    }

    /**
     * Clears each user's new mark so the badges disappear on redraw. Does nothing before data is
     * set.
     */
    public void markAllRead(){
    	if(trendUsers != null){
    		for(TrendLikeUser likeUser : trendUsers){
    			likeUser.isnew = 0;
    		}
    		notifyDataSetChanged();
    	}
    }
    
    /**
     * Expects setData to have been called first. Once users are appended, the timeline is no
     * longer marked expandable.
     */
    public void appendUsers(ArrayList<TrendLikeUser> users){
    	trendUsers.addAll(users);
    	if(timeLine!= null && timeLine.isEx){
    		timeLine.isEx = false;
    	}
    	notifyDataSetChanged();
    }
    
    public void setData(ArrayList<TrendLikeUser> lUsers, MessageTimeLine timeLine){
    	trendUsers = lUsers;
    	// A 12-item list loses its last entry, so 12 users in gives 11 shown. This changes the
    	// caller's list itself.
    	if(trendUsers.size() == 12){
    		trendUsers.remove(11);
    	}
    	this.timeLine = timeLine;
    	if(this.timeLine != null){
    		// Only sets the flag; a shorter list leaves any earlier true value in place.
    		if(getCount() >= 11){//满11个时标记为可展开
    			this.timeLine.isEx = true;
        	}
    	}
    	notifyDataSetChanged();
    }
    
    /**
     * Copies the first 11 users into a new list, so it needs at least 11 users.
     */
    public ArrayList<TrendLikeUser> getTopUsers(){
    	ArrayList<TrendLikeUser> users = new ArrayList<TrendLikeUser>();
    	for(int i= 0; i<11; i++){
    		users.add(trendUsers.get(i));
    	}
    	return users;
	}
    
	@Override
	public int getCount() {
		return trendUsers == null?0:(trendUsers.isEmpty()?0: trendUsers.size());
	}

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	final class TrendLikeHeadHolder{
		ImageView headImage;
		ImageView likeImage;
		ImageView newIcon;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TrendLikeHeadHolder holder = null;
		if(convertView == null){
			holder = new TrendLikeHeadHolder();
			convertView = inflater.inflate(R.layout.trends_like_head_item, parent, false);
			holder.headImage = (ImageView) convertView.findViewById(R.id.square_image_iv);
			holder.likeImage = (ImageView) convertView.findViewById(R.id.likeEx);
			holder.newIcon = (ImageView) convertView.findViewById(R.id.newIcon);
			convertView.setTag(holder);
		}else{
			holder = (TrendLikeHeadHolder) convertView.getTag();
		}
		
		TrendLikeUser trendUser = getUser(position);
		
		// Both branches set visibility so a recycled view does not keep a stale badge.
		if (trendUser.isnew == 1) {
			holder.newIcon.setVisibility(View.VISIBLE);
		} else {
			holder.newIcon.setVisibility(View.GONE);
		}
		
		// A uid of -1 marks the like-icon item. The head is hidden, and the icon shows
		// comment_like_open when vip is 0, otherwise comment_like_close.
		if(trendUser.uid == -1){
			holder.headImage.setVisibility(View.GONE);
			holder.likeImage.setVisibility(View.VISIBLE);
			if (trendUser.vip == 0) {
				holder.likeImage.setImageResource(R.drawable.comment_like_open);
			} else {
				holder.likeImage.setImageResource(R.drawable.comment_like_close);
			}
			
		}else{
			holder.headImage.setVisibility(View.VISIBLE);
			holder.likeImage.setVisibility(View.GONE);
			imageLoader.displayImage(trendUser.face, holder.headImage, imageOptions);
		}
		
		return convertView;
	}

}
