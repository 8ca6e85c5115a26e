package com.belrero.cxy.model;

/**
 * A camera of a saved route, read by gson with the camera keys (the route name and slot it also
 * carries are not read).
 */
public class MyRouteMDL extends CameraMDL {
}
