/*
 * Lists past ranking entries as single text rows that show each entry's name. The constructor's
 * list is held by reference and must not be null, since getCount reads its size with no fallback.
 * Rows reuse their TextView through the holder in the view tag.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.PastRankBean;

import java.util.ArrayList;

public final class PastRankAdapter extends BaseAdapter {
    
	private ArrayList<PastRankBean> pastRanks;
    private LayoutInflater inflater;

    
    public PastRankAdapter(Activity activity,ArrayList<PastRankBean> pastRanks) {
        
        // 初始化
    	this.pastRanks = pastRanks;
        inflater = LayoutInflater.from(activity);
    }    
    
    public final int getCount() {
        return pastRanks.size();
    }

    public final Object getItem(int position) {
        return getPastRank(position);
    }

    /**
     * Shared by getItem and getView so both read the same entry, and a position beyond the list
     * throws.
     */
    private PastRankBean getPastRank(int position) {
        return pastRanks.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        
    	PastRankViewHolder holder;      
        if (convertView == null) {
            holder = new PastRankViewHolder();  
            // Inflated against the parent without attaching, so the row takes the parent's layout
            // params while the list view adds it.
            convertView = inflater.inflate(R.layout.past_rank_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
        	holder = (PastRankViewHolder) convertView.getTag();
        }
        
        PastRankBean pr = getPastRank(position);
        // Set on every bind, because a recycled row still shows the previous entry's name.
        holder.nameView.setText(pr.getName());

        return convertView;
    }
    
    /**
     * 容纳
     *
     */
    final class PastRankViewHolder {
        TextView nameView;
    }
}
