package com.belrero.cxy.model;

/**
 * A camera of a saved route: the camera keys plus the route name and its slot (seq).
 */
public class MyRouteMDL extends CameraMDL {
	private String routename;
	private int seq;
}
