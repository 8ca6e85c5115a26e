/*
 * Holds one driving-licence record as text fields, each with a getter and a setter, so any field
 * can be filled or changed after construction. Dates, score and status stay strings, so a caller
 * that compares them or does arithmetic on them must parse them first. Nothing here checks a
 * format. Several fields keep short names as they stand.
 */
package com.belrero.cxy.model;

/**
 * Driving-licence record of the online-service user (wangbanquery/getDriver).
 */
public class WangbanDriverInfoMDL {
	private String lience;
	private String dabh;
	private String cartype;
	private String status;
	/**
	 * Text, not a number: a value such as "12" must be parsed before any arithmetic, and an empty
	 * string would make Integer.parseInt throw.
	 */
	private String score;
	private String disDate;
	/**
	 * Stored as given with no format check; two dates compare correctly as strings only when both
	 * use the same fixed-width pattern, such as "yyyy-MM-dd".
	 */
	private String nextCheckDate;
	private String beginDate;
	private String endDate;
	private String bornDate;
	private String dzyx;
	private String lxzsxxdz;
	private String lxzsyzbm;
	private String lxdh;
	private String sjhm;
	private String csrq;

	public String getLience() {
		return lience;
	}

	public void setLience(String lience) {
		this.lience = lience;
	}

	public String getDabh() {
		return dabh;
	}

	public void setDabh(String dabh) {
		this.dabh = dabh;
	}

	public String getCartype() {
		return cartype;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDisDate() {
		return disDate;
	}

	public void setDisDate(String disDate) {
		this.disDate = disDate;
	}

	public String getNextCheckDate() {
		return nextCheckDate;
	}

	public void setNextCheckDate(String nextCheckDate) {
		this.nextCheckDate = nextCheckDate;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getBornDate() {
		return bornDate;
	}

	public void setBornDate(String bornDate) {
		this.bornDate = bornDate;
	}

	public String getDzyx() {
		return dzyx;
	}

	public void setDzyx(String dzyx) {
		this.dzyx = dzyx;
	}

	public String getLxzsxxdz() {
		return lxzsxxdz;
	}

	public void setLxzsxxdz(String lxzsxxdz) {
		this.lxzsxxdz = lxzsxxdz;
	}

	public String getLxzsyzbm() {
		return lxzsyzbm;
	}

	public void setLxzsyzbm(String lxzsyzbm) {
		this.lxzsyzbm = lxzsyzbm;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public String getSjhm() {
		return sjhm;
	}

	public void setSjhm(String sjhm) {
		this.sjhm = sjhm;
	}

	public String getCsrq() {
		return csrq;
	}

	public void setCsrq(String csrq) {
		this.csrq = csrq;
	}
}
