/*
 * Holds nine upper-case String fields, among them account, bank code and name, contract number,
 * creation time and user id. Each has a getter and setter with no checks.
 */
package com.belrero.cxy.model;

public class Bank {
	private String BANKACCOUNT;
	private String BANKCODE;
	private String BANKNAME;
	private String BANKTYPE;
	private String CONTRACTNO;
	/**
	 * CREATEDTIME is text, so no date format is imposed here.
	 */
	private String CREATEDTIME;
	private String PAYMENTBANKNAME;
	private String PAYMENTBANKTYPE;
	private String USERID;

	public String getBANKACCOUNT() {
		return BANKACCOUNT;
	}

	/**
	 * The lowered first letter of the parameter lets the bare assignment reach the field. A
	 * parameter spelled like the field would shadow it and leave the field unchanged.
	 */
	public void setBANKACCOUNT(String bANKACCOUNT) {
		BANKACCOUNT = bANKACCOUNT;
	}

	public String getBANKCODE() {
		return BANKCODE;
	}

	public void setBANKCODE(String bANKCODE) {
		BANKCODE = bANKCODE;
	}

	public String getBANKNAME() {
		return BANKNAME;
	}

	public void setBANKNAME(String bANKNAME) {
		BANKNAME = bANKNAME;
	}

	public String getBANKTYPE() {
		return BANKTYPE;
	}

	public void setBANKTYPE(String bANKTYPE) {
		BANKTYPE = bANKTYPE;
	}

	public String getCONTRACTNO() {
		return CONTRACTNO;
	}

	public void setCONTRACTNO(String cONTRACTNO) {
		CONTRACTNO = cONTRACTNO;
	}

	public String getCREATEDTIME() {
		return CREATEDTIME;
	}

	public void setCREATEDTIME(String cREATEDTIME) {
		CREATEDTIME = cREATEDTIME;
	}

	public String getPAYMENTBANKNAME() {
		return PAYMENTBANKNAME;
	}

	public void setPAYMENTBANKNAME(String pAYMENTBANKNAME) {
		PAYMENTBANKNAME = pAYMENTBANKNAME;
	}

	public String getPAYMENTBANKTYPE() {
		return PAYMENTBANKTYPE;
	}

	public void setPAYMENTBANKTYPE(String pAYMENTBANKTYPE) {
		PAYMENTBANKTYPE = pAYMENTBANKTYPE;
	}

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}

}
