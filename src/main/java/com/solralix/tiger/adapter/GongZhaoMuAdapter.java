/*
 * Lists GongZhaoMu entries, each with a head image, a name line with counts, and a nickname. The
 * nickname is coloured for the entry whose uid equals the userId given at construction. setData
 * replaces the list and appendData extends it in place, and both then redraw.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.GongZhaoMu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class GongZhaoMuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<GongZhaoMu> gongZhaoMus;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private long userId;
	/**
	 * The list is held by reference, so a later appendData adds into the same list the caller
	 * passed in.
	 */
	public GongZhaoMuAdapter(Activity context,ArrayList<GongZhaoMu> gzms,long userId) {
		this.userId=userId;
		gongZhaoMus=gzms;
		inflater=LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
		options=DisplayOptionsFactory.create(R.drawable.zipai_default_head,2);
	}
	
	public void setData(ArrayList<GongZhaoMu> gzms){
		gongZhaoMus=gzms;
		notifyDataSetChanged();
	}
	
	public void appendData(ArrayList<GongZhaoMu> gzms){
		// With no list yet, appendData starts an empty one so addAll has a target.
		if (gongZhaoMus==null) {
			gongZhaoMus=new ArrayList<GongZhaoMu>();
		}
		gongZhaoMus.addAll(gzms);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return gongZhaoMus.size();
	}

	@Override
	public Object getItem(int position) {
		return gongZhaoMus.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the position plus a fixed offset, so they follow the row's place in the list,
		// not the entry.
		return position+110000L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GongHolder gongHolder;
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.item_gong_zhaomu, parent,false);
			gongHolder=new GongHolder();
			gongHolder.nick=(TextView)convertView.findViewById(R.id.gongzhu_tv);
			gongHolder.name=(TextView)convertView.findViewById(R.id.gongName);
			gongHolder.head=(ImageView)convertView.findViewById(R.id.icon);
			convertView.setTag(gongHolder);
		}else{
			gongHolder=(GongHolder)convertView.getTag();
		}
		
		GongZhaoMu g=gongZhaoMus.get(position);
		// highlight the current user's entry
		if (g.getUid()==userId) {
			gongHolder.nick.setTextColor(Color.parseColor("#fff82650"));
		}else{
			// Both branches set the colour, so a recycled row does not keep the highlight from an
			// earlier entry.
			gongHolder.nick.setTextColor(Color.GRAY);
		}
		imageLoader.displayImage(g.getHead(), gongHolder.head,options);
		// The name line reads name(mnum/top): an entry with mnum 3 and top 10 shows as name(3/10).
		gongHolder.name.setText(g.getName()+"("+g.getMnum()+"/"+g.getTop()+")");
		gongHolder.nick.setText(g.getNick());
		return convertView;
	}
	
	final class GongHolder{
		ImageView head;
		TextView name;
		TextView nick;
	}

}
