// Stands in for android-gif-drawable's GifImageView (not served by any registry as a jar): an ImageView that
// shows a GifDrawable, or any other image, as set.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

	public GifImageView(Context context) {
		super(context);
	}

	/**
	 * attrs goes to ImageView only; the library's loading of GIF sources from attributes is
	 * absent.
	 */
	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
