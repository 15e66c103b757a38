/*
 * Quiz question holding its id, text, order and answers; getCorrectAnswer scans answers for the
 * flag answer == 1 and returns null if none is flagged. The constructor starts answers empty so
 * the scan has a list.
 */
package com.solralix.tiger.entity;

import java.io.Serializable;

public class Question implements Serializable {
	private static final long serialVersionUID = 711633775723393765L;

	public MArrayList<Answer> answers;

	public int qid;
	public String qcontent;
	public int corAsrID;
	
	public int order;
	
	public Question()
	{
		answers=new MArrayList<Answer>();
	}

	// returns the last answer marked as correct
	public Answer getCorrectAnswer() {
		Answer answer=null;
		for(Answer ans:answers)
		{
			if(ans.answer==1)
				answer=ans;
		}
		
		return answer;
	}
	
	
}
