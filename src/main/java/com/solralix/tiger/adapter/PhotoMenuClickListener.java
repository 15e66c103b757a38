/*
 * Acts on the choice made in an editable photo's action menu. It uses the tapped cell's file,
 * position and adapter, taken from the PhotoClickListener it wraps. Viewing opens the full-size
 * browser. Deleting and setting the cover both run a DeletePhotoTask on a pool, and the aid value
 * of the request built here tells them apart.
 */
package com.solralix.tiger.adapter;

import android.content.Intent;
import android.widget.Toast;

import com.solralix.tiger.BrowserBigPicActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.UploadZipai;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.ui.dialog.ListMenuDialog;

final class PhotoMenuClickListener implements ListMenuDialog.ItemListener{
    final PhotoClickListener itemListener;
    PhotoMenuClickListener(PhotoClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public final void onItemSelected(int position){
        // The request is built for every choice but is sent only by the delete and cover branches.
        UploadZipai uploadFile = new UploadZipai();
        uploadFile.token = SolraLixTigerApp.getInstance().getToken();
        uploadFile.mid = String.valueOf(itemListener.file.mid);
        uploadFile.uid = String.valueOf(SolraLixTigerApp.getInstance().getMuid());
        switch(position){
            // Java matches cases by value, not by order, so index 0 lands here even though default
            // comes first.
            default:
                Intent intent = new Intent(itemListener.adapter.activity, BrowserBigPicActivity.class);
                intent.putParcelableArrayListExtra("files", itemListener.adapter.photos);
                intent.putExtra("index", itemListener.position + itemListener.adapter.page * 8);
                intent.putExtra("isme", false);
                // isme ends up true if any entry in the list has mid -1, the add-photo cell.
                for (ZiPaiFile f : itemListener.adapter.photos) {
                	if (f.mid==-1) {
                		intent.putExtra("isme", true);
					}
				}
                itemListener.adapter.activity.startActivity(intent);
                break;
            case 1:
                // When the list size is 2 or less, the delete is refused with a toast and no
                // request is sent.
                if(itemListener.adapter.photos.size() <= 2){
                    Toast.makeText(itemListener.adapter.activity, "最后一张照片不能删除", Toast.LENGTH_SHORT).show();
                }else{
                    // DeletePhotoTask treats aid "0" as a removal and, on success, drops the
                    // matching photo from the list.
                    uploadFile.aid = "0";
                    AsyncTaskExecutor.executeOnPool(itemListener.adapter.new DeletePhotoTask(itemListener.file.mid),
                            new UploadZipai[]{uploadFile});
                }
                break;
            case 2:
                // Any aid other than "0" makes DeletePhotoTask set this photo as the cover and
                // move it to the front of the list.
                uploadFile.aid = "-1";
                AsyncTaskExecutor.executeOnPool(itemListener.adapter.new DeletePhotoTask(itemListener.file.mid),
                        new UploadZipai[]{uploadFile});
                break;
        }
    }
}
