/*
 * Tests paying another user and receiving money by card. Both go through payByCard: checkout in
 * CreateOrder2, Swiper with a PIN typed into its dialog, then the signature screen, whose result
 * is handed back to Swiper before the result screen opens. setUp logs in as ME and loads a
 * simulated reader and card. paySomeoneByCard replaces them with reader type 8196 before it
 * starts. After the receipt, the tests check the order, the balances and the card balance in the
 * server store.
 */
package com.pridalia.imobpay.payment;

import static com.pridalia.imobpay.MoneySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.activity.CreateOrder2;
import com.pay.activity.OrderSignature;
import com.pay.activity.OrderSuccess;
import com.pay.activity.Swiper;
import com.pay.bean.OrderInfo;
import com.pay.dialog.PassworldInputDialog;
import com.pridalia.iacquier.sdk.cswiper.SimulatedCard;
import com.pridalia.imobpay.drawing.WithdrawIm2;
import com.pridalia.imobpay.invitation.ContactsActivity;
import com.pridalia.imobpay.receivables.Receivables;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pay someone and receive money, each through checkout and a card payment on the reader. */
@RunWith(RobolectricTestRunner.class)
public class PayAndReceiveTest {
	static final String ME = "13800000000", PAYEE = "13900000000", CARD = "6222020200112233445";
	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.login(ME, "123456");
		SimulatedCard.reader(8194);
		SimulatedCard.card(CARD, CARD + "=29121010000000000000", null, false);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Checkout (card) → reader, PIN, signature → the result screen's intent. */
	Intent payByCard(Intent toOrder, Class<?> result) {
		CreateOrder2 order = host.start(CreateOrder2.class, toOrder);
		// The order button is clicked only once checkoutMode is no longer null.
		assertTrue(host.await(() -> order.checkoutMode != null));
		order.findViewById(com.example.payresources.R.id.order_sure).performClick();
		Intent toSwiper = next(host, Swiper.class);
		Swiper swiper = host.start(Swiper.class, toSwiper);
		// The PIN is set directly on the dialog's GridPasswordView, and next then waits for
		// OrderSignature to start.
		assertTrue(host.await(() -> ShadowDialog.getLatestDialog() instanceof PassworldInputDialog));
		((GridPasswordView) ShadowDialog.getLatestDialog().findViewById(com.example.payresources.R.id.gridpass)).setPassword("123456");
		Intent toSign = next(host, OrderSignature.class);
		OrderSignature sign = host.start(OrderSignature.class, toSign);
		sign(sign);
		// Result code 90 and the signature screen's result intent go back to Swiper as the answer
		// to toSign. This only works if toSign is the intent that started the signature screen.
		shadowOf(swiper).receiveResult(toSign, 90, shadowOf(sign).getResultIntent());
		if (SimulatedCard.readerType == 8196) { // the reader prints the slip; the receipt follows 3 s later
			assertTrue(host.await(() -> !SimulatedCard.printed.isEmpty()));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
		// The result screen is awaited only after any print delay. Both tests pass OrderSuccess
		// here.
		return next(host, result);
	}

	/** On a reader that prints the slip, the receipt OrderSuccess leads on ("通知好友") to PaymentSuccess. */
	@Test
	public void paySomeoneByCard() throws Exception {
		// Sets the reader and card again after setUp, so this test uses reader type 8196.
		SimulatedCard.reader(8196);
		SimulatedCard.card(CARD, CARD + "=29121010000000000000", null, false);
		Payment pay = host.start(Payment.class, new Intent(host.app, Payment.class).putExtra("ActionType", "payment"));
		// Waits until the fee information has loaded.
		assertTrue(host.await(() -> !pay.freeInfo.isEmpty()));
		pay.findViewById(R.id.withrraw_rela_bank).performClick();
		pick(0);
		pick(0);
		assertEquals("01-转账付款", text(pay, R.id.getback_tv_desc2));

		pay.findViewById(R.id.pay_rela_Payee).performClick();
		Intent toContacts = next(host, ContactsActivity.class);
		// The contacts screen is never run; its result is faked with the payee's phone number.
		shadowOf(pay).receiveResult(toContacts, Activity.RESULT_OK, new Intent().putExtra("phone", PAYEE));
		assertTrue(host.await(() -> text(pay, R.id.pay_tv_name).equals("李四")));

		// below the minimum fee: refused with the screen's message
		((EditText) pay.findViewById(R.id.rela_et_desc2)).setText("0.4");
		pay.findViewById(com.example.payresources.R.id.bt_next).performClick();
		assertTrue(host.await(() -> "刷卡金额不能小于手续费！".equals(ShadowToast.getTextOfLatestToast())));

		((EditText) pay.findViewById(R.id.rela_et_desc2)).setText("100");
		// At 100 the fee is 0.60, which leaves 100 − 0.60 = 99.40 to arrive.
		assertEquals("手续费 0.60", text(pay, R.id.rela_tv_Counter_Fee));
		assertEquals("99.40", text(pay, R.id.rela_tv_Arrival_amount));

		// an unregistered phone picked after the payee turns next off; the payee picked again turns it on
		pay.findViewById(R.id.pay_rela_Payee).performClick();
		shadowOf(pay).receiveResult(next(host, ContactsActivity.class), Activity.RESULT_OK, new Intent().putExtra("phone", "13912345678"));
		assertTrue(host.await(() -> text(pay, R.id.pay_tv_name).equals("--")));
		pay.findViewById(com.example.payresources.R.id.bt_next).performClick();
		host.settle();
		// host.next returns null, which shows no screen started while the payee is unknown.
		assertNull(host.next());
		pay.findViewById(R.id.pay_rela_Payee).performClick();
		shadowOf(pay).receiveResult(next(host, ContactsActivity.class), Activity.RESULT_OK, new Intent().putExtra("phone", PAYEE));
		assertTrue(host.await(() -> text(pay, R.id.pay_tv_name).equals("李四")));
		pay.findViewById(com.example.payresources.R.id.bt_next).performClick();

		OrderSuccess receipt = host.start(OrderSuccess.class, payByCard(next(host, CreateOrder2.class), OrderSuccess.class));
		assertEquals("通知好友", text(receipt, com.example.payresources.R.id.order_sure));
		receipt.findViewById(com.example.payresources.R.id.order_sure).performClick();
		Intent toSuccess = next(host, PaymentSuccess.class);
		OrderInfo paid = (OrderInfo) toSuccess.getSerializableExtra("orderinfo");
		PaymentSuccess done = host.start(PaymentSuccess.class, toSuccess);
		ListView rows = (ListView) done.findViewById(com.example.payresources.R.id.order_success_lv);
		assertTrue(host.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5));
		// The first receipt row's value is the order id.
		assertEquals(paid.getOrderId(), ((java.util.Map<?, ?>) rows.getAdapter().getItem(0)).get("value"));
		assertEquals("paid", host.server.store().order(paid.getOrderId()).get("status"));
		assertEquals(PAYEE, host.server.store().order(paid.getOrderId()).get("orderDesc"));
		assertEquals(9940, host.server.store().balance(PAYEE)); // 100.00 less the fee 0.60
		assertEquals(490000, host.server.store().cardBalance(CARD));
	}

	@Test
	public void receiveMoneyByCard() throws Exception {
		Receivables rec = host.start(Receivables.class, null);
		assertTrue(host.await(() -> rec.freeInfo.size() > 0));
		rec.findViewById(R.id.withrraw_rela_bank).performClick();
		pick(1);
		pick(0);
		((EditText) rec.findViewById(R.id.rela_et_desc2)).setText("200");
		// 200 gives a fee of 2.00 for this pick, which is 1% of 200.
		assertEquals("手续费 2.00", text(rec, R.id.rela_tv_Counter_Fee));
		rec.findViewById(com.example.payresources.R.id.bt_next).performClick();

		Intent toReceipt = payByCard(next(host, CreateOrder2.class), OrderSuccess.class);
		OrderSuccess receipt = host.start(OrderSuccess.class, toReceipt);
		// On receiving, the receipt button reads 提款 and leads to WithdrawIm2.
		assertEquals("提款", text(receipt, com.example.payresources.R.id.order_sure));
		receipt.findViewById(com.example.payresources.R.id.order_sure).performClick();
		next(host, WithdrawIm2.class);
		assertEquals(1019800, host.server.store().balance(ME)); // 200.00 less the fee 2.00
	}
}
