package com.belrero.cxy.model;

/**
 * An application of the online-service user: business type, time, status and number.
 */
public class WangbanViolationMDL {
	private String type;
	private String applytime;
	private String status;
	private String statusInfo;
	private String applyno;

	public void setType(String type) {
		this.type = type;
	}

	public void setApplytime(String applytime) {
		this.applytime = applytime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusInfo(String statusInfo) {
		this.statusInfo = statusInfo;
	}

	public void setApplyno(String applyno) {
		this.applyno = applyno;
	}
}
