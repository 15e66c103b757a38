/*
 * Shows a vertical menu of text rows built in code from a string array, with an optional title.
 * Tapping a row reports its position to a Listener and then closes the dialog. The position
 * travels from onCreate to onClick as the row's view tag. The TextClick constructor only adapts
 * that callback to Listener.
 */
package com.solralix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ScreenSize;
import com.solralix.tiger.R;

public final class ListMenuDialog extends Dialog implements View.OnClickListener {
	private Listener itemListener;
	private String[] items;
	private String title;
	private Context context;

	public ListMenuDialog(Context context, String title, String[] items,
			final TextClick textClick) {
		// Wraps textClick in an ItemListener so both constructors share one path; the index passes
		// through unchanged.
		this(context, title, items, new ItemListener() {
			@Override
			public void onItemSelected(int index) {
				textClick.textClick(index);
			}
		});
	}

	public ListMenuDialog(Context context, String title, String[] items,
			Listener itemListener) {
		super(context, R.style.custom_dialog_style);
		this.context = context;
		this.items = items;
		this.title = title;
		this.itemListener = itemListener;
		setCanceledOnTouchOutside(true);
	}

	public interface Listener {
		void onItemSelected(int index);
	}

	/**
	 * Adds no methods; it is the Listener subtype the adapting constructor creates.
	 */
	public interface ItemListener extends Listener {
	}

	public interface TextClick {
		void textClick(int id);
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer index set on each row in onCreate, so every view wired to this
		// handler must carry one.
		int item = (Integer) v.getTag();
		if (itemListener != null) {
			itemListener.onItemSelected(item);
		}
		// Dismisses after every row tap, even when no listener is set.
		dismiss();
	}

	private LinearLayout itemContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list_menu_layout);
		
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();  
		// The dialog takes 551/640 of the screen width, so a 1080 px screen gives 929 px.
		layoutParams.width = ScreenSize.screenWidth*551/640;  
		getWindow().setAttributes(layoutParams);
		itemContainer = (LinearLayout) findViewById(R.id.itemGroupLayout);
		TextView titleView = (TextView) findViewById(R.id.titleTxt);
		ImageView line = (ImageView)findViewById(R.id.line);
		// A null or empty title hides both the title and its divider line.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			line.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
		}else {
			line.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
		}
		// With null or no items the container stays empty.
		if (items!=null&&items.length>0) {
			for (int i = 0; i < items.length; i++) {
			
				TextView itemText = new TextView(context);
				itemText.setTextColor(context.getResources().getColor(R.color.gray));
				itemText.setTextSize(18);
				itemText.setGravity(Gravity.CENTER);
				itemText.setText(items[i]);
				// The multiply happens before the int cast, so density 1.5 gives rows of
				// 84 px.
				LinearLayout.LayoutParams mlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(ScreenSize.density*56));
				mlParams.gravity = Gravity.CENTER;
				itemText.setTag(i);
				itemText.setBackgroundResource(R.drawable.bg_list_selector);
				itemText.setOnClickListener(this);
				itemContainer.addView(itemText,mlParams);
				// Dividers go only between rows, so three items give three rows and two dividers.
				if(i<items.length-1){
					ImageView dis = new ImageView(context);
					dis.setBackgroundResource(R.drawable.dis_behind_side);
					LinearLayout.LayoutParams dismms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					itemContainer.addView(dis,dismms);
				}
			}
		}
	}

}
