/*
 * Shows one player in a ranking row: a circular player image plus a rank badge. The caller loads
 * the player's picture through getPlayerImage and picks the badge with setTopNum; the view itself
 * stores no player data.
 */
package com.solralix.widget.bbmainpagewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solralix.tiger.R;
import com.solralix.tiger.qiangqin.CircleImageView;

/**
 * 游戏动态布局：上次排名
 * 
 */
public class TopPlayerShangCiLayout extends RelativeLayout {
	
	private LayoutInflater inflater;
	
	private CircleImageView playerImage;
	private ImageView topNumImage;

	public TopPlayerShangCiLayout(Context context) {
		this(context, null);
	}

	public TopPlayerShangCiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		// Inflation must precede the lookups, which find the player image and the badge inside the
		// inflated children.
		inflater.inflate(R.layout.layout_top_player_shangci, this);
		
		playerImage = (CircleImageView) findViewById(R.id.player_iv);
		topNumImage = (ImageView) findViewById(R.id.top_num_iv);
	}

	public final CircleImageView getPlayerImage() {
		return playerImage;
	}
	
	/**
	 * The index is zero-based: 0 to 3 pick palygame_num_1 to palygame_num_4. Any other value,
	 * negative or above 3, falls back to palygame_num_1, e.g. index 7 shows the same badge as
	 * index 0.
	 */
	public final void setTopNum(int index) {
		switch (index) {
		case 0:
			topNumImage.setImageResource(R.drawable.palygame_num_1);
			break;
		case 1:
			topNumImage.setImageResource(R.drawable.palygame_num_2);
			break;
		case 2:
			topNumImage.setImageResource(R.drawable.palygame_num_3);
			break;
		case 3:
			topNumImage.setImageResource(R.drawable.palygame_num_4);
			break;

		default:
			topNumImage.setImageResource(R.drawable.palygame_num_1);
			break;
		}
	}
}
