/*
 * Reads a downloaded parameter list. On code 0 it takes CfgVersion and ParamNum, turns each
 * ParamList entry into a ParamItem, and then loads the items into paramMap as name to value.
 */
package com.lanmevia.sdk.activity.response;

import com.lanmevia.sdk.activity.params.ParamItem;
import com.lanmevia.sdk.activity.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载参数Response
 */
public final class ParamListResponse extends BaseResponse {
	/** 参数配置版本 */
	public String cfgVersion;
	/** 参数个数 */
	public int paramNum;

	/** 参数集合 */
	public HashMap paramMap;

	public ParamListResponse() {
		// 32772 marks this reply type.
		type = 32772;
	}

	@Override
	public final void parseBody(String paramBody) throws JSONException {
		super.parseBody(paramBody);
		// A non-zero code leaves cfgVersion null, paramNum 0 and paramMap null.
		if (code == 0) {
			if (body == null) {
				throw new ResponseException("body is null");
			}

			if (!body.isNull("CfgVersion")) {
				cfgVersion = body.getString("CfgVersion");
			}
			if (!body.isNull("ParamNum")) {
				paramNum = body.getInt("ParamNum");
			}
			if (body.has("ParamList")) {
				JSONArray jSArray = body.getJSONArray("ParamList");
				if (jSArray == null) {
					throw new ResponseException("JSONArray is null");

				}
				ArrayList<ParamItem> list = new ArrayList<ParamItem>();
				for (int i = 0; i < jSArray.length(); i++) {
					ParamItem param = new ParamItem();
					JSONObject jSObject = jSArray.getJSONObject(i);
					if (jSObject == null) {
						throw new ResponseException("JSONObject is null");
					}

					if (!jSObject.isNull("ParamName")) {
						param.name = jSObject.getString("ParamName");
					}

					if (!jSObject.isNull("ParamValue")) {
						param.value = jSObject.getString("ParamValue");
					}
					list.add(param);
				}
				// paramMap stays null when ParamList is absent or empty, so callers of getParamMap
				// must handle null. For a repeated name the later entry wins, an entry without
				// ParamName is stored under a null key, and one without ParamValue maps to null.
				if (list.size() > 0) {
					paramMap = new HashMap();
					for (ParamItem pItem : list) {
						paramMap.put(pItem.name, pItem.value);
					}
				}
			}
		}
	}

	public final HashMap getParamMap() {
		return paramMap;
	}

	@Override
	public final String toString() {
		super.toString();
		sb.append(" CfgVersion:" + cfgVersion);
		sb.append(" ParamList:" + DisplayUtils.mapToString(paramMap));
		return sb.toString();
	}
}
