/*
 * Shows a list of PluginInfo entries, each row holding an icon loaded from the plugin's chaturl
 * and the plugin's name. The list is held by reference and read on every getCount and getView
 * call. Rows are recycled through a holder kept in each view's tag.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.PluginInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class PluginAdapter extends BaseAdapter{

	private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Must be non-null, because getCount reads its size with no null check.
     */
    private ArrayList<PluginInfo> plugins;
    public PluginAdapter(Activity activity, ArrayList<PluginInfo> plugins){
        this.plugins = plugins;
        this.imageLoader = ImageLoader.getInstance();
        this.inflater = LayoutInflater.from(activity);
    }

    private PluginInfo getPlugin(int position){
        return plugins.get(position);
    }


    @Override
    public final int getCount()
    {
        return plugins.size();
    }


    @Override
    public final Object getItem(int position)
    {
        return getPlugin(position);
    }


    @Override
    public final long getItemId(int position)
    {
        // Ids are simply positions.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent){
        PluginHolder holder;
        if(convertView == null){
            holder = new PluginHolder();
            convertView = inflater.inflate(R.layout.the_god_met_item, parent, false);
            holder.iconView = (ImageView)convertView.findViewById(R.id.leftIcon);
            holder.nameView = (TextView)convertView.findViewById(R.id.metName);
            convertView.setTag(holder);
        }else{
            holder = (PluginHolder)convertView.getTag();
        }

        PluginInfo plugin = getPlugin(position);
        
        // No display options are passed, so the loader's default options apply.
        imageLoader.displayImage(plugin.chaturl, holder.iconView);
        holder.nameView.setText(plugin.name);
        return convertView;
    }

    /**
     * Holds a row's views and is created once per inflated row.
     */
    final class PluginHolder{
        ImageView iconView;
        TextView nameView;
    }
}
