/*
 * Backs a list of upload folders in which each row shows a folder's name with its item count and
 * an icon filled in later. getView reuses row views through a DirViewHolder kept in the view's
 * tag, and it starts a ThumbnailLoadTask that reads buckets by position and writes into that
 * holder. setBuckets swaps in the caller's list and refreshes the list view.
 */
package com.solralix.tiger.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.task.AsyncTaskExecutor;

import java.util.ArrayList;
import java.util.List;

public final class UploadDirAdapter extends BaseAdapter {

    /**
     * Caches a row's text and icon views so that a recycled row needs no further findViewById
     * calls.
     */
    final class DirViewHolder {

        TextView nameView;
        ImageView iconView;

        DirViewHolder() {
        }
    }


    Context context;
    LayoutInflater inflater;
    List<UploadFolder> buckets;

    public UploadDirAdapter(Context context) {
        buckets = new ArrayList<UploadFolder>();
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final void setBuckets(List<UploadFolder> buckets){
        // The caller's list is stored as given, not copied, so later changes to it appear after
        // the next refresh.
        this.buckets = buckets;
        notifyDataSetChanged();
    }
    
    @Override
    public final int getCount(){
        return buckets.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return buckets.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // An item's id is just its position in buckets.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        UploadFolder bucket;
        DirViewHolder viewholder;
        bucket = buckets.get(position);
        if (view == null)
        {
            viewholder = new DirViewHolder();
            view = inflater.inflate(R.layout.upload_dir_item, null);
            viewholder.nameView = (TextView)view.findViewById(R.id.name);
            viewholder.iconView = (ImageView)view.findViewById(R.id.icon);
            view.setTag(viewholder);
        } else
        {
            viewholder = (DirViewHolder)view.getTag();
        }
        
        // The label is the name followed by the count in parentheses; a folder "Camera" with 12
        // items reads "Camera(12)".
        viewholder.nameView.setText((new StringBuilder()).append(bucket.getBucketName()).append("(").append(bucket.getCount()).append(")").toString());
        
        // A new task is started on every bind, recycled rows included.
        AsyncTaskExecutor.executeOnPool(new ThumbnailLoadTask(this, position, viewholder), new Void[0]);
        return view;
    }
}
