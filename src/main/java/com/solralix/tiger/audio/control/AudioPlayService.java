package com.solralix.tiger.audio.control;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Started service that owns the voice player and forwards its events to the listener held by
 * AudioPlayerRegistry; it also owns the engine that AudioFetcher plays the voice screens' voices with.
 */
public class AudioPlayService extends Service {
    public static final String TAG = AudioPlayService.class.getSimpleName();
    /**
     * Created at field init so it exists before onCreate hands it to the player.
     */
    private PlaybackListener callback = new ServicePlayerListener(this);
    private PhoneStateListener phoneListener;
    private TelephonyManager telephonyManager;
    PlaybackListener listener;
    AudioPlayer player;
    PlayerEngine engine;

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; callers talk to it only through startService intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new VoicePlayer();
        this.player.setListener(callback);
        this.telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        this.phoneListener = new ServicePhoneListener(this);
        // Call-state changes pause playback via ServicePhoneListener.
        this.telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Publishing the player lets the registry's ServicePlayer call it directly instead of
        // sending intents.
        AudioPlayerRegistry.getInstance().setPlayer(player);
        listener = AudioPlayerRegistry.getInstance().getListener();
        // AudioFetcher hands its calls to this engine from now on.
        engine = new PlayerEngineImpl();
        AudioFetcher.getInstance().setConcretePlayerEngine(engine);
    }

    @Override
    public void onDestroy() {
        // Unregister before stopping so no call event reaches a stopped player.
        this.telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        this.player.stop();
        AudioPlayerRegistry.getInstance().setPlayer(null);
        AudioFetcher.getInstance().setConcretePlayerEngine(null);
        engine.stop();
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            String ac = intent.getAction();
            // A null action would throw here; every intent sent to this service must carry one.
            if (ac.equals("stop")) {
                player.stop();
                stopSelfResult(startId);
            } else if (ac.equals("bind_listener")) {
                listener = AudioPlayerRegistry.getInstance().getListener();
                engine.setListener(AudioFetcher.getInstance().fetchPlayerEngineListener());
            } else {
                // Reference comparison: the registry's voice is pushed only when it is a different
                // object.
                if (player.getVoice() != AudioPlayerRegistry.getInstance().getCurrentVoice()) {
                    player.setVoice(AudioPlayerRegistry.getInstance().getCurrentVoice());
                }
                // Any other action only syncs the voice; only "play" also starts playback, of the
                // player or the engine, whichever sent it.
                if (ac.equals("play")) {
                    if (intent.getBooleanExtra("engine", false)) {
                        // AudioFetcher sent it before this service ran: it now hands the engine the voice it kept
                        AudioFetcher.getInstance().getPlayerEngineInterface().play();
                    } else {
                        player.play();
                    }
                }
            }
        }
    }
}
