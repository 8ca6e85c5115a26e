/*
 * Holds one vehicle record as 46 String fields, each with a plain getter and setter and nothing
 * else: no parsing, defaults or checks, so every field starts null and keeps whatever text was
 * last set. The accessors are grouped out of field order, so a new field needs both methods added
 * by hand wherever they fit. Fields have package access, so same-package classes can set them
 * without the setters.
 */
package com.belrero.cxy.model;

public class WangbanVehicleInfoMDL {

	/**
	 * No field is final or initialized, so a partly filled record returns null for anything not
	 * yet set.
	 */
	String hpzl;
	String hphm;
	String djzhbh;
	String status;
	String carType;
	String ppType;
	String carColor;
	/**
	 * djDate is kept as raw text, not a date type; any comparison or formatting is up to callers,
	 * who must also handle null.
	 */
	String djDate;
	String yxqz;
	/**
	 * Kept as text like every other field; a caller needing a number must parse it and deal with
	 * null or non-digit content.
	 */
	String wfCount;
	String fzDate;
	String bxzzrq;
	String ccrq;
	String cllx;
	String clxh;
	String csys;
	String dybj;
	String dzyx;
	String fdjxh;
	String gl;
	String glbm;
	String hdzk;
	String hdzzl;
	String hlj;
	String lxdh;
	String pl;
	String qlj;
	String qzbfqz;
	String rlzl;
	String sfzmhm;
	String sjhm;
	String syr;
	String syxz;
	String xh;
	String xzqh;
	String yzbm1;
	String zbzl;
	String zj;
	String zs;
	String zsxxdz;
	String zsxzqh;
	String zt;
	String zzl;
	String zzxxdz;
	String zzxzqh;
	String zzz;

	/**
	 * String is immutable, so a value returned by any getter here cannot be changed through the
	 * caller's reference; only a setter or a same-package field write alters the record.
	 */
	public String getBxzzrq() {
		return bxzzrq;
	}

	public void setBxzzrq(String bxzzrq) {
		this.bxzzrq = bxzzrq;
	}

	public String getCcrq() {
		return ccrq;
	}

	public String getCllx() {
		return cllx;
	}

	public String getClxh() {
		return clxh;
	}

	public String getCsys() {
		return csys;
	}

	public String getDybj() {
		return dybj;
	}

	public String getDzyx() {
		return dzyx;
	}

	public String getFdjxh() {
		return fdjxh;
	}

	public String getGl() {
		return gl;
	}

	public String getGlbm() {
		return glbm;
	}

	/**
	 * Setters store the argument as given, with no trimming or null check; passing null clears the
	 * field.
	 */
	public void setCcrq(String ccrq) {
		this.ccrq = ccrq;
	}

	public void setCllx(String cllx) {
		this.cllx = cllx;
	}

	public void setClxh(String clxh) {
		this.clxh = clxh;
	}

	public void setCsys(String csys) {
		this.csys = csys;
	}

	public void setDybj(String dybj) {
		this.dybj = dybj;
	}

	public void setDzyx(String dzyx) {
		this.dzyx = dzyx;
	}

	public void setFdjxh(String fdjxh) {
		this.fdjxh = fdjxh;
	}

	public void setGl(String gl) {
		this.gl = gl;
	}

	public void setGlbm(String glbm) {
		this.glbm = glbm;
	}

	public void setHdzk(String hdzk) {
		this.hdzk = hdzk;
	}

	public void setHdzzl(String hdzzl) {
		this.hdzzl = hdzzl;
	}

	public void setHlj(String hlj) {
		this.hlj = hlj;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public void setPl(String pl) {
		this.pl = pl;
	}

	public void setQlj(String qlj) {
		this.qlj = qlj;
	}

	public void setQzbfqz(String qzbfqz) {
		this.qzbfqz = qzbfqz;
	}

	public void setRlzl(String rlzl) {
		this.rlzl = rlzl;
	}

	public void setSfzmhm(String sfzmhm) {
		this.sfzmhm = sfzmhm;
	}

	public void setSjhm(String sjhm) {
		this.sjhm = sjhm;
	}

	public void setSyr(String syr) {
		this.syr = syr;
	}

	public String getHdzk() {
		return hdzk;
	}

	public String getHdzzl() {
		return hdzzl;
	}

	public String getHlj() {
		return hlj;
	}

	public String getLxdh() {
		return lxdh;
	}

	public String getPl() {
		return pl;
	}

	public String getQlj() {
		return qlj;
	}

	public String getQzbfqz() {
		return qzbfqz;
	}

	public String getRlzl() {
		return rlzl;
	}

	public String getSfzmhm() {
		return sfzmhm;
	}

	public String getSjhm() {
		return sjhm;
	}

	public String getSyr() {
		return syr;
	}

	public String getSyxz() {
		return syxz;
	}

	public String getXh() {
		return xh;
	}

	public String getXzqh() {
		return xzqh;
	}

	public String getYzbm1() {
		return yzbm1;
	}

	public String getZbzl() {
		return zbzl;
	}

	public String getZj() {
		return zj;
	}

	public String getZs() {
		return zs;
	}

	public String getZsxxdz() {
		return zsxxdz;
	}

	public String getZsxzqh() {
		return zsxzqh;
	}

	public String getZt() {
		return zt;
	}

	public String getZzl() {
		return zzl;
	}

	public String getZzxxdz() {
		return zzxxdz;
	}

	public String getZzxzqh() {
		return zzxzqh;
	}

	public String getZzz() {
		return zzz;
	}

	public void setSyxz(String syxz) {
		this.syxz = syxz;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public void setXzqh(String xzqh) {
		this.xzqh = xzqh;
	}

	public void setYzbm1(String yzbm1) {
		this.yzbm1 = yzbm1;
	}

	public void setZbzl(String zbzl) {
		this.zbzl = zbzl;
	}

	public void setZj(String zj) {
		this.zj = zj;
	}

	public void setZs(String zs) {
		this.zs = zs;
	}

	public void setZsxxdz(String zsxxdz) {
		this.zsxxdz = zsxxdz;
	}

	public void setZsxzqh(String zsxzqh) {
		this.zsxzqh = zsxzqh;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

	public void setZzl(String zzl) {
		this.zzl = zzl;
	}

	public void setZzxxdz(String zzxxdz) {
		this.zzxxdz = zzxxdz;
	}

	public void setZzxzqh(String zzxzqh) {
		this.zzxzqh = zzxzqh;
	}

	public void setZzz(String zzz) {
		this.zzz = zzz;
	}

	/**
	 * hpzl and hphm are independent fields; setting one never updates or validates the other.
	 */
	public String getHpzl() {
		return hpzl;
	}

	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public String getDjzhbh() {
		return djzhbh;
	}

	public void setDjzhbh(String djzhbh) {
		this.djzhbh = djzhbh;
	}

	/**
	 * No allowed set of values is enforced for status; it holds whatever text the last setStatus
	 * call stored.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getPpType() {
		return ppType;
	}

	public void setPpType(String ppType) {
		this.ppType = ppType;
	}

	public String getCarColor() {
		return carColor;
	}

	public void setCarColor(String carColor) {
		this.carColor = carColor;
	}

	public String getDjDate() {
		return djDate;
	}

	public void setDjDate(String djDate) {
		this.djDate = djDate;
	}

	public String getYxqz() {
		return yxqz;
	}

	public void setYxqz(String yxqz) {
		this.yxqz = yxqz;
	}

	public String getWfCount() {
		return wfCount;
	}

	public void setWfCount(String wfCount) {
		this.wfCount = wfCount;
	}

	public String getFzDate() {
		return fzDate;
	}

	/**
	 * Like all setters here, this one returns nothing and cannot be chained, so filling a record
	 * takes one call per field.
	 */
	public void setFzDate(String fzDate) {
		this.fzDate = fzDate;
	}

}
