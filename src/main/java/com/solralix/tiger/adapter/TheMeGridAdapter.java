/*
 * Backs a photo grid of ZiPaiFile items that shows either the user's own album or another user's
 * photos, depending on isOther. getView binds each cell. It loads a local file path directly or a
 * remote URL through ImageLoader, and wires a click that opens the add-photo chooser, the
 * full-screen viewer, or a menu to view, delete or set a cover. Delete and cover requests run in
 * PhotoManger on a pool thread, which calls the server, posts the list change to the UI thread and
 * then broadcasts so the host can refresh. The adapter keeps the caller's list by reference and
 * changes it in place, so the caller sees removals and reorders.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.tiger.BrowserBigPicActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.UploadZipai;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.upload.UploadUtils;
import com.solralix.tiger.utils.Logger;
import com.solralix.ui.dialog.ListMenuDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class TheMeGridAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions midOptions;
    /**
     * The caller's list, held by reference; PhotoManger removes and reorders entries in it on the
     * UI thread.
     */
    private ArrayList<ZiPaiFile> files;
    /**
     * True when showing another user's photos: cells open the viewer directly, and the add tile
     * and cover label are never shown.
     */
    private boolean isOther;
    /**
     * Only swaps the add tile's background drawable, and only when a cell is first inflated.
     */
    private boolean isTinder;
    /**
     * Multiplied by 8 and added to the cell position to give the viewer's start index.
     */
    private int page;

    public TheMeGridAdapter(Activity activity, ArrayList<ZiPaiFile> files, boolean isOther) {
        this.activity = activity;
        this.files = files;
        this.inflater = LayoutInflater.from(activity);
        imageLoader = ImageLoader.getInstance();
        midOptions = DisplayOptionsFactory.getUsualOptions();
        this.isOther = isOther;
    }

    public TheMeGridAdapter(Activity activity, ArrayList<ZiPaiFile> files, int page, boolean isOther) {
        this(activity, files, isOther);

    }

    public TheMeGridAdapter(Activity activity, ArrayList<ZiPaiFile> files, int page, boolean isOther,
            boolean isTinder) {
        this(activity, files, isOther);
        this.isTinder = isTinder;
    }

    public void setLimit(int limit) {
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.the_me_grid_item, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.photoLayout);
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            holder.addView = (ImageView) convertView.findViewById(R.id.imageAdd);
            if (isTinder) {
                holder.addView.setBackgroundResource(R.drawable.tinder_add_photo);
            }
            holder.corverTextView = (TextView) convertView.findViewById(R.id.corverText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ZiPaiFile file = (ZiPaiFile) getItem(position);
        // Hidden first so that a recycled cell that used to sit at position 0 does not keep the
        // cover label.
        holder.corverTextView.setVisibility(View.GONE);
        // In the user's own grid, mid -1 marks the placeholder tile for adding a photo, so the
        // image is swapped for the add icon.
        if (!isOther && file.mid == -1) {
            holder.imageView.setVisibility(View.GONE);
            holder.addView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.addView.setVisibility(View.GONE);
            // The first real photo in the user's own grid is the cover; after a set-cover request
            // moves a file to index 0, this label follows it.
            if (position == 0 && !isOther) {
                holder.corverTextView.setVisibility(View.VISIBLE);
            }
        }
        // The listener is replaced on each bind so it captures this position's file rather than
        // the earlier item of a recycled cell.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isOther && file.mid == -1) {
                    toChoiceSDAndCamera(activity, 1);
                } else if (isOther) {
                    Intent intent = new Intent(activity, BrowserBigPicActivity.class);
                    intent.putParcelableArrayListExtra("files", files);
                    // For example, page 1 and position 3 give a start index of 11.
                    intent.putExtra("index", position + page * 8);
                    activity.startActivity(intent);
                } else {
                    String[] strings = { "查看大图", "删除图片", "设为封面" };
                    ListMenuDialog dialog = new ListMenuDialog(activity, "选择操作", strings,
                            new ListMenuDialog.TextClick() {

                                @Override
                                public void textClick(int id) {
                                    // The request carries the signed-in user's token and uid plus
                                    // this file's mid; aid, set below, picks the action in
                                    // PhotoManger.
                                    UploadZipai uploadZipai = new UploadZipai();
                                    uploadZipai.token = SolraLixTigerApp.getInstance().getToken();
                                    uploadZipai.mid = String.valueOf(file.mid);
                                    uploadZipai.uid = String.valueOf(SolraLixTigerApp.getInstance()
                                            .getMuid());
                                    switch (id) {
                                    case 1:
                                        // The size counts every entry, including the add
                                        // placeholder when present, so one photo plus the add tile
                                        // (size 2) is refused.
                                        if (files.size() <= 2) {
                                            Toast.makeText(activity, "最后一张照片不能删除",
                                                    Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // aid 0 sends PhotoManger down its delete path.
                                        uploadZipai.aid = String.valueOf(0);
                                        AsyncTaskExecutor.executeOnPool(new PhotoManger(
                                                file.mid), uploadZipai);
                                        break;
                                    case 2:
                                        // Any aid other than 0 takes the set-cover path in
                                        // PhotoManger.
                                        uploadZipai.aid = String.valueOf(-1);
                                        AsyncTaskExecutor.executeOnPool(new PhotoManger(
                                                file.mid), uploadZipai);
                                        break;
                                    // Any other menu id opens the viewer.
                                    default:
                                        Intent intent = new Intent(activity,
                                                BrowserBigPicActivity.class);
                                        intent.putParcelableArrayListExtra("files", files);
                                        intent.putExtra("index", position + page * 8);
                                        // isme ends up true only when the list holds a mid -1
                                        // placeholder entry.
                                        intent.putExtra("isme", false);
                                        for (ZiPaiFile thefile : files) {
                                            if (thefile.mid == -1) {
                                                intent.putExtra("isme", true);
                                            }
                                        }
                                        activity.startActivity(intent);
                                        break;
                                    }

                                }
                            });
                    dialog.show();
                }
            }
        });
        if (file.getSmall() != null) {
            // Paths containing "sdcard" are decoded from disk synchronously on the UI thread;
            // anything else is treated as a URL and loaded by ImageLoader.
            if (file.getSmall().contains("sdcard")) {
                holder.imageView.setImageBitmap(BitmapFactory.decodeFile(file.getSmall()));
            } else {
                imageLoader.displayImage(file.getSmall(), holder.imageView, midOptions);
            }
        }

        // The progress label is shown only for a partial value; null, empty or "100" hides it.
        if (file.progress == null || file.progress.equals("") || file.progress.equals("100")) {
            holder.textView.setVisibility(View.GONE);
            Logger.info("AbstractUploadServiceReceiver", "progress");
        } else {
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(file.progress);
            Logger.info("AbstractUploadServiceReceiver", file.progress);
        }
        return convertView;
    }

    /**
     * Shows a two-item chooser but picks no photo itself: it broadcasts a local action, album for
     * the first item and camera for the second, for a registered receiver to handle.
     */
    public void toChoiceSDAndCamera(final Activity activity, int requestcamera) {

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.MyProfileOption)
                .setItems(
                        new String[] {
                                activity.getResources().getString(R.string.MyProfileOptionFile),
                                activity.getResources().getString(R.string.MyProfileOptionCamera) },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                switch (which) {
                                case 0:
                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(
                                            new Intent("com.solralix.tiger.add.pic.phone.action"));

                                    break;
                                case 1:
                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(
                                            new Intent("com.solralix.tiger.add.pic.camera.action"));
                                    break;
                                default:
                                    break;
                                }
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Views found once per inflated cell and stored in its tag, so later binds skip findViewById.
     */
    class ViewHolder {
        LinearLayout layout;
        ImageView imageView;
        ImageView addView;
        TextView textView;
        TextView corverTextView;
    }

    /**
     * Runs one delete or set-cover request: the request object comes through execute, and the mid
     * given to the constructor finds the entry to change in files.
     */
    class PhotoManger extends AsyncTask<UploadZipai, Integer, Integer> {

        long mid;

        public PhotoManger(long mid) {
            this.mid = mid;
        }

        @Override
        protected Integer doInBackground(UploadZipai... params) {
            UploadZipai uploadZipai = params[0];
            // A null request returns -1 before any network call.
            if (uploadZipai == null) {
                return -1;
            }
            if (uploadZipai.aid.equals("0")) {// 说明删除图片
                if (UploadUtils.commitAlbumCover(uploadZipai)) {
                    // The grid reads the list on the UI thread, so it is changed there, before
                    // onPostExecute runs.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            for (int i = 0; i < files.size(); i++) {
                                if (files.get(i).mid == mid) {
                                    files.remove(i);
                                    break;
                                }
                            }
                        }
                    });
                    return 0;
                }
            } else {
                // Goes through setCover, which sends the request and also broadcasts the cover
                // action on success.
                if (setCover(uploadZipai)) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The new cover is moved to index 0 so that getView's position-0 cover
                            // label lands on it.
                            ZiPaiFile zipai = null;
                            for (int i = 0; i < files.size(); i++) {
                                if (files.get(i).mid == mid) {
                                    zipai = files.remove(i);
                                    break;
                                }
                            }
                            if (zipai != null)
                                files.add(0, zipai);
                        }
                    });
                    return 1;
                }
            }
            // A failed server call on either path falls through to -1.
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result == 1) {
                    Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
                } else if (result == 0) {
                    Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                }
                LocalBroadcastManager.getInstance(activity).sendBroadcast(
                        new Intent("com.solralix.tiger.add.pic.arange.action"));
            }
        }
    }

    /**
     * Runs on the PhotoManger worker thread. Only when the app holds a uid above 0 does it send
     * uid, token and mid to the cover endpoint. It returns true only for a JSON reply with status
     * 200, after broadcasting the cover action through the application context; a null reply, any
     * other status or no uid yields false.
     */
    private boolean setCover(UploadZipai uploadZipai) {
        HashMap<String, String> maps = new HashMap<String, String>();
        String url = Constants.setCover;
        if (SolraLixTigerApp.getInstance().getMuid() > 0) {
            maps.put("uid", "" + uploadZipai.uid);
            maps.put("token", uploadZipai.token);
            maps.put("mid", uploadZipai.mid);
            JSONObject jsonObject = ServerStub.JSONRequest(ServerStub.buildURL(maps, url), false);
            if (jsonObject != null) {
                if (jsonObject.optInt("status") == 200) {
                    LocalBroadcastManager
                            .getInstance(SolraLixTigerApp.getInstance())
                            .sendBroadcast(
                                    new Intent("com.solralix.tiger.add.pic.cover.action"));
                    return true;
                }
            }
        }
        return false;
    }
}
