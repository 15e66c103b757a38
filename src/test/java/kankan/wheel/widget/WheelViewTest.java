/*
 * Links two WheelViews as a province and city pair. A changing listener on the province wheel
 * records each new index and replaces the city wheel's adapter with 2n + 1 names, selecting the
 * middle one. The tests set the province directly and by a simulated drag. They check the indexes
 * both wheels end on and the change events fired.
 */
package kankan.wheel.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The province and city wheels as SquareFilterActivity and ProvincesDialog link them.
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	static final class NamesAdapter extends AbstractWheelTextAdapter {
		final List<String> names;

		NamesAdapter(Context context, List<String> names) {
			super(context);
			this.names = names;
		}

		@Override
		public int getItemsCount() {
			return names.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return names.get(index);
		}
	}

	private WheelView provinceWheel;
	private WheelView cityWheel;
	private final List<Integer> changes = new ArrayList<Integer>();

	@Before
	public void setUp() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		provinceWheel = new WheelView(activity);
		cityWheel = new WheelView(activity);
		provinceWheel.a();
		cityWheel.a();
		provinceWheel.g();
		cityWheel.g();
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(int newIndex) {
				changes.add(newIndex);
				List<String> cities = new ArrayList<String>();
				// For province n the list holds 2n + 1 cities and size / 2 = n is selected, so the
				// city index follows the province index: province 2 gives five cities with index 2
				// selected.
				for (int i = 0; i <= newIndex * 2; i++) {
					cities.add("city" + i);
				}
				cityWheel.setViewAdapter(new NamesAdapter(activity, cities));
				cityWheel.setCurrentItem(cities.size() / 2);
			}
		});
		// The city adapter is set first; changes must stay empty through setUp, since both tests
		// expect exact lists.
		cityWheel.setViewAdapter(new NamesAdapter(activity, Arrays.asList("c0")));
		provinceWheel.setViewAdapter(new NamesAdapter(activity, Arrays.asList("p0", "p1", "p2", "p3", "p4", "p5")));
		activity.setContentView(provinceWheel);
		// Only the province wheel is attached and laid out. The exact 300-pixel width and
		// unspecified height let it choose its own height, which the drag test uses.
		provinceWheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.UNSPECIFIED));
		provinceWheel.layout(0, 0, 300, provinceWheel.getMeasuredHeight());
	}

	@Test
	public void settingAProvinceRelinksTheCityWheel() {
		provinceWheel.setCurrentItem(2);
		// Setting the same item again fires no second change.
		provinceWheel.setCurrentItem(2);
		assertEquals(Arrays.asList(2), changes);
		assertEquals(2, provinceWheel.getCurrentItem());
		assertEquals(2, cityWheel.getCurrentItem());

		// 40 is past the six provinces, so the wheel stops at the last index, 5, and the listener
		// then gives 11 cities with index 5 selected.
		provinceWheel.setCurrentItem(40);
		assertEquals(5, provinceWheel.getCurrentItem());
		assertEquals(5, cityWheel.getCurrentItem());
	}

	@Test
	public void dragSettlesOnTheItemNearestTheCentre() {
		// One fifth of the measured height is taken as one item's height for the drag distances.
		int item = provinceWheel.getMeasuredHeight() / 5;
		long t = SystemClock.uptimeMillis();
		provinceWheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 200, 0));
		provinceWheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 200 - item, 0));
		// The finger ends 2.6 items up; on release the wheel settles on item 3, and changes show
		// it passed through 1 and 2 on the way.
		provinceWheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 200 - 2.6f * item, 0));
		provinceWheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 150, 200 - 2.6f * item, 0));
		assertEquals(3, provinceWheel.getCurrentItem());
		assertEquals(Arrays.asList(1, 2, 3), changes);
	}
}
