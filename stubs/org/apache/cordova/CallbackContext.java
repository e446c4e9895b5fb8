// Stand-in for Apache Cordova (cordova-android 3.x) org.apache.cordova.CallbackContext:
// hands each PluginResult to its listener (a test, or the web view's page bridge) and keeps the last one.
// As in Cordova, results after a result without keepCallback are dropped.
package org.apache.cordova;

import android.util.Log;

public class CallbackContext {

	/** Whoever waits for the results of one call. */
	public interface Listener {
		void onPluginResult(CallbackContext callbackContext, PluginResult result);
	}

	private final String callbackId;
	private Listener listener;
	private PluginResult lastResult;
	private boolean finished;

	public CallbackContext() {
		this("", null);
	}

	public CallbackContext(String callbackId, CordovaWebView webView) {
		this.callbackId = callbackId;
	}

	public CallbackContext(Listener listener) {
		this("", null);
		this.listener = listener;
	}

	public String getCallbackId() {
		return callbackId;
	}

	public synchronized void setListener(Listener listener) {
		this.listener = listener;
	}

	public synchronized PluginResult getLastResult() {
		return lastResult;
	}

	public synchronized boolean isFinished() {
		return finished;
	}

	public void sendPluginResult(PluginResult result) {
		Listener l;
		synchronized (this) {
			if (finished) {
				Log.w("CallbackContext", "second result for a finished call " + callbackId + ": " + result);
				return;
			}
			finished = !result.getKeepCallback();
			lastResult = result;
			l = listener;
		}
		if (l != null) {
			l.onPluginResult(this, result);
		}
	}

	public void success(String message) {
		sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
	}

	public void success() {
		sendPluginResult(new PluginResult(PluginResult.Status.OK));
	}

	public void error(String message) {
		sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
	}
}
