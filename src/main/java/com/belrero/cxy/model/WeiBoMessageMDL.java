/*
 * Holds one message with its time, ids, three picture sizes, text and author, and may point to
 * another WeiBoMessageMDL that it retweets, so messages can form a chain. The creation time is a
 * Date, so any text must be parsed before setCreated_at is called; a null Date is stored as given.
 */
package com.belrero.cxy.model;

import java.util.Date;

/**
 * A weibo message with its author and the message it retweets, if any.
 */
public class WeiBoMessageMDL {
	private Date created_at;
	private long id;
	private long mid;
	private String thumbnail_pic;
	private String bmiddle_pic;
	private String original_pic;
	private String text;
	private WeiBoUserMDL user;
	/**
	 * Null when the message retweets nothing. A retweet of a retweet nests one more level, and a
	 * cycle here would make a recursive walk never end.
	 */
	private WeiBoMessageMDL retweeted_status;

	public Date getCreated_at() {
		return created_at;
	}

	public void setCreated_at(Date created_at) {
		this.created_at = created_at;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	public void setBmiddle_pic(String bmiddle_pic) {
		this.bmiddle_pic = bmiddle_pic;
	}

	public String getOriginal_pic() {
		return original_pic;
	}

	public void setOriginal_pic(String original_pic) {
		this.original_pic = original_pic;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public WeiBoUserMDL getUser() {
		return user;
	}

	public void setUser(WeiBoUserMDL user) {
		this.user = user;
	}

	public WeiBoMessageMDL getRetweeted_status() {
		return retweeted_status;
	}

	public void setRetweeted_status(WeiBoMessageMDL retweeted_status) {
		this.retweeted_status = retweeted_status;
	}
}
