/*
 * A callback that BaseRequest.setStatus invokes, on the thread changing the status, only when the
 * value actually differs.
 */
package com.google.tool.network;

public interface StatusListener {
	
	public void onStatusChanged(BaseRequest request, int status);

}
