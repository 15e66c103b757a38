/*
 * Walks a list of questions by their order field, with currIndex starting at 1. getCurrQuestion
 * returns the question at currIndex or, when failqid is positive, the question with that qid,
 * moving currIndex to its order; getNextQuestion advances currIndex by one before looking it up.
 * Both return null when nothing matches, and currIndex still advances then.
 */
package com.solralix.tiger.entity;

public class XQuestion {

	private int failqid;
	private String failMessage;
	private int remainder;
	private int viptype;

	private int currIndex = 1;
	public MArrayList<Question> questions = new MArrayList<Question>();

	public Question getCurrQuestion() {

		if (failqid > 0) {

			for (int i = 0; i < questions.size(); ++i) {
				Question q = questions.get(i);
				if (q.qid == failqid) {
					currIndex = q.order;
					return q;
				}
			}

		} else {

			for (int i = 0; i < questions.size(); ++i) {

				Question q = questions.get(i);
				if (q.order == currIndex) {

					return q;
				}
			}
		}
		return null;
	}

	public int getViptype() {
		return viptype;
	}

	public String getFailMessage() {
		return failMessage;
	}

	public int getFailqid() {
		return failqid;
	}

	public Question getNextQuestion() {

		currIndex++;
		
		for (Question current:questions) {

			if (current.order == currIndex) {

				return current;
			}
		}
		return null;
	}

	public void setViptype(int viptype) {
		this.viptype = viptype;
	}

	public void setFailMessage(String failMessage) {
		this.failMessage = failMessage;
	}

	public void setFailqid(int failqid) {
		this.failqid = failqid;
	}

}
