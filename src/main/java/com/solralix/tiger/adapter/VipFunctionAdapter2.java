/*
 * Shows recharge options as read-only rows: setItems swaps the backing list and refreshes it.
 * getView shows each option's spanned text, with a marker icon visible only when the option is
 * selected.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.pay.RechargeOption;
import com.solralix.tiger.R;
import com.solralix.tiger.utils.AppUtils;

import java.util.List;

public final class VipFunctionAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Stays null until setItems, and getCount reports 0 until then.
     */
    private List<RechargeOption> items = null;

    public VipFunctionAdapter2(Activity act) {
        inflater = act.getLayoutInflater();
    }

    public final void setItems(List<RechargeOption> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Expects setItems to have supplied a list that holds this position.
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        VipFunctionHolder holder;
        // Row styling (27dp height, vertical centring, 13sp text, hidden explain view, disabled
        // row) is applied once at inflation and kept on recycled views.
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.vip_function_item,
                    parent, false);
            holder = new VipFunctionHolder();
            holder.title = (TextView) convertView.findViewById(R.id.abilities);
            TextView explain=(TextView)convertView.findViewById(R.id.explain);
            holder.title.getLayoutParams().height=AppUtils.dpToPx(27.0F);
            holder.title.setGravity(Gravity.CENTER_VERTICAL);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            explain.setVisibility(View.GONE);
            holder.icon = (ImageView) convertView.findViewById(R.id.vipEmperorYou);
            convertView.setEnabled(false);
            convertView.setTag(holder);
        } else {
            holder = (VipFunctionHolder) convertView.getTag();
        }
        RechargeOption item = items.get(position);
        holder.title.setText(item.getSpannedContent());
        // Sets visibility on both paths so a recycled row does not keep the previous option's
        // marker.
        if (!item.selected) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    final class VipFunctionHolder {
        TextView title;
        ImageView icon;
    }
}
