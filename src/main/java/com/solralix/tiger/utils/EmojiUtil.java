package com.solralix.tiger.utils;

import android.content.Context;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.MArrayList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiUtil {
	public static List<String> mEmoticons = new MArrayList<String>();
	public static Map<String, Integer> mEmoticonsId = new HashMap<String, Integer>();
	public static List<String> mHintEmoticons = new MArrayList<String>();
	public static Map<String, Integer> mHintEmoticonsId = new HashMap<String, Integer>();
	public static final int OLDEMOJI_NUM = 9;

	/**
	 * Help method to initialize the emoji resource list and emoji map
	 */
	public static void init(Context context){
		String regular[] = context.getResources().getStringArray(R.array.regular);
		// All four collections are cleared first, so calling init again rebuilds them instead of
		// adding duplicates.
		mEmoticons.clear();
		mEmoticonsId.clear();
		mHintEmoticons.clear();
		mHintEmoticonsId.clear();
		// EmoticonsId.emoticons and hintemoticons need at least as many entries as
		// R.array.regular, or the loop throws ArrayIndexOutOfBoundsException.
		for(int i=0;i < regular.length;i++){
			mEmoticons.add(regular[i]);
			mEmoticonsId.put(regular[i], EmoticonsId.emoticons[i]);
			mHintEmoticons.add(regular[i]);
			mHintEmoticonsId.put(regular[i], EmoticonsId.hintemoticons[i]);
		}
	}
}
