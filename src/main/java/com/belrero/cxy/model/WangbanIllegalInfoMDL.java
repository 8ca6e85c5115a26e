/*
 * Collects one traffic violation record and its handling as strings: party, ID number, payment
 * date, handling office, regions, delivery address, officer, contact, plate number, violation
 * date, place, action and fine amount. It also holds accumulated points, accident grade, violation
 * number, driving school, study time, vehicle brand, handling time, violation time and a device
 * number. Every getter returns its field as stored and every setter overwrites it with no
 * conversion or checks, so an unset field reads null. Some facts appear under two names, wfDate
 * and wfsj, wfAddr and wfdd, xzqh and zsxzqh, and no member keeps those pairs in step.
 */
package com.belrero.cxy.model;

/**
 * Fields have package access, so classes in com.belrero.cxy.model can read and write them without
 * the accessors. Not Serializable, unlike the appointment models.
 */
public class WangbanIllegalInfoMDL {
	String dsr;// 当事人
	String partyidno;//	当事人身份证号
	/**
	 * Test both null and the empty string when reading this, because a field that was never set is
	 * null, not empty.
	 */
	String jkrq;//	缴款日期,为空表示未罚款
	String cljgmc;//	处理机构名称
	String xzqh;//	行政区划
	String zsxzqh;//	行政区划
	String zsxxdz;//	送达地点	<wfAddr
	String jtfs;//	路径简图
	String jbr;//	经办人
	String lxfs;//	联系方式	<telephone
	String xh;
	String clbj;
	String scz;
	String bz;
	String tzrq;
	String tzsh;
	String ysznj;
	String ztinfo;
	String hphm;//	<carno
	/**
	 * wfDate and wfsj are both free-form strings with no enforced format, so callers must know
	 * which format each source writes.
	 */
	String wfDate;//	<wfdate
	/**
	 * wfAddr and wfdd are separate fields; setting one leaves the other unchanged, so read the one
	 * the data source actually filled.
	 */
	String wfAddr;//	<wfaddress
	String wfAction;//	<wfinfo
	/**
	 * The fine amount is text, so totals or comparisons need parsing, and parsing fails on values
	 * that are not numeric.
	 */
	String money;//	<fkje
	String flag;
	String source;
	String clsbdh;
	String bankResult;//bankReason
	
	
	
	/**
	 * Accumulated points are held as text, so summing them across records means parsing each
	 * value.
	 */
	String wfjfs;//累计记分数
	String sgdj;//事故等级
	String wfbh;//违法编号
	String jsjg;//所属驾校名称
	String xrms;//学习时间
	String clpp;//	车辆品牌
	String clsj;//	处理时间
	String wfsj;//	违法发生时间
	String jdsbh;//	记分设备编号
	String wfdd;//违法地点
	
	public String getSgdj() {
		return sgdj;
	}
	public void setSgdj(String sgdj) {
		this.sgdj = sgdj;
	}
	public String getWfsj() {
		return wfsj;
	}
	public void setWfsj(String wfsj) {
		this.wfsj = wfsj;
	}
	public String getClsj() {
		return clsj;
	}
	public void setClsj(String clsj) {
		this.clsj = clsj;
	}
	public String getBankResult() {
		return bankResult;
	}
	public void setBankResult(String bankResult) {
		this.bankResult = bankResult;
	}
	public String getPartyidno() {
		return partyidno;
	}
	public void setPartyidno(String partyidno) {
		this.partyidno = partyidno;
	}
	public String getClpp() {
		return clpp;
	}
	public void setClpp(String clpp) {
		this.clpp = clpp;
	}
	public String getWfdd() {
		return wfdd;
	}
	public void setWfdd(String wfdd) {
		this.wfdd = wfdd;
	}
	public String getJbr() {
		return jbr;
	}
	public void setJbr(String jbr) {
		this.jbr = jbr;
	}
	public String getXzqh() {
		return xzqh;
	}
	public void setXzqh(String xzqh) {
		this.xzqh = xzqh;
	}
	public String getZsxxdz() {
		return zsxxdz;
	}
	public void setZsxxdz(String zsxxdz) {
		this.zsxxdz = zsxxdz;
	}
	public String getWfbh() {
		return wfbh;
	}
	public void setWfbh(String wfbh) {
		this.wfbh = wfbh;
	}
	public String getJsjg() {
		return jsjg;
	}
	public void setJsjg(String jsjg) {
		this.jsjg = jsjg;
	}
	public String getXrms() {
		return xrms;
	}
	public void setXrms(String xrms) {
		this.xrms = xrms;
	}
	public void setZsxzqh(String zsxzqh) {
		this.zsxzqh = zsxzqh;
	}
	public String getZsxzqh() {
		return zsxzqh;
	}
	public String getLxfs() {
		return lxfs;
	}
	public void setLxfs(String lxfs) {
		this.lxfs = lxfs;
	}
	public String getClsbdh() {
		return clsbdh;
	}
	public void setClsbdh(String clsbdh) {
		this.clsbdh = clsbdh;
	}
	public String getJtfs() {
		return jtfs;
	}
	public void setJtfs(String jtfs) {
		this.jtfs = jtfs;
	}
	public String getTzsh() {
		return tzsh;
	}
	public void setTzsh(String tzsh) {
		this.tzsh = tzsh;
	}
	public String getYsznj() {
		return ysznj;
	}
	public void setYsznj(String ysznj) {
		this.ysznj = ysznj;
	}
	public String getDsr() {
		return dsr;
	}
	public void setDsr(String dsr) {
		this.dsr = dsr;
	}
	public String getTzrq() {
		return tzrq;
	}
	public void setTzrq(String tzrq) {
		this.tzrq = tzrq;
	}
	public String getJdsbh() {
		return jdsbh;
	}
	public void setJdsbh(String jdsbh) {
		this.jdsbh = jdsbh;
	}
	public String getScz() {
		return scz;
	}
	public void setScz(String scz) {
		this.scz = scz;
	}
	public String getBz() {
		return bz;
	}
	public void setBz(String bz) {
		this.bz = bz;
	}
	public String getZtinfo() {
		return ztinfo;
	}
	public void setZtinfo(String ztinfo) {
		this.ztinfo = ztinfo;
	}
	public String getJkrq() {
		return jkrq;
	}
	public void setJkrq(String jkrq) {
		this.jkrq = jkrq;
	}
	public String getCljgmc() {
		return cljgmc;
	}
	public void setCljgmc(String cljgmc) {
		this.cljgmc = cljgmc;
	}
	public void setWfjfs(String wfjfs) {
		this.wfjfs = wfjfs;
	}
	public String getWfjfs() {
		return wfjfs;
	}
	public String getXh() {
		return xh;
	}
	public void setXh(String xh) {
		this.xh = xh;
	}
	public String getClbj() {
		return clbj;
	}
	public void setClbj(String clbj) {
		this.clbj = clbj;
	}
	public String getHphm() {
		return hphm;
	}
	public void setHphm(String hphm) {
		this.hphm = hphm;
	}
	public String getWfDate() {
		return wfDate;
	}
	public void setWfDate(String wfDate) {
		this.wfDate = wfDate;
	}
	public String getWfAddr() {
		return wfAddr;
	}
	public void setWfAddr(String wfAddr) {
		this.wfAddr = wfAddr;
	}
	public String getWfAction() {
		return wfAction;
	}
	public void setWfAction(String wfAction) {
		this.wfAction = wfAction;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getSource() {
		// The getter and the setter that follows share one line; source is stored as given, like
		// every other field.
		return source;} 	public void setSource(String source) {
		this.source = source;
  }
	
}
