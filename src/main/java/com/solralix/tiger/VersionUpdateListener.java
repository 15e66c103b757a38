/*
 * Version-check callback that reacts to a fetched Version by its status. An explicit check starts
 * a download only for status 2 or 3. A silent check treats statuses 1, 2 and 3 as updates,
 * starting the download when notify is set and otherwise broadcasting the version. Toasts report
 * no update or a failed fetch.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.solralix.tiger.download.DownloadActivity;
import com.solralix.tiger.entity.Version;

final class VersionUpdateListener implements SolraLixTigerApp.VersionCallback {
    VersionUpdateListener() {
        super();
    }

    private static void startDownload(FragmentActivity activity, Version version) {
        // Starting a download here only means constructing DownloadActivity, and the created
        // object is not kept.
        new DownloadActivity(activity, version);
    }

    @Override
    public void onVersionChecked(FragmentActivity activity, Version version) {
        if(version != null && (version.getStatus() == 2 || version.getStatus() == 3)) {
            VersionUpdateListener.startDownload(activity, version);
        }
    }

    @Override
    public void onVersionCheckedSilently(FragmentActivity activity, Version version, boolean notify) {
        if(version != null) {
            if(version.getStatus() == 1 || version.getStatus() == 2 || version.getStatus() == 3) {
                if(notify) {
                    VersionUpdateListener.startDownload(activity, version);
                }
                else {
                    // Without notify, the Version is sent as an app-wide broadcast under the
                    // version extra, and whichever receiver is registered for that action handles
                    // it.
                    Intent versionBroadcast = new Intent();
                    versionBroadcast.setAction("com.solralix.tiger.AbouthehuiGirls.receiver");
                    versionBroadcast.putExtra("version", version);
                    activity.sendBroadcast(versionBroadcast);
                }
            }
            else if(notify) {
                Toast.makeText(activity, R.string.noupdate, Toast.LENGTH_SHORT).show();
            }

            return;
        }

        // A null version is treated as a failed fetch, and the failure toast appears only when
        // notify is set.
        if(notify) {
            Toast.makeText(activity, R.string.loadfail, Toast.LENGTH_SHORT).show();
        }
    }
}
