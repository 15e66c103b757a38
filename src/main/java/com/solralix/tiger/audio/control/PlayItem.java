package com.solralix.tiger.audio.control;

/**
 * Representing a playable item.
 */
public interface PlayItem {
    /**
     * @return the gid of the play item
     */
    public long getGid();

    /**
     * @return the url of play item
     */
    public String getUrl();

    /**
     * Playback state as set by MusicPlayerService.setState.
     */
    public int getMstate();

    public void setMstate(int state);

    /**
     * Name kept as declared.
     */
    public int getIdinTabel();
}
