/*
 * Shows one user's profile header above a list of that user's games, for the uid passed in the
 * intent extra "godUid". On each resume it loads a disk-cached response stored under the local
 * class name plus that uid and renders it with parse. It then calls task to fetch fresh data from
 * the server, writes a successful response back under the same key, and renders it again. parse
 * gives the adapter its user before its rows, because the adapter's row click handlers read that
 * user.
 */
package com.solralix.tiger.playgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.Logger;
import com.solralix.ui.view.TopBar;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obvinor.remote.entity.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class PlayGameGodActivity extends RootActivity {

	private TopBar bar;
	private View headView;
	private ImageView headIcon;
	private TextView name;
	private ImageView genderIcon;
	private TextView xz_age;
	private ListView listView;
	private PlayGameGodAdapter gameGodAdapter;
	/**
	 * Stays 0 until onCreate reads the extra, and is also 0 when the extra is absent; it forms
	 * part of the cache key and is sent as the "touid" request parameter.
	 */
	long godUid = 0l;
	
	private void initBar(){
		bar = new TopBar(this);
		bar.getBackLayout().setVisibility(View.VISIBLE);
		bar.getRightText().setVisibility(View.GONE);
		bar.getTitleText().setText("女神");
		
	}
	// Shows the cached data first, then refreshes from the server either way.
	private void initCache() {
		// The key joins the local class name and the uid, so uid 42 gives the class name followed
		// by "42". Each user therefore gets a separate cache entry, and saveCache writes under the
		// same key. PlayGameList.getType supplies the full generic type so the entry can be
		// rebuilt.
		SolraLixTigerApp.diskCache.load(getLocalClassName()+ godUid,
				BeibeiBase.class, PlayGameList.getType(), new GetCallback() {
					@Override
					public void onSuccess(Object entry) {
						BeibeiBase<PlayGameList> list = (BeibeiBase<PlayGameList>) entry;
						if (list != null) {
							parse(list);
						}
						// Runs whether or not a cached entry existed, so a server refresh always
						// follows the cache attempt.
						task();
					}

					@Override
					public void onFailure(Exception e) {
						task();
					}
				});
	}
	
	private void initView(){
		listView = (ListView)findViewById(R.id.godListview);
		headView = getLayoutInflater().inflate(R.layout.playgame_god_head, null);
		// The header is added before setAdapter, an order older Android versions of ListView
		// require.
		listView.addHeaderView(headView);
		headIcon = (ImageView)headView.findViewById(R.id.head);
		name = (TextView)headView.findViewById(R.id.name);
		genderIcon = (ImageView)headView.findViewById(R.id.genderIcon);
		xz_age = (TextView)headView.findViewById(R.id.age_constellation);
		gameGodAdapter = new PlayGameGodAdapter(this);
		listView.setAdapter(gameGodAdapter);
		
		headIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the avatar opens TheGodMainActivity for the same uid this screen shows.
				TheGodMainActivity.launch(PlayGameGodActivity.this, godUid);				
			}
		});
	}
	
	/**
	 * Returns early on a null response or attachment. The header changes only when a user is
	 * present. Rows are replaced only when datas is non-empty, so an empty or missing list leaves
	 * the previously shown rows in place.
	 */
	final void parse (BeibeiBase<PlayGameList> object){
		if (object == null || object.attachment == null) {
			return;
		}
		PlayGameList list = object.attachment;
		if (list.user != null) {
			gameGodAdapter.setUser(list.user);
			User cur = list.user;
			ImageLoader.getInstance().displayImage(cur.getFace(), headIcon, DisplayOptionsFactory.create(R.drawable.zipai_default_head,360));
			name.setText(cur.nickname);
			// Only gender 2 selects the female icon; every other value, including 0, shows the
			// male icon.
			if (cur.gender == 2) {
				genderIcon.setImageResource(R.drawable.tinder_icon_female);
			} else {
				genderIcon.setImageResource(R.drawable.tinder_icon_male);
			}
			xz_age.setText(cur.age + "岁, " + cur.getXZ());
		}
		if (list.datas == null || list.datas.isEmpty()) {
			return;
		}
		gameGodAdapter.setData(list.datas);
	}
	
	final void saveCache(BeibeiBase<PlayGameList> object) {
		// A failed save is only logged and a successful one does nothing, so the screen never
		// depends on the cache write.
		SolraLixTigerApp.diskCache.save(getLocalClassName()+ godUid, object, new PutCallback() {
			@Override public void onSuccess() {}
			@Override public void onFailure(Exception e) {Logger.info("========", e.getMessage());}
		});
	}
	
	final void task(){
		RequestParams params = new RequestParams();
		// Both ids are sent as strings built by concatenation.
		params.put("uid", ""+muid);
		params.put("touid", ""+godUid);
		ApiClient.getWithParams(ApiUrls.GACT_GIRL_RANK,params  , new BaseJsonHttpResponseHandler<BeibeiBase<PlayGameList>>() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					BeibeiBase<PlayGameList> response) {
				
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BeibeiBase<PlayGameList> response) {
				// Saving before parsing keeps the cache identical to what is displayed; a null
				// response, which parseResponse returns for failures, skips both steps.
				if (response != null) {
					saveCache(response);
					parse(response);	
				}
			}
			@Override
			protected BeibeiBase<PlayGameList> parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				// Failure bodies are not parsed, so onFailure receives a null response.
				if (isFailure) {
					return null;
				}
				// Deserializes with the same type that the disk cache uses for this data.
				return PlayGameList.getUserLists(rawJsonData);
			}
		});
	}
	
	public static void toPlayGameGodActivity(Activity context, long uid){
		Intent intent = new Intent(context, PlayGameGodActivity.class);
		// This key must match the one onCreate reads, or godUid falls back to 0.
		intent.putExtra("godUid", uid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playgame_god_activity);
		godUid = getIntent().getLongExtra("godUid", 0l);
		initBar();
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Running in onResume rather than onCreate reloads the cache and refetches every time the
		// screen returns to the foreground.
		initCache();
	}
}
