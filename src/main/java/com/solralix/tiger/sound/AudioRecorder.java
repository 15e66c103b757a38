/*
 * Records microphone audio to a newly named AMR file in the app storage folder and reports state
 * changes and failures to an optional RecordingCallback. start checks storage, configures and
 * starts the MediaRecorder, then sets the state to 1. stop releases the recorder, sets the state
 * to 0 and computes the duration in whole seconds. discard stops recording and deletes the file.
 * The MediaRecorder is created with the object and set to null once stop or a failed start
 * releases it.
 */
package com.solralix.tiger.sound;

import android.media.MediaRecorder;
import android.os.Build;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public final class AudioRecorder {
	public interface RecordingCallback{
		void onStateChanged(int state);
		void onError();
	}

	public static boolean isApi10 = Build.VERSION.SDK_INT>=10;
	private MediaRecorder mediaRecorder = new MediaRecorder();
	long startTime = 0;
	int duration = 0;
	File outputFile = null;
	public int state = 0;
	RecordingCallback listener = null;

	private void setState(int newState){
		// Only real changes are reported, so repeated setState(0) calls notify once.
		if(newState!=state){
			state = newState;
			notifyState(state);
		}
	}

	private void notifyState(int newState){
		if(listener!=null){
			listener.onStateChanged(newState);
		}
	}

	private void notifyError(){
		if(listener!=null){
			listener.onError();
		}
	}

	public final void start() throws IOException{
		if(!AppUtils.isExternalStorageMounted()){
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "SD 卡不存在！", Toast.LENGTH_SHORT);
			// Without storage, no file is chosen and the state stays unchanged; only onError
			// fires.
			notifyError();
		}else{
			String fileName = UUID.randomUUID().toString()+".amr";
			outputFile = new File(AppUtils.getAppStorageDir(), fileName);
			File folder = outputFile.getParentFile();
			if(!folder.exists()){
				if(!folder.mkdirs()){
					throw new IOException("Path to file could not be created");
				}
			}

			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 8000 Hz is the AMR narrowband rate, and setMaxDuration ends recording after 180000
			// ms, which is three minutes.
			mediaRecorder.setAudioSamplingRate(8000);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setMaxDuration(180000);
			mediaRecorder.setOutputFile(outputFile.getAbsolutePath());

			try {
				// prepare must come after all the setters above, because MediaRecorder rejects
				// configuration given out of order.
				mediaRecorder.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				// On failure the recorder is released and nulled, the listener gets onError, and
				// the state stays as it was.
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
				notifyError();
				return;
			}
			try{
				mediaRecorder.start();
			}catch(RuntimeException runtimeException){
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
				notifyError();
				return;
			}

			startTime = System.currentTimeMillis();
			setState(1);
		}
	}

	public final void setListener(RecordingCallback callback){
		if(callback!=listener)
			listener = callback;
	}

	public final void stop() throws IOException{
		if (mediaRecorder!=null) {
			try{
				// stop throws when no valid audio was captured, for example right after start; the
				// exception is logged so that release still runs.
				mediaRecorder.stop();
			}catch(RuntimeException runtimeException){
				runtimeException.printStackTrace();
			}
			mediaRecorder.release();
			mediaRecorder = null;
			setState(0);

			long currentTime = System.currentTimeMillis();
			// Whole seconds since start, truncated: 2999 ms gives 2.
			duration = (int)((currentTime-startTime)/1000);
		}
	}

	public final int getAmplitude(){
		try{
			// Returns the peak amplitude since the previous call, or 0 once the recorder has been
			// released or when it throws.
			return mediaRecorder!=null?mediaRecorder.getMaxAmplitude():0;
		}catch(RuntimeException runtimeException){
			runtimeException.printStackTrace();
			return 0;
		}
	}

	public final int getDuration(){
		return duration;
	}

	public final int getElapsedSeconds(){
		if(state==1||state==2){
			long currentTime = System.currentTimeMillis();
			return (int)((currentTime-startTime)/1000);
		}
		return 0;
	}

	public final File getOutputFile(){
		return outputFile;
	}

	public final void discard(){
		try {
			stop();
		} catch (IOException e) {
			notifyError();
			e.printStackTrace();
		}
		if(outputFile!=null){
			if(outputFile.exists())
				outputFile.delete();
		}
		outputFile = null;
		duration = 0;
		// notifyState is called directly instead of setState, so the listener hears 0 even when
		// the state was already 0.
		notifyState(0);
	}

	public final int getState(){
		return state;
	}
}
