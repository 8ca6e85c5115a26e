/*
 * Holds one number-plate appointment record as plain strings: status, appointment number, expiry
 * time, person, ID document type and number, expired flag and failure reason. Every setter stores
 * its value as given with no checking. Implementing Serializable lets whole instances go through
 * Java serialization, and toString joins all eight fields into one line.
 */
package com.belrero.cxy.model;

import java.io.Serializable;

/*
 * 上牌预约
 * 历史预约记录
 */
public class CarRegisterTwo implements Serializable {
    
	/**
	 * Fixed serialization id; changing it makes instances serialized under the old id unreadable.
	 */
	private static final long serialVersionUID = -5321234100562013854L;
	private String zbzt;// 当前状态
	private String zbh;// 预约编号
	private String zbgqrq;// 过期时间
	private String xm;// 预约人
	private String sfzmmc;// 预约证件类型(身份证、军官证等)
	private String sfzmhm;// 预约证件号码
	private String sfgq;// 是否过期
	private String tsyy;// 失败原因
	public String getZbh() {
		return zbh;
	}
	public void setZbh(String zbh) {
		this.zbh = zbh;
	}
	public String getZbgqrq() {
		return zbgqrq;
	}
	public void setZbgqrq(String zbgqrq) {
		this.zbgqrq = zbgqrq;
	}
	
	public String getSfzmmc() {
		return sfzmmc;
	}
	public void setSfzmmc(String sfzmmc) {
		this.sfzmmc = sfzmmc;
	}
	public String getSfzmhm() {
		return sfzmhm;
	}
	public void setSfzmhm(String sfzmhm) {
		this.sfzmhm = sfzmhm;
	}
	public String getSfgq() {
		return sfgq;
	}
	public void setSfgq(String sfgq) {
		this.sfgq = sfgq;
	}
	public String getTsyy() {
		return tsyy;
	}
	public void setTsyy(String tsyy) {
		this.tsyy = tsyy;
	}
	public String getZbzt() {
		return zbzt;
	}
	
	public void setZbzt(String zbzt) {
		this.zbzt = zbzt;
	}
	public String getXm() {
		return xm;
	}
	public void setXm(String xm) {
		this.xm = xm;
	}
	@Override
	public String toString() {
		// The label reads CarRegister rather than the class name, so log output carries that
		// prefix.
		return "CarRegister [zbzt=" + zbzt + ", xm=" + xm + ", zbh=" + zbh
				+ ", zbgqrq=" + zbgqrq + ", sfzmmc=" + sfzmmc + ", sfzmhm="
				+ sfzmhm + ", sfgq=" + sfgq + ", tsyy=" + tsyy + "]";
	}
	
}
