/*
 * Sets up a three-tab bottom bar through the root page's plugin, then follows Scene_Main. The web
 * tab shows the bundled page, then the downloaded module, and reloads once after a screen change.
 * The test then switches to the finance and store tabs and back, and exits with a double back
 * press. tab() builds each tab's JSON, and bottomVersions lists the names recorded in
 * WebPlugin/bottom_version.txt to show which modules have stored versions. Scene_Main is built
 * with an ActivityController so the test can drive its lifecycle. Its static fields are cleared at
 * the end because they outlive the test.
 */
package plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.android.tongyi.zhangguibao.ManagFragments;
import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.StoreFragment;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshListView;
import com.pridalia.imobpay.tools.PreferenceUtil;

import plugins.webview.Fragment_WebView_HomePage;
import plugins.webview.Scene_Main;
import plugins.webview.Scene_WebView_Root;

/** The home tabs after the page sets up the bottom bar: web tab (bundled, then the downloaded copy), finance, store, exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	/**
	 * Builds the JSON by plain concatenation with no escaping, so no argument may hold a quote;
	 * NAME is the folder, or the description when there is no folder.
	 */
	static String tab(String sort, String desc, String type, String cls, String folder, String flag, String url) {
		return "{\"SORTNUM\":\"" + sort + "\",\"DESC\":\"" + desc + "\",\"ICONON\":\"\",\"ICONOFF\":\"\",\"FUNCTYPE\":\"" + type
				+ "\",\"ANDROIDURL\":\"" + cls + "\",\"H5FLODERNAME\":\"" + folder + "\",\"H5TITLENAME\":\"" + desc + "\",\"NAME\":\""
				+ (folder.isEmpty() ? desc : folder) + "\",\"VERSION\":\"1.0.1\",\"URL\":\"" + url + "\",\"updateflag\":\"" + flag + "\"}";
	}

	/**
	 * Reads the JSON array and joins each entry's name with single spaces in file order, for
	 * example "理财 商城".
	 */
	static String bottomVersions(File plugins) throws Exception {
		org.json.JSONArray a = new org.json.JSONArray(new String(Files.readAllBytes(new File(plugins, "bottom_version.txt").toPath()), StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.length(); i++) sb.append(i > 0 ? " " : "").append(a.getJSONObject(i).getString("name"));
		return sb.toString();
	}

	@Test
	public void tabsLoadTheirPagesOpenAndASecondBackExits() throws Exception {
		AppHost host = new AppHost();
		Scene_WebView_Root root = host.start(Scene_WebView_Root.class, null);
		File plugins = new File(root.getFilesDir(), "WebPlugin");
		// The bundled Public module is unpacked asynchronously; the test waits for it before
		// logging in.
		host.await(() -> new File(plugins, "Public").isDirectory());
		host.login("13800000000", "123456");
		// The Home web tab has updateflag "1" and a zip on the test server; the finance and store
		// tabs are native with flag "0".
		String bottom = "[" + tab("1", "首页", "1", "plugins.webview.Fragment_WebView_HomePage", "Home", "1", host.server.baseUrl() + "/files/Home.zip")
				+ "," + tab("2", "理财", "0", "com.android.tongyi.zhangguibao.ManagFragments", "", "0", "")
				+ "," + tab("3", "商城", "0", "com.pridalia.imobpay.activity.StoreFragment", "", "0", "") + "]";
		Page.exec(root.mainView, "sceneChangeWithApplicationNavgation", new JSONObject().put("bottomMsg", bottom).put("isUpdate", "1")
				.put("deleteModules", "[]").put("titlebarColor", "#3F51B5").put("titleNameColor", "#FFFFFF").toString());
		assertEquals("理财 商城", bottomVersions(plugins)); // the native tabs' versions; the web tab's comes with its module
		// The preference keeps the whole bottom set, including Home's updateflag "1".
		assertTrue(PreferenceUtil.getInstance(root).getString("bottom_version", "").contains("\"updateflag\":\"1\""));

		// Built with buildActivity instead of host.start, so the controller can pause, stop and
		// restart the activity later.
		ActivityController<Scene_Main> hc = Robolectric.buildActivity(Scene_Main.class, new Intent(host.app, Scene_Main.class).putExtra("loginState", "LoginSuccess")).setup();
		Scene_Main home = hc.get();
		Fragment_WebView_HomePage web = (Fragment_WebView_HomePage) home.currentfrag;
		// One child view per tab, in tab order; the clicks below pick tabs by these indexes.
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.content_layout)).getChildCount());
		// the tab's module is out of date: the bundled page first, then the downloaded copy
		assertTrue(host.await(() -> new File(plugins, "Home/index.html").isFile()));
		assertTrue(host.await(() -> ("file://" + plugins + "/Home/index.html").equals(shadowOf(web.mainView).getLastLoadedUrl())));
		assertEquals("理财 商城 Home", bottomVersions(plugins));
		// the tab's page says its status changed: the tab reloads once, when the user is back from another screen
		Page.exec(web.mainView, "webviewStatusHasChanged", null);
		// One lifecycle round trip counts as the user coming back from another screen.
		hc.pause().stop().restart().start().resume();
		assertEquals(1, shadowOf(web.mainView).getReloadInvocations());

		ViewGroup bar = (ViewGroup) home.findViewById(R.id.content_layout);
		bar.getChildAt(1).performClick();
		assertTrue(home.currentfrag instanceof ManagFragments);
		// the finance tab's requests share Scene_Main's request fields: let them end first
		assertTrue(host.await(() -> ((PullToRefreshListView) home.currentfrag.getView().findViewById(R.id.mg_lv))
				.getRefreshableView().getAdapter().getCount() > 1));
		bar.getChildAt(2).performClick();
		assertTrue(home.currentfrag instanceof StoreFragment);
		// The store banner shows the seed's two featured goods once its data arrives.
		assertTrue(host.await(() -> ((ViewPager) home.currentfrag.getView().findViewById(R.id.view_pager)).getAdapter().getCount() == 2));
		// back on the finance tab: page one again, not the old rows plus page two
		bar.getChildAt(1).performClick();
		ListAdapter rows = ((HeaderViewListAdapter) ((PullToRefreshListView) home.currentfrag.getView().findViewById(R.id.mg_lv)).getRefreshableView().getAdapter()).getWrappedAdapter();
		// The finance list's wrapped adapter must settle at five rows.
		assertTrue(host.await(() -> rows.getCount() == 5));
		host.settle(); // and stays so once the requests are over
		assertEquals(5, rows.getCount());

		// The first back press only shows the exit toast; a second one right after finishes the
		// activity.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		Scene_Main.bottombarParam = null; // statics outlive the test
		Scene_Main.sceneParam = null;
		// Stopped by hand because this class has no @After method.
		host.stop();
	}
}
