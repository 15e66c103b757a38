/*
 * Lists Inform notifications, each row with a head image, a name, a relative time, the content and
 * an unread count. The adapter owns an MArrayList that starts empty. setInforms replaces it and
 * removeInform shrinks it, and both refresh the list. getInforms returns that same list object.
 * Tapping a head image launches TheGodMainActivity with the inform's extid through
 * InformClickListener.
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
import com.solralix.tiger.entity.Inform;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class InformAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 until setInforms provides data.
     */
    private MArrayList<Inform> informs = new MArrayList<Inform>();
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Package-private so that InformClickListener can use it as the launch context.
     */
    Activity activity;
    public InformAdapter(Activity activity) {
        inflater = activity.getLayoutInflater();
        this.activity = activity;
        imageLoader = ImageLoader.getInstance();
        displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
    }

    public MArrayList<Inform> getInforms() {
        return informs;
    }

    private static final class InformViewHolder {
        ImageView head;
        TextView name;
        TextView time;
        TextView content;
        TextView noRead;
    }
    
    public void removeInform(int position) {
    	// A negative position or one past the end is ignored instead of throwing, and no refresh
    	// happens.
    	if (position < 0 || position >= informs.size()) {
			return;
		}
    	informs.remove(position);
    	notifyDataSetChanged();
    }

    public void setInforms(MArrayList<Inform> mArrayList) {
    	
    	// A null argument keeps the current list and skips the refresh. A non-null list is stored
    	// by reference, so later changes to it show up in the rows.
    	if (mArrayList!=null) {
    		informs = mArrayList;
    		notifyDataSetChanged();
		}else {
			return ;
		}
    }

    @Override
    public int getCount() {
        return informs.size();
    }

    @Override
    public Object getItem(int position) {
    	// A position at or past the end returns null instead of throwing.
    	if (informs == null || informs.size() <= position) {
    		return null;
    	} else {
    		return informs.get(position);
    	}
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InformViewHolder holder;
        if (convertView == null) {
            holder = new InformViewHolder();
            convertView = inflater.inflate(R.layout.pri_notifacation_item, null);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.noRead = (TextView) convertView.findViewById(R.id.noRead);
            convertView.setTag(holder);
        } else {
            holder = (InformViewHolder) convertView.getTag();
        }

        Inform inform = informs.get(position);
        holder.head.setTag(position);
        // Types 400, 1010, 1011 and 300 all show the image bundled in assets, and every other type
        // loads the inform's headface URL.
        if (inform.type == 400 || inform.type == 1010 || inform.type == 1011) {
			imageLoader.displayImage(
					"assets://notif_mishu.jpg", holder.head, displayOptions);
		}else if (inform.type == 300) {
			imageLoader.displayImage(
					"assets://notif_mishu.jpg", holder.head, displayOptions);
		}
        else {
        	imageLoader.displayImage(
					inform.headface, holder.head, displayOptions);
		}
        holder.name.setText(inform.name);
        // A new listener on each bind makes a recycled row open the inform it shows now.
        InformClickListener informClickListener = new InformClickListener(InformAdapter.this,inform);
        holder.head.setOnClickListener(informClickListener);
        holder.time.setText(TimeUtil.getBeforeTimeStr(inform.date));
        holder.content.setText(inform.content);
        // A count of zero or less hides the badge with INVISIBLE, which keeps its space so the row
        // layout does not shift. A positive count shows the number, so 3 shows "3".
        if (inform.num <= 0) {
            holder.noRead.setVisibility(View.INVISIBLE);
        } else {
            holder.noRead.setVisibility(View.VISIBLE);
            holder.noRead.setText(inform.num + "");
        }
        
        return convertView;
    }
    
}
