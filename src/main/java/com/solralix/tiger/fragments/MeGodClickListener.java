/*
 * Click handler that opens TheGodMainActivity for the current user's muid. It does nothing while
 * the fragment has no activity.
 */
package com.solralix.tiger.fragments;

import android.view.View;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.TheGodMainActivity;

final class MeGodClickListener implements View.OnClickListener{
  final TheMeFragment meFragment;


  MeGodClickListener(TheMeFragment theMeFragment) {
    super();
    this.meFragment = theMeFragment;
  }

  @Override
  public void onClick(View v) {
    if(meFragment.getActivity() != null){
      TheGodMainActivity.launch(meFragment.getActivity(), SolraLixTigerApp.getInstance().getMuid());
    }
  }
}
