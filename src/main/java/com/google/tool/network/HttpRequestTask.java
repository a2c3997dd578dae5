/*
 * Performs a request with the Apache HTTP client on the calling thread, moving the inherited
 * status from ready through running to 200, an HTTP code, failed or no network. execute builds a
 * fresh client on each run and applies the timeout and proxy. It sends a GET with the query in the
 * URL or a POST with the query as the body, then stores the response stream and headers for the
 * caller. cancel shuts that client down and marks the request failed.
 */
package com.google.tool.network;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class HttpRequestTask extends BaseRequest {

	public HttpRequestTask(Context c, RequestParams p) {
		super(c, p);
	}

	private HttpClient client;

	@Override
	public boolean execute() {
		// A request that is running or finished returns false without its status changing.
		if (! canRun())
			return false;
		if (! isNetworkAvailable()) {
			setStatus(-4);
			return false;
		}
		setException(null);
		setStatus(-2);
		client = new DefaultHttpClient();
		float timeout = this.getTimeout();
		if (timeout > 0) {
			// Seconds become milliseconds for both the socket and the connect timeout, so 30 gives
			// 30000; zero or less keeps the client's defaults.
			client.getParams().setParameter (HttpConnectionParams.SO_TIMEOUT, (int) (timeout * 1000));
			client.getParams().setParameter (HttpConnectionParams.CONNECTION_TIMEOUT, (int) (timeout * 1000));
		}
		ProxyInfo p = this.getProxy();
		if (p != null) {
			HttpHost proxy = new HttpHost(p.getHost(), p.getPort(), "http");
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
			
		RequestParams rp = this.getParams();
		HttpUriRequest request;
		// method 0 is GET, anything else is POST
		if (rp.getMethod() == 0) {
			// toString appends "?query" only when the query is non-empty.
			request = new HttpGet(rp.toString());
		}
		else {
			request = new HttpPost(rp.getUrl());
			// An encoding failure is only printed, so the POST goes out with no body.
			try {
				((HttpPost) request).setEntity(new StringEntity(rp.buildQuery()));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		Map headers = rp.getHeaders();
		Iterator it = headers.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			// Header values are sent through toString.
			request.addHeader(key, headers.get(key).toString());
		}
		HttpResponse result = null;
		try {
			result = client.execute(request);
			int code = result.getStatusLine().getStatusCode();
			Map rh = new HashMap();
			Header[] hs = result.getAllHeaders();
			for (Header h : hs) {
				// A header name that appears more than once keeps only its last value.
				rh.put(h.getName(), h.getValue());
			}
			setResponseHeaders(rh);
			// The client is not shut down on this path, so the caller can still read the stored
			// stream.
			setResponseStream(result.getEntity().getContent());
			// Any 2xx code is reported as 200, so 204 becomes 200. Other codes, such as 404,
			// become the status and execute returns false.
			if (("" + code).startsWith("2")) {
				setStatus(200);
				return true;
			}
			setStatus(code);
		} catch (Exception e) {
			client.getConnectionManager().shutdown();
			setException(e);
			setStatus(-3);
			return false;
		}
		return false;
	}

	@Override
	public void cancel() {
		// Only a running or finished request is cancelled; ready, failed and no-network ones are
		// left alone. Cancelling sets status -3, and pickQueue then removes such tasks from their
		// queues.
		if (canRun())
			return;
		if (client != null) {
			client.getConnectionManager().shutdown();
		}
		setResponseHeaders(null);
		setResponseStream(null);
		setException(null);
		setStatus(-3);
	}

}
