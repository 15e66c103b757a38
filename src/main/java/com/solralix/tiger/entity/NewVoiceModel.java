/*
 * Describes one voice clip: its URL, length, id and playback state, which starts at
 * PLAYSTATE_NONE.
 */
package com.solralix.tiger.entity;

import com.common.util.ScreenSize;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NewVoiceModel implements Serializable {

    public static final int PLAYSTATE_NONE = 0;

    public static final int PLAYSTATE_BUFFERING = 1;

    public static final int PLAYSTATE_PLAYING = 2;

    public static final int PLAYSTATE_PAUSED = 3;

    private static final long serialVersionUID = 2298750333072965358L;

    private String url;
    @Expose
    public int storage;

    public int time;

    public long mid;

    @Expose
    public int play_status = PLAYSTATE_NONE;

    public String getUrl() {
        return (url.contains("http")||url.contains("content://")||url.contains("/storage/"))?url:ScreenSize.baseUrl + url;
    }

    public void setUrl(String uRL) {
        url = uRL;
    }

}
