/*
 * Holds device and client properties in public fields and turns them into a JSON array of
 * {"ParamName", "ParamValue"} objects for upload. toJsonArray walks the fields in a fixed order
 * and adds one object for each field that is non-empty (strings) or non-zero (numbers). Each added
 * object is counted in paramCount, which getParamCount reports. Fields are set directly or through
 * the setters, and the object is Serializable so it can be passed as a whole.
 */
package com.lanmevia.sdk.activity.params;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备参数集合类,用来构成上报设备参数的数据包<br>
 * 只有非空(非零)的参数才会被加入数据包<br>
 */
public final class DeviceParams implements Serializable {
	// OSType
	public String osType = "2";

	// OSVersion
	public String osVersion = "";

	// IMSI
	public String imsi = "";

	// SMSC
	public String smsc = "";

	// CPID
	public int cpId = 0;

	// BindID
	public String bindId = "";

	// ProjectID
	public String projectId = "";

	// StoreProjectID
	public String storeProjectId = "";

	// AppType
	public String appType = "";

	// ChipType
	public String chipType = "";

	// Pixel
	public String pixel = "";

	// IsTouchScreen
	public String touchScreen = "";

	// RunTimeEnv
	public String runTimeEnv = "";

	// MiddleWare
	public String middleWare = "";

	// WapVersion
	public String wapVersion = "";

	// SimCardNum
	public String simCardNum = "";

	// RamSize
	public double ramSize;

	// ClientVersion
	public String clientVersion = "";

	// TerminalType
	public String terminalType = "";

	// Resolution
	public String resolution = "";

	// Model
	public String model = "";

	// IMEI
	public String imei = "";

	// AndroidID
	public String androidId = "";

	// MacID
	public String macId = "";

	/** 已加入数据包的参数条数 */
	private int paramCount;

	/** CPID */
	public final void setCpId(int param) {
		// Setting 0 leaves CPID out of the next toJsonArray output.
		cpId = param;
	}

	/** 操作系统类型 */
	public final void setOsType(String param) {
		// A null or empty value here leaves out OSType, which is otherwise sent by default.
		osType = param;
	}

	/** 客户端版本 */
	public final void setClientVersion(String param) {
		clientVersion = param;
	}

	/** 获取参数列表的个数 */
	public final int getParamCount() {
		// Counts the objects added by every toJsonArray call so far; nothing here resets it, so
		// the value matches the array length only after the first call.
		return paramCount;
	}

	/** 短信服务中心号码 */
	public final void setSmsc(String param) {
		smsc = param;
	}

	/** BindID */
	public final void setBindId(String param) {
		bindId = param;
	}

	/** 将参数转换为json格式,每加入一条参数计数加一 */
	public final JSONArray toJsonArray() throws JSONException {
		// Example: with osType at its default "2", cpId 5 and everything else unset, the result is
		// [{"ParamName":"OSType","ParamValue":"2"},{"ParamName":"CPID","ParamValue":5}] and
		// paramCount rises by 2.
		JSONArray array = new JSONArray();
		JSONObject paramObj;
		// osType starts as "2", so OSType is always sent unless it is set to null or empty.
		if (osType != null && !("").equals(osType)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "OSType");
			paramObj.put("ParamValue", osType);
			array.put(paramObj);
			// Each added entry raises paramCount in the same step, so within one call the count
			// and the array grow together.
			paramCount++;
		}
		if (osVersion != null && !("").equals(osVersion)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "OSVersion");
			paramObj.put("ParamValue", osVersion);
			array.put(paramObj);
			paramCount++;
		}
		if (imsi != null && !("").equals(imsi)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "IMSI");
			paramObj.put("ParamValue", imsi);
			array.put(paramObj);
			paramCount++;
		}
		if (smsc != null && !("").equals(smsc)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "SMSC");
			paramObj.put("ParamValue", smsc);
			array.put(paramObj);
			paramCount++;
		}
		// cpId is sent as a JSON number and only when it is not 0; a negative id is still sent.
		if (cpId != 0 && !("").equals(cpId)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "CPID");
			paramObj.put("ParamValue", cpId);
			array.put(paramObj);
			paramCount++;
		}
		if (bindId != null && !("").equals(bindId)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "BindID");
			paramObj.put("ParamValue", bindId);
			array.put(paramObj);
			paramCount++;
		}
		if (projectId != null && !("").equals(projectId)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "ProjectID");
			paramObj.put("ParamValue", projectId);
			array.put(paramObj);
			paramCount++;
		}
		if (storeProjectId != null && !("").equals(storeProjectId)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "StoreProjectID");
			paramObj.put("ParamValue", storeProjectId);
			array.put(paramObj);
			paramCount++;
		}
		if (appType != null && !("").equals(appType)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "AppType");
			paramObj.put("ParamValue", appType);
			array.put(paramObj);
			paramCount++;
		}
		if (chipType != null && !("").equals(chipType)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "ChipType");
			paramObj.put("ParamValue", chipType);
			array.put(paramObj);
			paramCount++;
		}
		if (pixel != null && !("").equals(pixel)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "Pixel");
			paramObj.put("ParamValue", pixel);
			array.put(paramObj);
			paramCount++;
		}
		if (touchScreen != null && !("").equals(touchScreen)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "IsTouchScreen");
			paramObj.put("ParamValue", touchScreen);
			array.put(paramObj);
			paramCount++;
		}
		if (runTimeEnv != null && !("").equals(runTimeEnv)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "RunTimeEnv");
			paramObj.put("ParamValue", runTimeEnv);
			array.put(paramObj);
			paramCount++;
		}
		if (middleWare != null && !("").equals(middleWare)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "MiddleWare");
			paramObj.put("ParamValue", middleWare);
			array.put(paramObj);
			paramCount++;
		}
		if (wapVersion != null && !("").equals(wapVersion)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "WapVersion");
			paramObj.put("ParamValue", wapVersion);
			array.put(paramObj);
			paramCount++;
		}
		if (simCardNum != null && !("").equals(simCardNum)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "SimCardNum");
			paramObj.put("ParamValue", simCardNum);
			array.put(paramObj);
			paramCount++;
		}
		// ramSize is a double that defaults to 0.0, so it is left out until set; any non-zero
		// value, including a fraction, is sent as a number.
		if (ramSize != 0) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "RamSize");
			paramObj.put("ParamValue", ramSize);
			array.put(paramObj);
			paramCount++;
		}

		// TextUtils.isEmpty applies the same null-or-empty test as the checks above, so these
		// entries follow the same rule.
		if (!TextUtils.isEmpty(clientVersion)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "ClientVersion");
			paramObj.put("ParamValue", clientVersion);
			array.put(paramObj);
			paramCount++;
		}
		if (!TextUtils.isEmpty(terminalType)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "TerminalType");
			paramObj.put("ParamValue", terminalType);
			array.put(paramObj);
			paramCount++;
		}
		if (!TextUtils.isEmpty(resolution)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "Resolution");
			paramObj.put("ParamValue", resolution);
			array.put(paramObj);
			paramCount++;
		}

		if (!TextUtils.isEmpty(model)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "Model");
			paramObj.put("ParamValue", model);
			array.put(paramObj);
			paramCount++;
		}
		if (!TextUtils.isEmpty(imei)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "IMEI");
			paramObj.put("ParamValue", imei);
			array.put(paramObj);
			paramCount++;
		}
		if (!TextUtils.isEmpty(androidId)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "AndroidID");
			paramObj.put("ParamValue", androidId);
			array.put(paramObj);
			paramCount++;
		}
		if (!TextUtils.isEmpty(macId)) {
			paramObj = new JSONObject();
			paramObj.put("ParamName", "MacID");
			paramObj.put("ParamValue", macId);
			array.put(paramObj);
			paramCount++;
		}
		// Entry order follows the checks above, not the order in which fields were set. A field
		// that holds only spaces counts as non-empty and is sent.
		return array;
	}
}
