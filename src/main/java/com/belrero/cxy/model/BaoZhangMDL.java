/*
 * Holds one record as twenty-four upper-case String fields plus a separate json string. Each has a
 * getter and setter, and nothing is validated or converted.
 */
package com.belrero.cxy.model;

public class BaoZhangMDL {
	/**
	 * PHOTODESC1 to PHOTODESC3 and PHOTONAME1 to PHOTONAME3 are independent fields declared out of
	 * order. Nothing links a description to the name with the same suffix, and PHOTONAME with no
	 * suffix is a separate field again.
	 */
	private String PHOTODESC1;
	private String PHOTODESC3;
	private String RN;
	private String PHOTODESC2;
	private String PHOTONAME2;
	private String ADDRESS;
	private String OCCPLACE;
	private String SDESC;
	private String PHOTONAME1;
	private String PHOTONAME3;
	private String OID;
	private String SOURCE;
	private String PHOTONAME;
	private String CODE;
	private String DEVICEID;
	private String CORPORATION;
	/**
	 * COORX and COORY are held as text, so no numeric range or format is checked.
	 */
	private String COORX;
	private String SUBEVENTTYPE;
	private String COORY;
	private String USERCODE;
	private String PHONE;
	private String EVENTTYPE;
	/**
	 * REPORTTIME is a String, so its format is whatever the caller stored.
	 */
	private String REPORTTIME;
	private String NAME;
	
	/**
	 * json stands apart from the upper-case fields. Setting it does not fill them, and setting
	 * them does not rebuild it, so the two can disagree.
	 */
	private String json;

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String cODE) {
		CODE = cODE;
	}

	public String getCOORX() {
		return COORX;
	}

	public void setCOORX(String cOORX) {
		COORX = cOORX;
	}

	public String getCOORY() {
		return COORY;
	}

	public void setCOORY(String cOORY) {
		COORY = cOORY;
	}

	public String getCORPORATION() {
		return CORPORATION;
	}

	public void setCORPORATION(String cORPORATION) {
		CORPORATION = cORPORATION;
	}

	public String getDEVICEID() {
		return DEVICEID;
	}

	public void setDEVICEID(String dEVICEID) {
		DEVICEID = dEVICEID;
	}

	public String getEVENTTYPE() {
		return EVENTTYPE;
	}

	public void setEVENTTYPE(String eVENTTYPE) {
		EVENTTYPE = eVENTTYPE;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getOCCPLACE() {
		return OCCPLACE;
	}

	public void setOCCPLACE(String oCCPLACE) {
		OCCPLACE = oCCPLACE;
	}

	public String getOID() {
		return OID;
	}

	public void setOID(String oID) {
		OID = oID;
	}

	public String getPHONE() {
		return PHONE;
	}

	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}

	public String getPHOTODESC1() {
		return PHOTODESC1;
	}

	public void setPHOTODESC1(String pHOTODESC1) {
		PHOTODESC1 = pHOTODESC1;
	}

	public String getPHOTODESC2() {
		return PHOTODESC2;
	}

	public void setPHOTODESC2(String pHOTODESC2) {
		PHOTODESC2 = pHOTODESC2;
	}

	public String getPHOTODESC3() {
		return PHOTODESC3;
	}

	public void setPHOTODESC3(String pHOTODESC3) {
		PHOTODESC3 = pHOTODESC3;
	}

	public String getPHOTONAME() {
		return PHOTONAME;
	}

	public void setPHOTONAME(String pHOTONAME) {
		PHOTONAME = pHOTONAME;
	}

	public String getPHOTONAME1() {
		return PHOTONAME1;
	}

	public void setPHOTONAME1(String pHOTONAME1) {
		PHOTONAME1 = pHOTONAME1;
	}

	public String getPHOTONAME2() {
		return PHOTONAME2;
	}

	public void setPHOTONAME2(String pHOTONAME2) {
		PHOTONAME2 = pHOTONAME2;
	}

	public String getPHOTONAME3() {
		return PHOTONAME3;
	}

	public void setPHOTONAME3(String pHOTONAME3) {
		PHOTONAME3 = pHOTONAME3;
	}

	public String getREPORTTIME() {
		return REPORTTIME;
	}

	public void setREPORTTIME(String rEPORTTIME) {
		REPORTTIME = rEPORTTIME;
	}

	public String getRN() {
		return RN;
	}

	public void setRN(String rN) {
		RN = rN;
	}

	public String getSDESC() {
		return SDESC;
	}

	public void setSDESC(String sDESC) {
		SDESC = sDESC;
	}

	public String getSOURCE() {
		return SOURCE;
	}

	public void setSOURCE(String sOURCE) {
		SOURCE = sOURCE;
	}

	public String getSUBEVENTTYPE() {
		return SUBEVENTTYPE;
	}

	public void setSUBEVENTTYPE(String sUBEVENTTYPE) {
		SUBEVENTTYPE = sUBEVENTTYPE;
	}

	public String getUSERCODE() {
		return USERCODE;
	}

	public void setUSERCODE(String uSERCODE) {
		USERCODE = uSERCODE;
	}
}
