/*
 * BaseAdapter for the game zones. setData swaps in the caller's list object and refreshes, and
 * getView fills a recycled or new cell from the item's icon and appname.
 */
package com.solralix.tiger.playgame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;

/**
 * Game zones of the play-game event: one cell per game with its icon and name.
 */
public class PlayGameZoningAdapter extends BaseAdapter {

	private DisplayImageOptions iconOptions;
	private ArrayList<PlayGame> objects;
	private LayoutInflater inflater;
	private ImageLoader loader = ImageLoader.getInstance();

	public PlayGameZoningAdapter(Activity activity) {
		iconOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// Before setData the list is null, so the count is 0 and getItem is never asked for a row.
		return objects != null ? objects.size() : 0;
	}

	@Override
	public PlayGame getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no cell is offered for reuse; the views are then looked up by id
			// on every call.
			convertView = inflater.inflate(R.layout.playgame_zoning_item, parent, false);
		}
		PlayGame item = getItem(position);
		// The image loader fetches the icon into the view with the options built in the
		// constructor.
		loader.displayImage(item.icon, (ImageView) convertView.findViewById(R.id.gameIcon), iconOptions);
		((TextView) convertView.findViewById(R.id.nick)).setText(item.appname);
		return convertView;
	}

	public void setData(ArrayList<PlayGame> objects) {
		this.objects = objects;
		notifyDataSetChanged();
	}
}
