/*
 * Tests flash-pay card verification and the card review screens under Robolectric, with AppHost
 * logged in as ME before each test. The first test walks the five step screens, starting each from
 * the intent the one before it launched. SimulatedCard supplies the swiped card, and the test
 * itself writes the camera photo. The second test adds two entries to the bound-card list it gets
 * from the server store. It then checks the approved list, the status list, the refusal dialog and
 * a deletion, and reads that same list afterwards.
 */
package com.pridalia.imobpay.flashpay;

import static com.pridalia.imobpay.MoneySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.iacquier.sdk.cswiper.SimulatedCard;
import com.pridalia.imobpay.dialog.Dialog_FlashPay;
import com.pridalia.imobpay.tools.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Verifying a credit card for flash pay (steps 1-5), then its review status and the list. */
@RunWith(RobolectricTestRunner.class)
public class FlashPayTest {
	static final String ME = "13800000000", CARD = "6225880000001234";
	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.login(ME, "123456");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * A popup's buttons live in the latest PopupWindow the app showed, not in the activity's view
	 * tree.
	 */
	static View popupButton(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void verifyACardInFiveSteps() throws Exception {
		FlashPayCardList list = host.start(FlashPayCardList.class, null);
		list.findViewById(R.id.rela_flashcard_add).performClick();

		// The reader and the card are set before step 1 starts, so its read uses them. The second
		// card argument starts with the card number followed by '='.
		SimulatedCard.reader(8194);
		SimulatedCard.card(CARD, CARD + "=29121010000000000000", null, false);
		host.start(VerificationFlashPayCardStep1.class, next(host, VerificationFlashPayCardStep1.class));
		VerificationFlashPayCardStep2 expiry = host.start(VerificationFlashPayCardStep2.class, next(host, VerificationFlashPayCardStep2.class));
		assertEquals(CARD, text(expiry, R.id.tv_cardno));
		((EditText) expiry.findViewById(R.id.expiryEdit)).setText("1239");
		expiry.findViewById(com.example.payresources.R.id.bt_next).performClick();

		VerificationFlashPayCardStep3 photo = host.start(VerificationFlashPayCardStep3.class, next(host, VerificationFlashPayCardStep3.class));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
		photo.findViewById(R.id.iv_idcard_a).performClick();
		popupButton(R.id.btn_take_photo).performClick();
		// host.next returns started intents in order. The loop skips them until it reaches the
		// image-capture one, and ends at null if none is left.
		Intent camera = host.next();
		while (camera != null && !"android.media.action.IMAGE_CAPTURE".equals(camera.getAction())) camera = host.next();
		// The screen keeps the photo file name in the temp_credit_img preference. The test writes
		// a 320×200 JPEG under that name in the app's external files dir.
		File shot = new File(photo.getExternalFilesDir(null), PreferenceUtil.getInstance(photo).getString("temp_credit_img", ""));
		FileOutputStream out = new FileOutputStream(shot);
		Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// RESULT_OK with null data, because the screen reads the picture from the file.
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
		photo.findViewById(com.example.payresources.R.id.bt_next).performClick();

		VerificationFlashPayCardStep4 sign = host.start(VerificationFlashPayCardStep4.class, next(host, VerificationFlashPayCardStep4.class));
		sign(sign);

		VerificationFlashPayCardStep5 sent = host.start(VerificationFlashPayCardStep5.class, next(host, VerificationFlashPayCardStep5.class));
		assertEquals("您的尾号1234的信用卡已提交审核,请耐心等待1~3个工作日", text(sent, R.id.flashpay_tv_desc));
		// The new card is the third entry, at index 2, of this account's bound-card list.
		Map<String, String> entry = host.server.store().boundCards(ME).get(2);
		assertEquals(CARD, entry.get("accountNo"));
		assertEquals("203912", entry.get("cardTerm"));
		assertEquals("1", entry.get("status"));
	}

	static Map<String, String> entry(String no, String term, String status, String desc) {
		Map<String, String> e = new LinkedHashMap<String, String>();
		e.put("bindType", "SF");
		e.put("accountNo", no);
		e.put("cardTerm", term);
		e.put("status", status);
		e.put("statusDesc", desc);
		return e;
	}

	@Test
	public void reviewStatusListAndDeletingARefusedCard() throws Exception {
		List<Map<String, String>> cards = host.server.store().boundCards(ME);
		// The yyyyMM text of the date 31 days from now, so this card always expires within about a
		// month of the run.
		String nextMonth = new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date(System.currentTimeMillis() + 31L * 86400000));
		cards.add(entry("6225880000005678", nextMonth, "2", "审核通过")); // expires soon: the bell
		cards.add(entry(CARD, "203912", "3", "照片不清晰"));

		FlashPayCardList list = host.start(FlashPayCardList.class, null);
		ListView approved = (ListView) list.findViewById(R.id.flash_list_lv);
		// Of the two added cards, only one shows in the approved list.
		assertTrue(host.await(() -> approved.getAdapter() != null && approved.getAdapter().getCount() == 1));
		assertEquals("0", ((com.pay.bean.BankCardInfo) approved.getAdapter().getItem(0)).getBell());

		list.findViewById(com.example.payresources.R.id.tips_bt).performClick();
		FlashPayCardStatus status = host.start(FlashPayCardStatus.class, next(host, FlashPayCardStatus.class));
		ListView lv = (ListView) status.findViewById(R.id.flash_list_lv);
		assertTrue(host.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2));
		// Position 1 is the refused card. Clicking it opens Dialog_FlashPay showing its
		// statusDesc.
		lv.performItemClick(null, 1, 1);
		Dialog_FlashPay why = (Dialog_FlashPay) ShadowDialog.getLatestDialog();
		assertEquals("照片不清晰", ((TextView) why.findViewById(R.id.tv_desc2)).getText().toString());
		why.dismiss();

		// Swipes row 1 and taps its 删除 action. The ok button of the confirm dialog then completes
		// the delete.
		swipeAndTap(lv, 1, "删除");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogok).performClick();
		assertTrue(host.await(() -> lv.getAdapter().getCount() == 1));
		assertEquals(3, cards.size());
		assertEquals("2", cards.get(2).get("status"));
	}
}
