/*
 * Parses a JSON reply whose payload holds a Dialogue under primessage and a string under mishu. It
 * uses the shared Gson and a TypeToken so the generic BeibeiBase<PriMessage> type survives
 * erasure.
 */
package com.solralix.tiger.unknown;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.Dialogue;

import java.lang.reflect.Type;

public class PriMessage {
	public Dialogue primessage;
	public String mishu;
	public static BeibeiBase<PriMessage> getPriMessage(String json){
		return GsonProvider.getGson().fromJson(json,getType());
	}
	public static Type getType(){
		return new TypeToken<BeibeiBase<PriMessage>>(){}.getType();
	}

}
