/*
 * Holds one record of thirty-three package-visible fields, all String except the int sjdxh, each
 * with a getter and setter. The class is Serializable with a fixed serialVersionUID. toString
 * joins the twenty-four fields from ywlx to captchaword into one line and leaves out the nine
 * declared after captchaword.
 */
package com.belrero.cxy.model;

import java.io.Serializable;

public class CarRegisterMDL implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible field
	 * changes. Changing the number makes deserializing existing data fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 3743763754505848847L;

	/**
	 * Fields have no access modifier, so code in com.belrero.cxy.model can read and write them
	 * without the accessors.
	 */
	String ywlx;
	
	String xczsfzmhm;
	
	String xczsfzmmc;
	
	String zbbh;
	
	String hphm;
	
	String hpzl;
	
	String fdjh;
	
	String clcd;
	
	String yyrq;
	
	/**
	 * sjdxh is the one int field, so an unset value reads 0 rather than null, and 0 cannot be told
	 * apart from an explicit zero.
	 */
	int sjdxh;
	
	String fsbh;
	
	String yczsjhm;
	
	String xczzsdz;
	
	String xczsjhm;
	
	String wtrxm;
	
	String wtrsfzmhm;
	
	String wtrsjhm;
	
	String fpdm;
	
	String fphm;
	
	String fpzp;
	
	String djzszp;
	
	String zcss;
	
	String macaddress;
	
	String captchaword;

	String jdcsyr;
	
	/**
	 * imgDir and every field declared after it are absent from toString, so their values never
	 * show in its output.
	 */
	String imgDir;
	
	String xczxm;
	
	String yczxm;
	
	String tsyy;
	
	String zbgqrq;
	
	String yyfsName;
	
	String yysjd;
	
	String idNameType;//证件名称类型

	public String getIdNameType() {
		return idNameType;
	}

	public void setIdNameType(String idNameType) {
		this.idNameType = idNameType;
	}

	public String getYysjd() {
		return yysjd;
	}

	public void setYysjd(String yysjd) {
		this.yysjd = yysjd;
	}

	public String getYyfsName() {
		return yyfsName;
	}

	public void setYyfsName(String yyfsName) {
		this.yyfsName = yyfsName;
	}

	public String getZbgqrq() {
		return zbgqrq;
	}

	public void setZbgqrq(String zbgqrq) {
		this.zbgqrq = zbgqrq;
	}

	public String getTsyy() {
		return tsyy;
	}

	public void setTsyy(String tsyy) {
		this.tsyy = tsyy;
	}
	
	public String getXczxm() {
		return xczxm;
	}

	public void setXczxm(String xczxm) {
		this.xczxm = xczxm;
	}

	public String getYczxm() {
		return yczxm;
	}

	public void setYczxm(String yczxm) {
		this.yczxm = yczxm;
	}

	public String getImgDir() {
		return imgDir;
	}

	public void setImgDir(String imgDir) {
		this.imgDir = imgDir;
	}

	public String getJdcsyr() {
		return jdcsyr;
	}

	public void setJdcsyr(String jdcsyr) {
		this.jdcsyr = jdcsyr;
	}

	public String getYwlx() {
		return ywlx;
	}

	public void setYwlx(String ywlx) {
		this.ywlx = ywlx;
	}

	public String getXczsfzmhm() {
		return xczsfzmhm;
	}

	public void setXczsfzmhm(String xczsfzmhm) {
		this.xczsfzmhm = xczsfzmhm;
	}

	public String getXczsfzmmc() {
		return xczsfzmmc;
	}

	public void setXczsfzmmc(String xczsfzmmc) {
		this.xczsfzmmc = xczsfzmmc;
	}

	public String getZbbh() {
		return zbbh;
	}

	public void setZbbh(String zbbh) {
		this.zbbh = zbbh;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public String getHpzl() {
		return hpzl;
	}

	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}

	public String getFdjh() {
		return fdjh;
	}

	public void setFdjh(String fdjh) {
		this.fdjh = fdjh;
	}

	public String getClcd() {
		return clcd;
	}

	public void setClcd(String clcd) {
		this.clcd = clcd;
	}

	public String getYyrq() {
		return yyrq;
	}

	public void setYyrq(String yyrq) {
		this.yyrq = yyrq;
	}

	public int getSjdxh() {
		return sjdxh;
	}

	public void setSjdxh(int sjdxh) {
		this.sjdxh = sjdxh;
	}

	public String getFsbh() {
		return fsbh;
	}

	public void setFsbh(String fsbh) {
		this.fsbh = fsbh;
	}

	public String getYczsjhm() {
		return yczsjhm;
	}

	public void setYczsjhm(String yczsjhm) {
		this.yczsjhm = yczsjhm;
	}

	public String getXczzsdz() {
		return xczzsdz;
	}

	public void setXczzsdz(String xczzsdz) {
		this.xczzsdz = xczzsdz;
	}

	public String getXczsjhm() {
		return xczsjhm;
	}

	public void setXczsjhm(String xczsjhm) {
		this.xczsjhm = xczsjhm;
	}

	public String getWtrxm() {
		return wtrxm;
	}

	public void setWtrxm(String wtrxm) {
		this.wtrxm = wtrxm;
	}

	public String getWtrsfzmhm() {
		return wtrsfzmhm;
	}

	public void setWtrsfzmhm(String wtrsfzmhm) {
		this.wtrsfzmhm = wtrsfzmhm;
	}

	public String getWtrsjhm() {
		return wtrsjhm;
	}

	public void setWtrsjhm(String wtrsjhm) {
		this.wtrsjhm = wtrsjhm;
	}

	public String getFpdm() {
		return fpdm;
	}

	public void setFpdm(String fpdm) {
		this.fpdm = fpdm;
	}

	public String getFphm() {
		return fphm;
	}

	public void setFphm(String fphm) {
		this.fphm = fphm;
	}

	public String getFpzp() {
		return fpzp;
	}

	public void setFpzp(String fpzp) {
		this.fpzp = fpzp;
	}

	public String getDjzszp() {
		return djzszp;
	}

	public void setDjzszp(String djzszp) {
		this.djzszp = djzszp;
	}

	public String getZcss() {
		return zcss;
	}

	public void setZcss(String zcss) {
		this.zcss = zcss;
	}

	public String getMacaddress() {
		return macaddress;
	}

	public void setMacaddress(String macaddress) {
		this.macaddress = macaddress;
	}

	public String getCaptchaword() {
		return captchaword;
	}

	public void setCaptchaword(String captchaword) {
		this.captchaword = captchaword;
	}

	
	/**
	 * The fields are concatenated in declaration order up to captchaword. A null field prints as
	 * the text null instead of throwing.
	 */
	@Override
	public String toString() {
		return "CarRegisterMDL [ywlx=" + ywlx + ", xczsfzmhm=" + xczsfzmhm
				+ ", xczsfzmmc=" + xczsfzmmc + ", zbbh=" + zbbh + ", hphm="
				+ hphm + ", hpzl=" + hpzl + ", fdjh=" + fdjh + ", clcd=" + clcd
				+ ", yyrq=" + yyrq + ", sjdxh=" + sjdxh + ", fsbh=" + fsbh
				+ ", yczsjhm=" + yczsjhm + ", xczzsdz=" + xczzsdz
				+ ", xczsjhm=" + xczsjhm + ", wtrxm=" + wtrxm + ", wtrsfzmhm="
				+ wtrsfzmhm + ", wtrsjhm=" + wtrsjhm + ", fpdm=" + fpdm
				+ ", fphm=" + fphm + ", fpzp=" + fpzp + ", djzszp=" + djzszp
				+ ", zcss=" + zcss + ", macaddress=" + macaddress
				+ ", captchaword=" + captchaword + "]";
	}


}
