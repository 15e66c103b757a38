/*
 * Reads the reply to the initialization request. After BaseResponse has parsed the common
 * envelope, a code of 0 makes parseBody copy the server time, the configuration, help and key
 * versions, the update link and its flag, the confirmation flag, and the bank, card and CP names
 * into public fields. The getters and toString expose those fields.
 */
package com.lanmevia.sdk.activity.response;

import org.json.JSONException;

/**
 * 初始化Response.
 */
public final class InitResponse extends BaseResponse {

	/** 当前服务器时间 */
	public String serverTime;
	/** 服务器配置参数版本 */
	public String cfgVersion;
	/** 用户标识 */
	public String userId;
	/** 帮助信息版本 */
	public String helpVersion;
	/** 最新客户端版本链接地址 */
	public String versionUrl;
	/** 是否强制用户更新 */
	public int ifMust;
	/** 密钥版本 */
	public String keyVersion;
	/** 需要显示确认页面 */
	public int needConfirm;
	/** 银行名称 */
	public String bankName;
	/** 银行卡号 */
	public String cardNo;
	/** CP名称 */
	public String cpName;

	public InitResponse() {
		// 32770 marks this reply type and is set in the constructor, before any parsing.
		type = 32770;
	}

	@Override
	public final void parseBody(String paramBody) throws JSONException {
		super.parseBody(paramBody);
		// A non-zero code leaves every field at its default, null or 0; with code 0, a missing
		// body throws ResponseException.
		if (code == 0) {
			if (body == null) {
				throw new ResponseException("body is null");
			}

			// isNull is true for an absent key and for JSON null, so such keys keep their previous
			// value; getString turns a number into its text.
			if (!body.isNull("ServerTime")) {
				serverTime = body.getString("ServerTime");
			}

			if (!body.isNull("CfgVersion")) {
				cfgVersion = body.getString("CfgVersion");
			}

			if (!body.isNull("UserID")) {
				userId = body.getString("UserID");
			}

			if (!body.isNull("HelpVersion")) {
				helpVersion = body.getString("HelpVersion");
			}

			if (!body.isNull("VersionURL")) {
				versionUrl = body.getString("VersionURL");
			}

			// IfMust and NeedConfirm are read as ints; a value that cannot be converted throws
			// JSONException out of parseBody.
			if (!body.isNull("IfMust")) {
				ifMust = body.getInt("IfMust");
			}

			if (!body.isNull("KeyVersion")) {
				keyVersion = body.getString("KeyVersion");
			}

			if (!body.isNull("NeedConfirm")) {
				needConfirm = body.getInt("NeedConfirm");
			}

			if (!body.isNull("BankName")) {
				bankName = body.getString("BankName");
			}

			if (!body.isNull("CardNo")) {
				cardNo = body.getString("CardNo");
			}

			if (!body.isNull("CpName")) {
				cpName = body.getString("CpName");
			}
		}
	}

	public final String getCfgVersion() {
		return cfgVersion;
	}

	public final String getCpName() {
		return cpName;
	}

	public final int getNeedConfirm() {
		return needConfirm;
	}

	public final String getBankName() {
		return bankName;
	}

	public final String getCardNo() {
		return cardNo;
	}

	@Override
	public final String toString() {
		// The superclass fills the shared sb builder; its return value is dropped and these fields
		// are appended after it.
		super.toString();
		sb.append(" ServerTime:" + serverTime);
		sb.append(" CfgVersion:" + cfgVersion);
		sb.append(" UserID:" + userId);
		sb.append(" HelpVersion:" + helpVersion);
		sb.append(" VersionURL:" + versionUrl);
		sb.append(" IfMust:" + ifMust);
		sb.append(" KeyVersion:" + keyVersion);
		sb.append(" NeedConfirm:" + needConfirm);
		sb.append(" BankName:" + bankName);
		sb.append(" CardNo:" + cardNo);
		sb.append(" CpName:" + cpName);
		return sb.toString();
	}
}
