/*
 * Lists selectable hobbies or careers, each row showing a name and a check image whose visibility
 * marks whether it is selected. For hobbies, the selection is the set of ids in hoppyIds, toggled
 * by handleTheHoppy or replaced by setHoppyIds. For careers, it is the item's own ismy flag.
 * getHoppys joins the names of the selected hobbies, and addCustomHobbyTop uses that joined string
 * to reject repeats before inserting a hobby just after the first row.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.Career;
import com.solralix.tiger.entity.Hobby;
import com.solralix.tiger.utils.AppUtils;

import java.util.ArrayList;

/**
 * 兴趣爱好适配器
 * 
 */
public class ProfileSelectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Object> arrayList;
	private ArrayList<Integer> hoppyIds;
	private Activity activity;
	/**
	 * Ids handed to custom hobbies start at 500 and rise by one for each hobby added.
	 */
	private int startHobbyId = 500;

	public ProfileSelectAdapter(Activity activity, ArrayList<Object> arrayList) {
		super();
		this.arrayList = arrayList;
		this.inflater = LayoutInflater.from(activity);
		this.hoppyIds = new ArrayList<Integer>();
		 this.activity=activity;
	}

	@Override
	public int getCount() {

		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {

		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.profile_select_item, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.textView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Resets the image for recycled rows. Items that are neither Hobby nor Career keep it
		// visible.
		holder.imageView.setVisibility(View.VISIBLE);

		Object object = getItem(position);
		if (object instanceof Hobby) {
			// The first hobby row gets the arrow image and a translucent text colour instead of
			// the check image.
			if (position == 0) {
				holder.imageView.setImageResource(R.drawable.darkred_arrows);
				holder.textView.setTextColor(Color.parseColor("#66ce7473"));
			} else {
				holder.imageView.setImageResource(R.drawable.gou);
				holder.textView.setTextColor(Color.WHITE);
			}
			Hobby hobby = (Hobby) object;
			holder.textView.setText(hobby.name);
			int id = hobby.hid;

			if (hoppyIds.indexOf(id) != -1) {
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.imageView.setVisibility(View.GONE);
			}
		}

		if (object instanceof Career) {
			holder.textView.setTextColor(Color.WHITE);
			Career career = (Career) object;
			holder.textView.setText(career.name);
			if (career.ismy == 0) {
				holder.imageView.setVisibility(View.GONE);
			} else {
				holder.imageView.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;

	}
	
	public void handleTheHoppy(int hoppyId) {
		if (hoppyIds.contains(hoppyId)) {

			// hoppyId is an int, so remove(hoppyId) would remove by position. indexOf first finds
			// where the id sits in the list.
			hoppyIds.remove(hoppyIds.indexOf(hoppyId));
		} else {
			hoppyIds.add(hoppyId);
		}
		notifyDataSetChanged();
	}
	
	public void setHoppyIds(ArrayList<Integer> hoppyIds) {
		// Keeps the caller's list, so later toggles change that list as well.
		this.hoppyIds = hoppyIds;
		notifyDataSetChanged();
	}
	
	public String getHoppys() {
		StringBuilder sb = new StringBuilder();
		for (Object object : arrayList) {
			if (object instanceof Hobby) {
				Hobby hobby = (Hobby) object;
				if (hoppyIds.indexOf(hobby.hid) != -1) {
					sb.append(hobby.name);
					sb.append(",");
				}

			}

		}
		String result = sb.toString();

		// Drops the trailing comma. For example, selected "A" and "B" give "A,B," and then "A,B".
		// With nothing selected the result is "".
		return TextUtils.isEmpty(result) ? result.trim() : result.substring(0, result.length() - 1).trim();

	}
	
	/**
	 * 添加自定义的兴趣爱好
	 * 
	 * @param hobby
	 */
	public void addCustomHobbyTop(Hobby hobby) {
		if (hobby != null && !"添加自定义爱好".equals(hobby.name.trim())) {
			// Matches by substring within the joined selected names, so only hobbies currently
			// selected count as repeats.
			if (getHoppys() != null && getHoppys().indexOf(hobby.name.trim()) != -1) {
				AppUtils.showToast(activity, "您已添加该爱好，请勿重复!");
			} else {
				hobby.hid = startHobbyId;
				// Index 1 leaves the first row in place. The adapter is not notified here.
				arrayList.add(1, hobby);
				startHobbyId++;
			}

		}

	}

}
