/*
 * Exercises withdrawal under Robolectric with an AppHost logged in as ME. The first test picks a
 * card from DrawingAccountList, chooses the fee option, checks an over-balance amount and the fee
 * cap, then pays through CreateOrder2. It then reads the lowered balance and daily allowance. A
 * second test binds and deletes cards by swiping list rows and returns one as the list's result. A
 * third fills AddBankCard from the simulated reader and the bank, region and branch pickers.
 * Screen results are passed back by hand: each flow reads the started intent with next, starts
 * that screen itself and gives its result to the caller with receiveResult.
 */
package com.pridalia.imobpay.drawing;

import static com.pridalia.imobpay.MoneySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.activity.CreateOrder2;
import com.pay.activity.WitdrawSucess;
import com.pay.bean.BankCardInfo;
import com.pay.dialog.Withdrawal_PayDialog;
import com.pridalia.iacquier.sdk.cswiper.SimulatedCard;
import com.pridalia.imobpay.convenience.Cardno;
import com.pridalia.imobpay.dialog.Dialog_Bottoms;
import com.pridalia.imobpay.usercenter.CheckSelectBank;
import com.pridalia.imobpay.usercenter.SelectBank;
import com.pridalia.imobpay.usercenter.SelectSubBranch;
import com.pridalia.imobpay.usercenter.WithdrawImListFirstBankCardAdded;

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

/** Withdraw to a bank card, the withdrawal cards list, adding a bank card. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
	/**
	 * ICBC and CCB are the accountNo values of ME's two cards, first and second in the withdrawal
	 * list.
	 */
	static final String ME = "13800000000", ICBC = "6222020200112233445", CCB = "6217000010001234567";
	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// Every test starts logged in as ME.
		host.login(ME, "123456");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	void toast(String text) {
		// The expected text is the assertion message, so a toast that never appears fails with the
		// text that was awaited.
		assertTrue(text, host.await(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The withdrawal cards screen once its list has `rows` rows. */
	DrawingAccountList cards(Intent it, int rows) {
		DrawingAccountList list = host.start(DrawingAccountList.class, it);
		ListView lv = (ListView) list.findViewById(R.id.banklist_lv);
		// The wait needs the adapter to exist and to have exactly `rows` rows, so callers can
		// click rows at once and a wrong count fails here.
		assertTrue(host.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows));
		return list;
	}

	@Test
	public void withdrawToABankCard() throws Exception {
		WithdrawIm2 w = host.start(WithdrawIm2.class, null);
		// Today's allowance loads asynchronously; the balance is checked only after the allowance
		// has appeared.
		assertTrue(host.await(() -> text(w, R.id.withrraw_tv_today).equals("50000.00")));
		assertEquals("10000.00", text(w, R.id.withrraw_tv_account));

		w.findViewById(R.id.withrraw_rela_getbank).performClick();
		Intent toCards = next(host, DrawingAccountList.class);
		DrawingAccountList list = cards(toCards, 2);
		((ListView) list.findViewById(R.id.banklist_lv)).performItemClick(null, 0, 0);
		shadowOf(w).receiveResult(toCards, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(ICBC, ((BankCardInfo) shadowOf(list).getResultIntent().getSerializableExtra("bankCardInfo")).getAccountNo());

		w.findViewById(R.id.withrraw_rela_time).performClick();
		assertTrue(host.await(() -> ShadowDialog.getLatestDialog() instanceof Dialog_Bottoms));
		Dialog fees = ShadowDialog.getLatestDialog();
		((ListView) fees.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		fees.findViewById(R.id.bottom_sure).performClick();
		host.settle();
		assertEquals("实时提现", text(w, R.id.rela_tv_type));

		EditText amount = (EditText) w.findViewById(R.id.Quota_et_desc2);
		// 10000.01 is one cent over the 10000.00 balance, so a toast refuses it before any order
		// is created.
		amount.setText("10000.01");
		w.findViewById(com.example.payresources.R.id.bt_next).performClick();
		toast("提款金额超出可提现余额");

		amount.setText("6000"); // 0.5% is 30, capped at the option's feeMax 25
		w.findViewById(com.example.payresources.R.id.bt_next).performClick();
		// 6000 − 25 = 5975.00 arrives.
		assertEquals("5975.00", ((com.pay.bean.OrderInfo) next(host, CreateOrder2.class).getSerializableExtra("orderinfo")).getRece_Arrival());

		// At 0.5%, 1000 gives a fee of 5, under the cap, so 995.00 arrives.
		amount.setText("1000");
		w.findViewById(com.example.payresources.R.id.bt_next).performClick();
		Intent toOrder = next(host, CreateOrder2.class);
		assertEquals("995.00", ((com.pay.bean.OrderInfo) toOrder.getSerializableExtra("orderinfo")).getRece_Arrival());
		CreateOrder2 order = host.start(CreateOrder2.class, toOrder);
		assertTrue(host.await(() -> order.checkoutMode != null));
		order.findViewById(com.example.payresources.R.id.order_sure).performClick();
		assertTrue(host.await(() -> ShadowDialog.getLatestDialog() instanceof Withdrawal_PayDialog));
		((GridPasswordView) ShadowDialog.getLatestDialog().findViewById(com.example.payresources.R.id.gridpass)).setPassword("654321");
		WitdrawSucess done = host.start(WitdrawSucess.class, next(host, WitdrawSucess.class));
		assertEquals("实际到账 995.00", text(done, com.example.payresources.R.id.textView3));
		// The balance is kept in hundredths: 1,000,000 (10000.00) less the full 1000.00 withdrawn
		// (100,000) leaves 900,000, with the fee inside the amount.
		assertEquals(900000, host.server.store().balance(ME));

		// the balance and today's allowance shown next are lowered by the withdrawal
		WithdrawIm2 again = host.start(WithdrawIm2.class, null);
		// Both figures drop by the 1000.00 withdrawn: 50000.00 → 49000.00 and 10000.00 → 9000.00.
		assertTrue(host.await(() -> text(again, R.id.withrraw_tv_today).equals("49000.00")));
		assertEquals("9000.00", text(again, R.id.withrraw_tv_account));
	}

	@Test
	public void withdrawalCardsBindDeleteAndChoose() throws Exception {
		DrawingAccountList list = cards(null, 2);
		// On the first visit the list also starts the first-card guide screen.
		assertNotNull(host.next(WithdrawImListFirstBankCardAdded.class));
		ListView lv = (ListView) list.findViewById(R.id.banklist_lv);

		// swipeAndTap reveals row 1's actions and taps 绑定 ("bind"). After the dialog is confirmed,
		// the second server card has flagInfo "01".
		swipeAndTap(lv, 1, "绑定");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogok).performClick();
		toast("设置提现卡成功");
		List<Map<String, String>> onServer = host.server.store().boundCards(ME);
		assertEquals("01", onServer.get(1).get("flagInfo"));

		// Deleting row 0 (ICBC) leaves one row, and the server's first card is now CCB.
		swipeAndTap(lv, 0, "删除");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogok).performClick();
		toast("删除成功");
		assertTrue(host.await(() -> lv.getAdapter().getCount() == 1));
		assertEquals(CCB, onServer.get(0).get("accountNo"));

		lv.performItemClick(null, 0, 0);
		// Tapping a row returns result code 10 with that row's BankCardInfo.
		assertEquals(10, shadowOf(list).getResultCode());
		assertEquals(CCB, ((BankCardInfo) shadowOf(list).getResultIntent().getSerializableExtra("bankCardInfo")).getAccountNo());

		cards(null, 1); // the guide shows only once
		assertNull(host.next(WithdrawImListFirstBankCardAdded.class));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void addBankCardReadByTheReader() throws Exception {
		AddBankCard add = host.start(AddBankCard.class, null);
		add.findViewById(R.id.rela_2_tv_See).performClick();
		CheckSelectBank banks = host.start(CheckSelectBank.class, next(host, CheckSelectBank.class));
		// The bank-list screen opened from rela_2_tv_See is expected to list three banks.
		assertTrue(host.await(() -> ((ListView) banks.findViewById(R.id.bankList)).getCount() == 3));

		String card = "6228480010000000001";
		// This test uses its own card number and sets up the reader itself, because setUp
		// configures none.
		SimulatedCard.reader(8194);
		SimulatedCard.card(card, card + "=29121010000000000000", null, false);
		add.findViewById(R.id.iv_swipe_card).performClick();
		Intent toReader = next(host, Cardno.class);
		Cardno reader = host.start(Cardno.class, toReader);
		// Here Cardno finishes with result code 90, and that code is passed to AddBankCard as-is.
		// The number is shown with spaces, which the comparison strips.
		assertTrue(host.await(() -> shadowOf(reader).getResultCode() == 90));
		shadowOf(add).receiveResult(toReader, 90, shadowOf(reader).getResultIntent());
		assertEquals(card, text(add, R.id.card_number).replace(" ", ""));

		add.findViewById(R.id.bank_et_beginbank).performClick();
		Intent toBank = next(host, SelectBank.class);
		SelectBank bank = host.start(SelectBank.class, toBank);
		ListView bankList = (ListView) bank.findViewById(R.id.bankList);
		assertTrue(host.await(() -> bankList.getAdapter() != null));
		// Position 1 of the bank list is 中国建设银行.
		bankList.performItemClick(null, 1, 1);
		shadowOf(add).receiveResult(toBank, Activity.RESULT_OK, shadowOf(bank).getResultIntent());
		assertEquals("中国建设银行", text(add, R.id.bank_et_beginbank));

		add.findViewById(R.id.tv_province).performClick();
		// The first entry is chosen twice in the picker dialog opened by tv_province.
		pick(0);
		pick(0);

		add.findViewById(R.id.bank_et_elsebank).performClick();
		Intent toBranch = next(host, SelectSubBranch.class);
		SelectSubBranch branch = host.start(SelectSubBranch.class, toBranch);
		ListView branches = ((com.pridalia.imobpay.pulltorefresh.library.PullToRefreshListView) branch
				.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Counts come from the header-wrapping adapter, which adds header rows to the two
		// branches, so the wait is for more than two.
		assertTrue(host.await(() -> branches.getAdapter().getCount() > 2));
		assertEquals(2, ((android.widget.HeaderViewListAdapter) branches.getAdapter()).getWrappedAdapter().getCount()); // 南京's only
		branches.performItemClick(null, 2, 2); // the second branch, after the list's header row
		shadowOf(add).receiveResult(toBranch, Activity.RESULT_OK, shadowOf(branch).getResultIntent());
		assertEquals("中国建设银行南京鼓楼支行", text(add, R.id.bank_et_elsebank));

		add.findViewById(R.id.bank_bt_sure).performClick();
		// Submitting finishes AddBankCard. The new card is ME's third server card (index 2), with
		// the bankId of the chosen bank.
		assertTrue(host.await(add::isFinishing));
		Map<String, String> bound = host.server.store().boundCards(ME).get(2);
		assertEquals(card, bound.get("accountNo"));
		assertEquals("010502", bound.get("bankId"));
	}
}
