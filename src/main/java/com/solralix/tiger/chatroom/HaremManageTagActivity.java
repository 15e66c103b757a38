/*
 * Lets the user edit a group's tags. There is a multi-select list of tags fetched from the server,
 * and a single-select row of chosen tags. The chosen row is backed by the static list
 * HaremTagAdapter.selectedTags. onCreate seeds that list from the "tagsList" extra, appends a
 * placeholder tag, binds both adapters and starts the first tag fetch. Adding a tag goes through
 * ReplyCommentActivity: its result is checked against the chosen names and sent to the add-tag
 * API. onDestroy clears the shared list so the next screen starts empty.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.utils.NetworkHelper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.ReplyCommentActivity;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.adapter.HaremTagAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HaremTags;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.view.TopBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 修改标签
 */
public class HaremManageTagActivity extends RootActivity implements HaremTagAdapter.TagSelectionListener{
	private TopBar titleBar;
	HaremTagsView partTagsView;
	HaremTagAdapter partAdapter;
	HaremTagsView selectTagsView;
	HaremTagAdapter selectAdapter;

	private List<HaremTags.Tag> partTags;
	/**
	 * Returns null for an empty key without touching the disk cache; otherwise it reads a
	 * BeibeiBase whose attachment is typed as HaremTags.
	 */
	public static BeibeiBase<HaremTags> loadCachedTags(String cacheKay) {
		return TextUtils.isEmpty(cacheKay) ? null : SolraLixTigerApp.diskCache.get(cacheKay, BeibeiBase.class, HaremTags.getType());
	}
	public static void cacheTags(String cacheKey, BeibeiBase<HaremTags> data) {
		// An empty key or null data makes this a no-op, so callers need not check before caching.
		if(TextUtils.isEmpty(cacheKey) || data == null) {
			return;
		}
		SolraLixTigerApp.diskCache.put(cacheKey, data);
	}

	private TextView replacePartView;

	@Override
	public final void onAddTagClick() {
		// Request code 910 is the same code onActivityResult matches to pick up the typed tag
		// text.
		Intent intent = new Intent(this, ReplyCommentActivity.class);
		intent.putExtra("isHaremTagEditMode", true);
		startActivityForResult(intent, 910);
	}

	@Override
	public final void onTagChanged(HaremTags.Tag changedTag, boolean isSelect) {
		HaremTags.Tag tag = new HaremTags().new Tag();
		tag.setTid(-1l);
		selectAdapter = new HaremTagAdapter(this, HaremTagAdapter.selectedTags);
		selectAdapter.setMultiSelect(false);
		selectAdapter.setSelectionListener(this);
		selectTagsView = (HaremTagsView) findViewById(R.id.tags_select_layout);
		selectTagsView.setAdapter(selectAdapter);
		// On a deselect, the tag also loses its selected state in the server-tag list; rebinding
		// partAdapter then redraws that list either way.
		if(!isSelect){
			partAdapter.deselectTag(changedTag);
		}
		partTagsView.setAdapter(partAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_harem_tag);
		// May be null when the caller passes no list; each later use of tagList checks for that.
		tagList = (List<com.solralix.tiger.entity.HaremTags.Tag>) this.getIntent().getSerializableExtra("tagsList");
		qid = this.getIntent().getLongExtra("qid", 0);
		titleBar = new TopBar(this);
		titleBar.getTitleText().setText("标签");
		titleBar.getBackLayout().setVisibility(View.GONE);
		titleBar.getRightText().setVisibility(View.VISIBLE);
		titleBar.getRightText().setText("完成");
		titleBar.getRightText().setOnClickListener(new HaremManageTagConfirmListener(this));
		replacePartView = (TextView) this.findViewById(R.id.replace_part_tv);
		replacePartView.setOnClickListener(new HaremManageTagAddListener(this));
		partTagsView = (HaremTagsView) findViewById(R.id.part_tags_layout);
		partTags = new ArrayList<HaremTags.Tag>();
		partAdapter = new HaremTagAdapter(this, partTags);
		partAdapter.setMultiSelect(true);
		partAdapter.setSelectionListener(this);
		partTagsView.setAdapter(partAdapter);
		if(tagList != null){
			// From here on, tagList and selectedTags are the same list object, so changes through
			// the adapters show up in both.
			HaremTagAdapter.selectedTags = tagList;
		}
		selectTagsView = (HaremTagsView) findViewById(R.id.tags_select_layout);
		// tid为-1的占位标签
		HaremTags.Tag tag = new HaremTags().new Tag();
		tag.setTid(-1l);
		// The placeholder with tid -1 goes at the end of whichever list backs the chosen row, so
		// it always follows the real tags.
		if(tagList != null){
			tagList.add(tag);
		}else{
			HaremTagAdapter.selectedTags.add(tag);
		}
		selectAdapter = new HaremTagAdapter(this, tagList == null ? HaremTagAdapter.selectedTags : tagList);
		selectAdapter.setMultiSelect(false);
		selectAdapter.setSelectionListener(this);
		selectTagsView.setAdapter(selectAdapter);
		requestTagList();
	}

	int pageIndex = 0;

	void resetPageIndex() {
		pageIndex = 0;
	}

	private List<HaremTags.Tag> tagList;

	/**
	 * Pages are 15 tags each, and start is an item offset: pageIndex 2 gives start 30, size 15.
	 */
	public final void requestTagList() {
		RequestParams params = new RequestParams();
		params.put("uid", ""+SolraLixTigerApp.getInstance().getMuid());
		params.put("qid", ""+qid);
		params.put("start", pageIndex * 15);
		params.put("size", 15);
		// The full query URL, built from the same params, is passed to the load handler along with
		// this activity.
		String cache_url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.GET_QTAGS, params);
		ApiClient.getWithParams(ApiUrls.GET_QTAGS, params, new HaremManageTagsLoadHandler(this, cache_url));
	}

	private long qid = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; a cancelled edit or missing data is ignored.
		if(910 == requestCode && -1 == resultCode && data != null){
			String content = data.getStringExtra("required_message");
			// Text that is only whitespace is dropped silently, with no toast.
			if(!TextUtils.isEmpty(AppUtils.removeWhitespace(content))) {
				if(NetworkHelper.isNetworkConnected(this)) {
					boolean isExistTag = false;
					// Exact, case-sensitive match of the untrimmed text against the names already
					// chosen, including the placeholder entry.
					for (HaremTags.Tag tag : HaremTagAdapter.selectedTags) {
						if(content.equals(tag.getName())){
							isExistTag = true;
							break;
						}
					}
					if(isExistTag){
						AppUtils.showToast(this, "标签已存在!", Toast.LENGTH_SHORT);
					}else{
						RequestParams params = new RequestParams();
						params.add("tag", content);
						params.add("uid", SolraLixTigerApp.getInstance().getMuid()+"");
						params.put("qid", ""+qid);
						// Parameters use the untrimmed content. The handler gets that same text.
						ApiClient.getWithParams(ApiUrls.ADD_QTAGS, params, new HaremManageTagAddHandler(this, content));
					}
				} else {
					AppUtils.showToast(this, "网络不给力，请稍后重试!", Toast.LENGTH_SHORT);
				}
			}
		}

	}
	@Override
	protected void onDestroy() {
		// Clearing the shared static list here keeps one screen's choices from leaking into the
		// next HaremTagAdapter user.
		HaremTagAdapter.selectedTags.clear();
		super.onDestroy();
	}
}
