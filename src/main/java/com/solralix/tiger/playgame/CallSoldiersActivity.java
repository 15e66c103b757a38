/*
 * Shows a result page after joining an event or finishing an H5 game, and lets the user spread it
 * to several social targets. Intent extras read in onCreate pick the header text and whether the
 * "play again" path is offered, and onClick sends each tapped view to a share method. Weibo, QQ
 * Zone and the trends target are reported to the server through doShareAction. Both WeChat targets
 * instead load the user's avatar, merge it onto a bundled background with cropBitmap and pass the
 * bitmap to WeChatShareHelper.
 */
package com.solralix.tiger.playgame;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.solralix.auth.SocialAuthManager;
import com.solralix.auth.WeChatShareHelper;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.MyQunsActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.ImageUtil;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.ui.view.TopBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

public class CallSoldiersActivity extends RootActivity implements View.OnClickListener{

	/**
	 * Sent as the thirdType request parameter; TYPE_SINA and TYPE_QQ also decide which
	 * authorization flag is cleared when the server answers with status 411.
	 */
	private static final int TYPE_TRENDS = 11;
	private static final int TYPE_SINA = 1;
	private static final int TYPE_QQ = 3;

	private TopBar bar;
	private ImageView weiboBtn,qqZoneBtn,weiXinCircleBtn,weixinBtn;
	private Button playAgainBtn;
	/**
	 * Both flags come from intent extras in onCreate and must be set before setUpViews reads them
	 * to choose the header text.
	 */
	private boolean isJoin = false;
	private boolean isH5Share = false;
	private LinearLayout haremBtn,trendsBtn;
	private TextView wordsRow1,wordsRow2,wordsRow3;
	private ImageLoader loader;
	private DisplayImageOptions headOptions;
	/**
	 * Game address from the intent, handed back to Html5Game when "play again" is tapped.
	 */
	private String url;

	/**
	 * 裁剪图片，将两张图片合成一张
	 */
	final Bitmap cropBitmap(Bitmap bit){
		// Returns null when there is no avatar. Otherwise the asset background is copied onto a
		// new bitmap of the same size, and the avatar is scaled to 150x150. It is painted as a
		// circle of radius 67 around its middle, and that disc is drawn at offset (176, 220). For
		// a 150x150 avatar the centre is (75, 75), so the disc spans pixels 8 to 142 on each axis
		// and is centred near (251, 295) on the background.
		if(bit==null)
			return null;
		Bitmap bitmap = getImageFromAssetsFile("playgame_social.jpg");
		// The decoded asset is immutable by default, and a Canvas needs a mutable bitmap, so it is
		// copied onto a fresh one that can be drawn on.
		Bitmap bitmap1=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());  
		Canvas canvas=new Canvas(bitmap1);    
		Paint paint=new Paint();  
		canvas.drawBitmap(bitmap, 0, 0, paint);

		bit = ImageUtil.scaleImage(bit, 150, 150);
		Bitmap output = Bitmap.createBitmap(bit.getWidth(), bit.getHeight(), bit.getConfig()); 
		Canvas canvas1 = new Canvas(output); 
		Paint paint1 = new Paint(); 
		// Filling the circle with this shader paints the avatar's own pixels inside it, cutting
		// the avatar to a disc; anti-aliasing smooths the edge.
		BitmapShader bitmapShader = new BitmapShader(bit, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP); 
		paint1.setAntiAlias(true); 
		paint1.setShader(bitmapShader); 
		int midW = bit.getWidth()/2;  
        int midH = bit.getHeight()/2;  
        int radis = 67;  
        canvas1.drawCircle(midW, midH, radis, paint1);
        canvas.drawBitmap(output, 176, 220, new Paint()); 
		return bitmap1;
	}

	/**
	 * Posts the user id and share type, keeping a "sharing" popup up from onStart until the
	 * response arrives, then lets it dismiss itself. The popup is created in onStart and reused by
	 * both result callbacks.
	 */
	private void doShareAction(final int type){
		RequestParams params = new RequestParams();
		params.put("uid", ""+SolraLixTigerApp.getInstance().getMuid());
		params.put("thirdType", String.valueOf(type));
		ApiClient.post(ApiUrls.GACT_SHARE, params, new JsonHttpResponseHandler(){
			private BeikeDialog dialog;
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.showCenteredText("分享失败!");
				dialog.dismissLater();
			}
			@Override
			public void onStart() {
				super.onStart();
				if(null==dialog){
					dialog = DialogUtils.createMessagePopup(CallSoldiersActivity.this, "正在分享...");
				}
				dialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject object) {
				super.onSuccess(statusCode, headers, object);
				// A response counts as a success only when both the HTTP status and
				// ApiClient.isJsonOrArray agree. Any other status falls through to the failure text.
				if(statusCode==200&&ApiClient.isJsonOrArray(object.toString())){
					BeibeiBase base = BeibeiBase.getMessage(object.toString());
					// Shows the server's message, or a default success text when that message is
					// null.
					if(base.status == 200){
						dialog.showCenteredText(base.message==null?"分享成功":base.message);
					}else if(base.status == 411){
						SharedPreferencesHelper ps = new SharedPreferencesHelper(CallSoldiersActivity.this);
						if(type == TYPE_SINA){
							SolraLixTigerApp.getInstance().adminInfo.hassina = 0;
							ps.putInt("hassina", 0);
						}else if(type == TYPE_QQ){
							SolraLixTigerApp.getInstance().adminInfo.hasqq = 0;
							ps.putInt("hasqq", 0);
						}
						ps.commit();
						AppUtils.showToast(SolraLixTigerApp.getInstance(), "第三方验证已过期，请重新授权登录！", Toast.LENGTH_SHORT);
					}
				}else{
					dialog.showCenteredText("分享失败!");
				}
				dialog.dismissLater();
			}		
		});
	}

	/**
	 * Returns null if opening the asset throws an IOException (which is printed) or if
	 * decodeStream cannot decode the data.
	 */
	private Bitmap getImageFromAssetsFile(String fileName){
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;

	}

	private void initBar(){
		bar = new TopBar(this);
		bar.getBackLayout().setVisibility(View.VISIBLE);
		bar.getTitleText().setText("征召勇士");
	}

	/**
	 * Acts only in H5 share mode: it hides the trends entry and the third text row, rewrites the
	 * second row and shows the play-again button. It needs the views found by setUpViews, so it
	 * runs after that method.
	 */
	private void setUpH5GameShare(){
		if(!isH5Share){
			return;
		}
		trendsBtn.setVisibility(View.GONE);
		wordsRow3.setVisibility(View.GONE);
		wordsRow2.setText("静候佳音!");
		playAgainBtn.setVisibility(View.VISIBLE);
	}

	private void setUpViews(){
		playAgainBtn = (Button) findViewById(R.id.play_again_btn);
		playAgainBtn.setOnClickListener(this);
		
		weiboBtn = (ImageView) findViewById(R.id.weibo);
		weiboBtn.setOnClickListener(this);
		qqZoneBtn = (ImageView) findViewById(R.id.qq_zone);
		qqZoneBtn.setOnClickListener(this);
		weiXinCircleBtn = (ImageView) findViewById(R.id.wechat_circle);
		weiXinCircleBtn.setOnClickListener(this);
		weixinBtn = (ImageView) findViewById(R.id.wechat);
		weixinBtn.setOnClickListener(this);

		haremBtn = (LinearLayout) findViewById(R.id.harem_ll);
		haremBtn.setOnClickListener(this);

		trendsBtn = (LinearLayout) findViewById(R.id.trends_ll);
		trendsBtn.setOnClickListener(this);

		wordsRow1 = (TextView) findViewById(R.id.words_row1);
		wordsRow2 = (TextView) findViewById(R.id.words_row2);
		wordsRow3 = (TextView) findViewById(R.id.words_row3);

		if(isJoin){
			wordsRow1.setText("报名成功");
			wordsRow1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.call_success, 0, 0, 0);
			wordsRow1.setCompoundDrawablePadding(AppUtils.dpToPx(7.0F));
		}

		// If both flags are set, this block runs last and its text replaces the join text.
		if(isH5Share){
			wordsRow1.setText("赏赐完成");
			wordsRow1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.call_success, 0, 0, 0);
			wordsRow1.setCompoundDrawablePadding(AppUtils.dpToPx(7.0F));
		}
	}

	/**
	 * Leaves the choice of target group to MyQunsActivity, passing a fixed tid of -888L.
	 */
	private void shareToHarem(){
		Intent intent = new Intent(this,MyQunsActivity.class);
		intent.putExtra("tid", -888L);
		startActivity(intent);
	}
	private void shareToQqZone() {
		// Shares at once only when the QQ flag equals 1; otherwise it starts SocialAuthManager's
		// login with 71. The share is not retried after the login, so the user has to tap again.
		if(SolraLixTigerApp.getInstance().adminInfo.isHasQQ()==1){
			doShareAction(TYPE_QQ);
		}else{
			SocialAuthManager.getInstance().login(this, 71, null);
		}
	}
	private void shareToTrends() {
		doShareAction(TYPE_TRENDS);
	}
	private void shareToWeiBo() {
		// Same flow as the QQ Zone target, but it uses the Sina flag and login argument 70.
		if(SolraLixTigerApp.getInstance().adminInfo.isHasSina()==1){
			doShareAction(TYPE_SINA);
		}else{
			SocialAuthManager.getInstance().login(this, 70, null);
		}
	}
	private void shareToWeiXin() {
		String data = SolraLixTigerApp.getInstance().adminInfo.getFace();
		// Strips this fixed prefix from the avatar address before loading. Only a completed load
		// leads to a share; shareBitmap gets false here.
		if(data.contains("http://image.photohost.example/videos/"))
			data = data.replace("http://image.photohost.example/videos/", "");
		loader.loadImage(data,
				headOptions, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1,
					FailReason arg2) {
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1,
					Bitmap arg2) {
				WeChatShareHelper.getInstance(CallSoldiersActivity.this).shareBitmap(false,cropBitmap(arg2));
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
	}
	private void shareToWeiXinCircle() {
		String data = SolraLixTigerApp.getInstance().adminInfo.getFace();
		// Matches shareToWeiXin except that shareBitmap gets true, which is the only difference
		// between the two WeChat targets.
		if(data.contains("http://image.photohost.example/videos/"))
			data = data.replace("http://image.photohost.example/videos/", "");
		loader.loadImage(data,
				headOptions, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1,
					FailReason arg2) {
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1,
					Bitmap arg2) {
				WeChatShareHelper.getInstance(CallSoldiersActivity.this).shareBitmap(true,cropBitmap(arg2));
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to SocialAuthManager so it can handle the logins started
		// from the Weibo and QQ Zone buttons.
		SocialAuthManager.getInstance()
		.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trends:
		case R.id.trends_ll:
			shareToTrends();
			break;
		case R.id.harem:
		case R.id.harem_ll:
			shareToHarem();
			break;
		case R.id.weibo:
			shareToWeiBo();
			break;
		case R.id.qq_zone:
			shareToQqZone();
			break;
		case R.id.wechat_circle:
			shareToWeiXinCircle();
			break;
		case R.id.wechat:
			shareToWeiXin();
			break;
			
		case R.id.play_again_btn:
			// Restarts the game with isRestart true and the url read in onCreate, which is null if
			// that extra was missing.
			Intent intent = new Intent(this,Html5Game.class);
			intent.putExtra("isRestart", true);
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_soliders);
		// Extras are read first because setUpViews and setUpH5GameShare use the flags. The loader
		// and its options are ready before any WeChat tap needs them.
		isJoin = getIntent().getBooleanExtra("isJoin", false);
		isH5Share  = getIntent().getBooleanExtra("isH5Share", false);
		url = getIntent().getStringExtra("url");
		initBar();
		setUpViews();
		loader = ImageLoader.getInstance();
		headOptions=DisplayOptionsFactory.create();
		setUpH5GameShare();
	}
}
