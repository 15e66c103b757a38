/*
 * Shows a list of HTML tip strings and gives only the last row a charge button. setData appends
 * one fixed tip to any non-null list before passing it to the base class, so that appended tip
 * becomes the row with the button.
 */
package com.solralix.tiger.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.playgame.UniversalAdapterBase;

import java.util.List;

public final class VipTipAdapter extends UniversalAdapterBase<String> {

	public VipTipAdapter(Context context, List<String> list) {
		super(context, list);
	}
	
	
	private class VipTipViewHolder {
		TextView contentText;
		Button operateButton;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VipTipViewHolder holder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_improve_qinmi,parent, false);
			holder = new VipTipViewHolder();
			holder.contentText = (TextView) convertView.findViewById(R.id.roles_text);
			holder.operateButton = (Button) convertView.findViewById(R.id.operate_btn);
			convertView.setTag(holder);
		}else{
			holder = (VipTipViewHolder) convertView.getTag();
		}
		String tip = list.get(position);
		// Each tip is parsed as HTML, so markup such as font tags is rendered and not shown as
		// text.
		holder.contentText.setText(Html.fromHtml(tip));
		// With three tips only position 2 shows the button. Both branches are set because a
		// recycled row keeps its previous visibility.
		if(position == list.size()-1){
			holder.operateButton.setVisibility(View.VISIBLE);
		}else{
			holder.operateButton.setVisibility(View.GONE);
		}
		// The listener is attached on every row, but only the last row's button is visible to tap.
		holder.operateButton.setOnClickListener(new VipChargeClickListener(VipTipAdapter.this));
		return convertView;
	}


	@Override
	public void setData(List<String> list) {
		if (list!=null) {
			// The tip is added to the caller's own list, not a copy, so the caller sees one more
			// entry afterwards.
			list.add("<font color='#000000'>VIP特权</font>  成为皇帝VIP用户将额外获得50%的亲密度提升");
		}
		super.setData(list);
	}
	
}
