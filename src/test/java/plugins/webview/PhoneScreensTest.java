/*
 * Walks the app by simulated touches on a 360 x 740 dp screen with native graphics, so views get
 * real sizes and window positions. Each screen or dialog reached goes to check, which walks its
 * visible view tree. For every clickable view, edit field or non-empty text it asserts a size
 * above zero and a place inside the root unless a scrolling ancestor holds it. For a clickable
 * view it also asserts that the topmost clickable view at its centre is the view itself or one of
 * its ancestors or descendants. touch sends a real down and up pair through the window, and open
 * takes the next intent for a class, starts it and checks it.
 */
package plugins.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.android.tongyi.zhangguibao.ManagFragments;
import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.StoreFragment;
import com.pridalia.imobpay.dialog.HotlineDialog;
import com.pridalia.imobpay.finacial.ManagemeDetails;
import com.pridalia.imobpay.usercenter.FindThePassword;
import com.pridalia.imobpay.usercenter.Login2;
import com.pridalia.imobpay.usercenter.LoginPage;
import com.pridalia.imobpay.usercenter.RegisterActivity;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Alert;

/**
 * The app on a phone of 360 x 740 dp, walked by touch from the first screen: the update dialog, sign-in, register and
 * password screens, each tab, a product from the finance list, a web sub page, the hotline dialog and the saved-number
 * list. On each screen every control and text is larger than 0 px, lies on the screen (or in a scrolling list) and
 * takes the touch at its centre itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreensTest {
	/**
	 * Created per test instance, before any activity is started.
	 */
	final AppHost host = new AppHost();

	/**
	 * Declared only so that a checked exception from the field initializer can propagate.
	 */
	public PhoneScreensTest() throws Exception {
	}

	@After
	public void tearDown() {
		host.stop();
		// Static fields are cleared after the host stops, as the next test expects a fresh
		// Scene_Main.
		Scene_Main.bottombarParam = null; // statics outlive the test
		Scene_Main.sceneParam = null;
		Scene_Main.instance = null;
	}

	/**
	 * True when any ancestor is a list, scroll view, web view or a class whose name contains
	 * ViewPager. Such views may lie outside the window, and the covered test is skipped for them.
	 */
	static boolean scrolls(View v) {
		for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
			if (p instanceof AbsListView || p instanceof ScrollView || p instanceof WebView || p.getClass().getName().contains("ViewPager")) return true;
		}
		return false;
	}

	static boolean collapsed(View v) { // inside a part its parent keeps at 0 px (a pull-to-refresh strip)
		for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
			// One ancestor with zero width or height is enough for check to skip the view.
			if (((View) p).getWidth() == 0 || ((View) p).getHeight() == 0) return true;
		}
		return false;
	}

	/** The topmost clickable view under a point of the window, in drawing order. */
	static View hit(View v, int x, int y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Both the point and the view's location are window coordinates. An invisible or
		// out-of-bounds view returns null without visiting its children.
		if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return null;
		// Children are tried from last to first, because later children draw on top. For a plain
		// view i starts at -1, so the loop does not run.
		for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
			View h = hit(((ViewGroup) v).getChildAt(i), x, y);
			if (h != null) return h;
		}
		// If no child takes the point, the view itself counts only when it is clickable. Otherwise
		// the search falls back to the next sibling below it.
		return v.isClickable() ? v : null;
	}

	static boolean related(View a, View b) {
		// True when either view is the other or one of its ancestors, so a clickable row around a
		// clickable button counts as the same control.
		for (View v = b; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) if (v == a) return true;
		for (View v = a; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) if (v == b) return true;
		return false;
	}

	void check(String screen, View root) {
		// Settling first lets layout and queued work finish, so sizes and positions are final
		// before they are measured.
		host.settle();
		check(screen, root, root);
	}

	void check(String screen, View root, View v) {
		// Invisible or gone views are skipped with their whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(screen, root, ((ViewGroup) v).getChildAt(i));
			// Groups are not size-checked themselves, except rows directly under a list, which
			// must have height.
			if (v.getParent() instanceof AbsListView) assertTrue(screen + ": a list row is 0 px", v.getHeight() > 0);
			return;
		}
		boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
		// Only leaves that can be touched, typed into or read are checked, and not inside a
		// collapsed parent.
		if (!(v.isClickable() || v instanceof EditText || text) || collapsed(v)) return;
		// Names the failing view by its resource entry name when it has an id, or else by its
		// class.
		String name = screen + ": " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName());
		assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// && binds tighter than ||, so a scrolling ancestor alone is enough to pass this check.
		assertTrue(name + " is off the screen", scrolls(v) || at[0] >= 0 && at[1] >= 0
				&& at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight());
		if (v.isClickable() && !scrolls(v)) {
			// The centre uses integer halves, e.g. a 101 px wide view at x 10 is probed at x 60. A
			// null hit is accepted.
			View h = hit(root, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
			assertTrue(name + " is covered", h == null || related(v, h));
		}
	}

	/** A finger on the control's centre, through the window as a device delivers it. */
	void touch(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Float centre, so the event lands on the exact middle of the view.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Both events share down time t and the up comes 50 ms later. They go to the root view, so
		// parents can intercept them as on a device.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a list's click waits for the pressed state
		host.settle();
	}

	<T extends Activity> T open(Class<T> screen) {
		// host.next(screen) is expected to give null when no intent for that class was started,
		// which the next line reports.
		Intent it = host.next(screen);
		assertNotNull(screen.getSimpleName() + " was not opened", it);
		T a = host.start(screen, it);
		check(screen.getSimpleName(), a.getWindow().getDecorView());
		return a;
	}

	Dialog dialog(String name) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog must still be showing before its decor view is checked.
		assertTrue(name + " is not shown", d != null && d.isShowing());
		check(name, d.getWindow().getDecorView());
		return d;
	}

	static void page(View fragmentView, String action, String json) {
		((CordovaWebView) fragmentView.findViewById(R.id.mainView)).exec("CDVMyPlugin", action,
				json == null ? "[]" : new JSONArray().put(json).toString(), new CallbackContext());
	}

	JSONObject tab(int sort, String name, String funcType, Class<?> cls, String folder) throws Exception {
		// Same fields as the records in the navigation test, with empty icon URLs.
		return new JSONObject().put("SORTNUM", "" + sort).put("DESC", name).put("ICONON", "").put("ICONOFF", "").put("FUNCTYPE", funcType)
				.put("ANDROIDURL", cls.getName()).put("H5FLODERNAME", folder).put("H5TITLENAME", name).put("NAME", cls.getSimpleName())
				.put("VERSION", "1.0.0").put("URL", "").put("updateflag", "0");
	}

	@Test
	public void eachScreenFromTheStartFitsAndTakesItsTouches() throws Exception {
		Scene_WebView_Root root = host.start(Scene_WebView_Root.class, null);
		check("launcher", root.getWindow().getDecorView());
		page(root.getWindow().getDecorView(), "doNetworkAction", "{\"application\":\"ClientUpdate2.Req\"}");
		host.await(() -> ShadowDialog.getLatestDialog() instanceof Dialog_Alert);
		// Cancelling declines the optional update, so the dialog is expected to close.
		touch(((Dialog_Alert) dialog("update dialog")).cancel_button);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		JSONArray bar = new JSONArray().put(tab(1, "首页", "1", Fragment_WebView_HomePage.class, "Home"))
				.put(tab(2, "麒麟挣财", "0", ManagFragments.class, "")).put(tab(3, "商城", "0", StoreFragment.class, ""))
				.put(tab(4, "我的", "1", Fragment_WebView_Account.class, "Account"));
		// Set while logged out, so the bar action starts Login2 first.
		page(root.getWindow().getDecorView(), "sceneChangeWithApplicationNavgation", new JSONObject().put("deleteModules", "[]")
				.put("bottomMsg", bar.toString()).put("isUpdate", "1").put("titleNameColor", "#ffffff").put("titlebarColor", "#1e88e5").toString());
		touch(open(Login2.class).findViewById(R.id.login_bt_sign_in));
		// LoginPage is built with a controller so it can be destroyed explicitly once sign-in
		// succeeds.
		ActivityController<LoginPage> pc = Robolectric.buildActivity(LoginPage.class, host.next(LoginPage.class)).setup();
		LoginPage login = pc.get();
		check("LoginPage", login.getWindow().getDecorView());
		// Register and forgotten password are opened from the login page and checked, while the
		// login page stays the one typed into next.
		touch(login.findViewById(R.id.lp_tv_phone_reg));
		open(RegisterActivity.class);
		touch(login.findViewById(R.id.lp_tv_forgetpasswod));
		open(FindThePassword.class);
		((EditText) login.findViewById(R.id.lp_et_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.lp_et_password)).setText("123456");
		// Checked again because the typed text changes the fields' content.
		check("LoginPage typed in", login.getWindow().getDecorView());
		touch(login.findViewById(R.id.bt_login));
		Scene_Main main = open(Scene_Main.class);
		pc.destroy(); // the number is kept for the next sign-in

		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.content_layout);
		Class<?>[] shown = { Fragment_WebView_HomePage.class, ManagFragments.class, StoreFragment.class, Fragment_WebView_Account.class };
		// Each tab is clicked in the order 1, 2, 3, 0, so every touch changes the selection and
		// the walk ends on home.
		for (int i : new int[] { 1, 2, 3, 0 }) {
			touch(tabs.getChildAt(i));
			assertTrue(shown[i].isInstance(main.currentfrag));
			if (i == 1) {
				ListView rows = ((com.pridalia.imobpay.pulltorefresh.library.PullToRefreshListView) main.currentfrag.getView()
						.findViewById(R.id.mg_lv)).getRefreshableView();
				// The finance list is filled asynchronously, so the test waits for more than two
				// rows before touching one.
				assertTrue(host.await(() -> rows.getChildCount() > 2));
				check("finance tab", main.getWindow().getDecorView());
				touch(rows.getChildAt(1)); // the first product
				open(ManagemeDetails.class);
			}
			check(shown[i].getSimpleName(), main.getWindow().getDecorView());
		}
		// The hotline action is sent from the current home fragment's page.
		page(main.currentfrag.getView(), "getCallCustomerService", "{\"msg\":\"\"}");
		assertTrue(dialog("hotline dialog") instanceof HotlineDialog);
		ShadowDialog.getLatestDialog().dismiss();
		page(main.currentfrag.getView(), "sceneChangeWithWebView", new JSONObject().put("floderName", "Home").put("pageName", "index.html")
				.put("titlebarColor", "#1e88e5").put("titleName", "详情").put("titleNameColor", "#ffffff").put("backType", "1")
				.put("backButtonName", "返回").put("backButtonNameColor", "#ffffff").toString());
		Scene_WebView_Root sub = open(Scene_WebView_Root.class);
		// The sub page's back button is expected to finish the sub page.
		touch(sub.findViewById(R.id.back_text_bt));
		assertTrue(sub.isFinishing());

		// Index 3 is the account tab; logging out from its page opens LoginPage again.
		touch(tabs.getChildAt(3));
		page(main.currentfrag.getView(), "getExitCurrentAccount", null);
		LoginPage again = open(LoginPage.class);
		// The remember icon shows the list of saved numbers, and touching its first row fills in
		// the username field.
		touch(again.findViewById(R.id.lp_iv_remenber));
		ListView numbers = (ListView) again.findViewById(R.id.login_listview);
		check("saved numbers", again.getWindow().getDecorView());
		touch(numbers.getChildAt(0));
		assertEquals("13800000000", ((EditText) again.findViewById(R.id.lp_et_username)).getText().toString());
	}
}
