/*
 * Sends content to WeChat through one shared IWXAPI: plain text with a link, a screenshot of the
 * current activity, a caller-supplied bitmap, a webpage card or a music link. Each public method
 * builds a media object and wraps it in a WXMediaMessage. It tags the request with a transaction
 * string, usually from buildTransaction, and passes it to api.sendReq, choosing the timeline scene
 * or the chat scene from a boolean flag. Most methods first confirm that the WeChat package is
 * installed, and show a toast instead of sending when it is not; shareGameImg and both sharePosts
 * overloads skip that check.
 */
package com.solralix.sns;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.utils.AppUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.util.Random;

public class SNSWeixin {
	/**
	 * Created once in init and reused by every share call; all sends go through it.
	 */
	private IWXAPI api;
	/**
	 * Side length in pixels of the square thumbnail made from shared bitmaps; a 1080x1920
	 * screenshot becomes a 150x150 thumbnail, so the aspect ratio is not kept.
	 */
	private final static int THUMB_SIZE = 150;
	private static SNSWeixin snsWeixin;
	private SNSWeixin(Context context){
		init(context);
	}
	/**
	 * Creates the single instance lazily; only the context from the first call is used to build
	 * the API, and contexts passed later are ignored.
	 */
	public static SNSWeixin getInstance(Context context){
		if(snsWeixin==null){
			snsWeixin = new SNSWeixin(context);
		}
		return snsWeixin;
	}
	/**
	 * Creates the WeChat API and registers the app id with it; the null check makes a second call
	 * do nothing.
	 */
	private void init(Context context){
		if (api==null) {
			api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID",false);
			api.registerApp("YOUR_WEIXIN_APP_ID");
		}
	}
	
	/**
	 * Here a true WXSceneSession sends to the timeline and false sends to a single chat. A
	 * fromType of 1 picks one of three promotional texts, any other value uses a fixed text, and
	 * linker is appended in both cases.
	 */
	public  void shareLinkText(Context context,int fromType,boolean WXSceneSession,String linker) {
	
		//  检查是否已安装微信
		if (!chackWeixin(context)) {
			AppUtils.showToast(context, "你还没有安装微信！", Toast.LENGTH_LONG);
			return;
		}
		
		WXTextObject textObj = new WXTextObject();
		WXMediaMessage msg = new WXMediaMessage();
		
		String[] sharemsg = new String[]{"#与女神零距离# 我正在使用贝贝与里面的女神玩英雄救美的游戏，女神还用销魂的声音答谢我，" +
				"你也快来加入贝贝为心仪的女神战斗吧。",
				"#与女神零距离# 男生玩了贝贝从此不再寂寞，女生玩了贝贝从此化作女神，还在等什么？赶快下载安装贝贝使用吧。",
				"#与女神零距离# 我正在使用贝贝，这里的女生只会被呵护，男生的选择也多到迷糊。如果你也想要这些，那就赶快去下载安装使用吧。"
		};
		Random rand = new Random();
		if (fromType==1) {
			// nextInt(3) yields 0 to 2, which matches the three entries of sharemsg; adding a text
			// means changing this bound too.
			textObj.text =sharemsg[rand.nextInt(3)]+linker;
			msg.description =textObj.text;
		}else {
			textObj.text ="大师兄，救救我，我被女妖怪关进了监狱，快来帮我越狱吧:"+linker;// 在消息中携带文本信息
			msg.description = "大师兄，救救我，我被女妖怪关进了监狱，快来帮我越狱吧:"+linker; // 在消息中携带文本信息;
		}
		msg.mediaObject = textObj;

		SendMessageToWX.Req req = new SendMessageToWX.Req();//向微信发送请求
		req.transaction = buildTransaction("txt");
		req.message = msg;
		req.scene = WXSceneSession?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req); 
	}
	
	/**
	 * Reports whether the WeChat package is installed by looking it up in the package manager; a
	 * failed lookup counts as not installed.
	 */
	private  boolean chackWeixin(Context context) {
		PackageInfo p = null;
		try {
				p = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
		} catch (PackageManager.NameNotFoundException e) {
			p = null;
			e.printStackTrace();
		}
		return p!=null;
	}
	
	/**
	 * Makes a request id from the type prefix and the current time in milliseconds, so "img" at
	 * 1234 ms gives "img1234"; a null type gives only the digits.
	 */
	private  String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + String.valueOf(System.currentTimeMillis());
	}

	/**
	 * Shares a screenshot of the activity's whole window, taken from the decor view's drawing
	 * cache. If no cache bitmap is produced, nothing is sent and no message is shown.
	 */
	public  void shareImgByScence(Activity activity, boolean WXSceneSession,int fromF) {
		if (!chackWeixin(activity)) {
			AppUtils.showToast(activity, "你还没有安装微信！", Toast.LENGTH_LONG);
			return;
		}
		
		activity.getWindow().getDecorView().setDrawingCacheEnabled(true); 
		Bitmap bmp = activity.getWindow().getDecorView().getDrawingCache();
		
		if (bmp != null) {
			WXImageObject imgObj = new WXImageObject(bmp);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			
			// The thumbnail is scaled from the full bitmap before that bitmap is recycled, because
			// a recycled bitmap can no longer be read.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true); 
			// Frees the captured cache so a later call builds a new one from the current screen.
			activity.getWindow().getDecorView().destroyDrawingCache();
			// The title follows the source constants in ShareSNS. Both home-page sources share one
			// title, and any other value leaves the title unset.
			switch (fromF) {
			case ShareSNS.FROM_ACTIVITY:
				msg.title = "活动分享";
				break;
			case ShareSNS.FROM_GODMAIN_OTHER:
			case ShareSNS.FROM_GODMAIN_ONESELF:
				msg.title = "个人首页";
				break;
			case ShareSNS.FROM_HONOURQEWARD:
				msg.title = "排行榜";
				break;

			default:
				break;
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = WXSceneSession?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
		
	}
	/**
	 * Sends a caller-supplied bitmap as an image without the install check; a null bitmap sends
	 * nothing. The bitmap is recycled here, so the caller must not draw it afterwards.
	 */
	public  void shareGameImg(boolean isTiWeixinCircle,Bitmap bmp){
		
		if (bmp != null) {
			WXImageObject imgObj = new WXImageObject(bmp);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true); 
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = isTiWeixinCircle?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
		
	}
	/**
	 * Shares a webpage card with the given bitmap as its thumbnail and a generated "webpage"
	 * transaction; there is no install check and no empty-url check.
	 */
	public void sharePosts(boolean isWeixinCircle,String postUrl,String postTitle,String postDesc,Bitmap bitmap){
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = postUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = postTitle;
		msg.thumbData =  Util.bmpToByteArray(bitmap, true);
		msg.description =postDesc;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isWeixinCircle?SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
		
	}
	/**
	 * Works like the other sharePosts, but the request id is exactly the transaction string the
	 * caller passes.
	 */
	public void sharePosts(boolean isWeixinCircle,String postUrl,String postTitle,String postDesc,Bitmap bitmap,String transaction){
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = postUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = postTitle;
		msg.thumbData =  Util.bmpToByteArray(bitmap, true);
		msg.description =postDesc;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = transaction;
		req.message = msg;
		req.scene = isWeixinCircle?SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
		
	}
	/**
	 * 分享网页（网页链接）链接不可为空
	 * @param isWeixinCircle
	 * @param path
	 * @param title
	 * @param description
	 */
	public void shareWebpage(boolean isWeixinCircle,String path,String title,String description,String transaction) {
		
		// Uses the application context for the check, the toast and the icon, so this method needs
		// no activity.
		if (!chackWeixin(SolraLixTigerApp.getInstance())) {
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "你还没有安装微信！", Toast.LENGTH_LONG);
			return;
		}
		// An empty or null path sends nothing and shows nothing.
		if (!TextUtils.isEmpty(path)) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = path;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			Bitmap thumb = BitmapFactory.decodeResource(SolraLixTigerApp.getInstance().getResources(), R.drawable.icon);
			msg.thumbData = Util.bmpToByteArray(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// A non-empty caller transaction is used unchanged, such as the one ShareSNS builds
			// from activity data; an empty one falls back to a generated "webpage" id.
			req.transaction = TextUtils.isEmpty(transaction)?buildTransaction("webpage"):transaction;
			req.message = msg;
			req.scene = isWeixinCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}
	/**
	 * Shares a music link with an empty title and description and the app icon as thumbnail; an
	 * empty url sends nothing.
	 */
	public void shareSound(boolean isWeixinCircle,String musicUrl) {
		if (!chackWeixin(SolraLixTigerApp.getInstance())) {
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "你还没有安装微信！", Toast.LENGTH_LONG);
			return;
		}
		if (!TextUtils.isEmpty(musicUrl)) {
			WXMusicObject music = new WXMusicObject();
			music.musicUrl = musicUrl;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = music;
			msg.title = "";
			msg.description ="";

			Bitmap thumb = BitmapFactory.decodeResource(SolraLixTigerApp.getInstance().getResources(), R.drawable.icon);
			msg.thumbData = Util.bmpToByteArray(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("music");
			req.message = msg;
			req.scene = isWeixinCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}
}
