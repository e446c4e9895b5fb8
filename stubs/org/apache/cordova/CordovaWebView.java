// Stand-in for Apache Cordova (cordova-android 3.x) org.apache.cordova.CordovaWebView:
// an android.webkit.WebView that loads the URLs it is given, creates the plugins named in the app's
// res/xml/config.xml (<feature name="SERVICE"><param name="android-package" value="CLASS"/></feature>),
// initialises each with the host activity (the CordovaInterface) and itself, and routes
// exec(service, action, args, callbackContext) to the plugin. Page scripts reach exec through
// window.cordova.exec(success, fail, service, action, args), which this view adds to each page.
package org.apache.cordova;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedHashMap;
import java.util.Map;

public class CordovaWebView extends WebView {

	private static final String TAG = "CordovaWebView";

	/** Defines window.cordova.exec in a page that has none; results come back via callbackFromNative. */
	private static final String BRIDGE_JS = "(function(){if(window.cordova&&window.cordova.exec)return;"
			+ "var cbs={},n=0;window.cordova={exec:function(ok,fail,s,a,args){var id=s+(n++);cbs[id]={ok:ok,fail:fail};"
			+ "CordovaBridge.exec(s,a,id,JSON.stringify(args||[]));},"
			+ "callbackFromNative:function(id,good,msg,keep){var c=cbs[id];if(!c)return;var f=good?c.ok:c.fail;"
			+ "if(!keep)delete cbs[id];if(f)f(msg);}};"
			+ "document.dispatchEvent(new Event('deviceready'));})();";

	private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();
	private CordovaInterface cordova;

	public CordovaWebView(Context context) {
		super(context);
		setUp(context);
	}

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp(context);
	}

	private void setUp(Context context) {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				evaluateJavascript(BRIDGE_JS, null);
			}
		});
		addJavascriptInterface(new Bridge(), "CordovaBridge");
		Context c = context;
		while (c instanceof ContextWrapper && !(c instanceof CordovaInterface)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		if (c instanceof CordovaInterface) {
			cordova = (CordovaInterface) c;
			loadPlugins(context);
		} else {
			Log.w(TAG, "host is not a CordovaInterface, no plugins");
		}
	}

	/** Creates and initialises each plugin that res/xml/config.xml names. */
	private void loadPlugins(Context context) {
		int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
		if (id == 0) {
			Log.w(TAG, "no res/xml/config.xml");
			return;
		}
		XmlResourceParser xml = context.getResources().getXml(id);
		try {
			String service = null;
			for (int ev = xml.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xml.next()) {
				if (ev != XmlPullParser.START_TAG) {
					continue;
				}
				if ("feature".equals(xml.getName())) {
					service = xml.getAttributeValue(null, "name");
				} else if ("param".equals(xml.getName()) && service != null
						&& "android-package".equals(xml.getAttributeValue(null, "name"))) {
					CordovaPlugin plugin = (CordovaPlugin) Class.forName(xml.getAttributeValue(null, "value")).newInstance();
					plugin.initialize(cordova, this);
					plugins.put(service, plugin);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "reading config.xml", e);
		} finally {
			xml.close();
		}
	}

	/** The plugin registered for a service name, or null. */
	public CordovaPlugin getPlugin(String service) {
		return plugins.get(service);
	}

	/**
	 * Runs service.action with args (JSON array text) as a page's cordova.exec does: an unknown service
	 * answers CLASS_NOT_FOUND_EXCEPTION, execute returning false INVALID_ACTION, a JSONException
	 * JSON_EXCEPTION (each dropped if the call already finished).
	 */
	public void exec(String service, String action, String args, CallbackContext callbackContext) {
		CordovaPlugin plugin = plugins.get(service);
		if (plugin == null) {
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
			return;
		}
		try {
			if (!plugin.execute(action, args, callbackContext)) {
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
			}
		} catch (JSONException e) {
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
		}
	}

	/** Stops the page when the host leaves. */
	public void handleDestroy() {
		stopLoading();
		loadUrl("about:blank");
	}

	/** The page's end of exec: runs on the main thread and sends each result back into the page. */
	public class Bridge {
		@JavascriptInterface
		public void exec(final String service, final String action, final String callbackId, final String args) {
			post(new Runnable() {
				public void run() {
					CallbackContext cb = new CallbackContext(callbackId, CordovaWebView.this);
					cb.setListener(new CallbackContext.Listener() {
						public void onPluginResult(CallbackContext c, PluginResult r) {
							final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
									+ (r.getStatus() == PluginResult.Status.OK || r.getStatus() == PluginResult.Status.NO_RESULT)
									+ "," + JSONObject.quote(r.getMessage() == null ? "" : r.getMessage()) + ","
									+ r.getKeepCallback() + ")";
							post(new Runnable() {
								public void run() {
									evaluateJavascript(js, null);
								}
							});
						}
					});
					CordovaWebView.this.exec(service, action, args, cb);
				}
			});
		}
	}
}
