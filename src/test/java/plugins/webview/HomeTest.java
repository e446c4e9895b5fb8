/*
 * Checks the bottom navigation bar. A page sends sceneChangeWithApplicationNavgation with four tab
 * records, and Scene_Main builds one tab view per record and swaps fragments as tabs are clicked.
 * Scene_Main keeps the bar settings and its instance in static fields, so tearDown clears them
 * after each test. While logged out the action first starts Login2. After logging in, Scene_Main
 * is started directly. Later the logged-out path is run again from the home fragment, to check
 * that the bar is rebuilt once the login result for request code 54 comes back.
 */
package plugins.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.ManagFragments;
import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.StoreFragment;
import com.pridalia.imobpay.usercenter.Login2;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** sceneChangeWithApplicationNavgation sets the bottom bar; Scene_Main shows it and each tab's fragment. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	final AppHost host = new AppHost();

	/**
	 * Declared only so that a checked exception from the field initializer can propagate, as Java
	 * requires.
	 */
	public HomeTest() throws Exception {
	}

	@After
	public void tearDown() {
		host.stop();
		// Static fields are cleared after the host stops, so the next test starts without bar
		// settings or an instance.
		Scene_Main.bottombarParam = null; // statics outlive the test
		Scene_Main.sceneParam = null;
		Scene_Main.instance = null;
	}

	/**
	 * One bar record. The tabs with FUNCTYPE "1" are given an H5 folder, the ones with "0" a
	 * native fragment class. The icons point at files on the test server.
	 */
	JSONObject tab(int sort, String name, String funcType, Class<?> cls, String folder) throws Exception {
		String icon = host.server.baseUrl() + "/files/tab_";
		return new JSONObject().put("SORTNUM", "" + sort).put("DESC", name).put("ICONON", icon + "on.png")
				.put("ICONOFF", icon + "off.png").put("FUNCTYPE", funcType).put("ANDROIDURL", cls.getName())
				.put("H5FLODERNAME", folder).put("H5TITLENAME", name).put("NAME", cls.getSimpleName()).put("VERSION", "1.0.0")
				.put("URL", "").put("updateflag", "0");
	}

	@Test
	public void bottomBarShowsEachTab() throws Exception {
		Scene_WebView_Root root = host.start(Scene_WebView_Root.class, null);
		JSONArray bar = new JSONArray().put(tab(1, "首页", "1", Fragment_WebView_HomePage.class, "Home"))
				.put(tab(2, "麒麟挣财", "0", ManagFragments.class, "")).put(tab(3, "商城", "0", StoreFragment.class, ""))
				.put(tab(4, "我的", "1", Fragment_WebView_Account.class, "Account"));
		// bottomMsg carries the whole bar as a JSON string inside the argument object.
		JSONObject arg = new JSONObject().put("deleteModules", "[]").put("bottomMsg", bar.toString()).put("isUpdate", "1")
				.put("titleNameColor", "#ffffff").put("titlebarColor", "#1e88e5").put("finishLastScene", "1");
		root.mainView.exec("CDVMyPlugin", "sceneChangeWithApplicationNavgation", new JSONArray().put(arg.toString()).toString(),
				new CallbackContext());
		assertEquals(Login2.class.getName(), host.next().getComponent().getClassName()); // logged out: sign in first

		host.login("13800000000", "123456");
		final Scene_Main main = host.start(Scene_Main.class,
				new Intent(host.app, Scene_Main.class).putExtra("loginState", "LoginSuccess"));
		// One tab view for each of the four records, in record order.
		assertEquals(4, main.bottombar.content_layout.getChildCount());
		assertEquals("商城", ((TextView) main.bottombar.content_layout.getChildAt(2).findViewById(R.id.name_text)).getText());
		Fragment_WebView_HomePage home = (Fragment_WebView_HomePage) main.currentfrag;
		// The first tab's fragment loads its folder from the bundled assets.
		assertEquals("file:///android_asset/www/Home/index.html", shadowOf(home.mainView).getLastLoadedUrl());

		Class<?>[] shown = { Fragment_WebView_HomePage.class, ManagFragments.class, StoreFragment.class,
				Fragment_WebView_Account.class };
		// The order 1, 2, 3, 0 makes every click change the selection and ends back on home. The
		// selected tab is expected to stop being clickable.
		for (int i : new int[] { 1, 2, 3, 0 }) {
			main.bottombar.content_layout.getChildAt(i).performClick();
			host.settle();
			assertTrue(shown[i].isInstance(main.currentfrag));
			assertTrue(main.currentfrag.isVisible());
			assertFalse(main.bottombar.content_layout.getChildAt(i).isClickable()); // the selected tab
		}
		// Once home is selected again, the store fragment stays in fragmentArray but hidden. Its
		// banner adapter is still set, but only after a wait.
		assertFalse(main.fragmentArray.get(2).isVisible());
		final ViewPager banner = (ViewPager) main.fragmentArray.get(2).getView().findViewById(R.id.view_pager);
		assertTrue(host.await(() -> banner.getAdapter() != null));
		// The account fragment at index 3 loaded its own asset page when it was shown.
		WebView account = (WebView) main.fragmentArray.get(3).getView().findViewById(R.id.mainView);
		assertEquals("file:///android_asset/www/Account/index.html", shadowOf(account).getLastLoadedUrl());

		// logged out, the home page sets the bar again: Login2 (54), then the bar is built again with working tabs
		com.pay.param.QtpayAppData.getInstance(host.app).setLogin(false);
		home.mainView.exec("CDVMyPlugin", "sceneChangeWithApplicationNavgation", new JSONArray().put(arg.toString()).toString(),
				new CallbackContext());
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(54, login.requestCode);
		host.login("13800000000", "123456");
		// Returns RESULT_OK for the Login2 request after logging in, which is what the bar rebuild
		// waits for.
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		host.settle();
		// Looked up again from the window, since the tab views are built again.
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.content_layout);
		assertEquals(4, tabs.getChildCount());
		tabs.getChildAt(2).performClick();
		host.settle();
		// Clicking the store tab on the rebuilt bar shows that the new tabs respond.
		assertTrue(main.currentfrag instanceof StoreFragment && main.currentfrag.isVisible());
	}
}
