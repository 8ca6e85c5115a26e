/*
 * Holds one grouped result: a list of AskEvent records, a list of map id strings and a road name.
 * Each is set and read through plain accessors, with no checks or copies made.
 */
package com.belrero.cxy.model;

import java.util.List;

public class ASKMEMDL {
	private List<AskEvent> events;
	private List<String> mapids;
	private String roadname;

	public List<AskEvent> getEvents() {
		return events;
	}

	public void setEvents(List<AskEvent> events) {
		this.events = events;
	}

	public List<String> getMapids() {
		return mapids;
	}

	public void setMapids(List<String> mapids) {
		this.mapids = mapids;
	}

	public String getRoadname() {
		return roadname;
	}

	public void setRoadname(String roadname) {
		this.roadname = roadname;
	}
}
