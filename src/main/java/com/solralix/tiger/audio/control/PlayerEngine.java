package com.solralix.tiger.audio.control;

import com.solralix.tiger.entity.NewVoiceModel;

/**
 * openPlay only selects the voice in PlayerEngineImpl; play starts it.
 */
public interface PlayerEngine {
	public void play();
	/**
	 * 暂停播放
	 */
	public void pause();
	/**
	 * 是否正在播放
	 * @return
	 */
	public boolean isPlaying();
	/**
	 * 停止播放
	 */
	public void stop();
	/**
	 * 设置音频播放监听者
	 * @param listener
	 */
	public void setListener(PlayerEngineListener listener);
	/**
	 * 设置将要播放的音频实体
	 * @param voice
	 */
	public void openPlay(NewVoiceModel voice);
	/**
	 * 获取将要播放和当前正在播放的音频实体
	 * @return
	 */
	public NewVoiceModel getPlay(); 
}
