/*
 * Holds one row of five int and seven String fields declared in groups, plus an isSelect flag.
 * Each field has a getter and setter. The class is Serializable and offers a static accessor for
 * its serialVersionUID.
 */
package com.belrero.cxy.model;

import java.io.Serializable;

public class CarRegisterSix implements Serializable {
	private static final long serialVersionUID = -3418876513609962370L;
	
	/**
	 * These five are ints, so unset values read as 0 and their getters never return null.
	 */
	private int YYZS,KYZS,YYYS,SFKYY,XH;
	
	/**
	 * These seven are Strings, so no format is checked on any of them.
	 */
	private String YYRQ,YYRSJDQ,JSSJ,KSSJ,KYYS,ZDDH,SJD;
	
	/**
	 * The field is isSelect but its accessors are isSelect and setSelect. JavaBeans introspection
	 * therefore reports a property named select, not isSelect.
	 */
	private boolean isSelect;
	
	

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public int getYYZS() {
		return YYZS;
	}

	public void setYYZS(int yYZS) {
		YYZS = yYZS;
	}

	public String getYYRQ() {
		return YYRQ;
	}

	public void setYYRQ(String yYRQ) {
		YYRQ = yYRQ;
	}

	public int getKYZS() {
		return KYZS;
	}

	public void setKYZS(int kYZS) {
		KYZS = kYZS;
	}

	public String getYYRSJDQ() {
		return YYRSJDQ;
	}

	public void setYYRSJDQ(String yYRSJDQ) {
		YYRSJDQ = yYRSJDQ;
	}

	public String getJSSJ() {
		return JSSJ;
	}

	public void setJSSJ(String jSSJ) {
		JSSJ = jSSJ;
	}

	public String getKSSJ() {
		return KSSJ;
	}

	public void setKSSJ(String kSSJ) {
		KSSJ = kSSJ;
	}

	public int getYYYS() {
		return YYYS;
	}

	public void setYYYS(int yYYS) {
		YYYS = yYYS;
	}

	public int getSFKYY() {
		return SFKYY;
	}

	public void setSFKYY(int sFKYY) {
		SFKYY = sFKYY;
	}

	public String getKYYS() {
		return KYYS;
	}

	public void setKYYS(String kYYS) {
		KYYS = kYYS;
	}

	public int getXH() {
		return XH;
	}

	public void setXH(int xH) {
		XH = xH;
	}

	public String getZDDH() {
		return ZDDH;
	}

	public void setZDDH(String zDDH) {
		ZDDH = zDDH;
	}

	public String getSJD() {
		return SJD;
	}

	public void setSJD(String sJD) {
		SJD = sJD;
	}

	/**
	 * Returns the class constant through a static method. It is the same for every instance and
	 * unrelated to any field values.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	/**
	 * toString lists the twelve data fields in getter order and leaves out isSelect.
	 */
	@Override
	public String toString() {
		return "CarRegisterSix [YYZS=" + YYZS + ", YYRQ=" + YYRQ + ", KYZS="
				+ KYZS + ", YYRSJDQ=" + YYRSJDQ + ", JSSJ=" + JSSJ + ", KSSJ="
				+ KSSJ + ", YYYS=" + YYYS + ", SFKYY=" + SFKYY + ", KYYS="
				+ KYYS + ", XH=" + XH + ", ZDDH=" + ZDDH + ", SJD=" + SJD
				+ "]";
	}

}
