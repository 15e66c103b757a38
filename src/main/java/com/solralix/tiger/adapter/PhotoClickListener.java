/*
 * Handles a tap on a cell of ZiPaiGridAdapter; the choice depends on the adapter's readOnly flag
 * and the cell's mid. In an editable grid, mid -1 opens the photo-source dialog and mid -2 opens
 * the user's own album list in edit mode. Other editable cells open an action menu handled by
 * PhotoMenuClickListener. In a read-only grid every tap opens the full-size browser.
 */
package com.solralix.tiger.adapter;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.BrowserBigPicActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.album.AlbumListActivity;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.ui.dialog.ListMenuDialog;

final class PhotoClickListener implements View.OnClickListener{
    final ZiPaiGridAdapter adapter;
    final ZiPaiFile file;
    final int position;

    PhotoClickListener(ZiPaiGridAdapter adapter, ZiPaiFile file, int position) {
        this.adapter = adapter;
        this.file = file;
        this.position = position;
    }

    @Override
    public final void onClick(View v){
        if(!adapter.readOnly && file.mid == -1){
        	adapter.showPhotoSourceDialog(adapter.activity);
        }else if(!adapter.readOnly && file.mid == -2){
            Intent intent = new Intent(adapter.activity, AlbumListActivity.class);
            intent.putExtra("huid", SolraLixTigerApp.getInstance().getMuid());
            intent.putExtra("name", SolraLixTigerApp.getInstance().adminInfo.nickname);
            intent.putExtra("edit", true);
            adapter.activity.startActivity(intent);
        }else{
        	if(adapter.readOnly){
        		Intent intent = new Intent(adapter.activity, BrowserBigPicActivity.class);
	            intent.putParcelableArrayListExtra("files", adapter.photos);
	            // The index adds eight per page: position 3 on page 2 gives 19.
	            intent.putExtra("index", position + adapter.page * 8);
	            adapter.activity.startActivity(intent);
        	}else{
        		// The order of the items matters: PhotoMenuClickListener maps index 1 to delete, 2
        		// to set cover, and any other index to viewing.
        		String[] items = {"查看大图", "删除图片", "设为封面"};
        		ListMenuDialog dialog = new ListMenuDialog(adapter.activity, "选择操作", items, new PhotoMenuClickListener(this));
        		dialog.show();
        	}
        }
    }
}
