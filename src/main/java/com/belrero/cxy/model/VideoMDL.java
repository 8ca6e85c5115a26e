package com.belrero.cxy.model;

/**
 * A congestion spot video, as read by gson from poi/fetchVideo.
 */
public class VideoMDL {
	private String video;
	private String name;

	public String getVideo() {
		return video;
	}

	public String getName() {
		return name;
	}
}
