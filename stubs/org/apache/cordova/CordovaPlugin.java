// Stand-in for Apache Cordova (cordova-android 3.x) org.apache.cordova.CordovaPlugin:
// the base of a native service that page scripts call through the web view.
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

	/** The host activity, set by initialize. */
	public CordovaInterface cordova;
	/** The web view that created this plugin. */
	public CordovaWebView webView;

	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		this.cordova = cordova;
		this.webView = webView;
	}

	/** Runs an action; false means the action is unknown. */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return false;
	}

	/** Runs an action with its arguments as JSON array text, as the page sends them. */
	public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
		return execute(action, new JSONArray(rawArgs == null || rawArgs.isEmpty() ? "[]" : rawArgs), callbackContext);
	}

	/** Result of an activity started by this plugin. */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
