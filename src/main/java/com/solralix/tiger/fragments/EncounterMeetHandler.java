/*
 * Handles the encounter summary response for TheEncounterFragment. parseResponse builds the result
 * through NewMMeet.getNewMeet. For a non-null result, onSuccess clears the fragment's meet state,
 * saves the attached NewMMeet, passes the data to onMeetLoaded and refreshes the badges.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.NewMMeet;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class EncounterMeetHandler extends BaseJsonHttpResponseHandler {
  final TheEncounterFragment encounterFragment;

  EncounterMeetHandler(TheEncounterFragment encounterFragment) {
    super();
    this.encounterFragment = encounterFragment;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, Throwable throwable,
      String rawJsonData, Object errorResponse) {
    // The pull-to-refresh spinner is stopped on failure as well as on success. The null check
    // covers a fragment whose scroll view is not set.
    if (encounterFragment.scrollView != null) {
      encounterFragment.scrollView.onRefreshComplete();
    }
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
      Object response) {
    BeibeiBase base = (BeibeiBase) response;
    if(base != null){
      encounterFragment.clearMeetState();
      TheEncounterFragment.saveMeet((NewMMeet) base.attachment);
      encounterFragment.onMeetLoaded(base);
      encounterFragment.refreshBadges();
    }
    if (encounterFragment.scrollView != null) {
      encounterFragment.scrollView.onRefreshComplete();
    }
  }

  @Override
  protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
    if(isFailure)
      return null;
    return NewMMeet.getNewMeet(rawJsonData);
  }
}
