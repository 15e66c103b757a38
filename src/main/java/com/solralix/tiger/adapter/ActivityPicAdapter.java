/*
 * Supplies the cells for a grid of activity photos on top of BaseGridAdapter, which groups cells
 * into rows and calls getItemView once for each cell. Each cell shows the first file's small
 * image, the nickname, the like count, and a flag image once the like count reaches the model's
 * dbnum. The model list is held by reference, and setModels swaps it without redrawing.
 */
package com.solralix.tiger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.ActivityPicModel;
import com.solralix.tiger.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class ActivityPicAdapter extends BaseGridAdapter{
	private ArrayList<ActivityPicModel> models;
	
	private ImageLoader imageLoader;
	
	private DisplayImageOptions options;
	
	private LayoutInflater inflater;
	
	/**
	 * Holds the four child views in the cell's tag, so a recycled cell skips the findViewById
	 * lookups.
	 */
	class ActivityPicHolder{
		ImageView photo,flag;
		TextView name,numbers;
	}
	
	
	public ActivityPicAdapter(Context context,ArrayList<ActivityPicModel> models) {
		super(context);
		inflater=LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
		this.models=models;
		options=DisplayOptionsFactory.create(R.drawable.zipai_default_head);
	}
	
	@Override
	protected View getItemView(int position, View convertView,
			ViewGroup parent) {
		ActivityPicHolder holder;
		if (convertView==null) {
			holder=new ActivityPicHolder();
			convertView=inflater.inflate(R.layout.fragment_pic_activity_grade_layout, parent,false);
			holder.photo=(ImageView)convertView.findViewById(R.id.grade_photo);
			holder.flag=(ImageView)convertView.findViewById(R.id.grade_flag);
			holder.name=(TextView)convertView.findViewById(R.id.grade_name);
			holder.numbers=(TextView)convertView.findViewById(R.id.grade_numbers);
			convertView.setTag(holder);
		}else{
			holder=(ActivityPicHolder)convertView.getTag();
		}
		// left column gets the wider outer padding on the left, right column on the right
		if (position%2==0) {
			convertView.setPadding(AppUtils.dpToPx(8.0F), AppUtils.dpToPx(8.0F), AppUtils.dpToPx(3.0F), 0);
		}else {
			convertView.setPadding(AppUtils.dpToPx(3.0F), AppUtils.dpToPx(8.0F), AppUtils.dpToPx(8.0F), 0);
		}
		// BaseGridAdapter also asks for placeholder cells past the last item to fill out a row,
		// and it hides them. Those cells get only the inflated layout and padding. With 5 items in
		// 2 columns, index 5 takes this path.
		if (position<models.size()) {
			ActivityPicModel model=getModel(position);
			if (model.files!=null&&model.files.size()>0) {
				
				imageLoader.displayImage(model.files.get(0).small, holder.photo,options);
			}
			// The flag shows when likes reach or pass dbnum. Otherwise it is set to GONE, so a
			// recycled cell does not keep a flag from an earlier model.
			if (model.likeCount>=model.dbnum) {
				holder.flag.setVisibility(View.VISIBLE);
				holder.flag.setImageResource(R.drawable.fragment_activity_grade_dabiao);
			}else{
				holder.flag.setVisibility(View.GONE);
			}
			holder.name.setText(model.nick);
			holder.numbers.setText(String.valueOf(model.likeCount));
			
		}
		return convertView;
	}

	@Override
	public int getItemCount() {
		return models.size();
	}
	
	public ActivityPicModel getModel(int position){
		return models.get(position);
	}
	/**
	 * Only the reference changes; the grid shows the new list once notifyDataSetChanged is next
	 * called.
	 */
	public void setModels(ArrayList<ActivityPicModel> models) {
		this.models = models;
	}

	@Override
	public Object getItem(int position) {
		return getModel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
