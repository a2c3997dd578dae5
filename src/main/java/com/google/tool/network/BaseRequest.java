/*
 * Holds the shared state of one network request: its parameters, a numeric status, the response
 * stream, the headers and any exception, which subclasses fill in through the protected setters.
 * Every status change goes through setStatus, which tells an optional listener, and canRun decides
 * by status whether execution may start. Proxy choice and the network check ask the system
 * connectivity service about the active connection.
 */
package com.google.tool.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.tool.StringConstants;

import java.io.InputStream;
import java.util.Map;

public abstract class BaseRequest {

	public BaseRequest(Context context, RequestParams params) {
		this.context = context;
		this.params = params;
		// A new request starts ready. The timeout is in seconds, 30 by default.
		this.status = -1;
		this.timeout = 30.0f;
	}
	
	private float timeout;
	private StatusListener listener;
	private ProxyInfo proxy;
	/** -1 ready, -2 running, -3 failed, -4 no network, 200 succeeded, else the HTTP code of a failed answer */
	private int status;
	private RequestParams params;
	protected Context context;
	
	private InputStream responseStream;
	private Exception exception;
	private Map responseHeaders;
	
	protected void setStatus(int s) {
		// Setting the value it already has does not notify the listener.
		if (s == this.status)
			return;
		this.status = s;
		if (listener != null)
			listener.onStatusChanged(this, s);
	}
	
	public void setListener(StatusListener l) {
		this.listener = l;
	}
	
	protected void setResponseStream(InputStream s) {
		this.responseStream = s;
	}
	
	protected void setException(Exception e) {
		this.exception = e;
	}
	
	protected void setResponseHeaders(Map m) {
		this.responseHeaders = m;
	}
	
	public abstract boolean execute();
	
	public abstract void cancel();
	
	public boolean canRun() {
		// Ready, failed and no-network requests may start; running, succeeded and HTTP-code
		// requests may not.
		switch (this.getStatus()) {
			case -4:
			case -3:
			case -1:
				return true;
			default:
				return false;
		}
	}
	
	public RequestParams getParams() {
		return params;
	}
	
	public void reset() {
		cancel();
		// The status is assigned directly, so the listener does not hear this change back to
		// ready.
		this.status = -1;
	}

	public InputStream getResponseStream() {
		return responseStream;
	}

	public Map<String, String> getResponseHeaders() {
		return responseHeaders;
	}

	public int getStatus() {
		return status;
	}

	public Exception getException() {
		return exception;
	}
	
	public float getTimeout() {
		return timeout;
	}
	
	public ProxyInfo getProxy() {
		if (proxy == null) {
			try {
				ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null) {
					String type = info.getExtraInfo();
					// A matching network type returns a port-80 proxy without storing it in the
					// field, so the lookup repeats on every call. CTWAP and CMWAP match
					// case-sensitively, UNIWAP ignores case, and CMWAP and UNIWAP share one host.
					if (StringConstants.CTWAP.equals(type)) {
						return new ProxyInfo(StringConstants.CTWAP_IP, 80);
					}
					else if (StringConstants.CMWAP.equals(type) ||
							StringConstants.UNIWAP.equalsIgnoreCase(type)) {
						return  new ProxyInfo(StringConstants.UNIWAP_IP, 80);
					}
				}
			}
			catch (Exception e) {
			}
		}
		return proxy;
	}

	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			return info != null;
		}
		catch (Exception e) {}
		// If the connectivity query itself throws, the network is assumed available so the request
		// is still attempted.
		return true;
	}
	
}
