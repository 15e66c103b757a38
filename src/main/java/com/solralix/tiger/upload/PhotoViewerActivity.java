/*
 * Full-screen swipeable viewer for local images, opened with a bucket id, start position, max
 * count and chat flag. In browse mode it pages over a MediaStore cursor for one bucket, or for all
 * images when the bucket is "all", and the select mark toggles each image in the shared
 * UploadManager. In select-done mode it pages over UploadManager's current selection instead, with
 * the select and done controls hidden. Each page uses a zoomable PhotoView or, for oversized
 * images when AppUtils.isSdkAtLeast10 holds, a subsampling view.
 */
package com.solralix.tiger.upload;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.view.CircleProgressView;
import com.solralix.widget.llongimageview.SubsamplingScaleImageView;
import com.solralix.widget.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class PhotoViewerActivity extends RootActivity {

    /**
     * Package-private like cursor, selectManager, maxCount and doneButton, so other classes in the
     * package can reach them; refreshDoneText reads maxCount and doneButton.
     */
    ViewPager viewPager;
    private LayoutInflater inflater;
    private ImageLoader displayLoader;
    private DisplayImageOptions displayOptions;
    private TextView titleLeftView;
    private ImageView selectSignView;
    Button doneButton;

    private String bucketId;
    private int position;
    /**
     * Stays null in select-done mode, where no query runs; getCount and onDestroy check for that
     * before use.
     */
    Cursor cursor;
    UploadManager selectManager;
    BeikeDialog conchHelper;
    /**
     * Is -1 when the intent omits "max"; only a value above 1 adds the selected count to the done
     * label.
     */
    int maxCount;
    private boolean isChat;
    private RelativeLayout bottomLayout;
    boolean isSelectDone = false;
    private ImageLoader loader;
    private PhotoPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = ImageLoader.getInstance();
        setContentView(R.layout.activity_photo_viewer);
        bucketId = getIntent().getStringExtra("buckId");
        // Defaults to -1 when absent; the value -2 keeps the pager on its first page.
        position = getIntent().getIntExtra("position", -1);
        maxCount = getIntent().getIntExtra("max", -1);
        isChat = getIntent().getBooleanExtra("ischat", false);
        isSelectDone = getIntent().getBooleanExtra("isSelectDone", false);
        selectManager = UploadManager.getInstance();
        // Select-done mode pages over UploadManager's list, so no cursor query is made.
        if (!isSelectDone) {
            if ("all".equals(bucketId)) {
                cursor = MediaQuery.queryAllImages(this, MediaQuery.IMAGES_URI);
            } else {
                cursor = MediaQuery.queryImagesInBucket(this, MediaQuery.IMAGES_URI, bucketId);
            }
        }
        displayLoader = ImageLoader.getInstance();
        // A memory-only cache, exact scaling and RGB_565 at two bytes per pixel keep page bitmaps
        // small; these options apply only to cursor-backed pages that are not oversized.
        displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .cacheInMemory(true).cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        inflater = getLayoutInflater();

        bottomLayout = ((RelativeLayout) findViewById(R.id.bottom_rl));
        if (isSelectDone) {
            bottomLayout.setVisibility(View.GONE);
        }
        viewPager = (ViewPager) findViewById(R.id.photoViewPager);
        adapter = new PhotoPagerAdapter();
        // The adapter is attached before setCurrentItem, which needs pages to move to.
        viewPager.setAdapter(adapter);

        if(position != -2){
            viewPager.setCurrentItem(position);
        }

        titleLeftView = ((TextView) findViewById(R.id.titlebar_left_tv));
        titleLeftView.setOnClickListener(new CancelClickListener(this));
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        selectSignView = ((ImageView) findViewById(R.id.right_select_sign));
        if (isSelectDone) {
            selectSignView.setVisibility(View.GONE);
        } else {
            selectSignView.setVisibility(View.VISIBLE);
        }
        selectSignView.setOnClickListener(new SelectClickListener(this));
        // Both updates need the cursor and doneButton, which are only set up outside select-done
        // mode, so they run only here.
        if (!isSelectDone) {
            updateSelectSign();
            doneButton = ((Button) findViewById(R.id.select_done));
            doneButton.setOnClickListener(new DoneClickListener(this));
            updateDoneButton();
        }
    }

    /**
     * Rebuilds the current page's UploadFile from its cursor row and asks UploadManager whether it
     * is selected to pick the icon; if the row cannot be reached the icon stays as it was. Needs
     * the browse-mode cursor.
     */
    final void updateSelectSign() {
        int index = viewPager.getCurrentItem();
        if (cursor.moveToPosition(index)) {
            UploadFile item = MediaQuery.buildFileItem(MediaQuery.IMAGES_URI, cursor);
            if (selectManager.isSelected(item)) {
                selectSignView.setImageResource(R.drawable.upload_img_select_choose_bg);
            } else {
                selectSignView.setImageResource(R.drawable.upload_img_select_normal_bg);
            }
        }
    }

    /**
     * The label is the chat variant when isChat is set. With 0 selected it gets the disabled
     * background and no count; with any selection the enabled background, and the count only when
     * maxCount is above 1, so 2 selected with max 9 shows the label followed by "(2)".
     */
    final void updateDoneButton() {
        int count = UploadManager.getInstance().getSelectedCount();
        String text = "完成";
        if (isChat) {
            text = "发送";
        }
        if (count == 0) {
            doneButton.setBackgroundResource(R.drawable.select_done_btn_disabled_bg);
            doneButton.setText(text);
        } else if (count > 0) {
            if (maxCount > 1) {
                doneButton.setBackgroundResource(R.drawable.btn_upload_img_select_done);
                doneButton.setText(text + "(" + count + ")");
            } else {
                doneButton.setBackgroundResource(R.drawable.btn_upload_img_select_done);
                doneButton.setText(text);
            }
        }
    }

    // Resolves a content uri string to a local file path
    static String resolvePath(Context context, String uri) {
        return MediaPathResolver.getPath(context.getContentResolver(), Uri.parse(uri));
    }

    /**
     * Static and given the activity explicitly. It first writes the default label with or without
     * the count, then calls updateDoneButton, which sets the text again and so decides the final
     * label, including the chat variant.
     */
    static void refreshDoneText(PhotoViewerActivity activity) {
        int count = UploadManager.getInstance().getSelectedCount();
        if (count != 0 && activity.maxCount > 1) {
            activity.doneButton.setText("完成(" + count + ")");
        } else {
            activity.doneButton.setText("完成");
        }
        activity.updateDoneButton();
    }
    
    /**
     * Supplies pages from UploadManager's selection in select-done mode and from cursor rows
     * otherwise.
     */
    final class PhotoPagerAdapter extends PagerAdapter {
        final PhotoViewerActivity activity = PhotoViewerActivity.this;

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all live pages instead of
            // keeping stale ones.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            if (isSelectDone) {
                return selectManager.getSelectedCount();
            }
            if (cursor != null && !cursor.isClosed()) {
                return cursor.getCount();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Each page is inflated fresh with no view reuse; the holder only groups this page's
            // three views.
            PhotoHolder holder = new PhotoHolder();
            View convernView = inflater.inflate(R.layout.album_photo_item2, null);
            holder.photoView = (PhotoView) convernView.findViewById(R.id.image);
            holder.progressView = (CircleProgressView) convernView.findViewById(R.id.pb);
            holder.progressView.setVisibility(View.GONE);
            holder.progressView.setProgress(10);
            holder.longImageView = (SubsamplingScaleImageView) convernView.findViewById(R.id.long_iv);
            holder.photoView.setOnClickListener(new BackClickListener(this));

            if (isSelectDone) {
                // position indexes the selection list directly, so the list must hold at least as
                // many items as getCount reported.
                final UploadFile item = selectManager.getSelected().get(position);

                holder.longImageView.setVisibility(View.GONE);
                holder.photoView.setVisibility(View.VISIBLE);

                // An oversized image goes to the subsampling view when isSdkAtLeast10 holds;
                // otherwise it is fetched with loadImage and the result is handed to
                // ImageLoadedListener together with this page's holder.
                if (AppUtils.isOversizedImage(item.getFilePath(PhotoViewerActivity.this)) ) {
                    if (AppUtils.isSdkAtLeast10()) {
                        holder.longImageView.setVisibility(View.VISIBLE);
                        holder.photoView.setVisibility(View.GONE);
                        holder.longImageView.reset();
                        // The subsampling view takes a file path, so the original photo's content
                        // uri is resolved to one first.
                        holder.longImageView.setImagePath(resolvePath(PhotoViewerActivity.this,
                                item.getOriginalPhotoUri().toString()));
                    } else {
                        loader.loadImage(item.getOriginalPhotoUri().toString(),
                                DisplayOptionsFactory.create(), new ImageLoadedListener(this, holder));
                    }
                } else {
                    loader.displayImage(item.getOriginalPhotoUri().toString(),
                            holder.photoView, DisplayOptionsFactory.create());
                }
            } else {
                holder.longImageView.setVisibility(View.GONE);
                holder.photoView.setVisibility(View.VISIBLE);
                // Moves the shared cursor to this page's row before reading its DATA path;
                // getColumnIndexOrThrow throws if that column is missing.
                cursor.moveToPosition(position);
                String imagePath = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (AppUtils.isOversizedImage(imagePath)) {
                    if (AppUtils.isSdkAtLeast10()) {
                        holder.longImageView.setVisibility(View.VISIBLE);
                        holder.photoView.setVisibility(View.GONE);
                        holder.longImageView.reset();
                        holder.longImageView.setImagePath(imagePath);
                    } else {
                        loader.loadImage(imagePath,
                                DisplayOptionsFactory.create(), new ImageLoadedListenerAlt(this, holder));
                    }
                } else {
                    displayLoader.displayImage("file:///" + imagePath, holder.photoView, displayOptions);
                }
            }
            ((ViewPager) container).addView(convernView);
            return convernView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == (View) object;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it receives.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
        
        final class PhotoHolder {
            PhotoView photoView;
            private SubsamplingScaleImageView longImageView;
            private CircleProgressView progressView;
        }
    }

    @Override
    protected void onDestroy() {
        // The cursor is null in select-done mode; closing it here ends the query opened in
        // onCreate.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        super.onDestroy();
    }

}
