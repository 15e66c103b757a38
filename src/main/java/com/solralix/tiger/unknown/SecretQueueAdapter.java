/*
 * Supplies the rows of a list of SecretMessageQueue entries. Each row shows an avatar, title,
 * subtitle, VIP mark, unread badge and send time. getView reuses row views through a ViewHolder
 * stored as the view's tag, and groupType decides how the avatar is shown: in group 5 each loaded
 * avatar is re-encoded by mosaic, while other groups color the title by VIP type instead.
 * deleteItem edits the same list that getCount and getItem read, and once that list is empty it
 * deletes the whole queue and closes the hosting activity.
 */
package com.solralix.tiger.unknown;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.text.TextUtils;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class SecretQueueAdapter extends BaseAdapter{
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Held by reference, as passed to the constructor, so removals in deleteItem also shrink the
	 * caller's list.
	 */
	private List<SecretMessageQueue> list;
	/**
	 * 5 selects the mosaic avatar path in getView and queue 5 in deleteItem; every other value
	 * maps to queue 9.
	 */
	private int groupType;

	public SecretQueueAdapter(Activity activity,List<SecretMessageQueue> list,int groupType) {
		this.activity=activity;
		this.list=list;
		inflater=LayoutInflater.from(activity);
		this.groupType=groupType;
	}

	/**
	 * Re-encodes the bitmap as JPEG at quality 1 of 100 and decodes it back at full size, so the
	 * avatar keeps only coarse blocks. If this throws, the exception is swallowed and the view
	 * keeps the image the loader already set. Both streams are closed in finally.
	 */
	final void mosaic(ImageView imageView,Bitmap bitmap) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize=1;
		ByteArrayOutputStream baos=null;
		ByteArrayInputStream bais=null;
		try{
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 1, baos); 
			bais = new ByteArrayInputStream(baos.toByteArray());
			imageView.setImageBitmap(BitmapFactory.decodeStream(bais, null, options)); 
		}catch (Exception e) {
		}finally{
			try {
				if (bais != null) {
					bais.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
	}
	/**
	 * An index at or past the end is ignored. The emptiness check runs even when nothing was
	 * removed, so calling this on an already empty list still deletes the queue and finishes the
	 * activity. Example: with one item and groupType 5, deleteItem(0) removes it, refreshes the
	 * list, calls deleteMessageQueue(5) and finishes.
	 */
	public void deleteItem(int index){
		if (index<list.size()) {
			list.remove(index);;
			notifyDataSetChanged();
		}
		if (list.size()==0) {
			if (groupType==5) {
				MessageQueue.deleteMessageQueue(5);
			}else {
				MessageQueue.deleteMessageQueue(9);
			}
			activity.finish();
		}
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SecretMessageQueue getItem(int position) {
		return list.get(position);
	}

	/**
	 * Ids are positions, so an id does not stay with its item once deleteItem shifts the list.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder{
		ImageView icon;
		TextView time;
		TextView read;
		TextView title;
		TextView subTitle;
		ImageView vipMark;
		public void initView(View v){
			icon=(ImageView) v.findViewById(R.id.imageView);
			time=(TextView) v.findViewById(R.id.time);
			read=(TextView) v.findViewById(R.id.read);
			title=(TextView) v.findViewById(R.id.title);
			subTitle=(TextView) v.findViewById(R.id.subTitle);
			vipMark=(ImageView) v.findViewById(R.id.vipMark);
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.secret_list_item, parent, false);
			holder.initView(convertView);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		final SecretMessageQueue mq=getItem(position);
		// Group 5 uses a listener whose onLoadingComplete passes the loaded bitmap to mosaic. The
		// other two branches load the avatar plainly and color the title instead: red for VIP
		// types 14 and 15, black otherwise.
		if (groupType==5) {
			ImageLoader.getInstance().displayImage(mq.getHeadFace(), holder.icon,
					DisplayOptionsFactory.create(R.drawable.mystic_icon_other,5), new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							mosaic(holder.icon, loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}else if (mq.getVipType()==15||mq.getVipType()==14) {
			holder.title.setTextColor(Color.parseColor("#fa0017"));
			ImageLoader.getInstance().displayImage(mq.getHeadFace(), holder.icon,
					DisplayOptionsFactory.create(R.drawable.mystic_icon_other, 5));

		}else {
			holder.title.setTextColor(Color.BLACK);
			ImageLoader.getInstance().displayImage(mq.getHeadFace(), holder.icon,
					DisplayOptionsFactory.create(R.drawable.mystic_icon_other,5));
		}
		holder.title.setText(mq.getTitle());
		// A null or empty subtitle falls back to a fixed default label.
		if (TextUtils.isEmpty(mq.getSubTitle())) {
			holder.subTitle.setText("来自邂逅");
		}else {
			holder.subTitle.setText(mq.getSubTitle());
		}
		if (mq.getVipType()==15||mq.getVipType()==14) {
			holder.vipMark.setVisibility(View.VISIBLE);
		}else {
			holder.vipMark.setVisibility(View.GONE);
		}
		// The badge background follows the count: 1 to 9 uses the small drawable, 10 and up the
		// large one, and zero or less hides the badge but keeps its space. Example: 12 unread
		// shows the large badge reading "12". The text is set even when the badge is hidden.
		if (mq.getNoReadNum()>0&&mq.getNoReadNum()<10) {
			holder.read.setVisibility(View.VISIBLE);
			holder.read.setBackgroundResource(R.drawable.one_page_home_icon_unread_less);
		}else if (mq.getNoReadNum()>9) {
			holder.read.setVisibility(View.VISIBLE);
			holder.read.setBackgroundResource(R.drawable.one_page_home_icon_unread_more);
		}else {
			holder.read.setVisibility(View.INVISIBLE);
		}
		holder.read.setText(String.valueOf(mq.getNoReadNum()));
		holder.time.setText(TimeUtil.getBeforeTimeStr(mq.getSendTime()));
		return convertView;
	}

}
