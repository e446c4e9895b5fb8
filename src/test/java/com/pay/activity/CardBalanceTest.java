package com.pay.activity;

import static com.pay.activity.PayTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.example.payresources.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.dialog.PassworldInputDialog;
import com.pridalia.iacquier.sdk.cswiper.SimulatedCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Balance inquiry of a magnetic card, started as CDVMyPlugin.showBalanceEnquiryScene does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardBalanceTest {
	PayTestSupport t;

	@Before
	public void setUp() throws Exception {
		t = new PayTestSupport();
		SimulatedCard.reader(8194);
		// No chip data (null) and false: the card is read as a magnetic stripe and the PIN is
		// taken in the app's PassworldInputDialog, not on the reader.
		SimulatedCard.card("6217000010001234567", "6217000010001234567=30011010000000000000", null, false);
	}

	@After
	public void tearDown() {
		t.stop();
	}

	@Test
	public void balanceOfTheSwipedCard() throws Exception {
		Intent it = new Intent(t.ctx, Swiper.class);
		it.putExtra("ActionType", "balance");
		it.putExtra("MobileNo", PHONE);
		it.putExtra("appuser", "YOUR_APP_USER");
		it.putExtra("clientversion", "3.3.2");
		it.putExtra("clientype", "02");
		it.putExtra("api_sign_key", "YOUR_API_SIGN_KEY");
		it.putExtra("host", t.server.xmlUrl());
		// Filling all six digits of the grid is what moves the flow on; no confirm button is
		// pressed.
		Swiper swiper = start(Swiper.class, it);
		((GridPasswordView) waitDialog(PassworldInputDialog.class).findViewById(R.id.gridpass)).setPassword("888888");

		Intent result = nextStarted(swiper, BankCardBalanceInquiry.class);
		// The balance travels in cents: "2000" is shown as ￥20.00 once the balance screen formats
		// it.
		assertEquals("2000", result.getStringExtra("CardBalance"));
		BankCardBalanceInquiry screen = start(BankCardBalanceInquiry.class, result);
		assertEquals("￥20.00", ((TextView) screen.findViewById(R.id.tv_yue)).getText().toString());
	}
}
