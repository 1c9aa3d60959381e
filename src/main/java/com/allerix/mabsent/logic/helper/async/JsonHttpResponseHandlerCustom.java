/*
 * Adapts loopj JSON responses to an IRestClientCallback. A non-cancelable progress dialog shows
 * from onStart until onFinish. A response whose status field is true passes its value field to
 * OnSuccess. A status of false, a body that fails to parse, or an HTTP failure goes to OnError
 * instead. Every callback carries the request code given at construction.
 */
package com.allerix.mabsent.logic.helper.async;

import android.app.ProgressDialog;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpResponseHandlerCustom extends JsonHttpResponseHandler {

	public IRestClientCallback client;
    ProgressDialog progressDialog;
    String message;
    int reqCode;

	
	public JsonHttpResponseHandlerCustom(IRestClientCallback _client, String _msg,int _reqCode){
		client=_client;
		message=_msg;
		reqCode=_reqCode;
	}

    @Override
    public void onStart() {
            super.onStart();
            if(progressDialog == null||!progressDialog.isShowing())
            {
                try {
                    // Any exception from showing the dialog is ignored, so the request continues
                    // without one, and onFinish skips dismiss while the dialog stays null.
                    progressDialog = ProgressDialog.show(client.GetActivity(),message, "Please wait.", true, false);
                    progressDialog.setCancelable(false);
                } catch (Exception e) {
                }
            }
    }
    
    @Override
    public void onFinish() {
            super.onFinish();
            if(progressDialog!=null)
                    progressDialog.dismiss();
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            client.OnError(reqCode, responseString);
            Log.v("VERBOSE", responseString);
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Used when the error body parsed as JSON; only the status code is reported, so a 500
            // becomes "Server error 500".
            client.OnError(reqCode, "Server error " + statusCode);
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
    			 
    			// A missing status, value or error key throws JSONException, which the catch turns
    			// into OnError with a fixed message.
    			if(response.getBoolean("status")){
    				
    				client.OnSuccess(reqCode, response.get("value"));
    			}else{
    				client.OnError(reqCode, response.get("error").toString());
    			}
    		} catch (JSONException e) {
    			client.OnError(reqCode, "Konversi data dari server bermasalah");
    		}
    }
	
}
