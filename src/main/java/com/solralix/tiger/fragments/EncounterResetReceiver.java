/*
 * Listens for broadcasts that each clear one counter on TheEncounterFragment's meet. For each
 * action it zeroes a field in memory and calls the matching NewMMeet update method with 0. Four
 * actions are handled, and they are compared without regard to case.
 */
package com.solralix.tiger.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solralix.tiger.entity.NewMMeet;
import com.solralix.tiger.utils.Logger;

final class EncounterResetReceiver extends BroadcastReceiver {
  final TheEncounterFragment encounterFragment;

  EncounterResetReceiver(TheEncounterFragment encounterFragment) {
    super();
    this.encounterFragment = encounterFragment;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    Logger.info(getClass().getSimpleName(), intent.getAction());
    if (intent.getAction().equalsIgnoreCase("com.obvinor.beiwo.viewreply")){
      // Counters are reset only while meet is loaded. With no meet, the NewMMeet update call is
      // skipped as well.
      if(encounterFragment.meet != null){
        encounterFragment.meet.bwCmt = 0;
        NewMMeet.updateMeetBwnum(0);
      }
    }else if (intent.getAction().equalsIgnoreCase("com.obvinor.tinder.flop.viewfans")){
      if(encounterFragment.meet != null){
        encounterFragment.meet.cardCount = 0;
        NewMMeet.updateMeetCard(0);
      }
    }else if (intent.getAction().equalsIgnoreCase("com.obvinor.qiangqin.viewfans")){
      if(encounterFragment.meet != null){
        encounterFragment.meet.qqinCount = 0;
        NewMMeet.updateMeetQqin(0);
      }
    }else if (intent.getAction().equalsIgnoreCase("com.obvinor.conch.viewfans")){
      if(encounterFragment.meet != null){
        encounterFragment.meet.bknum = 0;
        NewMMeet.updateMeetBknum(0);
      }
    }
    // Views and badges are refreshed after every broadcast, including actions that none of the
    // branches match.
    encounterFragment.refreshViews();
    encounterFragment.refreshBadges();
  }
}
