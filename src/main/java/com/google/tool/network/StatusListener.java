package com.google.tool.network;

public interface StatusListener {
	
	public void onStatusChanged(BaseRequest q, int status);

}
