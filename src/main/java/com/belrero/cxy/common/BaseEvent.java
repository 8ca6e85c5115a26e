package com.belrero.cxy.common;

/**
 * Something to run when a view has finished its work (CImageView calls it after an image is bound).
 */
public interface BaseEvent {
	void excute();
}
