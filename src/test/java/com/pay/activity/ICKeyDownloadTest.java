/*
 * Runs a Bluetooth IC reader through Swiper's balance inquiry: the reader is found in the device
 * dialog and picked, the PIN is typed in the app, and the IC keys and AIDs are loaded into the
 * simulated reader before the chip card is read. SimulatedCard records what the reader received,
 * and the asserts compare that with the server's seed data. setUp turns Bluetooth on; one test
 * turns it off again to go through the dialog that enables it.
 */
package com.pay.activity;

import static com.pay.activity.PayTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;

import com.example.payresources.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.dialog.BluetoothDialog;
import com.pay.dialog.OpenBluetoothDialog;
import com.pay.dialog.PassworldInputDialog;
import com.pridalia.iacquier.sdk.cswiper.SimulatedCard;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A Bluetooth IC reader (8213) gets the IC keys and AIDs before its first swipe, then reads a chip card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ICKeyDownloadTest {
	PayTestSupport t;

	@Before
	public void setUp() throws Exception {
		t = new PayTestSupport();
		// With Bluetooth already on, Swiper goes straight to the device search and skips
		// OpenBluetoothDialog.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		SimulatedCard.reader(8213);
		SimulatedCard.card("6222020200112233445", "6222020200112233445D29121010000000000000", "9F2608A1B2C3D4E5F60718", false);
	}

	@After
	public void tearDown() {
		t.stop();
	}

	/**
	 * Fewer extras than CardBalanceTest sends; these are enough for the inquiry here.
	 */
	Intent balance() {
		Intent it = new Intent(t.ctx, Swiper.class);
		it.putExtra("ActionType", "balance");
		it.putExtra("MobileNo", PHONE);
		it.putExtra("api_sign_key", "YOUR_API_SIGN_KEY");
		it.putExtra("host", t.server.xmlUrl());
		return it;
	}

	/** Bluetooth off: "打开蓝牙" in the dialog turns it on and the search for the reader starts. */
	@Test
	public void turningBluetoothOnStartsTheSearch() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		start(Swiper.class, balance());
		waitDialog(OpenBluetoothDialog.class).findViewById(R.id.center_tv_setting).performClick();
		final ListView devices = (ListView) waitDialog(BluetoothDialog.class).findViewById(R.id.listdevices);
		// The search counts as started once the one simulated reader shows up in the list.
		waitFor(() -> devices.getAdapter().getCount() == 1);
	}

	@Test
	public void keysAndAidsLoadedBeforeTheSwipe() throws Exception {
		Swiper swiper = start(Swiper.class, balance());
		final ListView devices = (ListView) waitDialog(BluetoothDialog.class).findViewById(R.id.listdevices);
		waitFor(() -> devices.getAdapter().getCount() == 1);
		// Clicking the first row picks the reader, which begins the key download and the swipe.
		devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);

		((GridPasswordView) waitDialog(PassworldInputDialog.class).findViewById(R.id.gridpass)).setPassword("123456");
		// The reader should have received one key string: a fixed prefix followed by the icKeys
		// value of the first icKeys seed entry.
		assertEquals(Arrays.asList("31A00000033303" + t.server.store().seedArray("icKeys").get(0).getAsJsonObject().get("icKeys").getAsString()),
				SimulatedCard.keys);
		assertEquals(Arrays.asList("A000000333010101", "A000000333010102", "A000000333010103"), SimulatedCard.aids);
		// The server should now count the PSAM of the reader's KSN as current.
		assertTrue(t.server.store().isPsamUpToDate(SimulatedCard.ksn));

		Intent result = nextStarted(swiper, BankCardBalanceInquiry.class);
		assertEquals("500000", result.getStringExtra("CardBalance"));
		// One value is written back to the chip after the server's answer.
		assertEquals(Arrays.asList("8A023030"), SimulatedCard.writtenBack);
	}
}
