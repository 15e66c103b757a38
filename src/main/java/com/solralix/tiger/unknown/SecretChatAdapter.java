/*
 * Binds a list of Dialogue records into an anonymous chat view with four layouts: incoming
 * bubbles, outgoing bubbles, plain labels and a button row. getItemViewType maps each record's
 * type code to one of these layouts, and getView inflates or reuses the matching holder before
 * filling it. Every avatar the image loader finishes is routed through onLoadingComplete to
 * mosaic, which replaces it with a heavily degraded copy. The button row calls userTask, which
 * fetches the card of the Dialogue set through setStranger and shows it in a SecretChatDialog
 * while a loading dialog covers the request.
 */
package com.solralix.tiger.unknown;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.Dialogue;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.ui.dialog.SecretChatDialog;
import com.solralix.ui.view.EmoticonsTextView;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.apache.http.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SecretChatAdapter extends BaseAdapter implements ImageLoadingListener{
	private static final int SECRET_LEFT=0;
	private static final int SECRET_RIGHT=1;
	private static final int SECRET_LABLE=2;
	private static final int SECRET_BUTTON=3;
	
	/**
	 * Must equal the number of distinct view type ids above, which run from 0 to 3; ListView keeps
	 * one recycle pool per type and expects every id returned by getItemViewType to be below this
	 * count.
	 */
	private static final int TYPECOUNT=4;
	private LayoutInflater inflater;
	private ArrayList<Dialogue>list;
	/**
	 * Current user's id, read once at construction; a type-80 message whose uid equals it is drawn
	 * as an outgoing bubble.
	 */
	private long muid;
	private ImageLoader imageLoader;
	private LoadingHelper dialog;
	/**
	 * The other party in this chat. userTask reads its uid, so setStranger must be called before
	 * the button row can be tapped.
	 */
	private Dialogue stranger;
	Activity activity;
	
	public SecretChatAdapter(Activity activity,ArrayList<Dialogue>list) {
		this.list=list;
		this.activity=activity;
		muid=SolraLixTigerApp.getInstance().getMuid();
		inflater = LayoutInflater.from(activity);
		dialog=new LoadingHelper(activity);
		imageLoader=ImageLoader.getInstance();
	}
	
	/**
	 * Re-encodes the bitmap as JPEG at quality 1 and decodes those bytes back at full size
	 * (inSampleSize 1), so the view shows a blocky, artifact-heavy version of the avatar. If
	 * encoding or decoding throws, the view keeps the image the loader already set.
	 */
	private void mosaic(ImageView originView,Bitmap bitmap){
		BitmapFactory.Options opt=new BitmapFactory.Options();
		opt.inSampleSize=1;
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream bais=null;
		try{
			baos=new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 1, baos);
			bais=new ByteArrayInputStream(baos.toByteArray());
			originView.setImageBitmap(BitmapFactory.decodeStream(bais, null, opt));
		}catch(Exception e){
		}finally{
			try{
				if(null!=bais){
					bais.close();
				}
				if(null!=baos){
					baos.close();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Both response callbacks call this, so the loading dialog shown in userTask is hidden whether
	 * the request succeeds or fails.
	 */
	final void taskFinish(){
		if(dialog.getDialog().isShowing()){
			dialog.getDialog().dismiss();
		}
	}
	
	final void userTask(){
		RequestParams params=new RequestParams();
		params.put("touid", String.valueOf(stranger.uid));
		params.put("uid",String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		// Shown before the request starts; taskFinish dismisses it from whichever callback runs.
		dialog.getDialog().show();
		ApiClient.getWithParams(ApiUrls.UNKNOWN_GET_USER_INFO, params, new BaseJsonHttpResponseHandler<BeibeiBase<SecretCardMsg>>() {

			@Override
			protected BeibeiBase<SecretCardMsg> parseResponse(
					String response, boolean isFailure) throws Throwable {
				// Failed responses are not parsed, so onFailure receives a null object.
				return isFailure?null:SecretCardMsg.getMessage(response);
			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers,
					Throwable throwable,
					String response,
					BeibeiBase<SecretCardMsg> obj) {
				taskFinish();
			}

			@Override
			public void onSuccess(int statusCode,
					Header[] headers,
					String response,
					BeibeiBase<SecretCardMsg> obj) {
				taskFinish();
				// The card dialog opens only when the parsed reply carries an attachment with
				// non-null info; otherwise the tap ends after the loader closes.
				if (null!=obj&&null!=obj.attachment&&null!=obj.attachment.info) {
					new SecretChatDialog(activity,obj.attachment).show();
				}
			}
		});
	}
	
	public void setStranger(Dialogue stranger){
		this.stranger=stranger;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Dialogue getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type;
		Dialogue item=list.get(position);
		// Type codes -80 and -81 are labels, 81 is the button row, and 80 is a chat line placed
		// right when sent by the current user and left otherwise. Any other code falls to
		// BaseAdapter's default of 0, which is SECRET_LEFT, so it renders as an incoming bubble.
		switch (item.type) {
		case -80:
		case -81:
			type=SECRET_LABLE;
			break;
		case 80:
			type=(item.uid==muid)?SECRET_RIGHT:SECRET_LEFT;
			break;
		case 81:
			type=SECRET_BUTTON;
			break;
		default:
			type=super.getItemViewType(position);
			break;
		}
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPECOUNT;
	}
	
	class LeftViewHolder{
		ImageView leftIcon;
		EmoticonsTextView leftText;
		
		public void initView(View v){
			leftIcon=(ImageView) v.findViewById(R.id.leftIcon);
			leftText=(EmoticonsTextView) v.findViewById(R.id.leftText);
			leftText.enableCopyMenu();
		}
	}
	
	class RightViewHolder{
		ImageView rightIcon;
		EmoticonsTextView rightText;
		
		public void initView(View v){
			rightIcon=(ImageView) v.findViewById(R.id.rightIcon);
			rightText=(EmoticonsTextView) v.findViewById(R.id.rightText);
			rightText.enableCopyMenu();
		}
	}
	
	class LableViewHolder{
		TextView lable;
		
		public void initView(View v){
			lable=(TextView) v.findViewById(R.id.lable);
		}
	}
	
	class ButtonViewHolder{
		Button button;
		
		public void initView(View v){
			button=(Button) v.findViewById(R.id.button);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeftViewHolder lvh=null;
		RightViewHolder rvh=null;
		LableViewHolder lableViewHolder=null;
		ButtonViewHolder buttonViewHolder=null;
		int type=getItemViewType(position);
		// A fresh view gets a new holder stored in its tag. Because ListView recycles views per
		// view type, a reused convertView's tag holds the holder class for this same type.
		if (null==convertView) {
			switch (type) {
			case SECRET_LEFT:
				lvh=new LeftViewHolder();
				convertView=inflater.inflate(R.layout.secret_chat_left, parent,false);
				lvh.initView(convertView);
				convertView.setTag(lvh);
				break;
			case SECRET_RIGHT:
				rvh=new RightViewHolder();
				convertView=inflater.inflate(R.layout.secret_chat_right, parent,false);
				rvh.initView(convertView);
				convertView.setTag(rvh);
				break;
			case SECRET_LABLE:
				lableViewHolder=new LableViewHolder();
				convertView=inflater.inflate(R.layout.secret_chat_lable, parent,false);
				lableViewHolder.initView(convertView);
				convertView.setTag(lableViewHolder);
				break;
			case SECRET_BUTTON:
				buttonViewHolder=new ButtonViewHolder();
				convertView=inflater.inflate(R.layout.secret_chat_button,parent,false);
				buttonViewHolder.initView(convertView);
				convertView.setTag(buttonViewHolder);
				break;
			}
		}else {
			switch (type) {
			case SECRET_LEFT:
				lvh=(LeftViewHolder) convertView.getTag();
				break;
			case SECRET_RIGHT:
				rvh=(RightViewHolder)convertView.getTag();
				break;
			case SECRET_LABLE:
				lableViewHolder=(LableViewHolder) convertView.getTag();
				break;
			case SECRET_BUTTON:
				buttonViewHolder=(ButtonViewHolder)convertView.getTag();
				break;
			}
		}
		
		Dialogue item=getItem(position);
		switch (type) {
		case SECRET_LEFT:
			imageLoader.displayImage(item.headface, lvh.leftIcon, DisplayOptionsFactory.create(R.drawable.mystic_icon_me,5),this);
			lvh.leftText.setText(item.content);
			break;
		case SECRET_RIGHT:
			imageLoader.displayImage(item.headface, rvh.rightIcon, DisplayOptionsFactory.create(R.drawable.mystic_icon_other,5),this);
			rvh.rightText.setText(item.content);
			break;
		case SECRET_LABLE:
			// For -81 the label shows the record's date as a relative time; for -80 it shows the
			// content text.
			if (item.type==-81) {
				lableViewHolder.lable.setText(TimeUtil.getBeforeTimeStr(item.date));
			}else if (item.type==-80) {
				lableViewHolder.lable.setText(item.content);
			}
			break;
		case SECRET_BUTTON:
			// A new listener is attached on every bind, replacing the one left on a recycled row.
			buttonViewHolder.button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					userTask();
				}
			});
			break;
		}
		return convertView;
	}
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}
	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		
	}
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Runs for each avatar the loader finishes and replaces the displayed bitmap with its
		// mosaic version.
		mosaic((ImageView)view, loadedImage);
	}
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}
}
