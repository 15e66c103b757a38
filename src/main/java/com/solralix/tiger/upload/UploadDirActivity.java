/*
 * Hosts the local image picker: a folder list fragment and a per-folder photo grid fragment take
 * turns in the same content container, while the shared UploadManager holds the selection across
 * both and across PhotoViewerActivity. onCreate sets UploadManager's mode from the "type" extra
 * and shows the grid for all images. Back from the grid returns to the folder list, and back from
 * the list finishes. onCancel clears the selection and ends with RESULT_CANCELED; onFinish ends
 * with RESULT_OK only when something is selected.
 */
package com.solralix.tiger.upload;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.utils.Logger;
import com.solralix.ui.view.TopBar;

import java.util.ArrayList;
import java.util.List;

public class UploadDirActivity extends FragmentActivity implements AdapterView.OnItemClickListener,UploadListener {

	private TopBar titleBar;
	UploadManager selectManager;
	/**
	 * True while the folder list is the visible fragment; onBackPressed uses it to choose between
	 * showing the list and finishing.
	 */
	boolean isDirListShown = false;
	/**
	 * Passed to UploadManager.setMode and also as the grid's max count, so a type above 1 shows
	 * the multi-select tip and a count in the done label.
	 */
	private int type = 1;
	private boolean isChat = false;;

	/**
	 * Replaces the fragment in the content container with a grid for the bucket, tagged
	 * user_photos_fragment so onActivityResult can find it. The transaction is not added to the
	 * back stack; onBackPressed handles going back instead.
	 */
	private void showPhotos(String dirId,int type) {
		isDirListShown = false;
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		Fragment f = isChat ? UserPhotosFragment.newChatInstance(dirId, type, isChat)
				: UserPhotosFragment.newInstance(dirId, type);
		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
		tran.replace(R.id.content, f, "user_photos_fragment");
		tran.commit();

	}

	/**
	 * Grid of one bucket's images, or of all images for "all", whose done button label and
	 * background follow UploadManager's selection count.
	 */
	public static final class UserPhotosFragment extends Fragment implements AdapterView.OnItemClickListener,
	LocalPhotoAdapter.OnSelectionChangedListener {

		private String bucketId;
		private GridView gridView;
		private LocalPhotoAdapter adapter;
		private Button doneButton;
		private Button cancelButton;
		private TextView tipView;
		private int maxCount;
		private boolean isChat;
		UploadListener host;

		public UserPhotosFragment() {
		}

		/**
		 * The keys bucket_id and max, and ischat in newChatInstance, are read back in
		 * onActivityCreated; without ischat the flag defaults to false.
		 */
		static UserPhotosFragment newInstance(String dirId, int max) {
			UserPhotosFragment fragment = new UserPhotosFragment();
			Bundle args = new Bundle();
			args.putString("bucket_id", dirId);
			args.putInt("max", max);
			fragment.setArguments(args);
			return fragment;
		}

		static UserPhotosFragment newChatInstance(String dirId, int max, boolean isChat) {
			UserPhotosFragment fragment = new UserPhotosFragment();
			Bundle args = new Bundle();
			args.putString("bucket_id", dirId);
			args.putInt("max", max);
			args.putBoolean("ischat", isChat);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			if(activity != null){
				// The host activity must implement UploadListener, or this cast throws
				// ClassCastException.
				host = (UploadListener) activity;
			}
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_user_photos, null);

			getActivity();
			UploadManager.getInstance();
			gridView = (GridView) v.findViewById(R.id.gv_photos);
			gridView.setOnItemClickListener(this);
			cancelButton = (Button) v.findViewById(R.id.select_cancel);
			cancelButton.setOnClickListener(new UploadDirFirstButtonListener(this));
			doneButton = (Button) v.findViewById(R.id.select_done);
			doneButton.setOnClickListener(new UploadDirSecondButtonListener(this));
			tipView = ((TextView) v.findViewById(R.id.select_tip));

			return v;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			adapter = new LocalPhotoAdapter(getActivity());
			bucketId = getArguments().getString("bucket_id");
			Cursor data = null;
			if ("all".equals(bucketId)) {
				data = MediaQuery.queryAllImages(getActivity(), MediaQuery.IMAGES_URI);
			} else {
				data = MediaQuery.queryImagesInBucket(getActivity(),
						MediaQuery.IMAGES_URI, bucketId);
			}
			// The adapter receives the bucket query's cursor; onDestroy later calls
			// adapter.close().
			adapter.swapCursor(data);
			adapter.setSelectionListener(this);
			gridView.setAdapter(adapter);
			maxCount = getArguments().getInt("max");
			isChat = getArguments().getBoolean("ischat", false);
			// The tip shows only when more than one image may be chosen; INVISIBLE keeps its space
			// in the layout.
			if(maxCount > 1){
				tipView.setVisibility(View.VISIBLE);
			}else {
				tipView.setVisibility(View.INVISIBLE);
			}
			refreshDoneState();
		}

		/**
		 * Also called by the activity when the viewer returns canceled, so the label, background
		 * and grid marks catch up with choices made there. With 3 selected and maxCount 9 the
		 * label gets "(3)"; with maxCount 1 it never shows a count. adapter is null until
		 * onActivityCreated, hence the check.
		 */
		@Override
		public final void refreshDoneState(){
			getActivity();
			int count = UploadManager.getInstance().getSelectedCount();
			String text = "完成";
			if (isChat) {
				text = "发送";
			}
			if (count != 0 && maxCount > 1) {
				doneButton.setText(text + "(" + count + ")");
			} else {
				doneButton.setText(text);
			}
			getActivity();
			getActivity();
			int selectCount = UploadManager.getInstance().getSelectedCount();
			if (selectCount == 0) {
				doneButton.setBackgroundResource(R.drawable.select_done_btn_disabled_bg);
			} else if (selectCount > 0) {
				doneButton.setBackgroundResource(R.drawable.btn_upload_img_select_done);
			}
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
		
		@Override
		public void onDestroy() {
			adapter.close();
			super.onDestroy();
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Opens the viewer at the tapped position for the same bucket, which assumes the
			// viewer's own query lists rows in the same order as this grid. The result arrives in
			// UploadDirActivity.onActivityResult.
			Intent intent = new Intent(getActivity(), PhotoViewerActivity.class);
			intent.putExtra("buckId", bucketId);
			intent.putExtra("position", position);
			intent.putExtra("max", maxCount);
			intent.putExtra("ischat", isChat);
			startActivityForResult(intent, 111);
		}

	}

	/**
	 * Reuses the list fragment still registered under its class name, so its loaded dirs survive;
	 * the right title text is hidden.
	 */
	final void showDirList() {
		isDirListShown = true;
		titleBar.getRightText().setVisibility(View.GONE);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
		Fragment listFragment = getSupportFragmentManager().findFragmentByTag(DirListFragment.class.getName());
		if(listFragment == null){
			listFragment = new DirListFragment();
		}
		tran.replace(R.id.content, listFragment, DirListFragment.class.getName());
		tran.commit();
	}
	
	public static class DirListFragment extends ListFragment {
		UploadDirAdapter dirAdapter;
		List<UploadFolder> dirs = new ArrayList<UploadFolder>();
		private FolderLoadTask.OnFoldersLoadedListener listener = new BucketsLoadedListener(this);

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			Logger.info("TAG", "onActivityCreated");
			dirAdapter = new UploadDirAdapter(getActivity());
			setListAdapter(dirAdapter);
			// A transparent cache color hint keeps the list background visible while scrolling.
			getListView().setCacheColorHint(0);
			// 列表样式
			getListView().setSelector(R.drawable.main_beiwo_bg);
			// Row taps go to the activity, which opens the grid for the tapped UploadFolder.
			getListView().setOnItemClickListener((UploadDirActivity) getActivity());
			// Folders already in dirs are just redrawn; otherwise FolderLoadTask loads them and
			// reports to listener.
			if(dirs != null && dirs.size() > 0){
				dirAdapter.notifyDataSetChanged();
			}else {
				FolderLoadTask.execute(getActivity(), listener);
			}
		}
		
	}

	@Override
	public void onCancel() {
		getApplicationContext();
		// The selection is cleared before finishing, so a canceled pick leaves nothing selected in
		// UploadManager.
		UploadManager.getInstance().clearSelection();
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onFinish() {
		getApplicationContext();
		// With nothing selected the call is ignored and the picker stays open.
		if(UploadManager.getInstance().getSelectedCount() > 0){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result from a child ends the picker at once with OK, after UploadUtils clears the
		// choice flag.
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK);
			UploadUtils.clearChoiceFlag(this);
			finish();
		}
		if(resultCode == RESULT_CANCELED && getSupportFragmentManager().findFragmentByTag("user_photos_fragment") != null){
			((UserPhotosFragment) getSupportFragmentManager().findFragmentByTag("user_photos_fragment")).refreshDoneState();
		}
	}

	@Override
	public void onBackPressed() {
		if (!isDirListShown) {
			showDirList();
		}else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_dir);

		type = getIntent().getIntExtra("type", 1);
		isChat = getIntent().getBooleanExtra("ischat", false);

		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.GONE);
		titleBar.getRightText().setText("确定");
		titleBar.getBackLayout().setOnClickListener(new UploadDirOkListener(this));
		titleBar.getRightText().setOnClickListener(new UploadDirResultListener(this));
		titleBar.getTitleText().setText(getString(R.string.localchoice));

		selectManager = UploadManager.getInstance();
		selectManager.setMode(type);;

		// The two replace transactions commit in turn, so the grid for all images ends up visible
		// with isDirListShown false, and the first back press shows the folder list.
		showDirList();
		showPhotos("all",type);

	}

	@Override
	public void onItemClick(AdapterView<?> itemView, View view, int position, long id) {
		// Only UploadFolder items react; other item types are ignored.
		Object itemData = itemView.getAdapter().getItem(position);
		if (itemData instanceof UploadFolder) {
			UploadFolder folder = (UploadFolder) itemData;
			showPhotos(folder.getBucketId(),type);
		}
	}
}
