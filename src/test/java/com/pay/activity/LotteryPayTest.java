/*
 * Pays a lottery order from the account through Lottery_Scene_Pay: the order is created directly
 * on the server, the screen asks for an SMS code, and the payment password plus that code pay it.
 * The asserts check the success screen's extra, the order status and the wallet balance in the
 * server's store, and that the success screen finishes from its button.
 */
package com.pay.activity;

import static com.pay.activity.PayTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.payresources.R;
import com.pay.bean.OrderInfo;
import com.pridalia.imobpay.qtpayparams.PridaLiaResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Lottery_Scene_Pay asks for the SMS code, then pays the order from the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LotteryPayTest {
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
	public void smsCodeThenAccountPayment() throws Exception {
		// The order is placed straight on the server; orderAmt is zero-padded cents, so
		// 000000005000 is 50.00.
		PridaLiaResult r = t.post("RequestOrder.Req", "merchantId", "0002000016", "productId", "0000000001",
				"orderAmt", "000000005000", "payTool", "02", "orderDesc", "彩票", "orderRemark", "");
		OrderInfo info = new OrderInfo("彩票", "0002000016", "0000000001", "彩票", "", false);
		// The server's order id and amounts are copied in so the screen pays that existing order
		// rather than a new one.
		info.setOrderId(r.getOrderId());
		info.setOrderAmt(r.getOrderAmt());
		info.setRealAmt(r.getRealAmt());
		Intent it = new Intent(t.ctx, Lottery_Scene_Pay.class);
		it.putExtra("appuser", "YOUR_APP_USER");
		it.putExtra("clientversion", "3.3.2");
		it.putExtra("clientype", "02");
		it.putExtra("api_sign_key", "YOUR_APP_KEY");
		it.putExtra("host", t.server.xmlUrl());
		it.putExtra("MobileNo", PHONE);
		it.putExtra("orderinfo", info);
		final Lottery_Scene_Pay screen = start(Lottery_Scene_Pay.class, it);

		// Tapping tv_prompt asks the server to send the SMS code.
		screen.findViewById(R.id.tv_prompt).performClick();
		final String sent = screen.getString(R.string.sms_has_been_issued_please_note_that_check);
		// Waiting for the "SMS sent" toast ensures the code exists before lastSmsCode is read.
		waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
		((EditText) screen.findViewById(R.id.password_et)).setText("654321");
		((EditText) screen.findViewById(R.id.verification_code_et)).setText(t.server.lastSmsCode(PHONE));
		screen.findViewById(R.id.bt_next).performClick();

		Intent done = nextStarted(screen, PaymentSuccessful.class);
		assertEquals("支付成功", done.getStringExtra("convenicepaysucced"));
		assertEquals("paid", t.server.store().order(r.getOrderId()).get("status"));
		// 1000000 minus 5000 cents leaves 995000.
		assertEquals(995000, t.server.store().balance(PHONE));
		PaymentSuccessful ok = start(PaymentSuccessful.class, done);
		// bt_lookmxi finishes the success screen.
		ok.findViewById(R.id.bt_lookmxi).performClick();
		assertTrue(ok.isFinishing());
	}
}
