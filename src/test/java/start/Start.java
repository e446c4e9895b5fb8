/*
 * Starts AppHost on the Scene_WebView_Root screen and waits until the web modules are installed
 * under the app's files directory. It then checks that the welcome page is loaded and that the
 * installed files are present. Finally it calls the checkLoginStatus plugin action directly and
 * checks that the user is logged out. The server URL, the loaded page, the WebPlugin contents and
 * the login result are printed on the way.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.tongyi.zhangguibao.bianmin.AppHost;

import plugins.webview.Scene_WebView_Root;

/**
 * The start: the stand-in server and the launcher under Robolectric as the host, printing what
 * the first screen shows. README: mvn -B -q test -Dtest=Start -Dredirect.output=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launcherShowsTheWelcomePageInstallsTheWebModulesAndIsLoggedOut() throws Exception {
		AppHost host = new AppHost();
		System.out.println("server: " + host.server.xmlUrl());
		Scene_WebView_Root root = host.start(Scene_WebView_Root.class, null);
		File plugins = new File(root.getFilesDir(), "WebPlugin");
		// host.await holds the test until the Public folder exists, so the file checks below do
		// not read WebPlugin before the modules are in place.
		host.await(() -> new File(plugins, "Public").isDirectory());
		// The Robolectric shadow gives the last URL the WebView was asked to load, which stands
		// for the page on screen without rendering it.
		String page = shadowOf(root.mainView).getLastLoadedUrl();
		System.out.println("page: " + page);
		System.out.println("WebPlugin: " + Arrays.toString(plugins.list()));
		assertEquals("file:///android_asset/www/Welcome/index.html", page);
		assertTrue(new File(plugins, "Public/common.css").isFile());
		assertTrue(new File(plugins, "version.txt").isFile());
		CallbackContext cb = new CallbackContext();
		// The action is called with an empty JSON argument array, and cb keeps the last result it
		// was sent.
		root.mainView.exec("CDVMyPlugin", "checkLoginStatus", "[]", cb);
		System.out.println("checkLoginStatus: " + cb.getLastResult());
		// A logged-out user comes back as an ERROR result whose message is JSON with status "off".
		assertEquals(PluginResult.Status.ERROR, cb.getLastResult().getStatus());
		assertEquals("off", new JSONObject(cb.getLastResult().getMessage()).getString("status"));
		host.stop();
	}
}
