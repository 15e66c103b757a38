/*
 * Supplies a list view with one tappable photo cell per card, loading each card's small picture
 * through the shared image loader. Cells are inflated once and then recycled through a holder
 * stored as the view's tag. Each bind recomputes the padding and rebinds the click handler, so a
 * recycled cell never keeps state from a previous card. A tap either opens a dialog that pairs the
 * card with the caller's own picture or starts the card's activity by uid, depending on the type
 * and picture fixed at construction.
 */
package com.solralix.tiger.tinder.adpater;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.tinder.TinderFlopActivity;
import com.solralix.tiger.tinder.entity.TinderCard;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.dialog.FlopDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

public class TinderPhotoItemAdapter extends BaseAdapter{
	
	private ArrayList<TinderCard> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions midOptions;
	private FragmentActivity activity;
	/**
	 * Together with mypic, this selects the tap action: a non-zero type plus a non-null mypic
	 * opens the dialog, while a zero type or no picture starts the activity.
	 */
	private int type;
	private ZiPaiFile mypic;
	
	public TinderPhotoItemAdapter(FragmentActivity activity, ArrayList<TinderCard> list, int type) {
		super();
		this.list = list;
		this.activity = activity;
		this.type = type;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		midOptions = DisplayOptionsFactory.getUsualOptions();
	}
	
	/**
	 * Use this form when taps should open the dialog; the three-argument form leaves mypic null,
	 * so its taps always start the activity.
	 */
	public TinderPhotoItemAdapter(FragmentActivity activity, ArrayList<TinderCard> list, int type, ZiPaiFile mypic) {
		this(activity, list, type);
		this.mypic = mypic;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TinderCard getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position; no per-card id is exposed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.tinder_listview_photo_item, parent, false);
			vh.imageView = (ImageView)convertView.findViewById(R.id.tinderPhoto);
			vh.layout = (LinearLayout)convertView.findViewById(R.id.photoLayout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		// Positions are grouped in fours: the first of each group (0, 4, 8…) gets a 4dp left inset
		// and every other cell gets none, while all cells get 4dp top and right and no bottom.
		if (position % 4 == 0) {
			vh.layout.setPadding(AppUtils.dpToPx(4), AppUtils.dpToPx(4), AppUtils.dpToPx(4), 0);
		} else if (position % 4 == 3) {
			vh.layout.setPadding(0, AppUtils.dpToPx(4), AppUtils.dpToPx(4), 0);
		} else {
			vh.layout.setPadding(0, AppUtils.dpToPx(4), AppUtils.dpToPx(4), 0);
		}
		final TinderCard card = getItem(position);
		imageLoader.displayImage(card.getPic().small, vh.imageView, midOptions);
		// The listener is replaced on every bind because a recycled view would otherwise still
		// open the card it showed before.
		vh.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (card != null) {
					if (mypic != null && type != 0) {
						// The caller's picture is stored on the card object from the list itself
						// before the dialog is built from it.
						card.setMypic(mypic);
						FlopDialog dialog = new FlopDialog(activity, card);
						dialog.show();
					} else {
						TinderFlopActivity.start(activity, card.getUid());
					}
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		ImageView imageView;
		LinearLayout layout;
	}

}
