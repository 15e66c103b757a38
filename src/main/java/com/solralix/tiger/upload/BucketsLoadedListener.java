/*
 * Receives the folder list from a FolderLoadTask, copies a non-empty result into the fragment's
 * dirs list and hands that same list to the fragment's adapter, so fragment and adapter share one
 * list.
 */
package com.solralix.tiger.upload;

import com.solralix.tiger.utils.Logger;

import java.util.List;

final class BucketsLoadedListener implements com.solralix.tiger.upload.FolderLoadTask.OnFoldersLoadedListener {

    final UploadDirActivity.DirListFragment fragment;

    @Override
    public final void onFoldersLoaded(List<UploadFolder> result){
        Logger.info("TAG", (new StringBuilder()).append("onBucketsLoaded:").append(result != null ? result.size() : 0).toString());
        // A null or empty result keeps the folders already shown; the log line reports 0 for null.
        if (result != null && !result.isEmpty())
        {
        	fragment.dirs.clear();
            fragment.dirs.addAll(result);
            fragment.dirAdapter.setBuckets(fragment.dirs);
        }
    }

    BucketsLoadedListener(UploadDirActivity.DirListFragment dirListFragment){
    	super();
    	fragment = dirListFragment;
    }
}
