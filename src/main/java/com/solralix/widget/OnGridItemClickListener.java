/*
 * Callback called with the clicked cell view, its item position and an item id.
 */
package com.solralix.widget;

import android.view.View;

public interface OnGridItemClickListener {

	public void onGridItemClicked(View view, int position, long id);

}
