/*
 * Background service that holds the music controller together with the MediaPlayer and item state
 * that the music listener classes read. onCreate registers for call-state changes, publishes the
 * controller to the app, and builds the completion, error and prepared listeners that the
 * controller attaches to each new MediaPlayer. onStartCommand maps the intent actions "open",
 * "play" and "stop" onto the controller. Those listeners are created in onCreate, which runs
 * before any onStartCommand, so they exist by the time openItem reads them.
 */
package com.solralix.tiger.audio.control;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.utils.Logger;

public class MusicPlayerService extends Service {

    static final String TAG = MusicPlayerService.class.getSimpleName();

    /**
     * A field initializer runs when the service is constructed, before onCreate, so the
     * controller's Handler binds to the constructing thread.
     */
    PlaybackController controller = new MusicPlaybackController(this);
    private PhoneStateListener phoneListener;
    private TelephonyManager telephonyManager;
    MediaPlayer mediaPlayer = null;
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnErrorListener errorListener;
    MediaPlayer.OnPreparedListener preparedListener;

    PlayItem currentItem;
    /**
     * openItem writes the requested item here first and compares it with currentItem to decide
     * between pausing and rebuilding.
     */
    PlayItem pendingItem;

    /**
     * Broadcasts only when an item is open, so state changes made while nothing is open are not
     * announced.
     */
    final void setState(int state) {
        Logger.info(TAG,"setState:"+state);
        if (currentItem != null) {
            currentItem.setMstate(state);
            Intent intent=new Intent("com.solralix.tiger.recives.refreshAdapter");
            LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
            Logger.info(TAG,"refreshChatUIsendReciver:"+state);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        this.phoneListener = new MusicPhoneListener(this);
        this.telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Published so other code can drive the controller directly, without sending intents.
        SolraLixTigerApp.getInstance().setMusicPlayer(controller);

        this.completionListener = new MusicCompletionListener(this);
        this.errorListener = new MusicErrorListener(this);
        this.preparedListener = new MusicPreparedListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is unpublished first; stop then sets state 0 and releases the player, and
        // the field is nulled so that MusicPhoneListener skips later calls.
        SolraLixTigerApp.getInstance().setMusicPlayer(null);
        if (controller != null) {
            controller.stop();
            controller = null;
        }
        this.telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String ac = intent.getAction();
            // Stopping the service leads to onDestroy, which stops and releases playback.
            if (ac.equals("stop")) {
                this.stopSelf();
            } else if (ac.equals("bind_listener")) {

            } else if (ac.equals("play")) {
                this.controller.play();
            } else if (ac.equals("open")) {
                // Opens whichever item the app currently holds as its media.
                this.controller.openItem(SolraLixTigerApp.getInstance().getCurrentMedia());
            } else
                return super.onStartCommand(intent, flags, startId);
        }
        // Returns the default start mode provided by Service.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Defers to Service; since onBind returns null, nothing binds here.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }



}
