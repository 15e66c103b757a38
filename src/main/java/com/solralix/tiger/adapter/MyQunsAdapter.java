/*
 * Lists the user's chat groups, each with an icon, a name and a check image, and keeps the
 * selection in each ChatGroupBean's check flag. In mode 1, groups the user has joined hide the
 * check and show a joined label. Tapping another group checks only groups with its qid, unchecks
 * the rest and rebinds the whole list. In any other mode a tap flips that bean's flag and changes
 * only that row's image, without notifying the adapter. Callers read the selection from the beans
 * in the list they passed in.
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
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

public class MyQunsAdapter extends BaseAdapter {
	private ArrayList<ChatGroupBean> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions headOptions;
	private int fromPage;// 1:单选模式,其他:多选模式

	public MyQunsAdapter(ArrayList<ChatGroupBean> list, Activity activity, int fromPage) {
		this.list = list;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.getHeadOptions();
		this.fromPage = fromPage;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChatGroupBean getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();

			view = inflater.inflate(R.layout.my_quns_item, viewGroup, false);

			holder.imageView = (ImageView) view.findViewById(R.id.imageView);
			holder.textView = (TextView) view.findViewById(R.id.textView);
			holder.check = (ImageView) view.findViewById(R.id.rightCheckbox);
			holder.theHaremAlerdyJoinedTv = (TextView)view.findViewById(R.id.the_harem_alerdy_joined);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final ChatGroupBean bean = getItem(i);

		imageLoader.displayImage(bean.getQicon(), holder.imageView, headOptions);
		holder.textView.setText(bean.getName());
		if(1 == fromPage){
			if(bean.isMember()){
				holder.check.setImageResource(R.drawable.topic_share_qun_pressed);
				holder.check.setVisibility(View.GONE);
				holder.theHaremAlerdyJoinedTv.setVisibility(View.VISIBLE);
			}else{
				holder.check.setVisibility(View.VISIBLE);
				holder.theHaremAlerdyJoinedTv.setVisibility(View.GONE);
				// Both check images are set explicitly on each bind because the row may be
				// recycled from another group.
				if (bean.isCheck()) {
					holder.check.setImageResource(R.drawable.topic_share_qun_pressed);
				} else {
					holder.check.setImageResource(R.drawable.topic_share_qun_normal);
				}
			}
		}else{
			if (bean.isCheck()) {
				holder.check.setImageResource(R.drawable.topic_share_qun_pressed);
			} else {
				holder.check.setImageResource(R.drawable.topic_share_qun_normal);
			}
		}

		// The listener needs a final copy of the holder, and it is rebuilt on every bind so it
		// always refers to this row's bean.
		final ViewHolder holderFinal = holder;
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(1 == fromPage){//采取的单选模式
					// Taps on groups the user has joined are ignored, so those groups never become
					// the selection.
					if(bean.isMember()){
						return;
					}
					for (ChatGroupBean temp : list) {
						// Groups are matched by qid: tapping the group with qid 7 checks it and
						// unchecks every other group, including one chosen earlier.
						if(bean.getQid() == temp.getQid()){
							temp.setCheck(true);
						}
						else{
							temp.setCheck(false);
						}
					}
					notifyDataSetChanged();
				}else{//采取的多选模式
					// The image is swapped before the flag is flipped, so the test reads the old
					// state; an unchecked bean gets the pressed image and then becomes checked.
					if (bean.isCheck()) {
						holderFinal.check.setImageResource(R.drawable.topic_share_qun_normal);
					} else {
						holderFinal.check.setImageResource(R.drawable.topic_share_qun_pressed);
					}
					bean.setCheck(bean.isCheck() ? false : true);
				}
			}
		});

		return view;
	}

	class ViewHolder {
		ImageView imageView, check;
		TextView textView;
		TextView theHaremAlerdyJoinedTv;
	}
}
