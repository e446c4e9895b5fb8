/*
 * Drives plugin actions from the root web page and checks which native screen each one starts,
 * with which request code and which extras, through Robolectric's shadow of the root activity. The
 * single test logs in once and then calls open for one action after another. open takes the next
 * started activity from the shadow's queue, so each action must start exactly one activity before
 * the next call. Two of the started intents are passed back to host.start to check the URL and
 * title that the opened web scenes load. The last step clears the login flag to reach the
 * logged-out branch of the bottom-bar action.
 */
package plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.widget.TextView;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.pay.activity.CreateOrder2;
import com.pay.activity.Swiper;
import com.pay.bean.OrderInfo;
import com.pridalia.imobpay.authentication.SeniorList;
import com.pridalia.imobpay.authentication.UserInfoView;
import com.pridalia.imobpay.usercenter.LoginPage;

import plugins.webview.Scene_WebView_Other;
import plugins.webview.Scene_WebView_Root;

/** The native screens a page opens (orders, local classes, web pages, card reader scenes, authentication). */
@RunWith(RobolectricTestRunner.class)
public class NativeScenesTest {
	AppHost host;
	Scene_WebView_Root root;

	/**
	 * Runs one action on the root page and takes the next activity the root started for a result.
	 * It fails if the class or the request code differs. The shadow's queue is consumed here, so
	 * one stray extra start would shift every later check by one.
	 */
	IntentForResult open(String action, String json, Class<?> screen, int requestCode) {
		Page.exec(root.mainView, action, json);
		IntentForResult started = shadowOf(root).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	/**
	 * The argument for actions that name a native screen by simple class name and package prefix;
	 * the prefix keeps its trailing dot. For example, scene("Swiper", "com.pay.activity.") is
	 * expected to open com.pay.activity.Swiper.
	 */
	static String scene(String cls, String pkg) {
		return "{\"classNameByAndroid\":\"" + cls + "\",\"packagePathByAndroid\":\"" + pkg + "\"}";
	}

	@Test
	public void pagesOpenTheNativeScreensTheyName() throws Exception {
		host = new AppHost();
		root = host.start(Scene_WebView_Root.class, null);
		// Needed before createOrderScene, whose intent is expected to carry the logged-in number
		// as MobileNo.
		host.login("13800000000", "123456");

		Intent order = open("createOrderScene", "{\"id\":3,\"ordertype\":\"信用卡还款\",\"merchantId\":\"0002000026\",\"productId\":\"0000000003\","
				+ "\"isPrint\":true,\"orderAmt\":\"100.00\",\"fee\":\"0.006\",\"extrafee\":\"2\",\"paytype\":1,"
				+ "\"orderData\":[{\"name\":\"信用卡号\",\"value\":\"6225880012345678\"}]}", CreateOrder2.class, 8888).intent;
		OrderInfo info = (OrderInfo) order.getSerializableExtra("orderinfo");
		assertEquals("TWO", info.getOrderSource());
		// 2.60 equals orderAmt 100.00 × fee 0.006 plus extrafee 2, and the 97.40 below is 100.00
		// minus 2.60.
		assertEquals("2.60", info.getRece_Counter());
		assertEquals("97.40", info.getRece_Arrival());
		assertEquals("6225880012345678", ((List<Map<String, String>>) order.getSerializableExtra("orderData")).get(0).get("value"));
		assertEquals("13800000000", order.getStringExtra("MobileNo"));

		// bundleExtra is a JSON string nested inside the JSON argument, so its quotes are escaped
		// twice. The entry with an empty value is expected not to reach the intent.
		Intent local = open("sceneChangeWithLocal", "{\"classNameByAndroid\":\"Swiper\",\"packagePathByAndroid\":\"com.pay.activity.\","
				+ "\"bundleExtra\":\"{\\\"ActionType\\\":\\\"payment\\\",\\\"empty\\\":\\\"\\\"}\"}", Swiper.class, 8888).intent;
		assertEquals("payment", local.getStringExtra("ActionType"));
		assertFalse(local.hasExtra("empty"));
		open("showLoginScene", scene("LoginPage", "com.pridalia.imobpay.usercenter."), LoginPage.class, 8886);
		// A request code of -1 is what Android records for a plain startActivity, so this scene is
		// started without waiting for a result.
		assertEquals("balance", open("showBalanceEnquiryScene", scene("Swiper", "com.pay.activity."), Swiper.class, -1).intent.getStringExtra("ActionType"));
		assertEquals("payment", open("showPaymentScene", scene("Swiper", "com.pay.activity."), Swiper.class, 8888).intent.getStringExtra("ActionType"));
		assertTrue(Page.exec(root.mainView, "showReceiveScene", scene("Swiper", "com.pay.activity.")).isEmpty()); // handled: no INVALID_ACTION
		// The intent is read from the queue directly because only its ActionType is checked, not
		// its class or request code.
		assertEquals("receive", shadowOf(root).getNextStartedActivityForResult().intent.getStringExtra("ActionType"));
		assertEquals("balance", open("showImmediateGetMoneyScene", scene("Swiper", "com.pay.activity."), Swiper.class, -1).intent.getStringExtra("ActionType"));
		// seed user: authenFlag 3 (verified), userType 00 → the personal details view
		assertEquals("1", open("getAuthenticationStatus", "{\"flag\":\"1\"}", UserInfoView.class, 8886).intent.getStringExtra("PowerMsg"));
		// In both authentication actions PowerMsg carries back the flag that was passed in.
		assertEquals("2", open("getSeniorAuthenticationStatus", "{\"flag\":\"2\"}", SeniorList.class, -1).intent.getStringExtra("PowerMsg"));

		Intent web = open("sceneChangeWithWebView", "{\"floderName\":\"Account\",\"pageName\":\"index.html\",\"titleName\":\"我的账户\","
				+ "\"titlebarColor\":\"#3F51B5\",\"titleNameColor\":\"#FFFFFF\",\"backType\":\"1\"}", Scene_WebView_Root.class, 8888).intent;
		// The returned intent is started as a real activity to check that floderName and pageName
		// become a URL under the bundled www assets.
		Scene_WebView_Root account = host.start(Scene_WebView_Root.class, web);
		assertEquals("file:///android_asset/www/Account/index.html", shadowOf(account.mainView).getLastLoadedUrl());
		assertEquals("我的账户", ((TextView) account.findViewById(com.example.payresources.R.id.title_text)).getText().toString());

		// A page served by the test server, so the third-party scene loads exactly this URL.
		String help = host.server.baseUrl() + "/files/notes/customerPrompt.html";
		Intent other = open("toThirdPartyWebsite", "{\"thirdPartyUrl\":\"" + help + "\",\"titleName\":\"帮助\"}", Scene_WebView_Other.class, 8888).intent;
		assertEquals(help, shadowOf(host.start(Scene_WebView_Other.class, other).mainView).getLastLoadedUrl());

		// logged out, the bottom-bar set-up first asks for log-in (Login2, for 54)
		com.pay.param.QtpayAppData.getInstance(host.app).setLogin(false);
		open("sceneChangeWithApplicationNavgation", "{\"isUpdate\":\"0\"}", com.pridalia.imobpay.usercenter.Login2.class, 54);
		// Stops the host that the test itself created.
		host.stop();
	}
}
