/*
 * Shows a gift picker as a list whose rows each hold up to three gifts, plus an optional last row
 * for a single package gift. updateGifts takes the list, pulls out the first gift with status 2 as
 * the package, chunks the rest into rows of three, and refreshes. getCount, getItemViewType and
 * getView all read the rows and packageGift that updateGifts builds. Tapping a gift cell or the
 * package icon calls the GiftSelectListener with that gift.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.GiftShowActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.Gift;
import com.solralix.tiger.entity.MArrayList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class GiftGridAdapter extends BaseAdapter {

	private MArrayList<Gift> gifts = new MArrayList<Gift>();
	private ArrayList<ArrayList<Gift>> rows = new ArrayList<ArrayList<Gift>>();
	private Gift packageGift = null;
	/**
	 * Matches the two types that getItemViewType returns. The list therefore keeps row views and
	 * package views in separate recycle pools, and the holder cast in getView stays valid.
	 */
	private final static int VIEW_COUNT = 2;
	private LayoutInflater inflater;
	private GiftShowActivity.GiftSelectListener listener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public GiftGridAdapter(Activity context,
			GiftShowActivity.GiftSelectListener listener) {
		this.listener = listener;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		options = DisplayOptionsFactory.create(R.drawable.default_gift_pic);
	}

	/**
	 * Keeps the passed list itself, so removing the package gift also removes it from the caller's
	 * list. A null list leaves all state unchanged.
	 */
	public void updateGifts(MArrayList<Gift> gifts) {
		if (gifts != null) {
			this.gifts = gifts;
			packageGift = null;
			// the first gift with status 2 is shown as the package item
			for (Gift g : gifts) {
				if (g.status == 2) {
					packageGift = g;
					this.gifts.remove(g);
					// The loop stops right after remove, so iteration never continues over the
					// list it just changed.
					break;
				}
			}
			int gSize = this.gifts.size();
			rows.clear();
			// Chunks the gifts in steps of three: 7 gifts give rows [0,1,2], [3,4,5] and [6].
			for (int i = 0; i < gSize; i += 3) {
				ArrayList<Gift> row = new ArrayList<Gift>();
				if (i < gSize) {
					row.add(this.gifts.get(i));
				}
				if (i + 1 < gSize) {
					row.add(this.gifts.get(i + 1));
				}
				if (i + 2 < gSize) {
					row.add(this.gifts.get(i + 2));
				}
				rows.add(row);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// The package takes one extra row after all gift rows.
		if (packageGift != null) {
			return rows.size() + 1;
		}
		return rows.size();
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The package row sits at index rows.size(), just past the gift rows. Without a package,
		// getCount ends one short and no position reaches it.
		if (position == rows.size()) {
			return 1;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftRowHolder rowHolder = null;
		GiftPackageHolder packageHolder = null;
		int type = getItemViewType(position);
		// A new view is inflated for its type and its holder is stored in the tag. Reused views
		// come from the same type's pool, so the tag cast matches.
		if (convertView == null) {
			if (type == 1) {
				packageHolder = new GiftPackageHolder();
				convertView = inflater.inflate(R.layout.gift_package_item, parent, false);
				packageHolder.icon = (ImageView) convertView.findViewById(R.id.gift_iv);
				packageHolder.glamourText = (TextView) convertView.findViewById(R.id.glamour_tv);
				packageHolder.qinmiText = (TextView) convertView.findViewById(R.id.qinmi_tv);
				packageHolder.coinText = (TextView) convertView.findViewById(R.id.coin_tv);
				convertView.setTag(packageHolder);
			}else{
				rowHolder = new GiftRowHolder();
				convertView = inflater.inflate(R.layout.gift_item, parent, false);
				rowHolder.containers[0] = (LinearLayout) convertView.findViewById(R.id.lin1);
				rowHolder.names[0] = (TextView) convertView.findViewById(R.id.giftName1);
				rowHolder.icons[0] = (ImageView) convertView.findViewById(R.id.giftIcon1);
				rowHolder.costTexts[0] = (TextView) convertView.findViewById(R.id.giftCostTxt1);
				rowHolder.giveTexts[0] = (TextView) convertView.findViewById(R.id.giftGiveTxt1);
				
				rowHolder.containers[1] = (LinearLayout) convertView.findViewById(R.id.lin2);
				rowHolder.names[1] = (TextView) convertView.findViewById(R.id.giftName2);
				rowHolder.icons[1] = (ImageView) convertView.findViewById(R.id.giftIcon2);
				rowHolder.costTexts[1] = (TextView) convertView.findViewById(R.id.giftCostTxt2);
				rowHolder.giveTexts[1] = (TextView) convertView.findViewById(R.id.giftGiveTxt2);
				
				rowHolder.containers[2] = (LinearLayout) convertView.findViewById(R.id.lin3);
				rowHolder.names[2] = (TextView) convertView.findViewById(R.id.giftName3);
				rowHolder.icons[2] = (ImageView) convertView.findViewById(R.id.giftIcon3);
				rowHolder.costTexts[2] = (TextView) convertView.findViewById(R.id.giftCostTxt3);
				rowHolder.giveTexts[2] = (TextView) convertView.findViewById(R.id.giftGiveTxt3);
				convertView.setTag(rowHolder);
			}
		} else {
			if (type == 1) {
				packageHolder = (GiftPackageHolder) convertView.getTag();
			}else {
				rowHolder = (GiftRowHolder) convertView.getTag();
			}
		}

		if (type == 1) {
			if (packageGift != null) {
				imageLoader.displayImage(packageGift.pic	,
						packageHolder.icon, options);
				packageHolder.glamourText.setText("魅力值+" + packageGift.glamour);
				packageHolder.qinmiText.setText("亲密度+" + packageGift.qinmi);
				packageHolder.coinText.setText(packageGift.price + "贝币");
				packageHolder.icon.setOnClickListener(new GiftClickListener(packageGift));
			}
		} else {
			// All three cells are hidden first, then only the row's own gifts are shown. A
			// one-gift row reused from a full row therefore shows no stale cells.
			for (int i = 0; i < rowHolder.containers.length; i++) {
				rowHolder.containers[i].setVisibility(View.INVISIBLE);
			}

			ArrayList<Gift> row = rows.get(position);
			for (int i = 0; i < row.size(); i++) {
				Gift g = row.get(i);
				rowHolder.containers[i].setVisibility(View.VISIBLE);
				// A fresh listener on each bind carries the gift now shown in that cell.
				rowHolder.containers[i]
						.setOnClickListener(new GiftClickListener(g));
				rowHolder.names[i].setText(g.name);
				imageLoader.displayImage(
						g.pic, rowHolder.icons[i], options);
				// Type 1 prices are shown exactly as stored, under the coin label.
				if (g.type == 1) {
					rowHolder.costTexts[i].setText("贝币：" + g.price);
				} else if (g.type == 2) {
					// A type 2 price is in cents and shows in yuan without trailing zeros, so 150 shows
					// as 1.5 and 600 as 6.
					rowHolder.costTexts[i].setText("现金：" + new BigDecimal(g.price).movePointLeft(2).stripTrailingZeros().toPlainString());
				}
				rowHolder.giveTexts[i].setText("亲密度+" + g.qinmi);
			}
		}
		return convertView;
	}

	final class GiftClickListener implements View.OnClickListener {

		Gift gift = null;

		public GiftClickListener(Gift gift) {
			this.gift = gift;
		}

		@Override
		public final void onClick(View v) {
			listener.onGiftSelected(gift);
		}
	}

	/**
	 * The arrays are sized 3 to match the lin1 to lin3 cell ids and the three-gift rows built in
	 * updateGifts.
	 */
	final class GiftRowHolder {
		LinearLayout[] containers = new LinearLayout[3];
		TextView[] names = new TextView[3];
		ImageView[] icons = new ImageView[3];
		TextView[] costTexts = new TextView[3];
		TextView[] giveTexts = new TextView[3];
		
	}

	final class GiftPackageHolder {
		ImageView icon;
		TextView glamourText;
		TextView qinmiText;
		TextView coinText;
	}
}
