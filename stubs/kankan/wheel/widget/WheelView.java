// Stands in for the kankan Android-wheel library's WheelView (not served by any registry): a vertical picker
// that draws five items of its adapter around the current one, scrolls with a drag and settles on the item
// nearest the centre. The no-argument a() and g() are the obfuscated names of two set-up calls the app makes.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends View {

	/**
	 * Fixed at five here; the library sets the count with setVisibleItems.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	private final int itemHeight;
	private float lastY;
	private float scrollOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(0x3333B5E5);
		itemHeight = (int) (textPaint.getTextSize() * 2);
	}

	/** Set-up call the app makes before giving the adapters; this wheel needs none. */
	public final void a() {
	}

	/** Set-up call the app makes before giving the adapters; this wheel needs none. */
	public final void g() {
	}

	/** Adds a listener told of each change of the current item. */
	public final void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** Sets the adapter; the current item is kept within its items. */
	public final void setViewAdapter(AbstractWheelTextAdapter adapter) {
		// Only this text adapter class is taken; the library accepts any WheelViewAdapter.
		this.adapter = adapter;
		currentItem = Math.max(0, Math.min(currentItem, count() - 1));
		scrollOffset = 0;
		invalidate();
	}

	/** Makes index (kept within the items) the current item, telling the listeners if it changed. */
	public final void setCurrentItem(int index) {
		int count = count();
		if (count == 0) {
			return;
		}
		// Out-of-range indexes are clamped here, while the library's non-cyclic wheel leaves the
		// current item as it was.
		index = Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(index);
			}
		}
		invalidate();
	}

	/** The current item's index. */
	public final int getCurrentItem() {
		return currentItem;
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
		int count = count();
		float baseline = (textPaint.descent() + textPaint.ascent()) / 2;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			CharSequence text = adapter.getText(index);
			float y = centerY + i * itemHeight + scrollOffset;
			textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? Color.BLACK : Color.GRAY);
			canvas.drawText(text == null ? "" : text.toString(), getWidth() / 2f, y - baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// Whole items dragged past the centre move the current item; the rest stays as the offset.
			int steps = (int) (scrollOffset / itemHeight);
			if (steps != 0) {
				int target = Math.max(0, Math.min(currentItem - steps, count() - 1));
				scrollOffset -= (currentItem - target) * itemHeight;
				setCurrentItem(target);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Settles on the item nearest the centre.
			int step = Math.round(scrollOffset / itemHeight);
			scrollOffset = 0;
			setCurrentItem(currentItem - step);
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
