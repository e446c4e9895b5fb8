/*
 * Checks the app's store of downloaded web modules: a WebPlugin folder under the files dir, listed
 * in version.txt. The test waits for the bundled Public module to be copied on start. It then has
 * the server compare module versions, downloads and opens Home, and lets homepageEnter download a
 * missing module. Next it reads the local module list and paths, and finally deletes the folder
 * and rebuilds it. Downloads answer twice on one callback, a kept progress result and then a final
 * one, so the waits count results instead of waiting for the first.
 */
package plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import android.content.Intent;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.tongyi.zhangguibao.bianmin.AppHost;

import plugins.webview.Scene_WebView_Root;

/** Module versions compared, modules downloaded from the server, opened, listed, removed and reinstalled. */
@RunWith(RobolectricTestRunner.class)
public class WebModulesTest {

	/**
	 * Joins each module's name and updateflag, e.g. "Home=1 Account=0". The name key is a
	 * parameter because one reply uses "name" and the other "NAME".
	 */
	static String flags(JSONArray modules, String nameKey) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < modules.length(); i++) {
			sb.append(modules.getJSONObject(i).getString(nameKey)).append('=').append(modules.getJSONObject(i).getString("updateflag")).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Reads version.txt whole as UTF-8 text, so the checks below search its raw JSON.
	 */
	static String versions(File plugins) throws Exception {
		return new String(Files.readAllBytes(new File(plugins, "version.txt").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void modulesAreComparedDownloadedOpenedAndReinstalled() throws Exception {
		AppHost host = new AppHost();
		Scene_WebView_Root root = host.start(Scene_WebView_Root.class, null);
		File plugins = new File(root.getFilesDir(), "WebPlugin");
		// Actions that read the folder must wait until the bundled modules have been copied in.
		host.await(() -> new File(plugins, "Public").isDirectory());

		List<PluginResult> cmp = Page.exec(root.mainView, "doNetworkAction", "{\"application\":\"CompareModules.Req\"}");
		host.await(() -> !cmp.isEmpty());
		JSONObject reply = new JSONObject(Page.last(cmp));
		assertEquals("Home=1 Account=0 Convenience=1", flags(reply.getJSONObject("data").getJSONArray("resultBean"), "name"));
		List<PluginResult> bottom = Page.exec(root.mainView, "doNetworkAction", "{\"application\":\"CompareBottom.Req\"}");
		host.await(() -> !bottom.isEmpty());
		// This reply is XML carrying the JSON in its data element with quotes written as &quot;.
		// The regex keeps only the element's content, and the replace restores the quotes.
		String data = Page.last(bottom).replaceAll("(?s).*<data>(.*)</data>.*", "$1").replace("&quot;", "\"");
		assertEquals("Home=1 Finance=1 Store=1 Account=1", flags(new JSONObject(data).getJSONArray("resultBean"), "NAME"));

		String base = host.server.baseUrl() + "/files/";
		List<PluginResult> dl = Page.exec(root.mainView, "downloadPlugin", "{\"pathfloder\":\"Home\",\"downloadurl\":\"" + base + "Home.zip\"}");
		// Two results: a progress one with status 0 and keepCallback set, then the final status 1.
		host.await(() -> dl.size() == 2);
		assertEquals("0", new JSONObject(dl.get(0).getMessage()).getString("status"));
		assertTrue(dl.get(0).getKeepCallback());
		assertEquals("{\"application\":\"downloadPlugin\", \"status\":\"1\", \"floderName\":\"Home\"}", dl.get(1).getMessage());
		assertTrue(new File(plugins, "Home/index.html").isFile());
		// The downloaded zip is removed from the temp folder once it has been unpacked.
		assertFalse(new File(root.getFilesDir(), "PluginDownloadTemp/Home.zip").exists());
		assertTrue(versions(plugins), versions(plugins).contains("{\"name\":\"Home\",\"version\":\"1.0.1\"}"));

		Page.exec(root.mainView, "homepageEnter", "{\"pathfloder\":\"Home\",\"titleName\":\"首页\"}");
		Intent open = host.next();
		// An installed module opens from a file URL in the files dir, not from assets.
		assertEquals("file://" + plugins + "/Home/index.html", open.getStringExtra("path"));
		Scene_WebView_Root page = host.start(Scene_WebView_Root.class, open);
		assertEquals("file://" + plugins + "/Home/index.html", shadowOf(page.mainView).getLastLoadedUrl());

		// not installed and not bundled: homepageEnter downloads it
		List<PluginResult> enter = Page.exec(root.mainView, "homepageEnter", "{\"pathfloder\":\"Convenience\",\"downloadurl\":\"" + base + "Convenience.zip\"}");
		// Waits for two results here too, because the download goes through the same two-step
		// callback.
		host.await(() -> enter.size() == 2);
		assertTrue(new File(plugins, "Convenience/index.html").isFile());
		assertTrue(versions(plugins).contains("Convenience"));

		// getLocalModule returns the bundled Others/version.txt; both sides pass through JSONArray
		// so that formatting does not matter.
		assertEquals(new JSONArray(new String(Files.readAllBytes(new File("src/main/assets/www/Others/version.txt").toPath()),
				StandardCharsets.UTF_8)).toString(), Page.last(Page.exec(root.mainView, "getLocalModule", null)));
		assertEquals("file://" + plugins + "/Home/index.html",
				Page.last(Page.exec(root.mainView, "getPath", "{\"floderName\":\"WebPlugin/Home/\",\"fileName\":\"index.html\"}")));
		// A folder that is not installed answers ERROR instead of a path.
		assertEquals(PluginResult.Status.ERROR, Page.exec(root.mainView, "getPath", "{\"floderName\":\"WebPlugin/Shop/\",\"fileName\":\"index.html\"}").get(0).getStatus());

		Page.exec(root.mainView, "deleteWebPluginFloder", null);
		assertFalse(plugins.exists());
		Page.exec(root.mainView, "initWebPluginFloder", null);
		host.await(() -> new File(plugins, "Public/common.css").isFile());
		// After rebuilding, the folder holds only bundled content, so the downloaded Convenience
		// module is gone.
		assertFalse(versions(plugins).contains("Convenience"));
		host.stop();
	}
}
