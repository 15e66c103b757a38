/*
 * Fills the profile selection list from a JSON response. parseResponse turns the body into a
 * BeibeiBase; onSuccess then parses the same raw text again, as a HobbyList or a CareerList
 * depending on activity.id. It appends the entries to the shared activity.careers list, which
 * holds both kinds, and refreshes the adapter. Failures are ignored, so the list stays as it was.
 */
package com.solralix.tiger;

import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.CareerList;
import com.solralix.tiger.entity.Hobby;
import com.solralix.tiger.entity.HobbyList;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class ProfileSelectResponseHandler extends BaseJsonHttpResponseHandler {

    ProfileSelectResponseHandler(ProfileSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(int statusCode, Header headers[], Throwable throwable,
            String rawJsonData, Object errorResponse) {
    }

    @Override
    public final void onSuccess(int statusCode, Header headers[], String rawJsonResponse, Object response) {
        // response is the parsed BeibeiBase from parseResponse, or null when parsing was skipped.
        BeibeiBase result = (BeibeiBase) response;
        // A null result, a status other than 200, or a body that ApiClient.isJsonOrArray rejects
        // skips the whole update, including the adapter refresh.
        if (result != null) {
            if (statusCode == 200 && ApiClient.isJsonOrArray(rawJsonResponse)) {
                switch (activity.id) {
                case 101:
                    BeibeiBase hobbyResult = HobbyList.getHobbyList(rawJsonResponse);
                    if (hobbyResult != null && hobbyResult.attachment != null
                            && ((HobbyList) hobbyResult.attachment).hobbies != null
                            && !((HobbyList) hobbyResult.attachment).hobbies.isEmpty()) {
                        // For id 101 a fixed extra Hobby is put in front of the fetched hobbies,
                        // so it sits at row 0, the row that ProfileSelectItemClickListener sends
                        // to text entry. It is added only when at least one hobby came back.
                        activity.careers.add(new Hobby("\u6dfb\u52a0\u81ea\u5b9a\u4e49\u7231\u597d", -1, 1));
                        activity.careers.addAll(((HobbyList) hobbyResult.attachment).hobbies);
                        ProfileSelectActivity.markSelectedHobbies(activity, ((HobbyList) hobbyResult.attachment).hobbies);
                    }
                    break;

                case 102:
                    BeibeiBase careerResult = CareerList.getCareerList(rawJsonResponse);
                    if (careerResult != null && careerResult.attachment != null
                            && ((CareerList) careerResult.attachment).careers != null
                            && !((CareerList) careerResult.attachment).careers.isEmpty()) {
                        // Entries are appended without clearing, so careers grows by the size of
                        // each successful response.
                        activity.careers.addAll(((CareerList) careerResult.attachment).careers);
                    }
                    break;

                default:
                    break;
                }
                // Runs for every id that passed the checks above, even when nothing was added.
                activity.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        // When isFailure is true no body is parsed and onSuccess receives null.
        return isFailure? null : BeibeiBase.getMessage(rawJsonData);
    }

    final ProfileSelectActivity activity;
}
