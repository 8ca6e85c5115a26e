/*
 * Holds an author's creation time, id, screen name and name; only name can be read back, since the
 * other three have setters alone. The id is text here, unlike the message's long ids.
 */
package com.belrero.cxy.model;

import java.util.Date;

/**
 * The author of a weibo message.
 */
public class WeiBoUserMDL {
	private Date created_at;
	private String id;
	private String screen_name;
	private String name;

	public void setCreated_at(Date created_at) {
		this.created_at = created_at;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
