package com.belrero.cxy.model;

/**
 * A vehicle bound to the online-service user: plate, plate kind (hpzl) and status.
 */
public class WangbanVehicleMDL {
	private String hphm;
	private String hpType;
	private String statusName;
	private String status;

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public String getHpType() {
		return hpType;
	}

	public void setHpType(String hpType) {
		this.hpType = hpType;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
