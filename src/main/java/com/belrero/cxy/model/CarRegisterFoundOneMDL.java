/*
 * Holds one booking's number, password, plate, business type, holder name, address, date, service
 * and status, all as text. There are getters only, so values arrive by field-level mapping.
 * Serializable lets the whole record be put into an Intent or Bundle.
 */
package com.belrero.cxy.model;

import java.io.Serializable;

/**
 * A found vehicle-transfer booking, mapped by gson from the wangbantransferorder/getAppointment reply.
 */
public class CarRegisterFoundOneMDL implements Serializable {
	/**
	 * A fixed version tag, so serialized copies read back after compatible field changes; changing
	 * it makes older copies fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String appointment_no;
	private String appointment_pwd;
	private String plate;
	private String biztype;
	private String name;
	private String address;
	private String appointment_date;
	private String service_name;
	private String status;

	public String getAppointment_no() {
		return appointment_no;
	}

	public String getAppointment_pwd() {
		return appointment_pwd;
	}

	public String getPlate() {
		return plate;
	}

	public String getBiztype() {
		return biztype;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getAppointment_date() {
		return appointment_date;
	}

	public String getService_name() {
		return service_name;
	}

	public String getStatus() {
		return status;
	}
}
