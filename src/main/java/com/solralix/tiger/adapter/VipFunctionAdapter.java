/*
 * Lists VIP functions. Each row shows a title, an explanation and an optional icon, and rows are
 * recycled through a holder kept as the view tag. setFunctions replaces the list and redraws, and
 * a null list shows no rows.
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
import com.solralix.tiger.entity.VipFunctionEntity;

import java.util.List;

public final class VipFunctionAdapter extends BaseAdapter {
    private List<VipFunctionEntity> functions;
    private LayoutInflater inflater;
    
    
    public VipFunctionAdapter(Activity activity){
    	this.functions = null;
    	this.inflater = activity.getLayoutInflater();
    }
    
    
	/**
	 * Takes the caller's list as it is, including null.
	 */
	public void setFunctions(List<VipFunctionEntity> functions) {
		this.functions = functions;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return functions != null?functions.size():0;
	}

	@Override
	public Object getItem(int position) {
		return functions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cached views of one row, stored as the row's tag.
	 */
	final class VipFunctionHolder{
		TextView titleText;
		TextView explainText;
		ImageView iconImage;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VipFunctionHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.vip_function_item, parent, false);
			holder = new VipFunctionHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.abilities);
			holder.explainText = (TextView) convertView.findViewById(R.id.explain);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.vipEmperorYou);
			convertView.setTag(holder);
		}else{
			holder = (VipFunctionHolder) convertView.getTag();
		}
		
		VipFunctionEntity function = functions.get(position);
		holder.titleText.setText(function.getTitle());
		holder.explainText.setText(function.getExplain());
		// An icon id of 0 hides the icon. Any other id is used as the drawable resource for the
		// background. Setting visibility in both branches keeps recycled rows correct.
		if(function.getVipEmperorIc() == 0){
			holder.iconImage.setVisibility(View.GONE);
		}else{
			holder.iconImage.setVisibility(View.VISIBLE);
			holder.iconImage.setBackgroundResource(function.getVipEmperorIc());
		}
		return convertView;
	}

}
