/*
 * Records microphone audio into a new AMR file, named by a random UUID, in the app storage
 * directory. It tracks the recording state and elapsed time and reports changes and errors to one
 * optional listener. start sets up and starts the single MediaRecorder created with the instance.
 * stop ends recording, releases that recorder and sets it to null, and delete and clear also go
 * through stop. A failed start also nulls the recorder; after that, stop does nothing and
 * getAmplitude returns 0. Sample length and progress are whole seconds counted from mSampleStart.
 */
package com.solralix.tiger.sound;

import android.media.MediaRecorder;
import android.os.Build;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class RecordUtil {

    // Recorder state
    private static final int IDLE_STATE = 0;
    public static final int RECORDING_STATE = 1;
    public static final int PLAYING_STATE = 2;
    
	/**
	 * Sampling rate in Hz, used with the AMR narrowband format and encoder chosen in start.
	 */
	private static final int SAMPLE_RATE_IN_HZ = 8000;
	
	/**
	 * Evaluated once when the class loads: true on API level 10 or later.
	 */
	public static boolean AAC_SUPPORTED = (Build.VERSION.SDK_INT >= 10);
    
    /*
     * Error codes
     */
    public static final int NO_ERROR = 0;
    public static final int SDCARD_ACCESS_ERROR = 1;
    public static final int INTERNAL_ERROR = 2;
    public static final int IN_CALL_RECORD_ERROR = 3;
    public static final int RECORD_PATH_ERROR = 4;
    
    /**
     * Created once per instance; stop and a failed start release it and set it to null, which is
     * why stop and getAmplitude check for null.
     */
    private MediaRecorder recorder = new MediaRecorder();
    
    long mSampleStart = 0;      // time at which latest record or play operation started
    int mSampleLength = 0;      // length of current sample
    File mSampleFile = null;
    
    public int mState = IDLE_STATE;
    
    OnStateChangedListener mOnStateChangedListener = null;
    
    public interface OnStateChangedListener {
        public void onStateChanged(int state);
        public void onError(int error);
    }
    
    
    public void start() throws IOException {
    	
    	// Without mounted external storage it shows a toast saying the SD card is missing, reports
    	// SDCARD_ACCESS_ERROR and returns with the state unchanged.
    	if (!AppUtils.isExternalStorageMounted()) {
    		AppUtils.showToast(SolraLixTigerApp.getInstance(), "SD 卡不存在！");
            setError(SDCARD_ACCESS_ERROR);
            return;
        }
    	
    	String sampleName = UUID.randomUUID().toString() + ".amr";
    	mSampleFile = new File(AppUtils.getAppStorageDir(), sampleName);	
    	File parentDirectory = mSampleFile.getParentFile();
    	
        // mkdirs returning false means the directory could not be made; unlike the other failures
        // here, this one is thrown rather than reported to the listener.
        if (!parentDirectory.exists() && !parentDirectory.mkdirs()) {
            throw new IOException("Path to file could not be created");
        }

        // MediaRecorder needs the audio source set before the output format, and the encoder and
        // output file set after it, all before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // Recording is capped at 180000 ms, that is three minutes.
        recorder.setMaxDuration(180000);
        recorder.setOutputFile(mSampleFile.getAbsolutePath());
        
        try {
        	recorder.prepare();
        } catch (IOException exception) {
        	exception.printStackTrace();
        	recorder.reset();
        	recorder.release();
        	recorder = null;
        	setError(INTERNAL_ERROR);
        	return;
        }
        try {
        	recorder.start();
        } catch (RuntimeException exception) {
        	recorder.reset();
        	recorder.release();
        	recorder = null;
            setError(INTERNAL_ERROR);
            return;
        }

        // The start time is taken only after recording has begun, so progress and sampleLength
        // count from this moment.
        mSampleStart = System.currentTimeMillis();
        setState(RECORDING_STATE);
    }
    
    public void stop() throws IOException {
    	if(recorder!=null){
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
    		setState(IDLE_STATE);
            // Whole seconds, truncated: stopping 2500 ms after start gives 2.
            mSampleLength = (int)((System.currentTimeMillis() - mSampleStart)/1000);
    	}
    }
    
    
    public int getAmplitude() {
        int amplitude = 0;
		try {
			if(recorder==null){
				amplitude = 0;
			}else{
				amplitude = recorder.getMaxAmplitude();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			amplitude = 0;
		}
		return amplitude;
    }
    
    public int sampleLength() {
        return mSampleLength;
    }
    
    /**
     * Seconds since mSampleStart while recording or playing, otherwise 0; for example, 61999 ms in
     * gives 61.
     */
    public int progress() {
        return (mState == RECORDING_STATE || mState == PLAYING_STATE) ?
                (int)((System.currentTimeMillis() - mSampleStart)/1000) : 0;
    }
    
    public File sampleFile() {
        return mSampleFile;
    }
    
    private void setState(int state) {
        // Equal states are ignored, so setState notifies the listener only on a real change.
        if (state == mState) return;
        
        mState = state;
        signalStateChanged(mState);
    }
    
    /**
     * The IDLE signal below is sent directly, so the listener gets it even when the state was
     * already idle, and twice when stop also changed the state.
     */
    public void delete() {
        try {
			stop();
		} catch (IOException e) {
			 setError(INTERNAL_ERROR);
			e.printStackTrace();
		}
        
        if (mSampleFile != null && mSampleFile.exists())
            mSampleFile.delete();
        
        mSampleFile = null;
        mSampleLength = 0;

        signalStateChanged(IDLE_STATE);
    }
    
    /**
     * Like delete, but the file and mSampleFile are kept; only the length is reset.
     */
    public void clear() {
        try {
			stop();
		} catch (IOException e) {
			 setError(INTERNAL_ERROR);
			e.printStackTrace();
		}
        mSampleLength = 0;

        signalStateChanged(IDLE_STATE);
    }
    
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        if (listener == mOnStateChangedListener) return;
        
        mOnStateChangedListener = listener;
    }
    
    private void signalStateChanged(int state) {
        if (mOnStateChangedListener != null)
            mOnStateChangedListener.onStateChanged(state);
    }
    
    private void setError(int error) {
        if (mOnStateChangedListener != null)
            mOnStateChangedListener.onError(error);
    }

    public int state() {
        return mState;
    }
}
