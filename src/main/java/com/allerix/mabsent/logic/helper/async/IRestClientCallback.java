/*
 * Receives results or errors per request code and supplies the dialog's Activity.
 */
package com.allerix.mabsent.logic.helper.async;

import android.app.Activity;

public interface IRestClientCallback {

	void OnSuccess(int requestCode, Object result);
	void OnError(int requestCode, String error);
	Activity GetActivity();
	
}
