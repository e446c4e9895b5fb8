/*
 * Covers buying a finance product under Robolectric, from Scene_Main's finance tab to
 * ManagemeSure. The purchase runs through the amount checks and card payment via CreateOrder2 and
 * Swiper, then the success page's red packet and its WeChat sharing. A second test runs the
 * scene's doNetworkAction for GetUserNote.Req and checks that the stored confirmation URL is the
 * one ManagemeWebView loads. FinanceTestSupport's helpers locate the tab, list rows and started
 * intents, and confirmFirstProduct and confirm are the shared steps.
 */
package com.pridalia.imobpay.finacial;

import static com.pridalia.imobpay.finacial.FinanceTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.activity.CreateOrder2;
import com.pay.activity.Swiper;
import com.pay.bean.OrderInfo;
import com.pay.dialog.PassworldInputDialog;
import com.pridalia.iacquier.sdk.cswiper.SimulatedCard;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import plugins.webview.Scene_Main;
import server.FinanceRequests;

/** Buying a product by card with its red packet shared, and the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class FinanceBuyTest {
	/**
	 * The simulated card that pays for the purchase; its balance is checked afterwards.
	 */
	static final String CARD = "6222020200112233445";
	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// PHONE comes from FinanceTestSupport.
		host.login(PHONE, "123456");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The finance tab's first row's "投资" button: ManagemeSure with the product. */
	ManagemeSure confirmFirstProduct(Scene_Main scene) {
		final ListView lv = products(financeTab(scene));
		// The row buttons exist only once the five products have loaded, so the click waits for
		// them.
		assertTrue(host.await(() -> count(lv) == 5));
		row(lv, 0).findViewById(R.id.item_bt_sure).performClick();
		// next reads the intent the scene started for ManagemeSure, and the test starts that
		// screen itself.
		return host.start(ManagemeSure.class, next(host, scene, ManagemeSure.class));
	}

	void confirm(ManagemeSure sure, String amount) {
		((EditText) sure.findViewById(R.id.sure_et_value)).setText(amount);
		sure.findViewById(R.id.sure_bt_sure).performClick();
		// settle lets the click's checks and any toast complete before callers read the latest
		// toast.
		host.settle();
	}

	@Test
	public void buyByCardThenShareRedPacket() throws Exception {
		host.server.store().user(PHONE).put("checkrange", "5"); // may invest
		SimulatedCard.reader(8194);
		SimulatedCard.card(CARD, CARD + "=29121010000000000000", null, false);
		ManagemeSure sure = confirmFirstProduct(openFinanceTab(host));
		TextView estimate = (TextView) sure.findViewById(R.id.sure_tv_qitou_value);
		String before = estimate.getText().toString();
		((EditText) sure.findViewById(R.id.sure_et_value)).setText("."); // a lone point keeps the estimate
		assertEquals(before, estimate.getText().toString());
		// 500 is below the product's start amount and 800000 is above the amount still available.
		// Both are refused by toast, and only 1000 goes on to an order.
		confirm(sure, "500");
		assertEquals("请大于起投金额！", ShadowToast.getTextOfLatestToast());
		confirm(sure, "800000");
		assertEquals("您的投资金额大于现有可投额度", ShadowToast.getTextOfLatestToast());
		confirm(sure, "1000");
		Intent pay = next(host, sure, CreateOrder2.class);
		// The order remark carries the product id 201601.
		assertEquals("201601", ((OrderInfo) pay.getSerializableExtra("orderinfo")).getOrderRemark());

		final CreateOrder2 order = host.start(CreateOrder2.class, pay);
		assertTrue(host.await(() -> order.checkoutMode != null));
		order.findViewById(com.example.payresources.R.id.order_sure).performClick();
		// Confirming the order starts Swiper, which reads the simulated card and then asks for the
		// card password.
		Swiper swiper = host.start(Swiper.class, next(host, order, Swiper.class));
		assertTrue(host.await(() -> ShadowDialog.getLatestDialog() instanceof PassworldInputDialog));
		((GridPasswordView) ShadowDialog.getLatestDialog().findViewById(com.example.payresources.R.id.gridpass)).setPassword("123456");

		// paid: the investment is the user's, then the red packet it earned is bought from the balance and its keys fetched
		final ManagementSuccess done = host.start(ManagementSuccess.class, next(host, swiper, ManagementSuccess.class));
		assertTrue(host.await(() -> done.findViewById(R.id.anniu_iv_full).getVisibility() == View.VISIBLE));
		Map<String, String> inv = FinanceRequests.investments(host.server, PHONE).get(0);
		// Stored in hundredths: amount 100000 is the 1000 invested, and redMoney 500 is the 5-yuan
		// packet named in the message.
		assertEquals("100000", inv.get("amount"));
		assertEquals("500", inv.get("redMoney"));
		assertEquals(400000, host.server.store().cardBalance(CARD));
		// The red packet is paid from the balance, 500 less, while the purchase itself was charged
		// to the card.
		assertEquals(999500, host.server.store().balance(PHONE));
		assertEquals("恭喜您获得5元红包，快分享给好友吧！", ((TextView) done.findViewById(R.id.full_tv_shuoming)).getText().toString());

		done.findViewById(R.id.anniu_iv_full).performClick();
		Intent share = next(host, done, ManagementRevelopePaySuccess.class);
		String text = share.getStringExtra("sendMessageStr");
		// The packet order has five codes, and the share text ends with them joined by commas.
		List<String> keys = FinanceRequests.codes(host.server, inv.get("redOrderId"));
		assertEquals(5, keys.size());
		assertTrue(text.endsWith(String.join(",", keys)));
		ManagementRevelopePaySuccess s = host.start(ManagementRevelopePaySuccess.class, share);
		s.findViewById(R.id.confirm_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
		// The last entry of ShareSDK.getShared() is the share just made by tapping share_wechat.
		Platform.ShareParams sp = ShareSDK.getShared().get(ShareSDK.getShared().size() - 1);
		assertEquals("Wechat", sp.getPlatform());
		assertEquals(text, sp.getText());

		// "01": the page fetches the order's codes itself and shares them with the amount and greeting it was given
		Intent fetch = new Intent(host.app, ManagementRevelopePaySuccess.class).putExtra("sourceType", "01")
				.putExtra("orderId", inv.get("redOrderId")).putExtra("amout", "500").putExtra("greets", "新年好");
		final ManagementRevelopePaySuccess f = host.start(ManagementRevelopePaySuccess.class, fetch);
		assertTrue(host.await(() -> f.findViewById(R.id.confirm_bt).getVisibility() == View.VISIBLE));
		f.findViewById(R.id.confirm_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
		String shared = ShareSDK.getShared().get(ShareSDK.getShared().size() - 1).getText();
		// The text is built from the extras: greeting 新年好 first, "5个红包，共计￥5.00元" from amout 500,
		// and the fifth code last.
		assertTrue(shared, shared.startsWith("新年好") && shared.contains("5个红包，共计￥5.00元") && shared.endsWith(keys.get(4)));
	}

	@Test
	public void agreementPagesFromUserNotes() throws Exception {
		Scene_Main scene = openFinanceTab(host);
		final ListView lv = products(financeTab(scene));
		assertTrue(host.await(() -> count(lv) == 5)); // the tab's requests are done (they share the scene's params)
		// the web start asks GetUserNote.Req through CDVMyPlugin doNetworkAction; the pages are kept by paramId
		scene.setCallBackContext(new CallbackContext());
		scene.doNetworkAction("{\"application\":\"GetUserNote.Req\"}");
		final String url = host.server.baseUrl() + "/files/notes/confirmation.html";
		// The wait succeeds once the confirmation.info preference holds the server's confirmation
		// page URL.
		assertTrue(host.await(() -> url.equals(com.pridalia.imobpay.tools.PreferenceUtil.getInstance(host.app).getString("confirmation.info", ""))));
		ManagemeSure sure = confirmFirstProduct(scene);
		// suer_tv_queren opens ManagemeWebView, titled 确认函 ("confirmation letter"), on that stored
		// URL.
		sure.findViewById(R.id.suer_tv_queren).performClick();
		ManagemeWebView page = host.start(ManagemeWebView.class, next(host, sure, ManagemeWebView.class));
		assertEquals("确认函", ((TextView) page.findViewById(com.example.payresources.R.id.title_text)).getText().toString());
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
