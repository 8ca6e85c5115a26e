/*
 * Carries one application's number, time, name and progress as text; there are only setters, so
 * nothing in this class reads the values back.
 */
package com.belrero.cxy.model;

/**
 * An application's number, time, business name and progress.
 */
public class WangbanApplyInfoMDL {
	private String applyno;
	private String applytime;
	private String name;
	private String process;

	public void setApplyno(String applyno) {
		this.applyno = applyno;
	}

	public void setApplytime(String applytime) {
		this.applytime = applytime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProcess(String process) {
		this.process = process;
	}
}
