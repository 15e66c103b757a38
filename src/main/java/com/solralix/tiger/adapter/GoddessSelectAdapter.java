/*
 * Lists GameBeginBean candidates, each row showing a face image, the nick, the getQinmi() value
 * after a fixed label, and a label button. Rows are inflated once and reused through a ViewHolder
 * in their tag. On every bind the button gets a new GoddessSelectClickListener that holds this
 * adapter.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.GameBeginBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class GoddessSelectAdapter extends BaseAdapter {
	private Activity activity;
	private List<GameBeginBean> items;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * The index is zero until setSelectedIndex is called, and it is stored as given, with no range
	 * check against the list.
	 */
	private int selectedIndex;

	public GoddessSelectAdapter(Activity activity, List<GameBeginBean> items) {
		this.activity = activity;
		this.items = items;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		options = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever bound from it.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.game_multiplayer_select_goddess_item, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.label = (Button) convertView.findViewById(R.id.lable);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.intimacy = (TextView) convertView.findViewById(R.id.Intimacy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}		

		final GameBeginBean bean = (GameBeginBean) getItem(position);
		imageLoader.displayImage(bean.getFace(), holder.icon, options);
		holder.name.setText(bean.getNick());
		holder.intimacy.setText("亲密度:" + bean.getQinmi());
		// Replacing the listener on each bind means a recycled button never keeps the listener set
		// for its earlier position. Each call allocates one new listener.
		holder.label.setOnClickListener(new GoddessSelectClickListener(this));
		return convertView;
	}

	final class ViewHolder {

		ImageView icon;

		Button label;

		TextView name, intimacy;

	}
}
