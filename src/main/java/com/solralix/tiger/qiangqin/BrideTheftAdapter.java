/*
 * Adapts a fixed list of BrideTheft slots to a grid, keeping each slot's display state on the item
 * itself. setGridData copies an incoming user into a slot picked from two rotating queues of
 * shuffled positions, marks it shown, hides the first slot whose times is 1 and redraws. getView
 * combines each item's isShow, isSelect, times and gender with the adapter-wide isSelecting flag
 * to choose which avatar, count and border to show. It loads the face image into a helper view and
 * copies the bitmap into the circular avatar. setSelecting takes effect only at the next redraw,
 * for example one triggered by setSelectGod.
 */
package com.solralix.tiger.qiangqin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.view.SquareLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

public class BrideTheftAdapter extends BaseAdapter{

	Activity activity;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	
	/**
	 * The constructor stores the caller's list as is, and setGridData changes its elements in
	 * place.
	 */
	private ArrayList<BrideTheft> objects;
	private DisplayImageOptions headOptions;
	/**
	 * Tells setGridData which queue to draw the next position from.
	 */
	private boolean isPosFirst;
	private boolean isSelecting;//是否选中状态
	/**
	 * Queues of 1-based slot numbers; setGridData moves each position it uses from the active
	 * queue to the other one.
	 */
	private LinkedList<Integer> posFirstList;
	private LinkedList<Integer> posSecondList;
	
	public BrideTheftAdapter(Activity activity,ArrayList<BrideTheft> objects){
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		headOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head,2);
		imageLoader = ImageLoader.getInstance();
		
		this.objects = objects;
		isPosFirst = true;
		isSelecting = false;
		
		// Positions 1 to 16 are queued, and setGridData reads objects.get(position - 1), so
		// objects must hold at least 16 items.
		positionValuse(16);
	}
	
	/**
	 * Fills 1..loopCount, then makes loopCount random swaps. The swap indices are taken modulo
	 * loopCount - 1, so they range from 0 to loopCount - 2 and the last entry keeps its value.
	 * Every value starts in the first queue and the second starts empty.
	 */
	private void positionValuse(int loopCount){
		int[] posInt = new int[loopCount];
		Random random = new Random();
		for (int i = 0; i < posInt.length; i++) {
			posInt[i] = i + 1;
		}
		for (int i = 0; i < posInt.length; i++) {
			int randomFirst = Math.abs(random.nextInt()) % (posInt.length - 1);
			int randomSecond = Math.abs(random.nextInt()) % (posInt.length - 1);
			if (randomFirst != randomSecond) {
				int temp = posInt[randomFirst];
				posInt[randomFirst] = posInt[randomSecond];
				posInt[randomSecond] = temp;
			}
		}
		posFirstList = new LinkedList<Integer>();
		posSecondList = new LinkedList<Integer>();
		for (int i = 0; i < loopCount; i++) {
			posFirstList.offer(posInt[i]);
		}
	}
	
	@Override
	public int getCount() {
		// Returns 0 for a null or empty list.
		return objects!=null&&!objects.isEmpty()?objects.size():0;
	}

	@Override
	public BrideTheft getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public ArrayList<BrideTheft> getObjects() {
		return objects;
	}

	/**
	 * Caches the child views of a recycled cell. tempImage only receives the loaded bitmap, which
	 * is then copied into imageView.
	 */
	class ViewHolder{
		SquareLayout layout;
		RelativeLayout selectLayout;
		CircleImageView imageView;
		ImageView xingxing;
		TextView num;
		TextView nick;
		
		ImageView tempImage;
		
		private void initView(View view){
			layout = (SquareLayout) view.findViewById(R.id.theftLayout);
			selectLayout = (RelativeLayout) view.findViewById(R.id.selectLayout);
			tempImage = (ImageView) view.findViewById(R.id.tempImage);
			imageView = (CircleImageView) view.findViewById(R.id.head);
			xingxing = (ImageView) view.findViewById(R.id.xingxing);
			num = (TextView) view.findViewById(R.id.num);
			nick = (TextView) view.findViewById(R.id.nick);
		}
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if(view == null){
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.qiangqin_grid_item, parent,false);
			holder.initView(view);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		// The star is hidden only at positions 0 and 3.
		if(position == 0|| position == 3 ){
			holder.xingxing.setVisibility(View.GONE);
		}else{
			holder.xingxing.setVisibility(View.VISIBLE);
		}
		
		// Recycled cells can carry selection padding from another item, so padding and background
		// are reset first.
		holder.selectLayout.setPadding(0, 0, 0, 0);
		holder.selectLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
		BrideTheft brideTheft = getItem(position);
		holder.nick.setText(brideTheft.isShow ? brideTheft.nick : "");
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.selectLayout.getLayoutParams();
		// position % 8 chooses where selectLayout sits in the cell. For example, position 9 gives
		// 1, top-right, and positions 0, 8 and 16 fall to the centred default.
		switch (position%8) {
		case 1:
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		case 2:
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		case 3:
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			break;
		case 4:
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		case 5:
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			break;
		case 6:
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			break;
		case 7:
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			break;
		case 8:
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			break;
		default:
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			break;
		}
		
		// For a shown slot, times 5 plays the appear animation and times 1 on an unselected slot
		// plays the hide animation. While isSelecting is on, avatar and count are hidden. A
		// selected slot then overrides this: it shows the avatar without the count, gets 6dp
		// padding and takes a border colour by gender. Gender 2 gets the first hue and every other
		// value the second; unselected slots use the same hues at B2 alpha, about 70% opacity.
		if(brideTheft.isShow){
			holder.imageView.setVisibility(View.VISIBLE);
			holder.num.setVisibility(View.VISIBLE);
			if(brideTheft.times==5){
				holder.imageView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.qiangqin_god_show));
				holder.num.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.qiangqin_god_show));
			}
			if(brideTheft.times==1&&!brideTheft.isSelect){
				holder.imageView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.qiangqin_god_hide));
				holder.num.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.qiangqin_god_hide));
			}
			
			if(isSelecting){
				holder.imageView.setVisibility(View.GONE);
				holder.num.setVisibility(View.GONE);
			}else{
				holder.imageView.setVisibility(View.VISIBLE);
				holder.num.setVisibility(View.VISIBLE);
			}
			
			if(brideTheft.isSelect){
				int margin = AppUtils.dpToPx(6.0F);
				holder.selectLayout.setPadding(margin, margin, margin, margin);
				holder.selectLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
				holder.imageView.setVisibility(View.VISIBLE);
				holder.num.setVisibility(View.GONE);
				if(brideTheft.gender==2){
					holder.imageView.setBorderColor(Color.parseColor("#f86770"));
				}else{
					holder.imageView.setBorderColor(Color.parseColor("#41bdf8"));
				}
			}else{
				if(brideTheft.gender==2){
					holder.imageView.setBorderColor(Color.parseColor("#B2F86770"));
				}else{
					holder.imageView.setBorderColor(Color.parseColor("#B241BDF8"));
				}
			}
			holder.num.setText(String.valueOf(brideTheft.times));
			// The placeholder head is shown when loading starts, fails or is cancelled, and the
			// loaded bitmap replaces it on success.
			imageLoader.displayImage(brideTheft.face, holder.tempImage,headOptions,new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					holder.imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.zipai_default_head));
				}

				@Override
				public void onLoadingFailed(String imageUri,
						View view, FailReason failReason) {
					holder.imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.zipai_default_head));
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					holder.imageView.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri,
						View view) {
					holder.imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.zipai_default_head));
				}
			});
			
		}else{
			// A hidden but selected slot still shows its avatar with selection padding; otherwise
			// avatar and count are hidden.
			if(brideTheft.isSelect){
				int margin = AppUtils.dpToPx(6.0F);
				holder.selectLayout.setPadding(margin, margin, margin, margin);
				holder.selectLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
				holder.imageView.setVisibility(View.VISIBLE);
				holder.num.setVisibility(View.GONE);
			}else{
				holder.imageView.setVisibility(View.GONE);
				holder.num.setVisibility(View.GONE);
			}
		}
		
		// Random value 0..14 matching the position starts a forever-reversing 0.1-to-1 blink of
		// the star, so positions 15 and above never blink.
		if (new Random().nextInt(15) == position) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
			alphaAnimation.setDuration(1000);
			alphaAnimation.setRepeatCount(Animation.INFINITE);
			alphaAnimation.setRepeatMode(Animation.REVERSE);
			holder.xingxing.setAnimation(alphaAnimation);
			alphaAnimation.start();
		}
		
		return view;
	}

	/**
	 * Takes the next position from the active queue. A polled 1 or 4 is sent to the other queue
	 * and the following entry is used instead, so those two slots keep bouncing between queues.
	 * The chosen position is queued on the other side, and when the active queue runs empty the
	 * roles swap. For example, with first queue [4, 7, …], 4 and then 7 are moved to the second
	 * queue and slot 7 is filled.
	 */
	public void setGridData(BrideTheft brideTheft){
		int position = 0;
		if (isPosFirst) {
			position = posFirstList.poll();
			if (position == 1 || position == 4) {
				posSecondList.offer(position);
				position = posFirstList.poll();
			}
			posSecondList.offer(position);
			if (posFirstList.isEmpty()) {
				isPosFirst = false;
			}
		} else {
			position = posSecondList.poll();
			if (position == 1 || position == 4) {
				posFirstList.offer(position);
				position = posSecondList.poll();
			}
			posFirstList.offer(position);
			if (posSecondList.isEmpty()) {
				isPosFirst = true;
			}
		}
		BrideTheft bt = objects.get(position - 1);
		bt.face = brideTheft.face;
		bt.nick = brideTheft.nick;
		bt.gender = brideTheft.gender;
		bt.tid = brideTheft.tid;
		bt.times = brideTheft.times;
		bt.vip = brideTheft.vip;
		bt.uid = brideTheft.uid;
		// begin is set from the device clock, not from the incoming object.
		bt.begin = System.currentTimeMillis();
		bt.isShow = true;
		
		// Only the first slot with times 1 is hidden.
		for (int i = 0; i < objects.size(); i++) {
			if (1 == objects.get(i).times) {
				objects.get(i).isShow = false;
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Only redraws; selection state lives on the items.
	 */
	public void setSelectGod(){
		notifyDataSetChanged();
	}
	
	public void setSelecting(boolean isSelecting) {
		// No redraw here; callers must trigger one, such as setSelectGod.
		this.isSelecting = isSelecting;
	}
}
