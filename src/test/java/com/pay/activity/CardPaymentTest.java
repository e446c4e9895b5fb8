/*
 * Takes a card payment through its screens: CreateOrder2 confirms the order and starts Swiper,
 * Swiper reads the simulated card and PIN, then a signature or a reader-printed slip leads to
 * OrderSuccess. Each step waits for the previous screen's Intent and starts the next screen from
 * it, because Robolectric does not launch started activities itself. The asserts at the end read
 * the server's store to check the order status and the balances that moved.
 */
package com.pay.activity;

import static com.pay.activity.PayTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.payresources.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.bean.TradeSignSlipInfo;
import com.pay.dialog.PassworldInputDialog;
import com.pridalia.iacquier.sdk.cswiper.SimulatedCard;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Pay an order by card on a wired reader, PIN in the app, signature, then the receipt with the server's slip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardPaymentTest {
	static final String CARD = "6222020200112233445";
	PayTestSupport t;

	@Before
	public void setUp() throws Exception {
		t = new PayTestSupport();
		SimulatedCard.reader(8194);
		// The second field is the track data the reader reports; false means the PIN is entered in
		// the app, not on the reader.
		SimulatedCard.card(CARD, CARD + "=29121010000000000000", null, false);
	}

	@After
	public void tearDown() {
		t.stop();
	}

	@Test
	public void cardPaymentWithPinAndSignature() throws Exception {
		final CreateOrder2 order = start(CreateOrder2.class, t.createOrderScene("100.00", 1, true));
		// checkoutMode is set only after the order screen's request has been answered, so clicking
		// order_sure any earlier could act before the mode is known.
		waitFor(() -> order.checkoutMode != null);
		order.findViewById(R.id.order_sure).performClick();
		// Kept so the order id can later be read from its orderinfo extra.
		final Intent toSwiper = nextStarted(order, Swiper.class);

		Swiper swiper = start(Swiper.class, toSwiper);
		GridPasswordView pin = (GridPasswordView) waitDialog(PassworldInputDialog.class).findViewById(R.id.gridpass);
		pin.setPassword("123456");
		Intent toSign = nextStarted(swiper, OrderSignature.class);

		OrderSignature sign = start(OrderSignature.class, toSign);
		View pad = sign.findViewById(R.id.finger_view);
		long now = SystemClock.uptimeMillis();
		// Down, move and up at three points draw one stroke, so the pad holds a signature when
		// tv_ok is pressed.
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, 50, 0));
		sign.findViewById(R.id.tv_ok).performClick();
		assertEquals(90, shadowOf(sign).getResultCode());
		// Robolectric does not pass a finished activity's result back on its own, so the
		// signature's result code and Intent are handed to Swiper under the same request Intent.
		shadowOf(swiper).receiveResult(toSign, 90, shadowOf(sign).getResultIntent());

		Intent receipt = nextStarted(swiper, OrderSuccess.class);
		String orderId = ((com.pay.bean.OrderInfo) toSwiper.getSerializableExtra("orderinfo")).getOrderId();
		TradeSignSlipInfo slip = (TradeSignSlipInfo) receipt.getSerializableExtra("tradeSlipInfo");
		assertEquals("订单号|" + orderId, slip.getOrderId());
		// Slip fields are "label|value" strings; the amount is in cents, so 100.00 becomes 10000.
		assertEquals("金额|10000", slip.getAmount());
		assertNotNull(receipt.getByteArrayExtra("signarray"));
		assertEquals("paid", t.server.store().order(orderId).get("status"));
		// 490000 is 10000 cents below the 500000 that ICKeyDownloadTest's balance inquiry reads
		// for this card number.
		assertEquals(490000, t.server.store().cardBalance(CARD));
		assertEquals(1000000, t.server.store().balance(PHONE)); // a top-up credits no wallet
	}

	/** A reader that prints the slip (8212), PIN keyed on it: no signature screen, a progress dialog shows while it prints, then the receipt. */
	@Test
	public void slipPrintedOnTheReader() throws Exception {
		SimulatedCard.reader(8212);
		// true with a PIN: the PIN is keyed on the reader, so no PIN dialog appears in the app.
		SimulatedCard.card(CARD, CARD + "=29121010000000000000", null, true, "123456");
		final CreateOrder2 order = start(CreateOrder2.class, t.createOrderScene("100.00", 1, true));
		waitFor(() -> order.checkoutMode != null);
		order.findViewById(R.id.order_sure).performClick();
		Swiper swiper = start(Swiper.class, nextStarted(order, Swiper.class));
		Dialog printing = waitDialog(ProgressDialog.class);
		assertEquals(1, SimulatedCard.printed.size());
		// While the slip prints, Swiper must not have started any screen yet.
		assertNull(shadowOf(swiper).getNextStartedActivity());
		// Advancing the main looper's clock by 8 s runs delayed posts, which is when the printing
		// dialog closes and the receipt screen is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertFalse(printing.isShowing());
		assertEquals(OrderSuccess.class.getName(), shadowOf(swiper).getNextStartedActivity().getComponent().getClassName());
	}

	/** A PIN keyed on the reader reaches the server with the card's data: a wrong one is refused, the right one pays. */
	@Test
	public void pinKeyedOnTheReader() throws Exception {
		SimulatedCard.card(CARD, CARD + "=29121010000000000000", null, true, "111111");
		final CreateOrder2 order = start(CreateOrder2.class, t.createOrderScene("100.00", 1, false));
		waitFor(() -> order.checkoutMode != null);
		order.findViewById(R.id.order_sure).performClick();
		final Intent toSwiper = nextStarted(order, Swiper.class);
		String orderId = ((com.pay.bean.OrderInfo) toSwiper.getSerializableExtra("orderinfo")).getOrderId();
		start(Swiper.class, toSwiper);
		// "银行卡密码错误" is the bank card PIN error that comes back for the wrong reader PIN; the order
		// stays unpaid.
		waitFor(() -> "银行卡密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("unpaid", t.server.store().order(orderId).get("status"));

		// The card is registered again with the right PIN, and Swiper is restarted with the same
		// Intent, so the same order id gets paid.
		SimulatedCard.card(CARD, CARD + "=29121010000000000000", null, true, "123456");
		nextStarted(start(Swiper.class, toSwiper), OrderSuccess.class);
		assertEquals("paid", t.server.store().order(orderId).get("status"));
	}
}
