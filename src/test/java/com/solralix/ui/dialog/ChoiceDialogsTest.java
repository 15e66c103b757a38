/*
 * Checks that the confirmation dialog and the list menu dialog pass the user's choice to their
 * callback and then dismiss themselves. Each test builds a bare Robolectric activity to own the
 * dialog's window. A low-density run also checks a menu row's height in pixels.
 */
package com.solralix.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solralix.tiger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The join/follow confirmation and the long-press menus report the choice, then close. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogsTest {

	@Test
	public void confirmRunsFollowOrNotAndTheOtherButtonCancels() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Records callbacks in order, so the final string shows which button ran which method.
		final List<String> calls = new ArrayList<String>();
		ConfirmClearDialog.FollowingOptionSelect select = new ConfirmClearDialog.FollowingOptionSelect() {
			@Override
			public void followOrNot() {
				calls.add("follow");
			}

			@Override
			public void cancel() {
				calls.add("cancel");
			}
		};
		ConfirmClearDialog dialog = new ConfirmClearDialog(activity, "提示", "是否加入贝窝", select);
		dialog.show();
		// The left button runs followOrNot and the dialog closes.
		dialog.findViewById(R.id.leftBtn).performClick();
		assertFalse(dialog.isShowing());
		// A new dialog is shown because the first was dismissed by the left button.
		dialog = new ConfirmClearDialog(activity, "提示", "是否加入贝窝", select);
		dialog.show();
		dialog.findViewById(R.id.rightBtn).performClick();
		// The left button ran follow and the right button ran cancel, each once and in that order.
		assertEquals("[follow, cancel]", calls.toString());
	}

	@Test
	public void aMenuRowReportsItsIndexToATextClick() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous callback write the picked index.
		final int[] picked = { -1 };
		ListMenuDialog menu = new ListMenuDialog(activity, "选择操作", new String[] { "查看大图", "删除图片", "设为封面" },
				new ListMenuDialog.TextClick() {
					@Override
					public void textClick(int id) {
						picked[0] = id;
					}
				});
		menu.show();
		ViewGroup rows = (LinearLayout) menu.findViewById(R.id.itemGroupLayout);
		// rows and dividers alternate: row 0, divider, row 1, ...
		rows.getChildAt(2).performClick();
		// Child 2 is the second row, so the index reported is 1, not the child index.
		assertEquals(1, picked[0]);
		// Picking a row also closes the menu.
		assertFalse(menu.isShowing());
	}

	@Test
	@Config(qualifiers = "ldpi")
	public void aMenuRowIs56dpTallOnALowDensityScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListMenuDialog menu = new ListMenuDialog(activity, "选择操作", new String[] { "解除拉黑" }, new ListMenuDialog.TextClick() {
			@Override
			public void textClick(int id) {
			}
		});
		menu.show();
		// Idling the main looper lets the dialog's layout pass run before the row height is read.
		shadowOf(Looper.getMainLooper()).idle();
		// 56dp at density 0.75
		assertEquals(42, ((ViewGroup) menu.findViewById(R.id.itemGroupLayout)).getChildAt(0).getHeight());
	}
}
