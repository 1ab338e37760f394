/*
 * Callback pair receiving either a ready response object or an exception.
 */
package com.velberio.zainiq.controller.server.controller;

public interface OnResponseReady {
	
	public void onResponseReady(Object object);
	public void exceptionHandler(Exception e);

}
