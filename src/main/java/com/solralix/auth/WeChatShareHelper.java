/*
 * Builds WeChat share requests from screenshots, text, bitmaps, image files or web pages and sends
 * them through one IWXAPI client held by a process-wide singleton. Each share wraps its content in
 * a WXMediaMessage, sets a transaction tag, and picks the timeline or chat scene from toTimeLine
 * before calling sendReq. shareScreenshot, shareText, shareImage and shareWebpageByUrl first check
 * that WeChat is installed and show a toast when it is not. shareBitmap, shareWebpage and
 * shareWebpageWithTransaction skip that check.
 */
package com.solralix.auth;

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
import com.solralix.tiger.utils.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.util.Random;

public final class WeChatShareHelper {
	private IWXAPI api;
	
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static WeChatShareHelper instance;

	private WeChatShareHelper(Context context) {
		if(this.api == null) {
			this.api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
			this.api.registerApp("YOUR_WECHAT_APP_ID");
		}
	}

	/**
	 * The context from the first call creates the client; contexts passed on later calls are
	 * ignored.
	 */
	public static WeChatShareHelper getInstance(Context context){
		if(instance == null){
			instance = new WeChatShareHelper(context);
		}
		return instance;
	}
	
	/**
	 * "img" yields "img" followed by the current millisecond count, and a null type yields the
	 * count alone.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + String.valueOf(System.currentTimeMillis());
	}
	
	/**
	 * True only when the package lookup for WeChat's package name succeeds; a missing package logs
	 * the exception and gives false.
	 */
	private static boolean isWeChatInstalled(Context context) {
		PackageInfo info = null; 
        try { 
            info = context.getPackageManager().getPackageInfo("com.tencent.mm", 0); 
        } catch (PackageManager.NameNotFoundException e) { 
            e.printStackTrace(); 
        } 
        return info != null;
	}
	/**
	 * Captures the activity's whole window through the decor view's drawing cache and sends it as
	 * an image.
	 */
	public void shareScreenshot(Activity context, boolean toTimeLine, int shareType){
		if(!isWeChatInstalled(context)) {
			AppUtils.showToast(context, "你还没有安装微信！", Toast.LENGTH_LONG);
		}else {

			context.getWindow().getDecorView().setDrawingCacheEnabled(true);
			Bitmap bmp =context.getWindow().getDecorView().getDrawingCache();
			// Without a cache bitmap the method returns silently, and the drawing cache stays
			// enabled.
			if(bmp==null)
				return;
			WXImageObject imgObj = new WXImageObject(bmp);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			
			// The thumbnail is forced to 150x150 whatever the screenshot's aspect ratio.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);	// 设置缩略图
			// Releases the cache only after the thumbnail has been built from it.
			context.getWindow().getDecorView().destroyDrawingCache();
			// Types outside 4 to 7 leave the title unset; SharePopup routes only 4, 5 and 6 here.
			switch(shareType){
			case 4:
				msg.title = "排行榜";
				break;
			case 5:
			case 6:
				msg.title = "个人首页";
				break;
			case 7:
				msg.title ="活动分享";
				break;
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			// true posts to the timeline, false sends to a chat.
			req.scene = toTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}
	/**
	 * Sends a randomly chosen built-in promotional sentence with the caller's text appended, as
	 * plain text.
	 */
	public void shareText(Context context, boolean toTimeLine, String text) {
		if(!isWeChatInstalled(context)) {
			AppUtils.showToast(context, "你还没有安装微信！", Toast.LENGTH_LONG);
		}else {
			WXTextObject textObj = new WXTextObject();
			String[] contents = new String[]{"#与女神零距离# 我正在使用贝贝与里面的女神玩英雄救美的游戏，女神还用销魂的声音答谢我，你也快来加入贝贝为心仪的女神战斗吧。",
					"#与女神零距离# 男生玩了贝贝从此不再寂寞，女生玩了贝贝从此化作女神，还在等什么？赶快下载安装贝贝使用吧。",
					"#与女神零距离# 我正在使用贝贝，这里的女生只会被呵护，男生的选择也多到迷糊。如果你也想要这些，那就赶快去下载安装使用吧。",
			};
			Random r = new Random();
			// nextInt(3) gives an index from 0 to 2, one per built-in sentence.
			int index = r.nextInt(contents.length);
			textObj.text = contents[index];
			textObj.text += text;
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			// The description repeats the full text, appended part included.
			msg.description =  textObj.text;
			
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("txt");
			req.message = msg;
			req.scene = toTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}
	
	
	/**
	 * Sends a caller-supplied bitmap; a null bitmap sends nothing, and WeChat's presence is not
	 * checked.
	 */
	public void shareBitmap(boolean toTimeLine, Bitmap bmp) {
		if (bmp != null) {
			WXImageObject imgObj = new WXImageObject(bmp);
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			// The caller's bitmap is recycled here, so it must not be drawn afterwards.
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);	// 设置缩略图
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = toTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}
	
	
	/**
	 * Shares an image file by path and decodes the same file only to build the thumbnail.
	 */
	public void shareImage(boolean toTimeLine, String imgPath) {
		if(!isWeChatInstalled(SolraLixTigerApp.getInstance())) {
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "你还没有安装微信！", Toast.LENGTH_LONG);
			return;
		}
		
		if (!TextUtils.isEmpty(imgPath)) {
			WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(imgPath);
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			
			Bitmap bmp = BitmapFactory.decodeFile(imgPath);
			// If the file cannot be decoded, no request is sent even though the path was set.
			if (bmp != null) {
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);	// 设置缩略图
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = toTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				Logger.debug("*******Share*******", "END");
				api.sendReq(req);
			}
		}
	}
	
	/**
	 * Sends a link card with the caller's bitmap as thumbnail and a generated transaction tag;
	 * nothing is checked first.
	 */
	public void shareWebpage(boolean toTimeLine, String url, String title, String description, Bitmap bmp) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.thumbData = Util.bmpToByteArray(bmp, true);
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = toTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
/**
 * Same as shareWebpage, except that the caller supplies the transaction tag.
 */
public void shareWebpageWithTransaction(boolean toTimeLine, String url, String title, String description, Bitmap bmp, String transaction) {
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.thumbData = Util.bmpToByteArray(bmp, true);
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = transaction;
		req.message = msg;
		req.scene = toTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
		
	}
	
	/**
	 * Sends a link card with the app icon as thumbnail; an empty url sends nothing.
	 */
	public void shareWebpageByUrl(boolean toTimeLine, String url, String title, String description, String transaction) {
		if(!isWeChatInstalled(SolraLixTigerApp.getInstance())) {
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "你还没有安装微信！", Toast.LENGTH_LONG);
			return;
		}
		
		if (!TextUtils.isEmpty(url)) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			Bitmap bmp = BitmapFactory.decodeResource(SolraLixTigerApp.getInstance().getResources(), R.drawable.icon);
			msg.thumbData = Util.bmpToByteArray(bmp, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// An empty transaction, as SharePopup passes when there is no share id, falls back to
			// "webpage" plus the current millisecond count.
			req.transaction = TextUtils.isEmpty(transaction) ? buildTransaction("webpage") : transaction;
			req.message = msg;
			req.scene = toTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}
	
}
