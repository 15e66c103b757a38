/*
 * Opens the per-user notice screen when a notice row is tapped in the notify list.
 */
package com.solralix.tiger.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.InformByUser;
import com.solralix.tiger.entity.Inform;

final class InformItemClickListener implements AdapterView.OnItemClickListener{
	final NotifyListFragment fragment;
	
	InformItemClickListener(NotifyListFragment f){
		fragment = f;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows are subtracted to turn the list position into an adapter index.
		Object object =	fragment.adapter.getItem(position-fragment.listView.getHeaderViewsCount());
		// Rows that aren't Inform objects are ignored.
		if(object instanceof Inform){
			Inform inform = (Inform)object;
			Intent intent = new Intent(fragment.getActivity(),InformByUser.class);
			intent.putExtra("name", inform.name);
			// The notice's extid is passed under the key uid.
			intent.putExtra("uid", inform.extid);
			fragment.startActivity(intent);
		}
		
	}

}
