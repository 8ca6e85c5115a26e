package com.belrero.cxy.model;

/**
 * One user rating comment, as read by gson from cxySys/getEvaluationCommentByPage.
 */
public class UserGrade {
	private String username;
	private String content;
	private int level;

	public String getUsername() {
		return username;
	}

	public String getContent() {
		return content;
	}

	public int getLevel() {
		return level;
	}
}
