package com.google.tool.network;

/**
 * The HTTP proxy that a request goes through.
 */
public class ProxyInfo {

	private String host;
	private int port;

	/**
	 * Host and port are kept as given; neither is checked.
	 */
	public ProxyInfo(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
