/*
 * Supplies a grid of footprint entries and shows only each entry's head face image. The image is
 * loaded by the shared image loader with options built from the default head drawable. The list
 * given to the constructor is kept by reference and must not be null, since getCount reads its
 * size directly. Rows are reused through the holder in the view tag.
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
import com.solralix.tiger.entity.Footprint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class FootprintAdapter extends BaseAdapter {
    
    private ArrayList<Footprint> footprints;
    
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private LayoutInflater inflater;

    
    public FootprintAdapter(Activity activity,ArrayList<Footprint> footprints) {
        
        // 初始化
        this.footprints = footprints;
        imageLoader = ImageLoader.getInstance();
        displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
        inflater = activity.getLayoutInflater();
    }    

    
    public final int getCount() {
        // There is no empty fallback, so a null list passed to the constructor throws here.
        return footprints.size();
    }

    public final Object getItem(int position) {
        return getFootprint(position);
    }

    /**
     * getItem and getView both go through this method, so they read the same list entry for a
     * position.
     */
    private Footprint getFootprint(int position) {
        return footprints.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        
        FootprintViewHolder holder;      
        // On a fresh row the holder is created and tagged once. Later binds only fetch it back
        // from the tag.
        if (convertView == null) {
            holder = new FootprintViewHolder();  
            convertView = inflater.inflate(R.layout.privacy_gridview_item, parent, false);
            holder.headFaceView = (ImageView) convertView.findViewById(R.id.headface_iv);
            convertView.setTag(holder);
        } else {
            holder = (FootprintViewHolder) convertView.getTag();
        }
        
        Footprint fp = getFootprint(position);
        // The request is keyed to the recycled ImageView, so each bind reassigns it to the current
        // entry's URL.
        imageLoader.displayImage(fp.getHeadFace(), holder.headFaceView, displayOptions);

        return convertView;
    }
    
    final class FootprintViewHolder {
        ImageView headFaceView;
    }
}
