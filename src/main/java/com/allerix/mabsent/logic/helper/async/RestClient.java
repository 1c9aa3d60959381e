/*
 * Base for API modules, keeping the construction callback in Client.
 */
package com.allerix.mabsent.logic.helper.async;

public class RestClient {

	public IRestClientCallback Client;

	public RestClient() {
		super();
	}

	public RestClient(IRestClientCallback _client) {
		super();
		Client = _client;
	}
	
}
