/*
 * Fetches the account attachment in the background, asking for changes since the locally stored
 * plugin and gift versions. A 200 reply is decoded with Gson, and its side effects all run on the
 * worker thread before the listener sees the result. Gifts and plugins are saved to the local
 * database, and profile fields are copied into the app-wide AdminInfo. Tab and release flags go to
 * the default preferences, and the splash preferences get a new URL. The listener gets onStart,
 * then onResult with the attachment, or onCancel.
 */
package com.solralix.tiger.task;

import android.content.Context;
import android.os.AsyncTask;

import com.common.util.ScreenSize;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.AccountInfo;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.InfoAttachment;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.obvinor.remote.entity.AdminInfo;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class AttachmentLoadTask extends AsyncTask{
    private Context context = null;
    private TaskCallback<InfoAttachment> listener = null;

    public AttachmentLoadTask(Context context ,TaskCallback<InfoAttachment> listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns null when the body is not JSON, the status is not 200 or Gson yields null; in those
     * cases no database, profile or preference writes happen.
     */
    private InfoAttachment loadAttachment(){
        String requestUrl = buildRequestUrl();

        String json = ApiClient2.loadStringCached(requestUrl,true, false);
        // The type token keeps the generic BeibeiBase<InfoAttachment> type, so Gson can fill the
        // attachment field with a real InfoAttachment.
        Type type = new AttachmentTypeToken(this).getType();

        InfoAttachment infoAttachment = null;

        if (ApiClient.isJsonOrArray(json)){
            BeibeiBase<InfoAttachment> result = GsonProvider.getGson().fromJson(json, type);
            if (result != null && result.status == 200){
                infoAttachment = result.attachment;
            }
        }

        if (infoAttachment != null){

            // Gifts are saved only when the list is non-empty. The version is written after them
            // in the same try, so if saveGifts throws, the old version stays and buildRequestUrl
            // sends it again next time.
            if (infoAttachment.getGifts() != null && infoAttachment.getGifts().size() > 0){
                try {
                    LocalDbManager.getInstance().saveGifts(infoAttachment.getGifts());
                    LocalDbManager.getInstance().saveGiftVersion(infoAttachment.getVersion());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (null != infoAttachment.getApps()) {
                try {
                    PluginInfo info = null;
                    // One try wraps the whole loop, so an exception on one plugin skips every
                    // plugin after it.
                    for (int i = 0; i < infoAttachment.getApps().size(); i++) {
                        info = infoAttachment.getApps().get(i);
                        LocalDbManager.getInstance().savePlugin(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // These writes change the shared AdminInfo from the background thread, before
            // onPostExecute runs.
            SolraLixTigerApp.getInstance().adminInfo.praise = infoAttachment.getPraise();
            SolraLixTigerApp.getInstance().adminInfo.unknowncontent = infoAttachment.getUnknown();

            AdminInfo adminInfo = SolraLixTigerApp.getInstance().adminInfo;
            AccountInfo tmiAdminInfo = infoAttachment.getInfo();
            adminInfo.uid = tmiAdminInfo.getUid();
            adminInfo.glamour = tmiAdminInfo.getGlamour();
            adminInfo.nickname = tmiAdminInfo.getNick();
            adminInfo.vcoinnow = tmiAdminInfo.getVcoinnow();
            adminInfo.setVipType(tmiAdminInfo.getUtype());
            adminInfo.setFace(tmiAdminInfo.getHeadface());
            adminInfo.gender = tmiAdminInfo.getGender();
            adminInfo.schedule = tmiAdminInfo.getSchedule();
            // Only an isProve value of exactly 1 marks the account; 0, 2 or any other value clears
            // it.
            adminInfo.isGod = tmiAdminInfo.getIsProve() == 1;

            SharedPreferencesHelper preferenceStore = new SharedPreferencesHelper(context);
            preferenceStore.putInt("showtab", Integer.valueOf(infoAttachment.getShowtab()));
            preferenceStore.putInt("release", Integer.valueOf(infoAttachment.getR()));
            preferenceStore.commit();

            // Swaps the splash slots. The stored new URL and status move into the old slots, then
            // the server URL and status 1 become the new ones. With new=(urlA, 0) stored and urlB
            // received, the result is old=(urlA, 0) and new=(urlB, 1).
            String newUrl = infoAttachment.getSurl();
            SharedPreferencesHelper store = new SharedPreferencesHelper(context, SharedPreferencesHelper.LAUNCHER_SPLASH);
            int newStatus = store.getInt(SharedPreferencesHelper.LP_NEW_STATUS );
            String oldUrl = store.getValue(SharedPreferencesHelper.LP_NEW_URL);

            store.putValue(SharedPreferencesHelper.LP_OLD_URL, oldUrl);
            store.putInt(SharedPreferencesHelper.LP_OLD_STATUS, Integer.valueOf(newStatus));

            store.putInt(SharedPreferencesHelper.LP_NEW_STATUS, Integer.valueOf(1));
            store.putValue(SharedPreferencesHelper.LP_NEW_URL, newUrl);
            store.commit();

        }
        return infoAttachment;
    }


    /**
     * If the database read throws, the defaults stay: infover 1 and version 0. If the first read
     * works and the second throws, only the gift version keeps its 0.
     */
    private static String buildRequestUrl(){

        int plugInfoVersion = 1;
        int giftVersion = 0;

        try {
            plugInfoVersion = LocalDbManager.getInstance().getPluginInfoVersion();
            giftVersion = LocalDbManager.getInstance().getGiftVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> map = new HashMap<String, String>();
        String requestUrl = ApiUrls.INFO;
        map.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
        map.put("token", SolraLixTigerApp.getInstance().getToken() + "");
        map.put("width", String.valueOf(ScreenSize.screenWidth));
        map.put("height", String.valueOf(ScreenSize.screenHeight));
        // infover is never below 1, so a stored plugin version of 0 or -3 is sent as 1, and 5 is
        // sent as 5.
        map.put("infover", String.valueOf(plugInfoVersion > 0 ? plugInfoVersion : 1));
        map.put("version", String.valueOf(giftVersion));

        return ApiClient2.appendParams(map, requestUrl);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadAttachment();
    }


    @Override
    protected final void onCancelled() {
        super.onCancelled();
        if (listener != null){
            listener.onCancel();
        }
    }


    @Override
    protected final void onPostExecute(Object result) {
        // A null result from a failed load still reaches onResult, so listeners must handle null.
        InfoAttachment info = (InfoAttachment) result;

        if (listener != null){
            listener.onResult(info);
        }
    }


    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (listener != null){
            listener.onStart();
        }
    }

}
