/*
 * Drives the finance screens under Robolectric against the in-process server that AppHost holds,
 * with a fresh host built in setUp and stopped in tearDown. Each test logs in, starts a screen,
 * clicks its views, and follows whatever screen that launches by taking the started intent with
 * next and starting it through host.start. The helpers chain these steps: open clicks a button and
 * starts the launched screen, pick runs a picker and feeds its result back, and choose taps a row
 * in the latest dialog. Assertions read screen text and list counts, plus the card and code
 * records kept on the server and read through FinanceRequests.
 */
package com.pridalia.imobpay.finacial;

import static com.pridalia.imobpay.finacial.FinanceTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.bean.BankCardInfo;
import com.pay.bean.OrderInfo;
import com.pay.activity.OrderSuccess;
import com.pridalia.imobpay.finacial_manager.*;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase;
import com.pridalia.imobpay.usercenter.SelectBank;
import com.pridalia.imobpay.usercenter.SelectSubBranch;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FinanceRequests;

/** My financial and its records, binding a financing card, codes of a paid red envelope. */
@RunWith(RobolectricTestRunner.class)
public class MyFinancialTest {
	/**
	 * Set in setUp and stopped in tearDown, so every test gets its own app and server state. Every
	 * helper reaches the app and the server through it.
	 */
	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
	 * activity has no view with that id.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	<T extends Activity> T open(Activity from, int button, Class<T> cls) {
		// The click has to come first, because next waits for the activity it starts. The intent
		// next returns is the one host.start launches, so the new screen gets the same extras.
		from.findViewById(button).performClick();
		return host.start(cls, next(host, from, cls));
	}

	@Test
	public void myFinancialTotalsCardAndRecords() throws Exception {
		host.login(PHONE, "123456");
		final MyFinancialManangerActivity m = host.start(MyFinancialManangerActivity.class, null);
		// The card tail shows up only after the data loads, so await polls until the text matches.
		// The product total is checked only after that.
		assertTrue(host.await(() -> "尾号7665".equals(text(m, R.id.tv_BankNo))));
		assertEquals("共持有2个理财产品", text(m, R.id.total_products_textview));
		m.findViewById(R.id.Bank_layout).performClick();
		// The bank row hands the card on as the serializable bankCardInfo extra. Its full account
		// number ends in the 7665 shown on screen.
		assertEquals("6222020200998877665", ((BankCardInfo) next(host, m, MyBankCardsMainActivity.class).getSerializableExtra("bankCardInfo")).getAccountNo());

		// money: two purchases and the repayment of the product that is due
		MyFanancialMoneyRecordsActivity money = open(m, R.id.MoneyRecord_layout, MyFanancialMoneyRecordsActivity.class);
		// The list is searched from the window's decor view. list unwraps the pull-to-refresh
		// holder to its inner ListView.
		final ListView ml = list(money.getWindow().getDecorView(), R.id.financial_money_records_list);
		assertTrue(host.await(() -> count(ml) == 3));

		// investments by tab: all 2, repaying 1, done 1, still raising none
		final MyFanancialInvestRecordsActivity inv = open(m, R.id.InvestRecord_layout, MyFanancialInvestRecordsActivity.class);
		final ListView il = list(inv.getWindow().getDecorView(), R.id.lv_invest_records);
		assertTrue(host.await(() -> count(il) == 2));
		// Each tab click reloads the list. count reads the wrapped adapter, so any header row is
		// left out of the numbers.
		inv.findViewById(R.id.bt_pay_done).performClick();
		assertTrue(host.await(() -> count(il) == 1 && "已还款".equals(((TextView) row(il, 0).findViewById(R.id.invest_status_tv)).getText().toString())));
		inv.findViewById(R.id.bt_investing).performClick();
		// An empty tab shows notice_tv in place of rows.
		assertTrue(host.await(() -> count(il) == 0 && inv.findViewById(R.id.notice_tv).getVisibility() == View.VISIBLE));

		// repayment plan grouped by month: one due, one repaid
		final MyFanancialBackMoneyRecordsActivity back = open(m, R.id.BackMoney_layout, MyFanancialBackMoneyRecordsActivity.class);
		// Here the pull-to-refresh holder wraps an ExpandableListView, so it is unwrapped inline.
		// The list helper only returns a ListView.
		final ExpandableListView el = ((PullToRefreshBase<ExpandableListView>) back.findViewById(R.id.lv_invest_records)).getRefreshableView();
		// The adapter stays null until data arrives, so the null check comes first and guards the
		// calls after it.
		assertTrue(host.await(() -> el.getExpandableListAdapter() != null && el.getExpandableListAdapter().getGroupCount() == 1
				&& el.getExpandableListAdapter().getChildrenCount(0) == 1));
		// After switching to the bt_pay tab there is still one month group. The check only needs
		// its first child to render as non-empty text.
		back.findViewById(R.id.bt_pay).performClick();
		assertTrue(host.await(() -> el.getExpandableListAdapter().getGroupCount() == 1
				&& el.getExpandableListAdapter().getChild(0, 0).toString().length() > 0));
	}

	/** Runs a picker the screen started and hands its result back. */
	void pick(Activity screen, Class<? extends Activity> picker, int listId, int position) {
		// The intent is captured before the picker starts because receiveResult later matches this
		// same object to the caller's pending request.
		Intent it = next(host, screen, picker);
		final Activity p = host.start(picker, it);
		// SelectBank holds a plain ListView with id bankList. The other picker used here,
		// SelectSubBranch, wraps its list in a pull-to-refresh view, so it goes through list.
		final ListView lv = listId == R.id.bankList ? (ListView) p.findViewById(listId) : list(p.getWindow().getDecorView(), listId);
		// Waits until the row at position exists. For position 2, the adapter needs at least 3
		// rows.
		assertTrue(host.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > position));
		// A null view and id 0 are enough, because performItemClick only passes them on to the
		// listener together with the position.
		lv.performItemClick(null, position, 0);
		// The picker finishes itself on the click, so its result code and result intent are
		// already set when they are read below.
		assertTrue(p.isFinishing());
		// Delivers the picker's result to the calling screen's onActivityResult, as if the picker
		// had returned.
		shadowOf(screen).receiveResult(it, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	/**
	 * Taps a row in whichever dialog was shown last. Called twice after the province click, it
	 * first picks the province and then picks in the city dialog that the first tap opened.
	 */
	void choose(int position) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = findList(d.getWindow().getDecorView());
		lv.performItemClick(null, position, 0);
	}

	/**
	 * Depth-first search that returns the first ListView it meets, in child order. It returns null
	 * if there is none, and choose then fails with a NullPointerException.
	 */
	static ListView findList(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		}
		return null;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the card number popup divides by a text width
	public void bindFinancingCardWithBankAndBranch() throws Exception {
		// A second account is used here. The assertNull below shows it has no financing card
		// stored after the refused submit.
		host.login("13900000000", "111111");
		ManagementsBundleBank b = host.start(ManagementsBundleBank.class, null);
		assertEquals("李四", text(b, R.id.bank_tv_name2));
		b.findViewById(R.id.bank_et_beginbank).performClick();
		pick(b, SelectBank.class, R.id.bankList, 0);
		assertEquals("中国工商银行", text(b, R.id.bank_et_beginbank));
		b.findViewById(R.id.tv_province).performClick();
		choose(0); // province, then the city list opens
		choose(0);
		((EditText) b.findViewById(R.id.card_number)).setText("6222020200556677889");
		b.findViewById(R.id.bank_bt_sure).performClick(); // no branch yet
		assertTrue(host.await(() -> "请选择开户支行".equals(ShadowToast.getTextOfLatestToast())));
		// The refused submit stores nothing on the server for this phone.
		assertNull(FinanceRequests.card(host.server, "13900000000"));
		b.findViewById(R.id.bank_et_elsebank).performClick();
		// Picks the third branch row (position 2). The branchNumber asserted below comes from this
		// row.
		pick(b, SelectSubBranch.class, R.id.pull_refresh_list, 2);
		assertEquals("中国工商银行南京鼓楼支行", text(b, R.id.bank_et_elsebank));
		b.findViewById(R.id.bank_bt_sure).performClick();
		assertTrue(host.await(() -> "绑卡成功".equals(ShadowToast.getTextOfLatestToast())));
		// cardNo comes from the typed field, bankId from the first bank row, and branchNumber from
		// the picked branch.
		Map<String, String> card = FinanceRequests.card(host.server, "13900000000");
		assertEquals("6222020200556677889", card.get("cardNo"));
		assertEquals("010202", card.get("branchNumber"));
		assertEquals("0102", card.get("bankId"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the card number popup divides by a text width; photos decoded for real
	public void changeCardWithThreePhotos() throws Exception {
		host.login(PHONE, "123456");
		// The photo steps below run with external storage reported as mounted.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		BankCardInfo old = new BankCardInfo(); // as MyBankCardsMainActivity hands it on
		old.setAccountNo("6222020200998877665");
		old.setBankId("0102");
		// The old card goes in as the bankCardInfo extra, carrying only the account number and the
		// bank id.
		MyFinancialChangeCardsActivity c = host.start(MyFinancialChangeCardsActivity.class,
				new Intent(host.app, MyFinancialChangeCardsActivity.class).putExtra("bankCardInfo", old));
		((EditText) c.findViewById(R.id.card_number)).setText("6217000010009988776");
		c.findViewById(R.id.tv_bank).performClick();
		pick(c, SelectBank.class, R.id.bankList, 1);
		c.findViewById(R.id.tv_province).performClick();
		choose(0);
		choose(0);
		c.findViewById(R.id.tv_branch).performClick();
		pick(c, SelectSubBranch.class, R.id.pull_refresh_list, 1);
		for (int id : new int[] { R.id.iv_notice, R.id.iv_face1, R.id.iv_face2 }) { // the notice from the gallery, the faces from the camera
			c.findViewById(id).performClick();
			shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(id == R.id.iv_notice ? R.id.btn_pick_photo : R.id.btn_take_photo).performClick();
			// Taking the started-for-result entry removes it from the queue. A second call
			// therefore returns the next activity started for a result, which is the cropper in
			// the notice case.
			org.robolectric.shadows.ShadowActivity.IntentForResult cam = shadowOf(c).getNextStartedActivityForResult();
			if (id == R.id.iv_notice) { // the picked picture goes to the cropper, which writes the output it is given
				shadowOf(c).receiveResult(cam.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("file:///sdcard/DCIM/a.jpg")));
				cam = shadowOf(c).getNextStartedActivityForResult();
			}
			// The test writes a decodable 8×8 JPEG at the path given in EXTRA_OUTPUT, creating the
			// parent folders first. The screen then finds a real picture there when the result
			// arrives.
			java.io.File f = new java.io.File(((android.net.Uri) cam.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
			f.getParentFile().mkdirs();
			java.io.FileOutputStream out = new java.io.FileOutputStream(f);
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// Answers with RESULT_OK and no data, because the image is read from the output path
			// and not from the result intent.
			shadowOf(c).receiveResult(cam.intent, Activity.RESULT_OK, null);
		}
		c.findViewById(R.id.confirm_changecards_layout).performClick();
		next(host, c, FinancialSupplySucessfulActivty.class);
		Map<String, String> card = FinanceRequests.card(host.server, PHONE);
		// The change is stored as pending: the new card number, bank id and branch number joined
		// by '|'. The bank and branch come from the second rows picked.
		assertEquals("2", card.get("status"));
		assertEquals("6217000010009988776|0105|010501", card.get("pending"));
	}

	@Test
	public void paidRedEnvelopeCodesSharedToWechat() throws Exception {
		host.login(PHONE, "123456");
		// a red envelope of 3 packets (merchant 0002000017) paid from the account, as CreateOrder2 would
		OrderInfo o = new OrderInfo(1, "拆红包", "0002000017", "0000000017", false);
		o.setMerchantId("0002000017");
		o.setOrderDesc("3");
		o.setOrderRemark("大吉大利");
		o.setOrderAmt("3000");
		o.setRealAmt("3000");
		// The package prefix plus the activity name make up the class that OrderSuccess opens
		// next, which is RedEnvelope_Scene_PaySucceed.
		o.setOrderPackname("com.pridalia.imobpay.finacial_manager.");
		o.setOrderActivity("RedEnvelope_Scene_PaySucceed");
		// The codes are read from the server under this id later, so the order is created and paid
		// on the server first.
		o.setOrderId(payRedEnvelope());
		Intent it = new Intent(host.app, OrderSuccess.class).putExtra("orderinfo", o);
		OrderSuccess done = host.start(OrderSuccess.class, it);
		done.findViewById(com.example.payresources.R.id.order_sure).performClick();
		final RedEnvelope_Scene_PaySucceed s = host.start(RedEnvelope_Scene_PaySucceed.class, next(host, done, RedEnvelope_Scene_PaySucceed.class));
		assertTrue(host.await(() -> "已获取红包密码，赶快分享给大家".equals(text(s, R.id.confirm_bt))));
		// orderDesc "3" is the packet count, so three codes are expected.
		List<String> codes = FinanceRequests.codes(host.server, o.getOrderId());
		assertEquals(3, codes.size());
		s.findViewById(R.id.confirm_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_moments).performClick();
		// getShared lists every share made so far, and the last entry comes from this click.
		Platform.ShareParams sp = ShareSDK.getShared().get(ShareSDK.getShared().size() - 1);
		assertEquals("WechatMoments", sp.getPlatform());
		// orderAmt 3000 appears as ￥30.00, so 3000 hundredths make 30.00.
		assertTrue(sp.getText().contains("给大家发了3个红包，共计￥30.00元"));
		// The codes close the text, joined by ';' plus CRLF, in the order the server returns them.
		assertTrue(sp.getText().endsWith(String.join(";\r\n", codes)));
	}

	/** RequestOrder + JFPalAcctPay of the red envelope through the server; returns the paid order id. */
	String payRedEnvelope() throws Exception {
		// Uses the same merchant, product, amount, count and remark as the OrderInfo above.
		server.Request r = req("RequestOrder.Req", "merchantId", "0002000017", "productId", "0000000017", "orderAmt", "3000",
				"payTool", "01", "orderDesc", "3", "orderRemark", "大吉大利");
		// answer sends the request straight to the server, with no screen involved.
		String id = host.server.answer(r).get("orderId");
		// The password is encoded with the phone number, the way the app encodes it. The payment
		// must come back with respCode "0000".
		String pwd = com.pridalia.qtjni.PridaLiaEncode.encryptUserPwd("654321", PHONE, false);
		assertEquals("0000", host.server.answer(req("JFPalAcctPay.Req", "orderId", id, "password", pwd)).get("respCode"));
		return id;
	}

	/**
	 * Starts with the logged-in token and customer id from QtpayAppData, then adds the key/value
	 * pairs in order. An odd count of kv throws ArrayIndexOutOfBoundsException. A repeated key
	 * replaces the earlier value, and LinkedHashMap keeps it at its first position.
	 */
	server.Request req(String app, String... kv) {
		Map<String, String> m = new java.util.LinkedHashMap<String, String>();
		com.pay.param.QtpayAppData d = com.pay.param.QtpayAppData.getInstance(host.app);
		m.put("token", d.getToken());
		m.put("customerId", d.getCustomerId());
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return new server.Request(app, m, false);
	}
}
