/*
 * Drives the senior credit-card certification screens end to end under Robolectric, against the
 * server reached through t.host, with a simulated reader and card configured before each test. One
 * test goes from the senior list through a card.io scan, a reader pass and an ID photo. It then
 * checks the stored card record and the list's count once a review approves it. The other follows
 * the reader path with a typed expiry, pays the fee through CreateOrder2, opens the renewal fee,
 * is refused for the same card, and finally deletes the refused card. Both tests use readCard,
 * which expects the current screen to have started Cardno, runs Cardno until it finishes and hands
 * its result back.
 */
package com.pridalia.imobpay.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.activity.CreateOrder2;
import com.pay.activity.OrderSuccess;
import com.pay.bean.OrderInfo;
import com.pay.dialog.Withdrawal_PayDialog;
import com.pridalia.iacquier.sdk.cswiper.SimulatedCard;
import com.pridalia.imobpay.authentication.senior.SeniorCredit2Step1;
import com.pridalia.imobpay.authentication.senior.SeniorCredit2Step21;
import com.pridalia.imobpay.authentication.senior.SeniorCredit2Step22;
import com.pridalia.imobpay.authentication.senior.SeniorCredit2Step3;
import com.pridalia.imobpay.authentication.senior.SeniorCredit2Step4;
import com.pridalia.imobpay.authentication.senior.SeniorCredit2Step5;
import com.pridalia.imobpay.convenience.Cardno;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import server.AuthRequests;

/** Senior (credit card) certification, by card.io scan and by the card reader with the fee. */
@RunWith(RobolectricTestRunner.class)
public class SeniorAuthTest {
	/**
	 * PHONE is the user whose server records are looked up. CARD is the number the simulated
	 * reader returns and that every card assertion compares against.
	 */
	static final String PHONE = "13800000000", CARD = "4392260012345678";
	/**
	 * A new instance is made per test; it gives access to the host (t.host) and to the helpers
	 * that open screens, read started intents and feed results back.
	 */
	AuthTestSupport t;

	@Before
	public void setUp() throws Exception {
		t = new AuthTestSupport();
		// The reader and card must be configured before any screen starts Cardno, since readCard
		// depends on Cardno finishing on its own.
		SimulatedCard.reader(8194);
		SimulatedCard.card(CARD, CARD + "=30121010000000000000", null, false);
	}

	@After
	public void tearDown() {
		// Each test builds a new AuthTestSupport, so the host it started is stopped here.
		t.host.stop();
	}

	/** Cardno reads the simulated card and its result goes back to the screen that asked. */
	void readCard(ActivityController<?> asker) {
		// The asker's last started intent must target Cardno and carry CARDNOType "SENIOR", so a
		// wrong request fails here rather than at a later screen.
		Intent read = t.next(Cardno.class);
		assertEquals("SENIOR", read.getStringExtra("CARDNOType"));
		ActivityController<Cardno> reader = t.open(read, Cardno.class);
		// Nothing is clicked in Cardno; it finishes by itself after reading the simulated card, so
		// the test only waits for isFinishing.
		t.host.await(() -> reader.get().isFinishing());
		// The reader's result code and intent go back to the asker for the same request intent,
		// which is what moves each step screen on.
		t.result(asker, read, shadowOf(reader.get()).getResultCode(), shadowOf(reader.get()).getResultIntent());
	}

	@Test
	@Config(instrumentedPackages = "io.card.payment") // Robolectric's rewrite adds the stack maps card.io's classes lack
	public void scannedCardWithItsPhotoWaitsForReviewThenCounts() throws Exception {
		ActivityController<SeniorList> list = t.open(t.fromPage(PHONE, "123456", "getSeniorAuthenticationStatus", "{\"flag\":\"1\"}"), SeniorList.class);
		TextView count = (TextView) list.get().findViewById(R.id.tv_senior);
		// Before any card is submitted, the count shows 未认证 ("not certified").
		assertEquals("未认证", count.getText().toString());
		list.get().findViewById(R.id.lin_senior_credit).performClick();
		// The scan button leads to SeniorCreditStep1, the card.io path, as opposed to bt_next,
		// which the other test uses for the reader path.
		t.openNext(SeniorCreditList.class).get().findViewById(R.id.bt_scan).performClick();
		ActivityController<SeniorCreditStep1> step1 = t.openNext(SeniorCreditStep1.class);

		step1.get().findViewById(R.id.iv_scancard).performClick();
		Intent scan = t.next(CardIOActivity.class);
		// The scan is answered as card.io would answer it: RESULT_CARD_INFO with a CreditCard
		// holding CARD, expiry 12/2030 and empty other fields.
		t.result(step1, scan, CardIOActivity.RESULT_CARD_INFO,
				new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard(CARD, 12, 2030, "", "", "")));
		// After the scan, step 1 also asks Cardno for the card, so both the scan result and the
		// reader result are needed before step 3 opens.
		readCard(step1);
		ActivityController<SeniorCreditStep3> step3 = t.openNext(SeniorCreditStep3.class);
		assertEquals(CARD, step3.get().getIntent().getStringExtra("CARDNO"));
		step3.get().findViewById(R.id.iv_idcard_a).performClick();
		// The 96 given to the camera helper comes back below as the width of the stored pic, which
		// shows the photo reached the server.
		t.camera(step3, 96);
		step3.get().findViewById(R.id.bt_next).performClick();
		t.next(SeniorCreditSucced.class);

		Map<String, String> card = AuthRequests.cards(t.host.server, PHONE).get(0);
		assertEquals(CARD, card.get("accountNo"));
		// Status "0" is the state after submission and before any review.
		assertEquals("0", card.get("status"));
		assertEquals(96, AuthTestSupport.width(card.get("pic")));
		AuthRequests.reviewCard(t.host.server, CARD, true, "");
		// After the server approves the card, the list is paused and resumed, and the count is
		// expected to change to 已认证1张 ("1 certified").
		list.pause().resume();
		t.host.await(() -> "已认证1张".equals(count.getText().toString()));
	}

	@Test
	public void swipedCardPaysTheFeeAndIsRefusedTwiceThenDeleted() throws Exception {
		t.host.login(PHONE, "123456");
		// The list is opened directly with PowerMsg "-1"; its bt_next starts the reader path at
		// SeniorCredit2Step1.
		ActivityController<SeniorCreditList> list = t.open(new Intent(t.host.app, SeniorCreditList.class).putExtra("PowerMsg", "-1"),
				SeniorCreditList.class);
		list.get().findViewById(R.id.bt_next).performClick();
		ActivityController<SeniorCredit2Step1> step1 = t.openNext(SeniorCredit2Step1.class);
		step1.get().findViewById(R.id.bt_next).performClick();
		readCard(step1);
		ActivityController<SeniorCredit2Step21> step21 = t.openNext(SeniorCredit2Step21.class);
		assertEquals(CARD, ((TextView) step21.get().findViewById(R.id.tv_cardno)).getText().toString());
		((EditText) step21.get().findViewById(R.id.expiryEdit)).setText("1230");
		step21.get().findViewById(R.id.bt_next).performClick();
		ActivityController<SeniorCredit2Step3> step3 = t.openNext(SeniorCredit2Step3.class);
		assertEquals("12/30", step3.get().getIntent().getStringExtra("CARDDATE"));
		step3.get().findViewById(R.id.iv_idcard_a).performClick();
		t.camera(step3, 80);
		step3.get().findViewById(R.id.bt_next).performClick();

		ActivityController<SeniorCredit2Step5> step5 = t.openNext(SeniorCredit2Step5.class);
		// Right after submission, and before the fee is paid, the card is stored with status "-1".
		assertEquals("-1", AuthRequests.cards(t.host.server, PHONE).get(0).get("status"));
		TextView fee = (TextView) step5.get().findViewById(R.id.tv_cardamount);
		// The fee text fills in asynchronously, so the test waits for it to read 99.00 before
		// checking the amount shown beside it.
		t.host.await(() -> "99.00".equals(fee.getText().toString()));
		assertEquals("10,000.00", ((TextView) step5.get().findViewById(R.id.tv_money)).getText().toString());
		step5.get().findViewById(R.id.bt_next).performClick();
		Intent order = t.next(CreateOrder2.class);
		assertEquals(CARD, ((OrderInfo) order.getSerializableExtra("orderinfo")).getOrderDesc());

		// the fee is paid from the balance through CreateOrder2; the card then waits for review
		ActivityController<CreateOrder2> pay = t.open(order, CreateOrder2.class);
		// order_sure needs checkoutMode, which is set once CreateOrder2 has loaded, so the test
		// waits for it first.
		t.host.await(() -> pay.get().checkoutMode != null);
		pay.get().findViewById(R.id.order_sure).performClick();
		t.host.await(() -> ShadowDialog.getLatestDialog() instanceof Withdrawal_PayDialog);
		((GridPasswordView) ShadowDialog.getLatestDialog().findViewById(R.id.gridpass)).setPassword("654321");
		t.next(OrderSuccess.class);
		// The 99.00 fee is taken in hundredths: 1,000,000 − 9,900 = 990,100. Payment also moves
		// the card from "-1" to "0".
		assertEquals(1000000 - 9900, t.host.server.store().balance(PHONE));
		assertEquals("0", AuthRequests.cards(t.host.server, PHONE).get(0).get("status"));

		// certified and due for renewal: the list opens the renewal fee, ordered as the renewal product
		AuthRequests.reviewCard(t.host.server, CARD, true, "");
		// Setting renewFee to "1" on the approved record makes the list show status "1". Its row
		// then opens SeniorCredit2Step5 at 69.00, ordered as product 0000000001.
		AuthRequests.cards(t.host.server, PHONE).get(0).put("renewFee", "1");
		list.pause().resume();
		t.host.await(() -> list.get().cards.size() == 1 && "1".equals(list.get().cards.get(0).getStatus()));
		shadowOf(list.get().lv_cards).performItemClick(0);
		ActivityController<SeniorCredit2Step5> renew = t.openNext(SeniorCredit2Step5.class);
		TextView renewFee = (TextView) renew.get().findViewById(R.id.tv_cardamount);
		t.host.await(() -> "69.00".equals(renewFee.getText().toString()));
		renew.get().findViewById(R.id.bt_next).performClick();
		assertEquals("0000000001", ((OrderInfo) t.next(CreateOrder2.class).getSerializableExtra("orderinfo")).getProductId());

		// the same card again is refused
		ActivityController<SeniorCredit2Step1> again = t.open(new Intent(t.host.app, SeniorCredit2Step1.class).putExtra("BankcardId", ""),
				SeniorCredit2Step1.class);
		again.get().findViewById(R.id.bt_next).performClick();
		// The card is still on the server with status "0", so reading CARD again leads to
		// SeniorCredit2Step22 with the "already submitted" reason.
		readCard(again);
		ActivityController<SeniorCredit2Step22> refused = t.openNext(SeniorCredit2Step22.class);
		assertEquals("失败原因：该信用卡已提交高级认证", ((TextView) refused.get().findViewById(R.id.tv_desc)).getText().toString());

		// refused by the review: the list opens it, and it is deleted
		AuthRequests.reviewCard(t.host.server, CARD, false, "照片模糊");
		list.pause().resume();
		t.host.await(() -> list.get().cards.size() == 1 && "3".equals(list.get().cards.get(0).getStatus()));
		shadowOf(list.get().lv_cards).performItemClick(0);
		ActivityController<SeniorCredit2Step4> step4 = t.openNext(SeniorCredit2Step4.class);
		assertEquals("照片模糊", ((TextView) step4.get().findViewById(R.id.tv_reason)).getText().toString());
		step4.get().findViewById(R.id.bt_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogok).performClick();
		// The server list is read only after step 4 finishes, which it does after the confirmed
		// delete.
		t.host.await(() -> step4.get().isFinishing());
		List<Map<String, String>> left = AuthRequests.cards(t.host.server, PHONE);
		assertTrue(left.isEmpty());
	}
}
