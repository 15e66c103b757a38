/*
 * Edits an existing album. onCreate reads name, uid, aid and a qinmi level from the intent, wires
 * the title bar, name box, privacy picker, add-photo and prev/next buttons, binds a pager to
 * albumData.fronts and starts a FetchAlbumTask that reports to EditAlbumLoadCallback. Photos from
 * the picker or the camera are prepended to that list. Publishing records the new photos in
 * LocalDbManager, starts FileUploadService and runs an EditAlbumTask with the level, name and
 * album id.
 */
package com.solralix.tiger.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.album.adapter.UploadEditAdapter;
import com.solralix.tiger.album.model.Album;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.UploadZipai;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.upload.FileUploadService;
import com.solralix.tiger.upload.MediaPathResolver;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.solralix.tiger.upload.UploadQueue;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.utils.SelectedImageUtils;
import com.solralix.widget.MyViewPager;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class EditAlbumActivity extends Activity implements MediaScannerConnection.OnScanCompletedListener, View.OnClickListener {
    private EditText albumNameInput;
    private Button addPhotoButton;
    private Button prevButton;
    private Button nextButton;
    private MyViewPager photoPager;
    private String albumName;
    private long userId;
    private long albumId;
    final int mode;
    /**
     * Level sent on save; starts at 100 and is overwritten from the intent's qinmi extra in
     * onCreate.
     */
    int privacyLevel = 100;
    /**
     * Choices shown in the privacy dialog; the first entry, parsed as 100, is also the fallback
     * when the intent has no qinmi extra.
     */
    String[] privacyOptions = new String[]{"100","150","200","250","300","500","1000","2000"};
    /**
     * The pager adapter is built on this album's fronts list, so photos inserted into it show up
     * after notifyDataSetChanged.
     */
    Album albumData = new Album();
    private AlbumTasks.FetchAlbumTask loadTask;
    AlbumTasks.EditAlbumTask saveTask;
    UploadEditAdapter photoAdapter;
    TextView privacyText;
    private ImageButton privacyButton;
    File cameraFile;
    private UploadManager uploadManager;
    /**
     * Passed to EditAlbumTask as the callback for the save.
     */
    AppUtils.IntCallback uploadCallback = new ResultFinishListener(this);
    LinearLayout progressLayout;

    public EditAlbumActivity() {
        mode = 0;
    }

    @Override
    public void onClick(View view) {
        // Clicks on views whose id is not listed below do nothing.
        switch (view.getId()) {
            case R.id.change_qinmi: {
                // Lists privacyOptions; the chosen entry is handled by QinmiChoiceListener.
                new AlertDialog.Builder(this).setTitle(R.string.select_change_qinmi).setItems(privacyOptions, new QinmiChoiceListener(this)).create().show();
                break;
            }
            case R.id.title_left: {
                finish();
                break;
            }
            case R.id.title_right: {
                String name = this.albumNameInput.getEditableText().toString();
                // An empty name shows a prompt alert and stops the save before anything is written
                // or started; a name of only spaces passes, since nothing is trimmed.
                if (name == null || name.length() == 0) {
                    DialogUtils.showOkAlert(this, getString(R.string.prompt), getString(R.string.albumname_empty));
                    break;
                }
                // Records an upload job of type 1 for this album id in the local database; the id
                // it returns links each saved file to that job.
                UploadZipai zipai = new UploadZipai();
                zipai.setType(1);
                zipai.aid = this.albumId + "";
                int zid = LocalDbManager.getInstance().insertZipai(zipai);
                for (XFile file: this.albumData.fronts) {
                    // Both add-photo paths below set storage 1, so the photos they add are the
                    // ones saved here; entries with another storage value are left out.
                    if (file.getStorage() == 1) {
                        long fid = LocalDbManager.getInstance().saveFile(file, zid);
                        Logger.info(this.getPackageName(), String.valueOf(fid));
                    }
                }
                // The shared queue's file list is emptied before the upload service is started.
                UploadQueue.getInstance().getFiles().clear();
                Intent serviceIntent = new Intent(this, FileUploadService.class);
                startService(serviceIntent);
                // The save task runs alongside the upload service; level and album id go as
                // strings, so level 200 and album 57 become "200" and "57".
                this.saveTask = new AlbumTasks.EditAlbumTask(this, "" + this.privacyLevel, name, "" + this.albumId, this.uploadCallback);
                this.saveTask.execute(new String[]{null, null});
                break;
            }
            case R.id.add_photo: {
                // Offers file or camera as the source; the choice is handled by
                // PhotoSourceListener.
                new AlertDialog.Builder(this).setTitle(R.string.MyProfileOption).setItems(new String[]{this.getResources().getString(R.string.MyProfileOptionFile), this.getResources().getString(R.string.MyProfileOptionCamera)}, new PhotoSourceListener(this)).create().show();
                break;
            }
            case R.id.prev: {
                // Prev and next wrap around: with 4 photos, prev on item 0 goes to item 3 and next
                // on item 3 goes to item 0.
                if (photoPager.getCurrentItem() > 0) {
                    photoPager.setCurrentItem(photoPager.getCurrentItem() - 1);
                } else {
                    photoPager.setCurrentItem(albumData.fronts.size() - 1);
                }
                break;
            }
            case R.id.next: {
                if (photoPager.getCurrentItem() < albumData.fronts.size() - 1) {
                    photoPager.setCurrentItem(photoPager.getCurrentItem() + 1);
                } else {
                    photoPager.setCurrentItem(0);
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int aid, int resultCode, Intent data) {
        // Request code 2001: every file in UploadManager's selection is marked storage 1 and image
        // type and prepended to fronts, then the selection is cleared; nothing happens unless the
        // result is RESULT_OK.
        if (aid == 2001) {
            if (resultCode == RESULT_OK) {
                List<UploadFile> files = this.uploadManager.getSelected();
                Iterator<UploadFile> iterator = files.iterator();
                while (iterator.hasNext()) {
                    UploadFile file = iterator.next();
                    file.setStorage(1);
                    file.setType(XFile.FILETYPE_IMAGE);
                    // Each file goes to index 0, so a selection A, B, C ends up as C, B, A at the
                    // head of the list.
                    this.albumData.fronts.add(0, file);
                }
                // The selection is cleared only after the copy, and the pager is then told its
                // list changed.
                this.uploadManager.clearSelection();
                this.photoAdapter.notifyDataSetChanged();
            }
        } else if (aid == 2003) {
            // Request code 2003 hands cameraFile and the result code to
            // SelectedImageUtils.observePhotoFile, with this activity passed as the
            // MediaScannerConnection listener.
            SelectedImageUtils.observePhotoFile(this, this.cameraFile, resultCode, this);
        }
        // The superclass call runs for every request code, after the branches above.
        super.onActivityResult(aid, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_edit_album);
        Intent intent = this.getIntent();
        if (intent != null) {
            this.albumName = intent.getStringExtra("name");
            this.userId = intent.getLongExtra("uid", 0);
            this.albumId = intent.getLongExtra("aid", 0);
            // A missing qinmi extra falls back to the first option, 100.
            this.privacyLevel = intent.getIntExtra("qinmi", Integer.parseInt(privacyOptions[0]));
        }
        getApplicationContext();
        this.uploadManager = UploadManager.getInstance();
        TextView title = (TextView) this.findViewById(R.id.title);
        Button leftButton = (Button) findViewById(R.id.title_left);
        Button rightButton = (Button) findViewById(R.id.title_right);
        title.setText(R.string.edit_album);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.publish);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        this.albumNameInput = (EditText) this.findViewById(R.id.edit_albumname);
        this.privacyText = (TextView) this.findViewById(R.id.change_qinmi_tx);
        this.privacyButton = (ImageButton) this.findViewById(R.id.change_qinmi);
        this.progressLayout = (LinearLayout) this.findViewById(R.id.progress);
        if (!TextUtils.isEmpty(this.albumName)) {
            this.albumNameInput.setText(this.albumName);
        }
        this.photoPager = (MyViewPager) this.findViewById(R.id.viewPager);
        // Shows the level read from the intent through the qinmi_limen format string.
        this.privacyText.setText(this.getString(R.string.qinmi_limen, privacyLevel));
        this.privacyButton.setOnClickListener(this);
        this.addPhotoButton = (Button) this.findViewById(R.id.add_photo);
        this.addPhotoButton.setOnClickListener(this);
        this.prevButton = (Button) this.findViewById(R.id.prev);
        this.prevButton.setOnClickListener(this);
        this.nextButton = (Button) this.findViewById(R.id.next);
        this.nextButton.setOnClickListener(this);
        // The adapter shares albumData.fronts, the same list the add-photo paths insert into;
        // setAlbumName gets the album id as a string.
        this.photoAdapter = new UploadEditAdapter(this, this.albumData.fronts);
        this.photoAdapter.setAlbumName("" + this.albumId);
        this.photoPager.setAdapter(this.photoAdapter);
        // The album fetch starts last, after the adapter exists, and reports to
        // EditAlbumLoadCallback.
        this.loadTask = new AlbumTasks.FetchAlbumTask(this.userId, this.albumId, new EditAlbumLoadCallback(this));
        this.loadTask.execute(new Void[]{null, null});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the fetch with interruption if it is still running; only loadTask is touched
        // here.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The scanned path is resolved to a Uri through MediaPathResolver, wrapped as an
        // UploadFile marked storage 1 and image type, and prepended to fronts the same way as
        // picked files.
        Uri dataUri = MediaPathResolver.resolveUri(this, new File(path));
        UploadFile uploadFile = UploadFile.fromUri(dataUri);
        uploadFile.setStorage(1);
        uploadFile.setType(XFile.FILETYPE_IMAGE);
        this.albumData.fronts.add(0, uploadFile);
        this.uploadManager.clearSelection();
        this.photoAdapter.notifyDataSetChanged();
    }
}
