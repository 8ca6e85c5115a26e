package com.belrero.cxy.model;

/**
 * A province or city row: its code and name.
 */
public class CityMDL {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
