/*
 * Shows one user's private albums as a pull-to-refresh list in which each row holds up to three
 * album cells, and lets the owner create, edit and delete albums. onCreate reads the extras, and
 * LoadAlbumsTask then fetches the list and hands it to AlbumAdapter, which regroups the albums
 * into rows of three. The owner's manage button opens a second instance of this activity in edit
 * mode for request code 0. Any RESULT_OK for that code, from the edit instance or from
 * EditAlbumActivity, makes this screen reload. CreateAlbumTask and DeleteAlbumTask call the server
 * and patch the adapter in place, and both share the progressDialog field.
 */
package com.solralix.tiger.album;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.solralix.tiger.HowImproveQinmiActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.album.dialog.AlbumNameDialog;
import com.solralix.tiger.album.model.Album;
import com.solralix.tiger.album.model.AlbumList;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.tiger.utils.NetworkHelper;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.widget.CustomListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

public class AlbumListActivity extends RootActivity  implements OnClickListener{

	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView titleView;
	private AlbumAdapter adapter;
	private CustomListView listView;
	/**
	 * List footer whose progress bar is shown while a load runs and hidden when it finishes; its
	 * text stays hidden.
	 */
	public LinearLayout footerView;
	public TextView moreText;
	public ProgressBar moreProgress;
	/**
	 * Read and cleared in onResume, so setting it to true makes the next resume of an instance
	 * reload the list once.
	 */
	public static boolean refreshAlbums = false;
	private long userId;
	private String userName;
	/**
	 * True when this instance was opened from the manage button; cells then show the edit label
	 * and open EditAlbumActivity.
	 */
	private boolean editMode;
	/**
	 * Shared by the empty-view click, the create cell and CreateAlbumTask, which dismisses it once
	 * an album is created.
	 */
	private AlbumNameDialog dialog;
	/**
	 * Starts as the optional "albums" extra and is replaced by each successful load; the lock
	 * popup reads its qinmi, or uses 0 while it is null.
	 */
	private AlbumList albums;
	private TextView noAlbumView;
	private PopupWindow popupWindow;//亲密度不足时提示去提升的弹窗
	private LayoutInflater inflater;
	/**
	 * Spinner shared by the create and delete tasks; each task assigns it in onPreExecute and
	 * dismisses it when it finishes.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Request code 0 is used both for the edit-mode copy of this screen and for EditAlbumActivity,
	 * so an OK result from either triggers a fresh load.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 0) {
			loadTask = new LoadAlbumsTask();
			loadTask.execute(null,null);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			// An edit-mode instance always reports RESULT_OK on back, whether or not anything
			// changed, so the list that launched it reloads.
			if (editMode) {
				setResult(RESULT_OK);
			}
			finish();
			break;
		case R.id.rightBtn:
			adapter.notifyDataSetChanged();
			Intent intent = new Intent(AlbumListActivity.this,AlbumListActivity.class);
			intent.putExtra("huid", userId);
			intent.putExtra("name", userName);
			intent.putExtra("edit", true);
			startActivityForResult(intent, 0);
			break;
		// The empty-state text opens the album name dialog only when the list belongs to the
		// logged-in user.
		case R.id.noAlbum:
			if (userId==SolraLixTigerApp.getInstance().getMuid()) {
				dialog = new AlbumNameDialog(AlbumListActivity.this, new AlbumListNameListener(AlbumListActivity.this));
				dialog.show();
			}break;
		// Reached from the button inside the lock popup, which is bound to this activity as its
		// click listener.
		case R.id.go_improve_qinmi://推到怎样优化亲密币界面
			if (popupWindow!=null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			intent = new Intent(this, HowImproveQinmiActivity.class);
			intent.putExtra("guid", userId);
			intent.putExtra("name", userName);
			intent.putExtra("headface", "");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The extras must be read before the adapter is built, because the AlbumAdapter constructor
	 * reads userId and editMode. A missing "huid" defaults to 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_list_layout);
		if (getIntent()!=null) {
			userId = getIntent().getLongExtra("huid", 0L);
			userName = getIntent().getStringExtra("name");
			editMode = getIntent().getBooleanExtra("edit", false);
			albums = (AlbumList)getIntent().getSerializableExtra("albums");
		}
		inflater = getLayoutInflater();
		leftButton = (ImageButton)findViewById(R.id.leftBtn);
		rightButton = (ImageButton)findViewById(R.id.rightBtn);
		titleView = (TextView)findViewById(R.id.title);
		
		leftButton.setOnClickListener(this);
		// The manage button is hidden unless the viewer owns the list and this is not already the
		// edit-mode copy.
		rightButton.setVisibility(View.GONE);
		if (!editMode && userId == SolraLixTigerApp.getInstance().getMuid()) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(this);
		}
		if (userId == SolraLixTigerApp.getInstance().getMuid()) {
			titleView.setText("我的私密相册");
		} else {
			titleView.setText(userName + "的私密相册");
		}
		
		listView = (CustomListView)findViewById(R.id.listView);
		footerView = (LinearLayout) inflater.inflate(  
				R.layout.listview_footer_view, null);
		moreText = (TextView) footerView.findViewById(R.id.more_text);
		moreText.setVisibility(View.GONE);
		moreProgress = (ProgressBar) footerView.findViewById(R.id.more_progressbar);
		listView.addFooterView(footerView);
		listView.setOnRefreshListener(new AlbumListRefreshListener(AlbumListActivity.this));
		
		noAlbumView = (TextView)findViewById(R.id.noAlbum);
		noAlbumView.setOnClickListener(this);
		
		adapter = new AlbumAdapter();
		listView.setAdapterAndStamp(adapter);
		
		loadTask = new LoadAlbumsTask();
		loadTask.execute(null,null);
	}
	
	/**
	 * A new load replaces loadTask, so onDestroy cancels only the most recent task of each kind.
	 */
	LoadAlbumsTask loadTask;
	CreateAlbumTask createTask;
	DeleteAlbumTask deleteTask;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsyncUtils.cancelTasks(loadTask,createTask,deleteTask);
	}
	
	/**
	 * Besides the static flag, reloading here covers changes made while another screen was in
	 * front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (refreshAlbums) {
			refreshAlbums = false;
			loadTask = new LoadAlbumsTask();
			loadTask.execute(null,null);
		}
	}
	
	/**
	 * Keeps a flat list of albums and a derived list of rows. Each mutator rebuilds the rows with
	 * groupRows before it notifies the list.
	 */
	final class AlbumAdapter extends BaseAdapter {
		final AlbumListActivity activity = AlbumListActivity.this;

		private MArrayList<Album> albumItems = new MArrayList<Album>();
		/**
		 * Placeholder entry added at the end in edit mode for the owner; it stays null otherwise.
		 */
		private Album newAlbumItem;
		private MArrayList<MArrayList<Album>> rows = new MArrayList<MArrayList<Album>>();
		/**
		 * Cell thumbnail size, 80 by 105 dp converted to pixels; for example, a density of 2.0
		 * gives 160 by 210.
		 */
		private int thumbWidth = 0;
		private int thumbHeight = 0;
		private int index = 0;
		private ImageLoader imageLoader;
		private String surpassQinmiText;
		
		public AlbumAdapter() {
			imageLoader = ImageLoader.getInstance();
			thumbWidth = (int)(80.0F*ScreenSize.density);
			thumbHeight = (int)(105.0F*ScreenSize.density);
			surpassQinmiText = getString(R.string.surpass_qinmi_limen_tosee);
			albumItems.clear();
			// With no data yet, the owner's edit-mode list starts with just the placeholder, so
			// the create cell appears before any load.
			if (userId == SolraLixTigerApp.getInstance().getMuid() && editMode) {
				newAlbumItem = new Album("新建相册");
				albumItems.add(newAlbumItem);
			}
			groupRows();
		}
		
		// 每三个相册组成一行
		private void groupRows() {
			int size = albumItems.size();
			rows.clear();
			for(int i=0;i<size;i+=3){
				MArrayList<Album> items = new MArrayList<Album>();
				if (i<size) {
					items.add(albumItems.get(i));
				}
				if (i+1<size) {
					items.add(albumItems.get(i+1));
				}
				if (i+2<size) {
					items.add(albumItems.get(i+2));
				}
				rows.add(items);
			}
		}
		
		public void addAlbum(Album album) {
			if (album!=null) {
				// Inserts before the current last item, which keeps an appended placeholder at the
				// end; for example, [A, B, placeholder] plus C becomes [A, B, C, placeholder].
				if (albumItems.size()>0) {
					albumItems.add(albumItems.size()-1,album);
				} else {
					albumItems.add(album);
				}
				groupRows();
				notifyDataSetChanged();
			}
		}

		public void setAlbums(MArrayList<Album> albums) {
			// A null or empty result leaves the current items untouched, so an empty reload does
			// not clear the list or remove the placeholder.
			if (albums!=null && albums.size()>0) {
				albumItems.clear();
				// Adopts the caller's list itself, so appending the placeholder also adds it to
				// the list held in the activity's albums field.
				albumItems = albums;
				if (editMode) {
					albumItems.add(newAlbumItem);
				}
				groupRows();
				notifyDataSetChanged();
			}
		}
		
		public void removeAlbum(Album album) {
			if (album!=null) {
				// Removes by List.remove(Object), meaning the first element equal to the given
				// album.
				albumItems.remove(album);
				groupRows();
				notifyDataSetChanged();
			}
		}
		
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a new row view on every call from the three-album slice at this position. All
		 * three cells are first hidden and their lock animations stopped, so a short last row
		 * leaves the unused cells invisible.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MArrayList<Album> items = rows.get(position);
			int size = items.size();
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.album_list_item, null);
			holder.gridLayouts[0] = (LinearLayout)convertView.findViewById(R.id.gridLayout1);
			holder.gridLayouts[1] = (LinearLayout)convertView.findViewById(R.id.gridLayout2);
			holder.gridLayouts[2] = (LinearLayout)convertView.findViewById(R.id.gridLayout3);
			
			holder.frames[0] = (ImageView)convertView.findViewById(R.id.albumFrame1);
			holder.frames[1] = (ImageView)convertView.findViewById(R.id.albumFrame2);
			holder.frames[2] = (ImageView)convertView.findViewById(R.id.albumFrame3);
			RelativeLayout.LayoutParams params = (LayoutParams) holder.frames[0].getLayoutParams();
			params.width = thumbWidth;
			params.height = thumbHeight;
			holder.frames[0].setLayoutParams(params);
			params = (LayoutParams) holder.frames[1].getLayoutParams();
			params.width = thumbWidth;
			params.height = thumbHeight;
			holder.frames[1].setLayoutParams(params);
			params = (LayoutParams) holder.frames[2].getLayoutParams();
			params.width = thumbWidth;
			params.height = thumbHeight;
			holder.frames[2].setLayoutParams(params);
			
			holder.newMarks[0] = (ImageView)convertView.findViewById(R.id.new1);
			holder.newMarks[1] = (ImageView)convertView.findViewById(R.id.new2);
			holder.newMarks[2] = (ImageView)convertView.findViewById(R.id.new3);
			
			holder.lockIcons[0] = (ImageView)convertView.findViewById(R.id.lock1);
			holder.lockIcons[1] = (ImageView)convertView.findViewById(R.id.lock2);
			holder.lockIcons[2] = (ImageView)convertView.findViewById(R.id.lock3);
			
			holder.nameViews[0] = (TextView)convertView.findViewById(R.id.album_name1);
			holder.nameViews[1] = (TextView)convertView.findViewById(R.id.album_name2);
			holder.nameViews[2] = (TextView)convertView.findViewById(R.id.album_name3);
			
			holder.numViews[0] = (TextView)convertView.findViewById(R.id.album_num1);
			holder.numViews[1] = (TextView)convertView.findViewById(R.id.album_num2);
			holder.numViews[2] = (TextView)convertView.findViewById(R.id.album_num3);
			
			holder.qinmiViews[0] = (TextView)convertView.findViewById(R.id.qinmi_limen1);
			holder.qinmiViews[1] = (TextView)convertView.findViewById(R.id.qinmi_limen2);
			holder.qinmiViews[2] = (TextView)convertView.findViewById(R.id.qinmi_limen3);
			
			holder.timeViews[0] = (TextView)convertView.findViewById(R.id.time1);
			holder.timeViews[1] = (TextView)convertView.findViewById(R.id.time2);
			holder.timeViews[2] = (TextView)convertView.findViewById(R.id.time3);
			
			convertView.setTag(holder);
			
			for (int i = 0; i < holder.gridLayouts.length; i++) {
				holder.gridLayouts[i].setVisibility(View.INVISIBLE);
				holder.lockIcons[i].clearAnimation();
			}
			
			// The adapter field index serves as the loop counter and matches the cell slot in
			// every holder array.
			for (index = 0; index < size; index++) {
				Album album = items.get(index);
				if (album==null) {
					continue;
				}
				holder.gridLayouts[index].setVisibility(View.VISIBLE);
				holder.gridLayouts[index].setOnClickListener(new AlbumClickListener(album));
				holder.gridLayouts[index].setOnLongClickListener(new AlbumLongClickListener(album));
				// A cell with albumId -9 is drawn with the album_create background and no time,
				// count, badge or qinmi text.
				if (album.albumId == -9) {
					holder.qinmiViews[index].setVisibility(View.GONE);
					holder.timeViews[index].setVisibility(View.GONE);
					holder.newMarks[index].setVisibility(View.GONE);
					holder.numViews[index].setVisibility(View.GONE);
					holder.nameViews[index].setText(album.name);
					holder.lockIcons[index].setVisibility(View.VISIBLE);
					holder.lockIcons[index].setBackgroundResource(R.drawable.album_create);
				} else {
					// The badge shows for new albums and for open albums not yet viewed, and the
					// unviewed case takes the album_look image.
					if (album.isNew==1 || (album.isOpen==1 && album.isLooked==0)) {
						holder.newMarks[index].setVisibility(View.VISIBLE);
						if (album.isOpen==1 && album.isLooked==0) {
							holder.newMarks[index].setImageResource(R.drawable.album_look);
						} else {
							holder.newMarks[index].setImageResource(R.drawable.new_album);
						}
					} else {
						holder.newMarks[index].setVisibility(View.GONE);
					}
					// The owner always sees their own albums as openable. An open but unviewed
					// album shows a pulsing lock instead of its cover until it is clicked.
					if(album.isOpen==1 || userId == SolraLixTigerApp.getInstance().getMuid()){
						holder.qinmiViews[index].setTextColor(0xFFFFFFFF);
						holder.timeViews[index].setTextColor(0xFFFFFFFF);
						if (album.isLooked==0) {
							holder.frames[index].setVisibility(View.GONE);
							holder.lockIcons[index].setVisibility(View.VISIBLE);
							holder.lockIcons[index].setBackgroundResource(R.drawable.album_lock);
							Animation alpha = AnimationUtils.loadAnimation(AlbumListActivity.this, R.anim.alpha_loop);
							alpha.setAnimationListener(new AlbumAnimationListener(this));
							holder.lockIcons[index].startAnimation(alpha);
						} else {
							holder.frames[index].setVisibility(View.VISIBLE);
							imageLoader.displayImage(album.image, holder.frames[index], DisplayOptionsFactory.create(R.drawable.zipai_default_head));
							holder.lockIcons[index].setVisibility(View.GONE);
						}
					} else {
						// Closed albums seen by others hide the cover and show a static lock, with
						// the qinmi and time text in red.
						holder.frames[index].setVisibility(View.GONE);
						holder.qinmiViews[index].setTextColor(0xFFFF3333);
						holder.timeViews[index].setTextColor(0xFFFF3333);
						holder.lockIcons[index].setVisibility(View.VISIBLE);
						holder.lockIcons[index].setBackgroundResource(R.drawable.album_lock);
					}
					if (editMode) {
						holder.nameViews[index].setText(R.string.edit);
						holder.numViews[index].setVisibility(View.GONE);
					} else {
						holder.nameViews[index].setText(album.name);
						holder.numViews[index].setVisibility(View.VISIBLE);
						holder.numViews[index].setText("("+album.count+")");
					}
					holder.qinmiViews[index].setVisibility(View.VISIBLE);
					holder.timeViews[index].setVisibility(View.VISIBLE);
					// Fills the %1$d placeholder by plain string replacement; for example, qinmi
					// 50 turns the placeholder into "50".
					holder.qinmiViews[index].setText(surpassQinmiText.replace("%1$d", ""+album.qinmi));
					holder.timeViews[index].setText(TimeUtil.topicDate(album.createTime));
				}
			}
			return convertView;
		}
		
		/**
		 * Each array has three slots, one per cell in a row, indexed like the row's album list.
		 */
		final class ViewHolder {
			LinearLayout[] gridLayouts = new LinearLayout[3];
			ImageView[] frames = new ImageView[3];
			ImageView[] newMarks = new ImageView[3];
			ImageView[] lockIcons = new ImageView[3];
			TextView[] nameViews = new TextView[3];
			TextView[] numViews = new TextView[3];
			TextView[] qinmiViews = new TextView[3];
			TextView[] timeViews = new TextView[3];
		}
		
		final class AlbumClickListener implements OnClickListener {
			final AlbumAdapter adapter = AlbumAdapter.this;

			Album album;
			
			public AlbumClickListener(Album album) {
				this.album = album;
			}

			/**
			 * Marks the album as viewed and redraws the list first, so its lock or "look" badge
			 * clears, before it branches by mode and state.
			 */
			@Override
			public void onClick(View v) {
				if (album==null) {
					return;
				}
				album.isLooked = 1;
				notifyDataSetChanged();
				// In edit mode, real albums open the editor for request code 0, so saving there
				// reloads this list through onActivityResult.
				if (editMode && album.albumId!=-9) {
					Intent intent = new Intent(AlbumListActivity.this, EditAlbumActivity.class);
					intent.putExtra("name", album.name);
					intent.putExtra("uid", album.userId);
					intent.putExtra("aid", album.albumId);
					intent.putExtra("qinmi", album.qinmi);
					startActivityForResult(intent, 0);
				} else if(album.albumId==-9){
					dialog = new AlbumNameDialog(AlbumListActivity.this, new NestedAlbumNameListener(this));
					dialog.show();
				} else if(album.isOpen==0) {
					View layout = inflater.inflate(R.layout.album_qinmi_lack_popup, null);
					ImageButton goImproveButton = (ImageButton)layout.findViewById(R.id.go_improve_qinmi);
					TextView qinmiAchieveView = (TextView)layout.findViewById(R.id.qinmi_achieve);
					TextView nowQinmiView = (TextView)layout.findViewById(R.id.qinmi_now);
					qinmiAchieveView.setText(getString(R.string.popup_qinmi_achieve, userName,album.qinmi));
					nowQinmiView.setText(getString(R.string.popup_qinmi_now, albums!=null?albums.qinmi:0));
					goImproveButton.setOnClickListener(AlbumListActivity.this);
					// The popup is 80% of the screen width by a third of its height; for example,
					// 1080x1920 gives 864x640.
					popupWindow = new PopupWindow(layout, 8*getResources().getDisplayMetrics().widthPixels/10, getResources().getDisplayMetrics().heightPixels/3);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置PopupWindow可退出
					popupWindow.setFocusable(true);
					popupWindow.setAnimationStyle(R.style.popupwindow);
					if(popupWindow.isShowing()){
						popupWindow.dismiss();
					}else{
						View anchor=inflater.inflate(R.layout.activity_album_list_layout, null);
						popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
					}
				} else if(album.isOpen==1){
					Intent intent = new Intent(AlbumListActivity.this, AlbumDetailActivity.class);
					intent.putExtra("name", album.name);
					intent.putExtra("uid", album.userId);
					intent.putExtra("aid", album.albumId);
					intent.putExtra("qinmi", album.qinmi);
					startActivity(intent);
				}
			}
		}
	}
	
	
	/**
	 * Loads the album list for userId off the main thread and applies it to the adapter and the
	 * empty view.
	 */
	final class LoadAlbumsTask extends AsyncTask<Object, Object, Object> {

		/**
		 * Offline, it reads only the cache; online, it goes only to the network.
		 */
		@Override
		protected Object doInBackground(Object... arg0) {
			AlbumList rAlbums;
			if (!NetworkHelper.isNetworkConnected(AlbumListActivity.this)) {
				rAlbums = fetchAlbums(false,true);
			} else {
				rAlbums = fetchAlbums(true,false);
			}
			return rAlbums;
		}

		@Override
		protected void onPostExecute(Object result) {
			AlbumList rAlbums = (AlbumList) result;
			moreProgress.setVisibility(View.GONE);
			listView.refreshComplete();
			if (rAlbums!=null) {
				albums = rAlbums;
				adapter.setAlbums(albums.albums);
				// The empty message is skipped in edit mode, where the create cell fills the list.
				if (albums.albums.size()==0 && !editMode) {
					noAlbumView.setVisibility(View.VISIBLE);
					if (userId==SolraLixTigerApp.getInstance().getMuid()) {
						noAlbumView.setText("你还没有私密相册，请点击管理创建");
					} else {
						noAlbumView.setText("女神还没有私密相册");
					}
				} else {
					noAlbumView.setVisibility(View.GONE);
				}
			}
			
		}

		@Override
		protected void onPreExecute() {
			moreProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Object... values) {

		}
		
		/**
		 * Returns an AlbumList only for status 200 with an "attachment" object. A missing status
		 * reads as 0 through optInt and, like any other status, yields null.
		 */
		private AlbumList fetchAlbums(boolean fromNetwork,boolean fromCache) {
			AlbumList rAlbums = null;
			HashMap<String, String> params = new HashMap<String, String>();
			String urlString = ApiUrls.PRIVATE_ALBUM_LIST;
			params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
            params.put("token", "" + SolraLixTigerApp.getInstance().getToken());
            params.put("huid", ""+userId);
			String url = ApiClient2.appendParams(params, urlString);
			JSONObject jsonObject = ApiClient2.loadJsonCached(url,fromNetwork,fromCache);
			if (jsonObject!=null) {
				int status = jsonObject.optInt("status");
				switch (status) {
				case 200:
					JSONObject attachment = jsonObject.optJSONObject("attachment");
					if (attachment!=null) {
						rAlbums = new AlbumList();
						rAlbums.parseJson(attachment);
					}
					break;
				default:
					break;
				}
			}
			return rAlbums;
		}
	}
	
	/**
	 * Creates an album named albumName, adds it to the adapter and opens its editor.
	 */
	final class CreateAlbumTask extends AsyncTask<Object, Object, Object> {

		String albumName;
		
		public CreateAlbumTask(String albumName) {
			this.albumName = albumName;
		}
		
		/**
		 * The request passes true for both loadJsonCached flags, and only a 200 response with an
		 * attachment yields an Album.
		 */
		@Override
		protected Object doInBackground(Object... arg0) {
			Album album = null;
			HashMap<String, String> params = new HashMap<String, String>();
			String urlString = ApiUrls.CREATE_ALBUM;
			params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
            params.put("token", "" + SolraLixTigerApp.getInstance().getToken());
            params.put("name", albumName);
			String url = ApiClient2.appendParams(params, urlString);
			JSONObject jsonObject = ApiClient2.loadJsonCached(url, true,true);
			if (jsonObject!=null) {
				int status = jsonObject.optInt("status");
				switch (status) {
				case 200:
					JSONObject attachment = jsonObject.optJSONObject("attachment");
					if (attachment!=null) {
						album = new Album();
						album.parseDetail(attachment);
					}
					break;
				default:
					break;
				}
			}
			return album;
		}

		@Override
		protected void onPostExecute(Object result) {
			Album album = (Album) result;
			if (progressDialog!=null) {
				progressDialog.dismiss();
			}
			if (album!=null) {
				if (dialog!=null && dialog.isShowing()) {
					dialog.dismiss();
				}
				adapter.addAlbum(album);
				Intent intent = new Intent(AlbumListActivity.this, EditAlbumActivity.class);
				intent.putExtra("name", album.name);
				intent.putExtra("uid", album.userId);
				intent.putExtra("aid", album.albumId);
				intent.putExtra("qinmi", album.qinmi);
				startActivityForResult(intent, 0);
			} else {
				AppUtils.showToastRes(AlbumListActivity.this, R.string.create_fail);
			}
		}

		/**
		 * The spinner cannot be dismissed by the user, so it stays up until onPostExecute runs.
		 */
		@Override
		protected void onPreExecute() {
			progressDialog = DialogUtils.createSpinnerDialog(AlbumListActivity.this, getString(R.string.create_album_ing));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	
	/**
	 * Deletes one album on the server and removes it from the adapter when the server returns
	 * status 200.
	 */
	final class DeleteAlbumTask extends AsyncTask<Object, Object, Object> {

		Album album;
		
		public DeleteAlbumTask(Album album) {
			this.album = album;
		}
		
		/**
		 * Sends the logged-in user's id under "huid" with the album's id as "aid";
		 * JsonResponseParser turns the JSON into an XResult, and a null result is treated as no
		 * connection.
		 */
		@Override
		protected Object doInBackground(Object... arg0) {
			XResult xResult;
			HashMap<String, String> params = new HashMap<String, String>();
			String urlString = ApiUrls.DELETE_SIMI_ALBUM;
			params.put("huid", "" + SolraLixTigerApp.getInstance().getMuid());
            params.put("token", "" + SolraLixTigerApp.getInstance().getToken());
            params.put("aid", ""+album.albumId);
			String url = ApiClient2.appendParams(params, urlString);
			JSONObject jsonObject = ApiClient2.loadJsonCached(url,true,true);
			xResult = JsonResponseParser.parseXResult(jsonObject);
			return xResult;
		}

		/**
		 * AsyncTask runs onCancelled instead of onPostExecute after cancellation, so the spinner
		 * must also be dismissed here.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progressDialog!=null) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			XResult xResult = (XResult) result;
			super.onPostExecute(xResult);
			if (progressDialog!=null) {
				progressDialog.dismiss();
			}
			if (xResult!=null) {
				if (xResult.status == 200) {
					adapter.removeAlbum(album);
					AppUtils.showToast(SolraLixTigerApp.getInstance(), "已成功删除相册！", Toast.LENGTH_SHORT);
				} else {
					AppUtils.showToast(SolraLixTigerApp.getInstance(),xResult.message, Toast.LENGTH_SHORT);
				}
			} else {
				AppUtils.showToastRes(SolraLixTigerApp.getInstance(), R.string.no_internet);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = DialogUtils.createSpinnerDialog(AlbumListActivity.this, "删除相册...");
			progressDialog.show();
		}
	}
	
	/**
	 * A long press on a cell asks for confirmation before deleting that album.
	 */
	final class AlbumLongClickListener implements OnLongClickListener {
		final AlbumListActivity activity = AlbumListActivity.this;

		Album album;
		
		public AlbumLongClickListener(Album album) {
			this.album = album;
		}
		
		/**
		 * Returning true consumes the long press, so the cell's click listener does not also fire.
		 */
		@Override
		public boolean onLongClick(View view) {
			DialogUtils.createConfirmDialog(AlbumListActivity.this, "删除相册", "你真的要删除该相册吗？", "删除",new LocationDialogClickListener(this)).show();
			return true;
		}
		
	}
}
