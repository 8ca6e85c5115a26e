/*
 * Holds one saved postal address: id, zip code, default flag, contact name and address text, each
 * stored and returned as given.
 */
package com.belrero.cxy.model;

public class WangbanAddrMDL {
	private String locationid;//	ID
	private String zip;//	邮编
	/**
	 * The flag is text, and nothing here limits it to the two values in the comment, so callers
	 * must compare it as a string.
	 */
	private String defaultflag;//	默认标识	0或1
	private String contactname;//	联系姓名
	private String address;//	地址
	
	public String getLocationid() {
		return locationid;
	}
	public void setLocationid(String locationid) {
		this.locationid = locationid;
	}
	public String getZip() {
		return zip;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}
	public String getDefaultflag() {
		return defaultflag;
	}
	public void setDefaultflag(String defaultflag) {
		this.defaultflag = defaultflag;
	}
	public String getContactname() {
		return contactname;
	}
	public void setContactname(String contactname) {
		this.contactname = contactname;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
