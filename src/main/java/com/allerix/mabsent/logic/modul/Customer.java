/*
 * Sends customer photo, recommendation and order data and fetches paged lists of each, all through
 * MAbsentRestClient under the customer/ paths. Each method builds form parameters, then hands over
 * a JsonHttpResponseHandlerCustom that carries the stored callback, a progress message and the
 * caller's request code, so the callback can tell which call answered. The methods return before
 * any response; results arrive later through the callback.
 */
package com.allerix.mabsent.logic.modul;

import com.loopj.android.http.RequestParams;
import com.allerix.mabsent.logic.helper.async.IRestClientCallback;
import com.allerix.mabsent.logic.helper.async.JsonHttpResponseHandlerCustom;
import com.allerix.mabsent.logic.helper.async.MAbsentRestClient;
import com.allerix.mabsent.logic.helper.async.RestClient;

public class Customer extends RestClient {

	/**
	 * Duplicates the inherited Client field; the handlers here read this one.
	 */
	IRestClientCallback client;
	
	public Customer(IRestClientCallback _client) {
		super(_client);
		client = _client;
	}

	public void Postphoto(String foto,String description,int requestCode){
		RequestParams params = new RequestParams();
		// The photo goes as an ordinary string form field, not as a file part.
		params.add("foto", foto);
		params.add("deskripsi", description);
		// Upload and list share the customerphoto path, told apart by POST versus GET.
		MAbsentRestClient.Post("customer/customerphoto", params, new JsonHttpResponseHandlerCustom(client,"Mengirimkan gambar",requestCode) {
			
		});
	}
	
	public void Postrekom(String rekom,int requestCode){
		RequestParams params = new RequestParams();
		params.add("rekom", rekom);
		MAbsentRestClient.Post("customer/customerrekom", params, new JsonHttpResponseHandlerCustom(client,"Mengirimkan rekomendasi",requestCode) {
			
		});
	}
	
	public void Postorder(String order,int requestCode){
		RequestParams params = new RequestParams();
		params.add("order", order);
		MAbsentRestClient.Post("customer/customerorder", params, new JsonHttpResponseHandlerCustom(client,"Mengirimkan order",requestCode) {
			
		});
	}
	
	public void ListPhoto(int requestCode,int page){
		RequestParams params = new RequestParams();
		// The page number is sent as decimal text, so 2 becomes "2".
		params.add("page", String.valueOf(page));
		MAbsentRestClient.Get("customer/customerphoto", params,new JsonHttpResponseHandlerCustom(client,"Mendapatkan data Foto",requestCode) {
			
		});
	}
	
	public void ListRekom(int requestCode,int page){
		RequestParams params = new RequestParams();
		params.add("page", String.valueOf(page));
		MAbsentRestClient.Get("customer/customerrekom", params,new JsonHttpResponseHandlerCustom(client,"Mendapatkan data Rekomendasi",requestCode) {
			
		});
	}
	
	public void ListOrder(int requestCode,int page){
		RequestParams params = new RequestParams();
		params.add("page", String.valueOf(page));
		MAbsentRestClient.Get("customer/customerorder", params,new JsonHttpResponseHandlerCustom(client,"Mendapatkan data Order",requestCode) {
			
		});
	}
}
