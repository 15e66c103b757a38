/*
 * Shows a list that mixes Hobby and Career objects, each row a text plus an image whose visibility
 * marks the row as chosen. For hobbies, selection is a list of integers checked against each
 * hobby's hid. setSelectedIds sets that list wholesale, and toggleSelected changes it one value at
 * a time. Careers use their own ismy flag instead of that list. getSelectedNames joins the
 * selected hobby names, and addCustomHobby uses it to reject a repeated name before inserting a
 * new hobby with a locally numbered hid.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.Career;
import com.solralix.tiger.entity.Hobby;
import com.solralix.tiger.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class SelectableAdapter extends BaseAdapter {
    
    /**
     * Element types are mixed, and getView branches on instanceof to bind each one.
     */
    private ArrayList<Object> items;
    
    private ArrayList<Integer> selectedIds;
    private LayoutInflater inflater;
    
    private Activity activity;
    
    // 下一个自定义爱好的hid
    private int nextHobbyId = 500;

    
    public SelectableAdapter(Activity activity,ArrayList<Object> items) {

        this.items = items;
        inflater = LayoutInflater.from(activity);
        selectedIds = new ArrayList<Integer>();
        
        this.activity = activity;
    }    
    
    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        
        SelectableViewHolder holder;      
        if (convertView == null) {
            holder = new SelectableViewHolder();  
            convertView = inflater.inflate(R.layout.profile_select_item, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (SelectableViewHolder) convertView.getTag();
        }
        
        // Reset first because a recycled row may have had its image hidden; the branches below
        // then decide its final state.
        holder.imageView.setVisibility(View.VISIBLE);
        Object object = getItem(position);
        
        if (object instanceof Hobby) {
        	
            // The first hobby row gets the arrow icon and its own text colour, while every other
            // hobby row gets the tick and white text. The row's image visibility still follows
            // selection below.
            if (position == 0) {
                holder.imageView.setImageResource(R.drawable.darkred_arrows);
                holder.textView.setTextColor(Color.parseColor("#66ce7473"));
            } else {
            	holder.imageView.setImageResource(R.drawable.gou);
            	holder.textView.setTextColor(Color.WHITE);
            }
            
            // 设置爱好
            Hobby item = (Hobby) object;
            holder.textView.setText(item.name);
            
            // 更新视图
            int hid = item.hid;
            // indexOf boxes the int hid and compares by value, so a hobby shows as selected when
            // its hid appears in selectedIds.
            if (selectedIds.indexOf(hid) != -1) {
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
        }
        
        if (object instanceof Career) {
            holder.textView.setTextColor(Color.WHITE);
            
            Career item = (Career) object;
            holder.textView.setText(item.name);
            // Careers ignore selectedIds: ismy 0 hides the image and any other value shows it.
            if (item.ismy == 0) {
                holder.imageView.setVisibility(View.GONE);
            } else {
            	 
                holder.imageView.setVisibility(View.VISIBLE);
            }
        }
        
        return convertView;
    }

    /**
     * 获取已选择的爱好名称
     */
    public final String getSelectedNames() {

        StringBuilder sb = new StringBuilder();
        Iterator<Object> iterator = items.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof Hobby) {
                Hobby obj = (Hobby) object;
                int hid = obj.hid;
                if (selectedIds.indexOf(hid) != -1) {
                    sb.append(obj.name).append(",");
                }
            }
        }
        
        String string = sb.toString();
        // Drops the trailing comma, so selecting A and B builds "A,B," and returns "A,B". With
        // nothing selected the empty string comes back unchanged.
        return TextUtils.isEmpty(string) ? string.trim() : string.substring(0, string.length() -1).trim();
    }
    
    /**
     * 切换选中状态(增量)
     * @param position
     */
    public final void toggleSelected(int position) {
        
        // contains and indexOf box the int and match by value. remove is given the found index,
        // because remove(int) with the raw value would remove by index instead.
        if (selectedIds.contains(position)) {
            selectedIds.remove(selectedIds.indexOf(position));
        } else {
            selectedIds.add(position);
        }
        
        notifyDataSetChanged();

    }
    
    /**
     * 添加自定义喜好
     * @param hobby
     */
    public final void addCustomHobby(Hobby hobby) {

        // Null hobbies and the entry named "添加自定义爱好" are ignored, and the name is trimmed first so
        // surrounding spaces don't get it past the check.
        if (hobby == null ||"添加自定义爱好".equals(hobby.name.trim())) {
            return;
        }
        String names = getSelectedNames();
        // The duplicate test is a substring search in the joined selected names. It therefore
        // looks only at selected hobbies, and a name that is part of a longer selected name also
        // counts as a match.
        if (names != null && names.indexOf(hobby.name.trim()) != -1) {
        	AppUtils.showToast(activity, "您已添加该爱好，请勿重复!", Toast.LENGTH_SHORT);
        } else {
            
            hobby.hid = nextHobbyId;
            // Inserted at index 1 so the entry at position 0 stays first, with its arrow icon.
            this.items.add(1, hobby);

            this.nextHobbyId ++;
        }
    }
    
    /**
     * 更新(全量)
     * @param selectedIds
     */
    public final void setSelectedIds(ArrayList<Integer> selectedIds) {

        // Keeps the caller's list object itself, so later toggleSelected calls change that same
        // list.
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }
    

    
    /**
     * 容纳View的holder
     *
     */
    final class SelectableViewHolder {
        ImageView imageView;
        TextView textView;
    }

}
