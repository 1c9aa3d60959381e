/*
 * Wraps one static AsyncHttpClient shared by every caller: GET and POST are sent to BASE_URL plus
 * the relative path, and a header added through AddHeader applies to all later requests.
 */
package com.allerix.mabsent.logic.helper.async;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MAbsentRestClient {

	// The system property mabsent.url points the app at another server, such as the stand-in in stubs/.
	private static final String BASE_URL = System.getProperty("mabsent.url", "https://mabsent.example/api/");
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	public static void Get(String url,RequestParams params,AsyncHttpResponseHandler responseHandler){
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}
	
	public static void Post(String url,RequestParams params,AsyncHttpResponseHandler responseHandler){
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}
	
	public static void AddHeader(String key,String name){
		client.addHeader(key, name);
	}
	 
	private static String getAbsoluteUrl(String relativeUrl) {
	    // Plain concatenation, so "login" becomes BASE_URL followed by "login"; a leading slash on
	    // the path would double the separator.
	    return BASE_URL + relativeUrl;
	}
}
