// Stands in for the kankan Android-wheel library's changed-listener (obfuscated name b, not served by any
// registry): a(newIndex) is called when the wheel's current item changes.
package kankan.wheel.widget;

public interface b {
	void a(int newIndex);
}
