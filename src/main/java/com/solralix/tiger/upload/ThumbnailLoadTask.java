/*
 * Loads one folder's thumbnail off the main thread and sets it on a row's icon view when it
 * arrives; UploadDirAdapter.getView starts one such task for each row it binds.
 */
package com.solralix.tiger.upload;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.utils.ImageUtils;

final class ThumbnailLoadTask extends AsyncTask {

    final UploadDirAdapter adapter;
    final int position;
    final UploadDirAdapter.DirViewHolder holder;

    @Override
    protected final Object doInBackground(Object params[])
    {
        // The folder is looked up by position on the worker thread, and its timestamp value is
        // passed to ImageUtils.loadThumbnail with the app's content resolver.
        return ImageUtils.loadThumbnail(SolraLixTigerApp.getInstance().getContentResolver(), adapter.buckets.get(position).getTimeStamp());
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Bitmap bitmap = (Bitmap)result;
        super.onPostExecute(bitmap);
        // A null bitmap leaves whatever image the icon already shows.
        if (bitmap != null)
            holder.iconView.setImageBitmap(bitmap);
    }

    ThumbnailLoadTask(UploadDirAdapter adapter, int position, UploadDirAdapter.DirViewHolder holder) {
        super();
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }
}
