/*
 * Calls the user endpoints: a login with username and password, profile and kmrupiah reads, push
 * token registration and a paged message list. Like the other modules, each call returns at once.
 * Results reach the stored callback later through JsonHttpResponseHandlerCustom under the given
 * request code.
 */
package com.allerix.mabsent.logic.modul;

import com.loopj.android.http.RequestParams;
import com.allerix.mabsent.logic.helper.async.IRestClientCallback;
import com.allerix.mabsent.logic.helper.async.JsonHttpResponseHandlerCustom;
import com.allerix.mabsent.logic.helper.async.MAbsentRestClient;
import com.allerix.mabsent.logic.helper.async.RestClient;

public class User extends RestClient{

	IRestClientCallback client;
	
	public User(IRestClientCallback _client) {
		super(_client);
		client = _client;
	}

	public void Login(int requestCode,String username,String password){
		RequestParams params = new RequestParams();
		params.add("username", username);
		params.add("password", password);
		// The login result reaches the callback as the response's value field; nothing here stores
		// it.
		MAbsentRestClient.Post("login", params, new JsonHttpResponseHandlerCustom(client,"Loading",requestCode) {
			
		});
	}
	
	public void Profile(int requestCode){
		// Passes null params, so only the path is requested.
		MAbsentRestClient.Get("user/profile",null, new JsonHttpResponseHandlerCustom(client,"Mendapatkan informasi user",requestCode) {
			
		});
	}
	
	public void Kmrupiah(int requestCode){
		MAbsentRestClient.Get("user/kmrupiah",null, new JsonHttpResponseHandlerCustom(client,"Mendapatkan informasi KM dan Rupiah",requestCode) {
			
		});
	}
	
	public void RegisterGCm(int requestCode,String token){
		RequestParams params = new RequestParams();
		params.add("token", token);
		MAbsentRestClient.Post("user/registergcm",params, new JsonHttpResponseHandlerCustom(client,"Mendaftarkan Push Notification Service",requestCode) {
			
		});
	}
	
	public void ListMessage(int requestCode,int page){
		RequestParams params = new RequestParams();
		params.add("page", String.valueOf(page));
		MAbsentRestClient.Get("user/message", params,new JsonHttpResponseHandlerCustom(client,"Mendapatkan data Pesan",requestCode) {
			
		});
	}
	
}
