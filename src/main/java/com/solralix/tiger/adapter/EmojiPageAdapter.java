/*
 * Pages emoji grids for a ViewPager. The constructor builds three emoji pages from the regular
 * string array and the EmoticonsId image table, then one EmojiGridAdapter per page. Each page's
 * GridView reports taps back here. A tap inserts the emoji text at the cursor of the attached
 * EmoticonsEditText, or sends a delete key for the delete item. setViewPager must be called before
 * any tap, since onItemClick reads the current page from it.
 */
package com.solralix.tiger.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.Emoji;
import com.solralix.tiger.utils.EmoticonsId;
import com.solralix.ui.view.EmoticonsEditText;

import java.util.ArrayList;

public class EmojiPageAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ArrayList<Emoji>> pages = new ArrayList<ArrayList<Emoji>>();
	private EmojiGridAdapter[] pageAdapters =  null;
	private ViewPager viewPager;
	private EmoticonsEditText editText;
	
	public EmojiPageAdapter(Context ctx) {
		context = ctx;
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		loadEmojiPages();
		
		// pageAdapters is filled after loadEmojiPages so it lines up with pages one to one;
		// instantiateItem and onItemClick index both by the same page number.
		pageAdapters = new EmojiGridAdapter[pages.size()];
		for (int i = 0; i < pages.size(); i++) {
			pageAdapters[i] = new EmojiGridAdapter(context, pages.get(i));
		}
	}
	

	private void loadEmojiPages() {
		pages.clear();
		
		String[] regulars = context.getResources().getStringArray(R.array.regular);
		
		ArrayList<Emoji> page1 = new ArrayList<Emoji>();
		ArrayList<Emoji> page2 = new ArrayList<Emoji>();
		ArrayList<Emoji> page3 = new ArrayList<Emoji>();
		
		// 跳过前九个表情
		for (int i = 9; i < regulars.length; i++) {
			// Indices 9 to 31 go to page 1 (23 emoji), 32 to 54 to page 2 (23), and 55 to 69 to
			// page 3 (15); later entries are dropped. The image and text share one index.
			if (i < 32) {
				page1.add(new Emoji(EmoticonsId.hintemoticons[i], regulars[i]));
			} else if (i < 55) {
				page2.add(new Emoji(EmoticonsId.hintemoticons[i], regulars[i]));
			} else if (i < 70) {
				page3.add(new Emoji(EmoticonsId.hintemoticons[i], regulars[i]));
			}
		}
		
		pages.add(page1);
		pages.add(page2);
		pages.add(page3);
	}
	
	
	public final void setViewPager(ViewPager pager) {
		viewPager = pager;
	}
	
	
	public final void setEditText(EmoticonsEditText edit) {
		editText = edit;
	}
	
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}
	

	@Override
	public int getCount() {
		return pages.size();
	}


	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as changed on each notifyDataSetChanged
		// and rebuild it.
		return PagerAdapter.POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		// Each instantiation inflates a new GridView but reuses that page's stored adapter.
		GridView gridView = (GridView)inflater.inflate(R.layout.emoji, null);
		gridView.setAdapter(pageAdapters[position]);
		gridView.setOnItemClickListener(this);
		((ViewPager)container).addView(gridView);
		return gridView;
	}
	

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View)object;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EmojiGridAdapter gridAdapter = pageAdapters[viewPager.getCurrentItem()];
		// The id comes from the adapter of the page shown now; any other id is looked up at the
		// same position in pages.
		long itemId = gridAdapter.getItemId(position);
		
		// -1 为删除键
		if (itemId == -1L) {
			if (editText != null) {
				editText.getSelectionStart();
				String edtText = editText.getText().toString().trim();
				// The delete key is sent only when the trimmed text is non-empty, so text of only
				// spaces is left alone.
				if (!TextUtils.isEmpty(edtText)) {
					KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
					editText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
				}
			}
		}else {
			Emoji e = pages.get(viewPager.getCurrentItem()).get(position);
			String text = e.getRegular();
			if (editText != null && !TextUtils.isEmpty(text)) {
				int index = editText.getSelectionStart();
				Editable editable = editText.getText();
				// The text goes in at the selection start, the Editable is read again after
				// setText, and the cursor moves past the insert; e.g. a 4-char code at index 2
				// leaves it at 6.
				editable = editable.insert(index, text);
				editText.setText(editable);
				editable = editText.getText();
				if (editable instanceof Spannable) {
					Selection.setSelection((Spannable)editable, index + text.length());
				}
			}
		}	
	}
	
}
