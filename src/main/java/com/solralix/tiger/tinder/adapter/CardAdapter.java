/*
 * Adapter for a grid of TinderCard tiles. getView reuses rows through ViewHolder, pads each tile
 * by its position, and fills in the nick and the thumbnail. Image loading finishes in
 * CardImageListener and taps go to CardPhotoClickListener; both read this adapter's locked flag,
 * and the click listener also reads mode and myPhoto. Content is hidden or degraded only when
 * locked is true and isVip is false.
 */
package com.solralix.tiger.tinder.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.tinder.entity.TinderCard;
import com.solralix.tiger.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class CardAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private ArrayList<TinderCard> cards;
	/**
	 * Set from outside the adapter. It is read on each bind here, when a load completes in
	 * CardImageListener, and at click time in CardPhotoClickListener.
	 */
	public boolean locked = false;
	
	final class ViewHolder {
		ImageView image;
		LinearLayout layout;
		TextView nick;
	}

	/**
	 * Reads the app-wide admin info on each call. It returns true only for vipType 15 or 14 and
	 * false for any other value.
	 */
	public static boolean isVip() {
		int vipType = SolraLixTigerApp.getInstance().adminInfo.vipType;
		return vipType == 15 || vipType == 14;
	}

	FragmentActivity activity;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	/**
	 * With 0, taps open TinderFlopActivity. With any other value, taps show a TinderCardDialog
	 * when myPhoto is set.
	 */
	int mode;
	ZiPaiFile myPhoto;

	public CardAdapter(FragmentActivity activity, ArrayList<TinderCard> cards,
			int mode) {
		this.cards = cards;
		this.activity = activity;
		this.mode = mode;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory
				.create(R.drawable.zipai_default_head);
	}

	/**
	 * Forces mode 1, so when myPhoto is non-null a tap on a card shows the dialog instead of
	 * opening the flop screen.
	 */
	public CardAdapter(FragmentActivity activity, ArrayList<TinderCard> cards,
			ZiPaiFile myPhoto) {
		this(activity, cards, 1);
		this.myPhoto = myPhoto;
	}

	private TinderCard getCard(int position) {
		return cards.get(position);
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return getCard(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay stable when the contents of cards change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no view is recycled; a reused row carries its holder in
		// its tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.tinder_listview_photo_item, parent, false);
			holder.image = (ImageView) convertView
					.findViewById(R.id.tinderPhoto);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.photoLayout);
			holder.nick = (TextView) convertView.findViewById(R.id.tinderNick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions 0, 4, 8 and so on also get a 4dp left inset, while all other positions get
		// only top and right insets. Neighbouring tiles therefore meet with one 4dp gap instead of
		// two.
		if (position % 4 == 0) {
			holder.layout.setPadding(AppUtils.dpToPx(4.0F),
					AppUtils.dpToPx(4.0F), AppUtils.dpToPx(4.0F), 0);
		} else {
			holder.layout.setPadding(0, AppUtils.dpToPx(4.0F),
					AppUtils.dpToPx(4.0F), 0);
		}

		final TinderCard card = getCard(position);
		// A locked tile keeps its owner hidden from non-VIP users, as its photo and click do.
		holder.nick.setText(locked && !isVip() ? "" : card.getNick());
		// A new listener is attached on each bind, so the degrade step works on this row's holder.
		imageLoader.displayImage(card.getPic().small, holder.image,
				displayOptions, new CardImageListener(this, holder));

		// Replaces the row's previous listener, so a recycled view opens the card that is now
		// bound to it.
		holder.image.setOnClickListener(new CardPhotoClickListener(this, card));
		return convertView;
	}
}
