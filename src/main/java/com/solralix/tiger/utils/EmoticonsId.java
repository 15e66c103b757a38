/*
 * Two parallel tables of 90 drawable ids that look up emoticon pictures by index. emoticons holds
 * the full pictures. hintemoticons holds the panel pictures at the same index: indices 0 to 8 and
 * 70 to 89 repeat the full drawable, and indices 9 to 69 use their own hint drawable. Index i
 * refers to drawable number i + 1 in both tables, so one emoticon index picks the same face in
 * each.
 */
package com.solralix.tiger.utils;

import com.solralix.tiger.R;

/**
 * Drawables of the emoticons, in the order of R.array.regular. hintemoticons holds the small
 * pictures of the emoticon panel; the entries without one of their own reuse the big picture.
 */
public final class EmoticonsId {
	/**
	 * 15 rows of 6, 90 entries in all. Index 0 is emoji_01 and index 89 is emoji_90. Adding or
	 * reordering entries must be matched in hintemoticons, or the panel and the sent message show
	 * different faces.
	 */
	public static final int[] emoticons = {
			R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04, R.drawable.emoji_05, R.drawable.emoji_06,
			R.drawable.emoji_07, R.drawable.emoji_08, R.drawable.emoji_09, R.drawable.emoji_10, R.drawable.emoji_11, R.drawable.emoji_12,
			R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15, R.drawable.emoji_16, R.drawable.emoji_17, R.drawable.emoji_18,
			R.drawable.emoji_19, R.drawable.emoji_20, R.drawable.emoji_21, R.drawable.emoji_22, R.drawable.emoji_23, R.drawable.emoji_24,
			R.drawable.emoji_25, R.drawable.emoji_26, R.drawable.emoji_27, R.drawable.emoji_28, R.drawable.emoji_29, R.drawable.emoji_30,
			R.drawable.emoji_31, R.drawable.emoji_32, R.drawable.emoji_33, R.drawable.emoji_34, R.drawable.emoji_35, R.drawable.emoji_36,
			R.drawable.emoji_37, R.drawable.emoji_38, R.drawable.emoji_39, R.drawable.emoji_40, R.drawable.emoji_41, R.drawable.emoji_42,
			R.drawable.emoji_43, R.drawable.emoji_44, R.drawable.emoji_45, R.drawable.emoji_46, R.drawable.emoji_47, R.drawable.emoji_48,
			R.drawable.emoji_49, R.drawable.emoji_50, R.drawable.emoji_51, R.drawable.emoji_52, R.drawable.emoji_53, R.drawable.emoji_54,
			R.drawable.emoji_55, R.drawable.emoji_56, R.drawable.emoji_57, R.drawable.emoji_58, R.drawable.emoji_59, R.drawable.emoji_60,
			R.drawable.emoji_61, R.drawable.emoji_62, R.drawable.emoji_63, R.drawable.emoji_64, R.drawable.emoji_65, R.drawable.emoji_66,
			R.drawable.emoji_67, R.drawable.emoji_68, R.drawable.emoji_69, R.drawable.emoji_70, R.drawable.emoji_71, R.drawable.emoji_72,
			R.drawable.emoji_73, R.drawable.emoji_74, R.drawable.emoji_75, R.drawable.emoji_76, R.drawable.emoji_77, R.drawable.emoji_78,
			R.drawable.emoji_79, R.drawable.emoji_80, R.drawable.emoji_81, R.drawable.emoji_82, R.drawable.emoji_83, R.drawable.emoji_84,
			R.drawable.emoji_85, R.drawable.emoji_86, R.drawable.emoji_87, R.drawable.emoji_88, R.drawable.emoji_89, R.drawable.emoji_90 };

	/**
	 * Same length and order as emoticons. For example, index 9 is emoji_hint_10 here and emoji_10
	 * there, while index 8 is emoji_09 in both and index 70 is emoji_71 in both.
	 */
	public static final int[] hintemoticons = {
			R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04, R.drawable.emoji_05, R.drawable.emoji_06,
			R.drawable.emoji_07, R.drawable.emoji_08, R.drawable.emoji_09, R.drawable.emoji_hint_10, R.drawable.emoji_hint_11, R.drawable.emoji_hint_12,
			R.drawable.emoji_hint_13, R.drawable.emoji_hint_14, R.drawable.emoji_hint_15, R.drawable.emoji_hint_16, R.drawable.emoji_hint_17, R.drawable.emoji_hint_18,
			R.drawable.emoji_hint_19, R.drawable.emoji_hint_20, R.drawable.emoji_hint_21, R.drawable.emoji_hint_22, R.drawable.emoji_hint_23, R.drawable.emoji_hint_24,
			R.drawable.emoji_hint_25, R.drawable.emoji_hint_26, R.drawable.emoji_hint_27, R.drawable.emoji_hint_28, R.drawable.emoji_hint_29, R.drawable.emoji_hint_30,
			R.drawable.emoji_hint_31, R.drawable.emoji_hint_32, R.drawable.emoji_hint_33, R.drawable.emoji_hint_34, R.drawable.emoji_hint_35, R.drawable.emoji_hint_36,
			R.drawable.emoji_hint_37, R.drawable.emoji_hint_38, R.drawable.emoji_hint_39, R.drawable.emoji_hint_40, R.drawable.emoji_hint_41, R.drawable.emoji_hint_42,
			R.drawable.emoji_hint_43, R.drawable.emoji_hint_44, R.drawable.emoji_hint_45, R.drawable.emoji_hint_46, R.drawable.emoji_hint_47, R.drawable.emoji_hint_48,
			R.drawable.emoji_hint_49, R.drawable.emoji_hint_50, R.drawable.emoji_hint_51, R.drawable.emoji_hint_52, R.drawable.emoji_hint_53, R.drawable.emoji_hint_54,
			R.drawable.emoji_hint_55, R.drawable.emoji_hint_56, R.drawable.emoji_hint_57, R.drawable.emoji_hint_58, R.drawable.emoji_hint_59, R.drawable.emoji_hint_60,
			R.drawable.emoji_hint_61, R.drawable.emoji_hint_62, R.drawable.emoji_hint_63, R.drawable.emoji_hint_64, R.drawable.emoji_hint_65, R.drawable.emoji_hint_66,
			R.drawable.emoji_hint_67, R.drawable.emoji_hint_68, R.drawable.emoji_hint_69, R.drawable.emoji_hint_70, R.drawable.emoji_71, R.drawable.emoji_72,
			R.drawable.emoji_73, R.drawable.emoji_74, R.drawable.emoji_75, R.drawable.emoji_76, R.drawable.emoji_77, R.drawable.emoji_78,
			R.drawable.emoji_79, R.drawable.emoji_80, R.drawable.emoji_81, R.drawable.emoji_82, R.drawable.emoji_83, R.drawable.emoji_84,
			R.drawable.emoji_85, R.drawable.emoji_86, R.drawable.emoji_87, R.drawable.emoji_88, R.drawable.emoji_89, R.drawable.emoji_90 };
}
