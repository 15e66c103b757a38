/*
 * Handles AudioRecorder events for a VoiceRecordTouchListener. A failure shows a dialog. Entering
 * state 1 shows the elapsed time at once, schedules the one-second timerTask and starts an
 * AmplitudeMonitor thread.
 */
package com.solralix.tiger.chatroom.plugin;

import com.solralix.tiger.sound.AudioRecorder;
import com.solralix.tiger.utils.DialogUtils;

final class RecorderCallback implements AudioRecorder.RecordingCallback {
	final VoiceRecordTouchListener owner;

	RecorderCallback(VoiceRecordTouchListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onError() {
		DialogUtils.createProgressDialog(owner.activity, "录音失败",
				"无法创建保存音频文件，为了此功能正常使用，请您清理一下手机垃圾文件.").show();
	}

	@Override
	public final void onStateChanged(int state) {
		if (state == 1) {
			//启动Timer线程
			if (owner.recorder != null) {
				boolean isRecording = owner.recorder.getState() == 1;
				long seconds = owner.recorder.getElapsedSeconds();
				String time = String.format(owner.timerFormat, seconds / 60, seconds % 60);
				owner.voiceLayout.setTimeText(time);
				
				if (isRecording) {
					owner.handler.postDelayed(owner.timerTask, 1000);
				}
			}
			
			// A new monitor thread starts on every state 1 report; each one ends by itself once
			// the recorder leaves state 1.
			new Thread(new AmplitudeMonitor(owner)).start();
		}
	}

}
