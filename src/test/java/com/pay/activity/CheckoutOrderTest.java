package com.pay.activity;

import static com.pay.activity.PayTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.example.payresources.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.bean.OrderInfo;
import com.pay.dialog.Withdrawal_PayDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Checkout of an order paid from the account (password, then the SMS code the amount asks for). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CheckoutOrderTest {
	PayTestSupport t;

	@Before
	public void setUp() throws Exception {
		t = new PayTestSupport();
	}

	@After
	public void tearDown() {
		t.stop();
	}

	@Test
	public void accountPaymentWithPasswordAndSmsCode() throws Exception {
		final CreateOrder2 screen = start(CreateOrder2.class, t.createOrderScene("6000.00", 2, false));
		waitFor(() -> screen.checkoutMode != null);
		// The amount is shown with a thousands separator.
		assertEquals("6,000.00", ((TextView) screen.findViewById(R.id.money_tv_money)).getText().toString());
		// Pins the checkout mode the server answers for 6000.00 with paytype 2, which is the mode
		// that asks for a password and an SMS code.
		assertEquals("110", screen.checkoutMode);

		// a wrong password: the server's message, and the screen stays
		screen.findViewById(R.id.order_sure).performClick();
		Dialog pay = waitDialog(Withdrawal_PayDialog.class);
		((GridPasswordView) pay.findViewById(R.id.gridpass)).setPassword("111111");
		EditText mac = (EditText) pay.findViewById(R.id.verification_code_et);
		// The code is read from the server, so the test first waits until one has been issued for
		// this phone.
		waitFor(() -> t.server.lastSmsCode(PHONE) != null);
		mac.setText(t.server.lastSmsCode(PHONE));
		waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
		// A refused payment leaves the wallet at its 1000000 cents.
		assertEquals(1000000, t.server.store().balance(PHONE));

		// the right password and the SMS code just sent
		screen.findViewById(R.id.order_sure).performClick();
		pay = waitDialog(Withdrawal_PayDialog.class);
		// Cleared so that only toasts shown from here on are seen, and the earlier error toast
		// cannot satisfy a later wait.
		ShadowToast.reset();
		((GridPasswordView) pay.findViewById(R.id.gridpass)).setPassword("654321");
		mac = (EditText) pay.findViewById(R.id.verification_code_et);
		final String sent = screen.getString(R.string.sms_has_been_issued_please_note_that_check);
		// Waiting for the "SMS sent" toast makes sure the new code is issued before it is read;
		// otherwise the code from the first attempt could be typed.
		waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
		mac.setText(t.server.lastSmsCode(PHONE));
		OrderInfo paid = (OrderInfo) nextStarted(screen, OrderSuccess.class).getSerializableExtra("orderinfo");
		assertEquals("paid", t.server.store().order(paid.getOrderId()).get("status"));
		// 1000000 minus 600000 cents (6000.00) leaves 400000.
		assertEquals(400000, t.server.store().balance(PHONE));
	}

	/** A JSON transaction (CompareModules.Req) through the same doRequest: posted, its listener told, the loading dialog closed. */
	@Test
	public void jsonTransactionIsPostedAndAnswered() throws Exception {
		final CreateOrder2 screen = start(CreateOrder2.class, t.createOrderScene("6000.00", 2, false));
		waitFor(() -> screen.checkoutMode != null);
		// Changing the application value switches which transaction the screen's next doRequest
		// sends.
		screen.pridaliaApplication.setValue("CompareModules.Req");
		// A one-element array so the anonymous listener can record the call.
		final boolean[] answered = new boolean[1];
		screen.doRequest(new BaseActivity.onRequestSuccessListener() {
			public void onTradeSuccess() {
				answered[0] = true;
			}

			public void onOtherState() {
			}

			public void onTradeFailed() {
			}

			public void onLoginAnomaly() {
			}
		});
		// Passes only when the listener was told and the progress dialog was also closed.
		waitFor(() -> answered[0] && !screen.progressDialog.isShowing());
	}
}
