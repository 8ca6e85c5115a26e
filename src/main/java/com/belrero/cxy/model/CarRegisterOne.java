/*
 * Holds five String fields for identity and contact details, described by their own comments, each
 * with a getter and setter. The class is Serializable with a fixed serialVersionUID, and toString
 * prints all five.
 */
package com.belrero.cxy.model;

import java.io.Serializable;

public class CarRegisterOne implements Serializable{//基本信息-身份证
	/**
	 * Fixing this number keeps serialized instances compatible when the class is recompiled
	 * without field changes.
	 */
	private static final long serialVersionUID = 1470431945137389575L;
	/**
     * 原车主身份证
     */
    private String yczsfzmhm;
 
    /**
     * 原车主联系电话
     */
    private String yczsjhm;
   
    /**
     * 原车主住所地址
     */
    private String zsdz;
    /**
     * 原车主身份证名称
     */
    private String yczsfzmmc;
    /**
     * 机动车所有人
     */
    private String jdcsyr;
	public String getYczsfzmhm() {
		return yczsfzmhm;
	}
	public void setYczsfzmhm(String yczsfzmhm) {
		this.yczsfzmhm = yczsfzmhm;
	}
	public String getYczsjhm() {
		return yczsjhm;
	}
	public void setYczsjhm(String yczsjhm) {
		this.yczsjhm = yczsjhm;
	}
	public String getZsdz() {
		return zsdz;
	}
	public void setZsdz(String zsdz) {
		this.zsdz = zsdz;
	}
	public String getYczsfzmmc() {
		return yczsfzmmc;
	}
	public void setYczsfzmmc(String yczsfzmmc) {
		this.yczsfzmmc = yczsfzmmc;
	}
	public String getJdcsyr() {
		return jdcsyr;
	}
	public void setJdcsyr(String jdcsyr) {
		this.jdcsyr = jdcsyr;
	}
	/**
	 * Every field appears in toString, so the identity number and phone show in full wherever this
	 * string is printed or logged.
	 */
	@Override
	public String toString() {
		return "CarRegisterOne [yczsfzmhm=" + yczsfzmhm + ", yczsjhm="
				+ yczsjhm + ", zsdz=" + zsdz + ", yczsfzmmc=" + yczsfzmmc
				+ ", jdcsyr=" + jdcsyr + "]";
	}
   
    
}
