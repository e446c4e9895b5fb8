package plugins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

/** A page's side of the bridge: runs a CDVMyPlugin action through the web view's exec, as cordova.exec does. */
final class Page {

	/** Every result the call gets (in order); json = the action's argument, null for none. */
	static List<PluginResult> exec(CordovaWebView view, String action, String json) {
		final List<PluginResult> results = Collections.synchronizedList(new ArrayList<PluginResult>());
		CallbackContext cb = new CallbackContext(new CallbackContext.Listener() {
			public void onPluginResult(CallbackContext c, PluginResult r) {
				results.add(r);
			}
		});
		view.exec("CDVMyPlugin", action, json == null ? "[]" : new JSONArray().put(json).toString(), cb);
		return results;
	}

	static String last(List<PluginResult> results) {
		return results.isEmpty() ? null : results.get(results.size() - 1).getMessage();
	}
}
