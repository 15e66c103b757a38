package com.solralix.tiger.audio.control;

/**
 * Same controls as PlayerEngine, keyed to BaseMusic, plus skipTo, next and prev.
 */
public interface PlayerEngine2 {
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
	public void openVoice(BaseMusic voice);
	/**
	 * 获取将要播放或当前正在播放的音频实体
	 * @return
	 */
	public BaseMusic getPlayVoice(); 
	
	
	public void skipTo(int fromwhere);
	
	public void next();
	
	public void prev();
}
