/*
 * Cache-read callback for JifenDetailActivity. A cached BeibeiBase is shown at position 0 when
 * present, and reload is then called on success, on a null result and on failure alike.
 */
package com.solralix.tiger;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;

final class JifenDetailCallback implements GetCallback {
    final JifenDetailActivity activity;

    JifenDetailCallback(JifenDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        JifenDetailActivity.reload(this.activity);
    }

    @Override
    public void onSuccess(Object object) {
        BeibeiBase base = (BeibeiBase)object;
        if(base != null) {
            JifenDetailActivity.showResult(this.activity, base, 0);
        }

        JifenDetailActivity.reload(this.activity);
    }
}
