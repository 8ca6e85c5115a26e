/*
 * Holds eight String fields declared on one line, among them phone, name, address, coordinates and
 * an office id, plus a select flag. Each field has a getter and setter. toString prints the eight
 * strings.
 */
package com.belrero.cxy.model;

public class CarRegisterFive {
	
	/**
	 * LONGITUDE and LATITUDE are Strings like the rest, so nothing checks that they hold numbers.
	 */
	private String PHONE,YYZS,NAME,ADDRESS,LONGITUDE,SYKYZS,LATITUDE,OFFICE_ID;
	/**
	 * select is left out of toString, so two objects that print the same can still differ in this
	 * flag. A new object starts with false.
	 */
	private boolean select;

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getPHONE() {
		return PHONE;
	}

	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}

	public String getYYZS() {
		return YYZS;
	}

	public void setYYZS(String yYZS) {
		YYZS = yYZS;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}

	public String getLONGITUDE() {
		return LONGITUDE;
	}

	public void setLONGITUDE(String lONGITUDE) {
		LONGITUDE = lONGITUDE;
	}

	public String getSYKYZS() {
		return SYKYZS;
	}

	public void setSYKYZS(String sYKYZS) {
		SYKYZS = sYKYZS;
	}

	public String getLATITUDE() {
		return LATITUDE;
	}

	public void setLATITUDE(String lATITUDE) {
		LATITUDE = lATITUDE;
	}

	public String getOFFICE_ID() {
		return OFFICE_ID;
	}

	public void setOFFICE_ID(String oFFICE_ID) {
		OFFICE_ID = oFFICE_ID;
	}

	@Override
	public String toString() {
		return "CarRegisterFive [PHONE=" + PHONE + ", YYZS=" + YYZS
				+ ", NAME=" + NAME + ", ADDRESS=" + ADDRESS + ", LONGITUDE="
				+ LONGITUDE + ", SYKYZS=" + SYKYZS + ", LATITUDE=" + LATITUDE
				+ ", OFFICE_ID=" + OFFICE_ID + "]";
	}

}
