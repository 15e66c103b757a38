/*
 * A plain payment record with public fields and no behavior; payrule holds a RuleModel.
 */
package com.solralix.pay;

/** A payment as the older pay table helper (db.DbOperator) records it. */
public class PayInfo {
	public String uid;
	public String token;
	public int amount;
	public int type;
	public String function;
	public String ordernum;
	public String infoid;
	public String source;
	public RuleModel payrule;
	public int localid;
}
