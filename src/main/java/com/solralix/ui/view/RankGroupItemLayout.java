/*
 * Item view for one rank group that inflates rank_group_item into itself and exposes its head
 * image and cover text.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;

/**
 * Item layout for a rank group
 *
 */
public class RankGroupItemLayout extends SquareLayout {
	
	/**
	 * The head image view
	 */
	private ImageView headImage;
	
	/**
	 * The text for image to cover the background
	 */
	private TextView coverText;

	public RankGroupItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor inflates the children; with the one-argument constructor,
		// headImage and coverText stay null and the getters return null.
		LayoutInflater.from(context).inflate(R.layout.rank_group_item, this);
		headImage = (ImageView) findViewById(R.id.head_iv);
		coverText = (TextView) findViewById(R.id.cover_tv);
	}

	public RankGroupItemLayout(Context context) {
		super(context);
	}
	
	public final ImageView getHeadImage(){
		return headImage;
	}
	
	public final void setCoverText(String cover){
		// A null cover leaves the current text in place.
		if(cover != null){
			coverText.setText(cover);
		}
	}
	
	public final TextView getCoverText(){
		return this.coverText;
	}
}
