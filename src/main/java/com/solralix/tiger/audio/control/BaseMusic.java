/*
 * Contract for a playable audio item: an id, a playback state taken from the STATE constants (note
 * the gap before 5), a table id, a local path and a remote url.
 */
package com.solralix.tiger.audio.control;

public interface BaseMusic {
	public static final int STATE_IDLE=0;//----------未知
	public static final int STATE_PLAYING=1;//---正在播放
	public static final int STATE_PAUSE=2;//---暂停播放
	public static final int STATE_LOADING=5;//---文件正在下载
	/**
	 * 在旧音频模型中,gid代表歌曲id,uid代表用户id
	 * 在新音频模型中,mid代表歌曲id,uid代表用户id
	 * 在新模型中保持代码耦合和低修改代价,gid等同于mid
	 * @return
	 */
	public long getGid();
	
	public int getMstate();
	
	public void setMstate(int mstate);
	
	public int getIdinTabel();
	
	public void setIdinTabel(int id);
	
	public String getPath();
	
	public void setPath(String path);
	
	public void setUrl(String url);
	
	public String getUrl();
}
