/*
 * Callback for a click on a grid item, given its view, position and id.
 */
package com.solralix.widget;

import android.view.View;

public interface GridItemClickListener {
	void onGridItemClicked(View view, int position, long id);
}
