/*
 * Fetches schedules for a date in a plain or supervisor view, fetches one schedule's detail by id,
 * and posts either a latitude and longitude pair or a customer value to the absent endpoints. Each
 * method builds form parameters and calls MAbsentRestClient with a JsonHttpResponseHandlerCustom.
 * That handler reports to the stored callback under the caller's request code.
 */
package com.allerix.mabsent.logic.modul;

import com.loopj.android.http.RequestParams;
import com.allerix.mabsent.logic.helper.async.IRestClientCallback;
import com.allerix.mabsent.logic.helper.async.JsonHttpResponseHandlerCustom;
import com.allerix.mabsent.logic.helper.async.MAbsentRestClient;
import com.allerix.mabsent.logic.helper.async.RestClient;

public class Schedule extends RestClient  {

	IRestClientCallback client;
	
	public Schedule(IRestClientCallback _client) {
		super(_client);
		client=_client;
	}

	public void List(int requestCode,String date){
		RequestParams params = new RequestParams();
		// The date string is passed through as given; no format is checked here.
		params.add("date", date);
		MAbsentRestClient.Get("schedule", params, new JsonHttpResponseHandlerCustom(client,"Mendapatkan daftar jadwal",requestCode) {
			
		});
	}
	
	public void SupervisorList(int requestCode,String date){
		RequestParams params = new RequestParams();
		params.add("date", date);
		MAbsentRestClient.Get("schedule/indexsupervisor", params, new JsonHttpResponseHandlerCustom(client,"Mendapatkan daftar jadwal",requestCode) {
			
		});
	}
	
	public void AbsentByLocation(int requestCode,double lat,double lg){
		RequestParams params = new RequestParams();
		// Coordinates are sent as String.valueOf text, so -6.2 becomes "-6.2"; the longitude's
		// field is named long.
		params.add("lat", String.valueOf(lat));
		params.add("long", String.valueOf(lg));
		MAbsentRestClient.Post("schedule/absentbylocation", params, new JsonHttpResponseHandlerCustom(client,"Loading",requestCode) {
			
		});
	}
	
	public void AbsentByNFC(int requestCode,String customer){
		RequestParams params = new RequestParams();
		params.add("customer", customer);
		MAbsentRestClient.Post("schedule/absentbynfc", params, new JsonHttpResponseHandlerCustom(client,"Loading",requestCode) {
			
		});
	}
	
	public void AbsentByNFCSupervisor(int requestCode,String customer){
		RequestParams params = new RequestParams();
		params.add("customer", customer);
		// The same customer field as AbsentByNFC; only the endpoint differs.
		MAbsentRestClient.Post("schedule/absentbynfcsupervisor", params, new JsonHttpResponseHandlerCustom(client,"Loading",requestCode) {
			
		});
	}
	
	public void Detail(int requestCode,int id){
		RequestParams params = new RequestParams();
		// The id is sent as decimal text, so 17 becomes "17".
		params.add("id", String.valueOf(id));
		MAbsentRestClient.Get("schedule/detail", params, new JsonHttpResponseHandlerCustom(client,"Loading",requestCode) {
			
		});
	}
}
