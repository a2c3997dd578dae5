/*
 * Collects a URL, a method code, headers and query parameters for one request. buildQuery renders
 * the parameters as an encoded query string, which is either appended to the URL or used as a POST
 * body. Both maps keep insertion order.
 */
package com.google.tool.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import com.google.tool.StringConstants;
import com.google.tool.image.UrlEncoder;

public class RequestParams {

	public RequestParams(String url) {
		this.url = url;
		// Method 0 is treated as GET by HttpRequestTask.
		this.method = 0;
		this.params = new LinkedHashMap();
		this.headers = new LinkedHashMap();
	}

	private String url;
	private int method;
	private Map headers;
	private Map params;
	
	//encrypt url or not
	private boolean encrypt;
	
	public Map getHeaders() {
		return headers;
	}

	public void putHeader(String key, Object value) {
		headers.put(key, value);
	}

	public void putParam(String key, Object value) {
		params.put(key, value);
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}
	
	public String buildQuery () {
		String query = "";
		if (!params.isEmpty()) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			Iterator it = this.params.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				Object value = params.get(key);
				// Null values are dropped: a=1, b=null, c="x y" gives "a=1&c=x+y".
				if (value == null) {
					continue;
				}
				nameValuePairs.add(new BasicNameValuePair(key, value.toString()));
			}
			query = URLEncodedUtils.format(nameValuePairs, StringConstants.HTTP_ENCODE);
			
			if (encrypt) {
				// When the flag is set, UrlEncoder re-encodes the already encoded query byte by
				// byte.
				query = UrlEncoder.encode(query);
			}
			
		}
		return query;
	}
	
	@Override
	public String toString() {
		String query = buildQuery();
		// An empty query leaves the URL bare; otherwise "?" and the query are appended, even if
		// the URL already contains one.
		return query.equals("") ? this.url : this.url + ("?" + query);
	}

}
