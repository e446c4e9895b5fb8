/*
 * Follows one page's view of the session: first logged out, then logged in on a sub page built
 * from intent extras, then logged out again from that page. While logged out, checkLoginStatus
 * answers status off, and getUserInfo sends nothing back and starts LoginPage instead. After
 * host.login, the same actions return OK and the user record, which is compared with the test
 * server's store. The sub page is built with an ActivityController so its lifecycle can be stepped
 * to show the reload that webviewStatusHasChanged arms.
 */
package plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.usercenter.LoginPage;

import plugins.webview.Scene_WebView_Root;

/** Log-in state and user info for a page, its title, reload on return, log-out. */
@RunWith(RobolectricTestRunner.class)
public class SessionActionsTest {

	@Test
	public void pageReadsTheSessionRetitlesReloadsAndLogsOut() throws Exception {
		AppHost host = new AppHost();
		Scene_WebView_Root welcome = host.start(Scene_WebView_Root.class, null);
		assertEquals("{\"application\":\"checkLoginStatus\", \"status\":\"off\"}", Page.last(Page.exec(welcome.mainView, "checkLoginStatus", null)));
		assertTrue(Page.exec(welcome.mainView, "getUserInfo", null).isEmpty());
		// This LoginPage start comes from the getUserInfo call above, which answered nothing.
		assertEquals(LoginPage.class.getName(), host.next().getComponent().getClassName());

		host.login("13800000000", "123456");
		Intent sub = new Intent(host.app, Scene_WebView_Root.class).putExtra("floderName", "Account").putExtra("startPage", "index.html")
				.putExtra("titlebarColor", "#3F51B5").putExtra("titleName", "我的账户").putExtra("titleNameColor", "#FFFFFF");
		// The controller is kept so the page's lifecycle can be driven by hand further down.
		ActivityController<Scene_WebView_Root> c = Robolectric.buildActivity(Scene_WebView_Root.class, sub).setup();
		Scene_WebView_Root page = c.get();
		List<PluginResult> on = Page.exec(page.mainView, "checkLoginStatus", null);
		assertEquals(PluginResult.Status.OK, on.get(0).getStatus());
		JSONObject user = new JSONObject(Page.last(Page.exec(page.mainView, "getUserInfo", null)));
		assertEquals("13800000000", user.getString("mobileNo"));
		assertEquals("张三", user.getString("realName"));
		assertEquals("3", user.getString("authenFlag"));
		// The customerId comes from the server's stored user record rather than a fixed value.
		assertEquals(host.server.store().user("13800000000").get("customerId"), user.getString("customerId"));

		Page.exec(page.mainView, "changeTitleName", "{\"titleName\":\"账户明细\",\"isVisible\":\"true\"}");
		// The title view is read only after settle, so the change is not assumed to be applied
		// inside exec.
		host.settle();
		assertEquals("账户明细", ((TextView) page.findViewById(com.example.payresources.R.id.title_text)).getText().toString());
		// An empty title with isVisible false hides the whole title bar (GONE), not just the text.
		Page.exec(page.mainView, "changeTitleName", "{\"titleName\":\"\",\"isVisible\":\"false\"}");
		host.settle();
		assertEquals(View.GONE, page.findViewById(com.example.payresources.R.id.titlebar_layout).getVisibility());

		Page.exec(page.mainView, "webviewStatusHasChanged", null);
		c.pause().stop().restart().start().resume(); // back from the native screen the page opened
		// Exactly one reload: the change was armed once and consumed on this return.
		assertEquals(1, shadowOf(page.mainView).getReloadInvocations());

		List<PluginResult> out = Page.exec(page.mainView, "getExitCurrentAccount", null);
		// Logging out answers the page, clears the login flag and the number, starts LoginPage and
		// finishes the page.
		assertEquals("成功", Page.last(out));
		assertFalse(QtpayAppData.getInstance(host.app).isLogin());
		assertEquals("", QtpayAppData.getInstance(host.app).getMobileNo());
		assertEquals(LoginPage.class.getName(), host.next().getComponent().getClassName());
		assertTrue(page.isFinishing());
		host.stop();
	}
}
