// Stands in for the kankan Android-wheel library's OnWheelChangedListener (not served by any
// registry): onChanged(newIndex) is called when the wheel's current item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	/**
	 * Gets only the new index; the library's also gets the wheel and old value.
	 */
	void onChanged(int newIndex);
}
