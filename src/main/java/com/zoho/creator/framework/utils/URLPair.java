package com.zoho.creator.framework.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A server address with the parameters that go with it. The list is kept as given, so callers
 * may add to it before the request is sent.
 */
public class URLPair {

	private final String url;
	private final List<BasicNameValuePair> nvPair;

	URLPair(String url, List<BasicNameValuePair> nvPair) {
		this.url = url;
		this.nvPair = (nvPair == null) ? new ArrayList<BasicNameValuePair>() : nvPair;
	}

	public String getUrl() {
		return url;
	}

	public List<BasicNameValuePair> getNvPair() {
		return nvPair;
	}

	public String toString() {
		return url + " " + nvPair;
	}
}
