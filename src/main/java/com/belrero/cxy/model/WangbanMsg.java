/*
 * Holds one message's title, content, sender, name, id, creation time, read mark and idno, all as
 * text. Sender, name and idno have setters only. Serializable lets the whole object be put into an
 * Intent extra for another screen.
 */
package com.belrero.cxy.model;

import java.io.Serializable;

/**
 * A site message of the online service; passed between screens as a Serializable.
 */
public class WangbanMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private String sender;
	private String name;
	private String msg_id;
	private String create_time;
	/**
	 * Kept as text rather than a boolean, so a caller tests it by comparing strings; a field that
	 * was never set stays null.
	 */
	private String read;
	private String idno;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public void setIdno(String idno) {
		this.idno = idno;
	}
}
