/*
 * Serializable holder for an answer's content and ids, with two int code constants.
 */
package com.solralix.tiger.entity;

import java.io.Serializable;

public class Answer implements Serializable {

	public static final int ANSWER_RIGHT = 1;
	public static final int ANSWER_WRONG = 2;
	private static final long serialVersionUID = -7214874321467745870L;
	public String content;
	public int answer;
	public int qid;
	public int asrid;
}
