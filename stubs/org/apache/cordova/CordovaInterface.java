// Stand-in for Apache Cordova (cordova-android 3.x) org.apache.cordova.CordovaInterface:
// what a host activity offers the plugins of its web views.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

	/** Starts an activity; its result goes to the command's onActivityResult. */
	void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

	/** The plugin that gets the next activity result. */
	void setActivityResultCallback(CordovaPlugin plugin);

	Activity getActivity();

	Object onMessage(String id, Object data);

	ExecutorService getThreadPool();
}
