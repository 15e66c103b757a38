package com.solralix.tiger.chatroom.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A tag with an id, picture, name and flag; getPic ignores pic and always returns one fixed image
 * address.
 */
public class HaremTag {
    @SerializedName("tid")
    public int tagtid;
    public String pic;
    public String name;
    public boolean isMore;

    public String getPic() {
    	return "http://image.app.example/videos/32/3682/84784a3682348.jpg";
    }
}
