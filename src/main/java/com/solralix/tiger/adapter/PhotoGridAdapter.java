/*
 * Shows user profiles as a grid of rows, each holding up to three entries with a photo, name, view
 * count, follow heart and star mark. setPhotos replaces the flat photo list and addPhotos appends
 * to it. Both then rebuild photoRows through groupIntoRows and notify the list, so getCount and
 * getView read only photoRows. Each row view is inflated once, sized to the screen width and
 * recycled through a PhotoGridViewHolder tag. Photos load through the shared ImageLoader with a
 * listener supplied by the caller, and tapping a photo opens that user's main page.
 */
package com.solralix.tiger.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.album.model.UserProfile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public final class PhotoGridAdapter extends BaseAdapter {
    
    private FragmentActivity activity;
    
    private LayoutInflater inflater;
    
    /**
     * The flat source list, regrouped into photoRows whenever it changes.
     */
    private List<UserProfile> photos = new ArrayList<UserProfile>();
    
    /**
     * Derived from photos by groupIntoRows, with one inner list per grid row; the adapter count is
     * its size.
     */
    private ArrayList<ArrayList<UserProfile>> photoRows = new ArrayList<ArrayList<UserProfile>>();
    
    public ImageLoader imageLoader;
    
    /**
     * Supplied by the caller and passed to every photo load, so it gets the start, completion,
     * failure and cancellation callbacks of each load.
     */
    private ImageLoadingListener loadingListener;
    
    private DisplayImageOptions displayOptions;
    
    // Splits the flat photo list into rows of up to three entries
    private void groupIntoRows() {
        // Walks the list in steps of three, adding each slot only if its index exists: 7 photos
        // give rows of indices 0 to 2, 3 to 5 and 6 alone, so 3 rows, and an empty list gives no
        // rows.
        int size = photos.size();
        photoRows.clear();
        for (int i = 0; i < size; i+=3) {
            ArrayList<UserProfile> row = new ArrayList<UserProfile>();
            if (i < size) {
                row.add(photos.get(i));
            }
            if (i+1 < size) {
                row.add(photos.get(i+1));
            }
            if (i+2 < size) {
                row.add(photos.get(i+2));
            }
            photoRows.add(row);
        }
    }
    
    public PhotoGridAdapter(FragmentActivity activity, ImageLoadingListener listener) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        imageLoader = ImageLoader.getInstance();
        loadingListener = listener;
        displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
    }
    
    public final int getPhotoCount() {
        return photos.size();
    }
    
    /**
     * A null list is ignored; otherwise the given list is kept by reference, so later addPhotos
     * calls append into the caller's own list object, and an empty list clears the grid.
     */
    public final void setPhotos(List<UserProfile> photos) {
        if (photos != null) {
            this.photos = photos;
            groupIntoRows();
            this.notifyDataSetChanged();
        }
    }
    
    /**
     * Null or empty input is ignored, which skips a needless regroup and refresh; otherwise every
     * row is rebuilt from the start, not just the new tail.
     */
    public final void addPhotos(List<UserProfile> photos) {
        if (photos != null && photos.size() > 0) {
            this.photos.addAll(photos);
            groupIntoRows();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        return photoRows.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Takes up to three entries from the row; missing slots stay null and their frames are
        // hidden below.
        ArrayList<UserProfile> row = photoRows.get(position);
        int size = row.size();
        UserProfile photo = null, photo2 = null, photo3 = null;
        if (size > 0) {
            photo = row.get(0);
        }
        if (size > 1) {
            photo2 = row.get(1);
        }
        if (size > 2) {
            photo3 = row.get(2);
        }
        PhotoGridViewHolder vh = null;
        if (convertView != null) {
            vh = (PhotoGridViewHolder) convertView.getTag();
        } else {
            vh = new PhotoGridViewHolder();
            convertView = inflater.inflate(R.layout.zipaifragment_item, null);
            vh.photo1 = (ImageView) convertView.findViewById(R.id.imageView01);
            vh.photo2 = (ImageView) convertView.findViewById(R.id.imageView02);
            vh.photo3 = (ImageView) convertView.findViewById(R.id.imageView03);
            vh.addStar1 = (ImageView) convertView.findViewById(R.id.add_start1);
            vh.addStar2 = (ImageView) convertView.findViewById(R.id.add_start2);
            vh.addStar3 = (ImageView) convertView.findViewById(R.id.add_start3);
            vh.name1 = (TextView) convertView.findViewById(R.id.name01);
            vh.name2 = (TextView) convertView.findViewById(R.id.name02);
            vh.name3 = (TextView) convertView.findViewById(R.id.name03);
            vh.followIcon1 = (ImageView) convertView.findViewById(R.id.followImg1);
            vh.followIcon2 = (ImageView) convertView.findViewById(R.id.followImg2);
            vh.followIcon3 = (ImageView) convertView.findViewById(R.id.followImg3);
            vh.viewCount1 = (TextView) convertView.findViewById(R.id.viewcount1);
            vh.viewCount2 = (TextView) convertView.findViewById(R.id.viewcount2);
            vh.viewCount3 = (TextView) convertView.findViewById(R.id.viewcount3);
            vh.frame1 = (FrameLayout) convertView.findViewById(R.id.frameLayout01);
            vh.frame2 = (FrameLayout) convertView.findViewById(R.id.frameLayout02);
            vh.frame3 = (FrameLayout) convertView.findViewById(R.id.frameLayout03);
            vh.rowLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            // Row height follows the screen width at a 130 to 312 ratio in integer math: a 1080px
            // wide screen gives 1080 * 130 / 312 = 450px. It is set only at inflation, and
            // recycled rows keep it.
            ViewGroup.LayoutParams lp = vh.rowLayout.getLayoutParams();
            lp.height = (ScreenSize.screenWidth * 130 / 312);
            vh.rowLayout.setLayoutParams(lp);
            convertView.setTag(vh);
        }
        
        if (photo != null) {
            vh.frame1.setVisibility(FrameLayout.VISIBLE);
            vh.name1.setText(photo.name);
            vh.viewCount1.setText(photo.viewCount + "");
            vh.photo1.setOnClickListener(new PhotoClickListener(photo, position));
            // Relation values 1 and 2 get the heart_s drawable and all other values get heart_n;
            // both branches set it because the view may be recycled.
            if (photo.relation == 1 || photo.relation == 2) { 
                vh.followIcon1.setBackgroundResource(R.drawable.heart_s);
            } else {
                vh.followIcon1.setBackgroundResource(R.drawable.heart_n);
            }
            if (photo.isStar == 1) {
                vh.addStar1.setVisibility(View.VISIBLE);
            } else {
                vh.addStar1.setVisibility(View.GONE);
            }

            // When a photo has no back image or its small URL is empty, no load is started and the
            // ImageView shows the default head image.
            imageLoader.cancelDisplayTask(vh.photo1);
            // The cancel stops a load still pending for the photo this recycled view showed
            // before, so that image cannot land on the new entry; the default image is then set
            // before any new load starts.
            vh.photo1.setImageResource(R.drawable.zipai_default_head);
            if (photo.backs.size() > 0) {
                String url = photo.backs.get(0).small;
                if (!TextUtils.isEmpty(url)) {
                    imageLoader.displayImage(url, vh.photo1, displayOptions, loadingListener);
                }
            }
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so a short last row keeps
            // its entries in the same columns as full rows.
            vh.frame1.setVisibility(FrameLayout.INVISIBLE);
        }
        
        // The second and third slots are bound the same way as the first, each with its own views.
        if (photo2 != null) {
            vh.frame2.setVisibility(FrameLayout.VISIBLE);
            vh.name2.setText(photo2.name);
            vh.viewCount2.setText(photo2.viewCount + "");
            if (photo2.relation == 1 || photo2.relation == 2) {
                vh.followIcon2.setBackgroundResource(R.drawable.heart_s);
            } else {
                vh.followIcon2.setBackgroundResource(R.drawable.heart_n);
            }
            if (photo2.isStar == 1) {
                vh.addStar2.setVisibility(View.VISIBLE);
            } else {
                vh.addStar2.setVisibility(View.GONE);
            }
            vh.photo2.setOnClickListener(new PhotoClickListener(photo2, position));
            imageLoader.cancelDisplayTask(vh.photo2);
            vh.photo2.setImageResource(R.drawable.zipai_default_head);
            if (photo2.backs.size() > 0) {
                String url = photo2.backs.get(0).small;
                if (!TextUtils.isEmpty(url)) {
                    imageLoader.displayImage(url, vh.photo2, displayOptions, loadingListener);
                }
            }
        } else {
            vh.frame2.setVisibility(FrameLayout.INVISIBLE);
        }
        
        if (photo3 != null) {
            vh.frame3.setVisibility(FrameLayout.VISIBLE);
            vh.name3.setText(photo3.name);
            vh.viewCount3.setText(photo3.viewCount + "");
            if (photo3.relation == 1 || photo3.relation == 2) {
                vh.followIcon3.setBackgroundResource(R.drawable.heart_s);
            } else {
                vh.followIcon3.setBackgroundResource(R.drawable.heart_n);
            }
            if (photo3.isStar == 1) {
                vh.addStar3.setVisibility(View.VISIBLE);
            } else {
                vh.addStar3.setVisibility(View.GONE);
            }
            vh.photo3.setOnClickListener(new PhotoClickListener(photo3, position));
            imageLoader.cancelDisplayTask(vh.photo3);
            vh.photo3.setImageResource(R.drawable.zipai_default_head);
            if (photo3.backs.size() > 0) {
                String url = photo3.backs.get(0).small;
                if (!TextUtils.isEmpty(url)) {
                    imageLoader.displayImage(url, vh.photo3, displayOptions, loadingListener);
                }
            }
        } else {
            vh.frame3.setVisibility(FrameLayout.INVISIBLE);
        }
              
        return convertView;
    }
    
    
    /**
     * Caches a row's views so findViewById runs only when the row is inflated.
     */
    final class PhotoGridViewHolder {
        ImageView photo1;
        ImageView photo2;
        ImageView photo3;
        ImageView addStar1;
        ImageView addStar2;
        ImageView addStar3;
        TextView name1;
        TextView name2;
        TextView name3;
        ImageView followIcon1;
        ImageView followIcon2;
        ImageView followIcon3;
        TextView viewCount1;
        TextView viewCount2;
        TextView viewCount3;
        LinearLayout rowLayout;
        FrameLayout frame1;
        FrameLayout frame2;
        FrameLayout frame3;
    }
    
    /**
     * Captures the entry at bind time; a tap opens the main page for that entry's uid, with the
     * adapter's activity as the starting context.
     */
    final class PhotoClickListener implements View.OnClickListener {
        
        private UserProfile photo;
        
        private int position;
        
        public PhotoClickListener(UserProfile photo, int position) {
           this.photo = photo;
           this.position = position;
        }

        @Override
        public final void onClick(View v) {
            TheGodMainActivity.launch(activity, photo.uid);
        }
    }

}
