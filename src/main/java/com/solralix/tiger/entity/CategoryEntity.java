/*
 * Message entity whose attachment is a CategoryModel, parsed from a JSON string with a new Gson
 * instance.
 */
package com.solralix.tiger.entity;

import com.google.gson.Gson;
import com.solralix.tiger.api.ApiClient;

public class CategoryEntity extends MessageBean {

    private CategoryModel attachment;
    
    public static CategoryEntity getData(String jsonMsgStr){
    	CategoryEntity a = null;
    	// Input rejected by ApiClient.isJsonOrArray is not parsed, so getData returns null and
    	// callers must check.
    	if (ApiClient.isJsonOrArray(jsonMsgStr)) {
    		a = new Gson().fromJson(jsonMsgStr, CategoryEntity.class);
		}
    	return a;
    }

    public CategoryModel getAttachment() {
        return attachment;
    }

    public void setAttachment(CategoryModel attachment) {
        this.attachment = attachment;
    }
}
