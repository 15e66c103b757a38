/*
 * Builds a header view for a topic's comment list. The constructor inflates a layout with the
 * content area and photo hidden, and setView fills it from a Topic and attaches tap handlers. The
 * first picture is fetched as a file through the REST client when its URL contains ".gif",
 * otherwise as a bitmap through the image loader that is then scaled to the screen width. Tapping
 * the photo opens the large-image screen and tapping the avatar opens the author's page. When
 * logging is enabled, tapping either text copies it to the clipboard.
 */
package com.solralix.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.tiger.BigImageActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.entity.Topic;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.Logger;
import com.solralix.widget.ImageResizer.operations.ImageResize;
import com.solralix.widget.ImageResizer.operations.ResizeMode;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.common.util.ScreenSize;
import com.common.image.DisplayOptionsFactory;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TopicCommentHeadView {

	private LayoutInflater inflater;

	private View headView;

	private ImageView imageView;
	private TextView replysView;
	private TextView name;
	private TextView time;
	private TextView floor;
	private TextView topicText;
	private EmoticonsTextView replyText;
	private GifImageView photo;
	private LinearLayout layout;
	private Activity activity;

	public TopicCommentHeadView(Activity activity) {
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		initView();
	}

	/**
	 * Can be called again with another topic; each call replaces the listeners, so the tap
	 * handlers read the topic from the latest call.
	 */
	public void setView(final Topic topic) {
		if (topic != null) {
			layout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(topic.getHeadface(),
					imageView,
					DisplayOptionsFactory.getHeadOptions());
			floor.setText(topic.getFloor());
			// The count is turned into text with the label appended, so a count of 12 shows as
			// "12回复".
			replysView.setText(String.valueOf(topic.getReplyCount()) + "回复");
			name.setText(topic.getNick());
			// A create time of 0 is treated as no timestamp, so the label is hidden instead of
			// formatted.
			if (topic.getCreateTime() == 0) {
				time.setVisibility(View.GONE);
			}else {
				time.setText(TimeUtil.topicDate(topic.getCreateTime()));
			}
			topicText.setText(Html.fromHtml(topic.getTitle()));
			// Newlines are turned into <br /> before HTML parsing, because Html.fromHtml would
			// otherwise collapse them into spaces.
			replyText.setText(Html.fromHtml(topic.getDescription().replace("\n",
					"<br />")));
			if (topic.getPic() != null && !topic.getPic().isEmpty()) {
				photo.setVisibility(View.VISIBLE);

				// Only the first picture is shown.
				String url = topic.getPic().get(0).big;
				// relative paths are served from the picture domain
				if (!url.contains(":")) {
					url = ScreenSize.baseUrl + url;
				}
				// Any URL containing ".gif" anywhere, not only as its extension, is downloaded as
				// a file so that GifDrawable can animate it; other URLs go through the image
				// loader as a still bitmap.
				if (url.contains(".gif")) {
					BeiBeiRestClient.getGif(url, new FileAsyncHttpResponseHandler(activity) {

						@Override
						public void onStart() {
							super.onStart();
							// The default picture is shown as a placeholder while the file
							// downloads.
							photo.setImageResource(R.drawable.zipai_default_head);
						}
						/**
						 * Called when request succeeds
						 * 
						 * @param statusCode
						 *            http response status line
						 * @param headers
						 *            response headers if any
						 * @param file
						 *            file object, where the response data is stored
						 */
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								File file) {
							try {
								// An IOException while decoding the file is only printed, so the
								// placeholder set in onStart stays in place.
								photo.setImageDrawable(new GifDrawable(file));
							} catch (IOException e) {
								e.printStackTrace();
							}


						}

						/**
						 * Called when request fails
						 * 
						 * @param statusCode
						 *            http response status line
						 * @param headers
						 *            response headers if any
						 * @param throwable
						 *            the underlying cause of the failure
						 * @param file
						 *            file object, where the response data is stored
						 */
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, File file) {
							photo.setImageResource(R.drawable.zipai_default_head);
						}
					});
				} else {
					// loadImage is not bound to a view, so the bitmap is put into photo by hand in
					// onLoadingComplete after it has been resized.
					ImageLoader.getInstance().loadImage(url,
							DisplayOptionsFactory.getTopicOptions(R.drawable.zipai_default_head), new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									Bitmap bitmap ;
									int width = loadedImage.getWidth();
									int height = loadedImage.getHeight();
									// The bitmap goes through a byte array and is resized to the
									// screen width minus 16dp, with the original height passed
									// along with FIT_TO_WIDTH; if 16dp converts to 48px, a
									// 1080px-wide screen gives a target width of 1032px.
									bitmap = ImageResize.resize(AppUtils.bitmapToBytes(loadedImage),ScreenSize.screenWidth - AppUtils.dpToPx(16),height,ResizeMode.FIT_TO_WIDTH);
									// The loaded original is recycled only when resizing returned
									// a different bitmap, so the bitmap that is displayed is never
									// the recycled one.
									if (loadedImage!=null&&bitmap!=loadedImage&&!loadedImage.isRecycled()) {
										loadedImage.recycle();
										loadedImage = null;
									}
									photo.setImageBitmap(bitmap);


								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {

								}
							});
				}
			}else {
				photo.setVisibility(View.GONE);
			}
		}
		// Copy-on-tap for the title and description is wired only when logging is enabled.
		if (Logger.enabled) {
			topicText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					copy(topicText.getText().toString());
					AppUtils.showToast(SolraLixTigerApp.getInstance(), "复制成功");
				}
			});
			replyText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					copy(replyText.getText().toString());
					AppUtils.showToast(SolraLixTigerApp.getInstance(), "复制成功");
				}
			});
		}
		// Reads the topic's first picture at tap time and passes its small and big URLs to the
		// large-image screen; if the topic has no pictures, the tap does nothing.
		photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, BigImageActivity.class);
				if (topic.getPic()!=null&&!topic.getPic().isEmpty()) {
					ZiPaiFile mPic = (ZiPaiFile) topic.getPic().get(0);
					intent.putExtra("small", mPic.getSmall());
					intent.putExtra("big", mPic.getBig());
					activity.startActivity(intent);
				}
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the author's page using the topic's uid.
				TheGodMainActivity.startGodMainByUid(activity, topic.getUid());
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void copy(String string) {
		// Uses the deprecated android.text.ClipboardManager, which is why the warning is
		// suppressed; it stores plain text only.
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(
				Context.CLIPBOARD_SERVICE);
		clipboard.setText(string);
	}

	private void initView() {
		// Inflated with a null parent, so the layout attributes on the layout's root element are
		// not applied until the caller attaches the view to a parent.
		headView = inflater.inflate(R.layout.topic_comment_head_view, null);
		layout = (LinearLayout) headView.findViewById(R.id.layout);
		// The content area stays hidden until setView receives a non-null topic.
		layout.setVisibility(View.GONE);
		imageView = (ImageView)headView.findViewById(R.id.imageView);
		replysView = (TextView)headView.findViewById(R.id.replys);
		name = (TextView)headView.findViewById(R.id.name);
		time = (TextView)headView.findViewById(R.id.time);
		floor = (TextView) headView.findViewById(R.id.floor);
		topicText = (TextView)headView.findViewById(R.id.topicText);
		replyText = (EmoticonsTextView)headView.findViewById(R.id.replyText);
		photo = (GifImageView)headView.findViewById(R.id.photo);
		// The photo starts hidden and is shown only when the topic has at least one picture.
		photo.setVisibility(View.GONE);
	}

	public View getHeadView() {
		return headView;
	}
}
