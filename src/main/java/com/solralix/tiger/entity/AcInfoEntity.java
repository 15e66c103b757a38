/*
 * Message entity whose attachment is an ACGroupEntity, parsed from a JSON string with Gson.
 */
package com.solralix.tiger.entity;

import com.google.gson.Gson;
import com.solralix.tiger.api.ApiClient;

public class AcInfoEntity extends MessageBean {

    private ACGroupEntity attachment;
    
    public static AcInfoEntity getAcInfoEntity(String jsonMsgStr){
    	AcInfoEntity a = null;
    	// Input failing ApiClient.isJsonOrArray is never parsed, so the method returns null and
    	// callers need a null check.
    	if(ApiClient.isJsonOrArray(jsonMsgStr)){
    		a = new Gson().fromJson(jsonMsgStr, AcInfoEntity.class);
    	}
    	return a;
    }

    /**
     * @return the attachment
     */
    public final ACGroupEntity getAttachment() {
        return attachment;
    }

    /**
     * @param attachment the attachment to set
     */
    public final void setAttachment(ACGroupEntity attachment) {
        this.attachment = attachment;
    }
}
