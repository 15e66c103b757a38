// Stands in for the kankan Android-wheel library's AbstractWheelTextAdapter (not served by any registry):
// the items of a WheelView, as a count and a text per index.
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The library's getItem item views are absent; WheelView draws the text itself.
 */
public abstract class AbstractWheelTextAdapter {

	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/** The text WheelView draws for the item at index. */
	public final CharSequence getText(int index) {
		return getItemText(index);
	}
}
