/*
 * Shows an album's comments in a paged list and lets the user open a comment's reply screen or
 * post a new comment. onCreate reads the Album from the launching Intent and builds the adapter
 * with the album owner's id. onResume fetches the first page at offset 0, and onScrollStateChanged
 * fetches later pages at offset comments.size(); both pass commentCallback to the fetch task.
 * Posting is handed to CommentClickListener on the OK button, and onDestroy cancels whichever
 * tasks exist.
 */
package com.solralix.tiger.album;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.album.adapter.CommentAdapter;
import com.solralix.tiger.album.model.Album;
import com.solralix.tiger.entity.Comment;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.core.callback.TaskCallback;

public class AlbumCommentActivity extends RootActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	AlbumTasks.FetchPhotoListTask commentTask;
	AlbumTasks.PostCommentTask loadTask;
	CommentAdapter adapter;
	Album album;
	MArrayList<Comment> comments;
	private ListView commentList;
	EditText sayEdit;
	private Button okButton;
	
	/**
	 * Built during field initialisation with a reference to this activity, and shared by every
	 * fetch task this screen starts.
	 */
	CommentListTask.CommentListCallback commentCallback = new CommentListUpdater(this);
	TaskCallback<Object> responseCallback = new CommentSubmitCallback(this);
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.comment);
		((TextView) findViewById(R.id.title)).setText(R.string.comment);
		((Button) findViewById(R.id.title_right)).setVisibility(View.GONE);
		Button btn = (Button) findViewById(R.id.title_left);
		btn.setText(R.string.back);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new FinishClickListener(this));
		comments = new MArrayList<Comment>();
		commentList = (ListView) findViewById(R.id.comment_lv);
		sayEdit = (EditText) findViewById(R.id.say_et);
		okButton = (Button) findViewById(R.id.ok_btn);
		final Intent intent = getIntent();
		if(intent != null){
			album = (Album) intent.getSerializableExtra("album");
		}
		
		// album is dereferenced here, so the launching Intent must carry a non-null "album" extra
		// or onCreate throws.
		adapter = new CommentAdapter(this, album.userId);
		commentList.setAdapter(adapter);
		commentList.setOnScrollListener(this);
		
		commentList.setOnItemClickListener(this);
		okButton.setOnClickListener(new CommentClickListener(this));
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only reacts once scrolling settles, so a single fling checks for more pages once rather
		// than on every frame.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			return;
		}

		// Load the next page once the list rests at its last row and more comments remain
		if (commentList.getLastVisiblePosition() == commentList.getCount() - 1
				&& comments.size() < comments.getTotal()
				&& (commentTask == null || commentTask.getStatus() == AsyncTask.Status.FINISHED)) {
			// The offset is the number of comments already held: with 20 of 45 loaded, the request
			// starts at 20. The status check above keeps a second scroll-triggered fetch from
			// starting while one is still running.
			commentTask = new AlbumTasks.FetchPhotoListTask(commentCallback,
					comments.size(), album.albumId, album.userId);
			commentTask.execute(null, null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (commentTask != null) {
			commentTask.cancel(true);
		}
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows shift list positions, so they are subtracted to index the adapter's data:
		// with one header, a tap at position 3 reads item 2.
		int index = position - commentList.getHeaderViewsCount();
		Object obj = adapter.getItem(index);
		if (obj instanceof Comment) {
			Intent intent = new Intent(this, AlbumReplyCommentActivity.class);
			intent.putExtra("cid", ((Comment) obj).getCid());
			// The "uid" extra is added only when the comment has a user, so the reply screen can
			// receive "cid" and "aid" without it.
			if(((Comment) obj).user != null){
				intent.putExtra("uid", ((Comment) obj).user.uid);
			}
			intent.putExtra("aid", album.albumId);
			startActivity(intent);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume restarts from offset 0, so returning from the reply screen reloads the
		// first page. The reference replaces any earlier task without cancelling it.
		commentTask = new AlbumTasks.FetchPhotoListTask(commentCallback, 0,
				album.albumId, album.userId);
		commentTask.execute(null, null);
	}
	
}
