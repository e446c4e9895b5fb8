/*
 * Robolectric tests of personal and merchant real-name authentication and of the status pages.
 * Each test goes through an AuthTestSupport, which owns the AppHost and mounts external storage
 * for camera files. A flow enters either from a web page's CDVMyPlugin action through fromPage, or
 * by opening Authenticate or AuthenticationMode directly. It then follows each screen the app
 * starts with openNext, signing, filling fields and taking photos. Results are checked against the
 * server's store, the pictures AuthRequests reports and QtpayAppData. Some tests first preset the
 * store's user record, so the entry pages take the refused or under-review branch.
 */
package com.pridalia.imobpay.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import android.content.Intent;
import android.webkit.WebView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.RealNameAuthentication.AuthenticationInfo;
import com.pridalia.imobpay.RealNameAuthentication.AuthenticationMode;
import com.pridalia.imobpay.tools.PreferenceUtil;
import com.pridalia.imobpay.authentication.guarantee.GuaranteeAdd;
import com.pridalia.imobpay.authentication.guarantee.GuaranteeList;

import server.AuthRequests;

/** Personal and merchant authentication and the status pages. */
@RunWith(RobolectricTestRunner.class)
public class RealNameAuthTest {
	/**
	 * Logs in with 111111 in every test.
	 */
	static final String PHONE = "13900000000";
	/**
	 * A new support object per test, so each test has its own host and server.
	 */
	AuthTestSupport t;

	@Before
	public void setUp() throws Exception {
		t = new AuthTestSupport();
	}

	@After
	public void tearDown() {
		t.host.stop();
	}

	@Test
	public void personalAuthenticationFromThePageEndsUnderReview() throws Exception {
		// fromPage logs in, drains the screens the launcher asked for, and runs
		// getAuthenticationStatus with flag "0". For this user it must lead to Authenticate, which
		// open checks.
		ActivityController<Authenticate> entry = t.open(t.fromPage(PHONE, "111111", "getAuthenticationStatus", "{\"flag\":\"0\"}"), Authenticate.class);
		// ll_geti is the personal branch; the merchant test uses ll_shanghu.
		entry.get().findViewById(R.id.ll_geti).performClick();
		ActivityController<AuthenticateAgreement> agreement = t.openNext(AuthenticateAgreement.class);
		agreement.get().findViewById(R.id.bt_next).performClick();
		ActivityController<AuthenticateSignature> signature = t.openNext(AuthenticateSignature.class);
		AuthTestSupport.sign(signature.get());
		ActivityController<UserInfoAdd> info = t.openNext(UserInfoAdd.class);
		// The signature picture reaches the server as soon as signing ends, before the personal
		// data is entered.
		assertTrue(AuthRequests.pictures(t.host.server, PHONE).get("sign").length() > 0);

		((EditText) info.get().findViewById(R.id.et_username)).setText("李四");
		((EditText) info.get().findViewById(R.id.et_idcard)).setText("11010119920202234X");
		info.get().findViewById(R.id.bt_next).performClick();
		ActivityController<UserCredentialsUpload> upload = t.openNext(UserCredentialsUpload.class);
		// The local authen flag is 1 once the name and ID are accepted, before any photo.
		assertEquals(1, QtpayAppData.getInstance(t.host.app).getAuthenFlag());

		// Each slot gets a different width (64, 72, 80), so each stored picture can be traced back
		// to its slot. photo also waits 1.1 s each time, because files are named by the second.
		t.photo(upload, R.id.iv_idcard_a, 64);
		t.photo(upload, R.id.iv_idcard_b, 72);
		t.photo(upload, R.id.iv_touxiang, 80);
		assertEquals(View.VISIBLE, upload.get().findViewById(R.id.iv_check3).getVisibility());
		upload.get().findViewById(R.id.bt_next).performClick();
		ActivityController<AuthenticateSuccess> done = t.openNext(AuthenticateSuccess.class);

		// every photo taken reached the server, as the app encoded it
		Map<String, String> pics = AuthRequests.pictures(t.host.server, PHONE);
		// width decodes the stored hex back into a JPEG and reads its width.
		assertEquals(64, AuthTestSupport.width(pics.get("img01")));
		assertEquals(72, AuthTestSupport.width(pics.get("img02")));
		assertEquals(80, AuthTestSupport.width(pics.get("img03")));
		Map<String, String> u = t.host.server.store().user(PHONE);
		// Submitting moves the store to authenFlag "2" and tagDesc "审核中", and the local flag
		// follows to 2.
		assertEquals("2", u.get("authenFlag"));
		assertEquals("审核中", u.get("tagDesc"));
		assertEquals("11010119920202234X", u.get("certPid"));
		assertEquals(2, QtpayAppData.getInstance(t.host.app).getAuthenFlag());
		done.get().findViewById(R.id.bt_next).performClick();
		assertTrue(done.get().isFinishing());
	}

	@Test
	public void merchantAuthenticationNeedsAllFourPhotos() throws Exception {
		t.host.login(PHONE, "111111");
		// Opened with a plain intent after login, not from a page.
		ActivityController<Authenticate> entry = t.open(new Intent(t.host.app, Authenticate.class), Authenticate.class);
		entry.get().findViewById(R.id.ll_shanghu).performClick();
		t.openNext(AuthenticateAgreement.class).get().findViewById(R.id.bt_next).performClick();
		AuthTestSupport.sign(t.openNext(AuthenticateSignature.class).get());
		ActivityController<MerchantInfoAdd> info = t.openNext(MerchantInfoAdd.class);
		((EditText) info.get().findViewById(R.id.legal_et)).setText("李四");
		((EditText) info.get().findViewById(R.id.iDNumber_et)).setText("110101199202022345");
		((EditText) info.get().findViewById(R.id.merchantName_et)).setText("李四便利店");
		((EditText) info.get().findViewById(R.id.licenseNumber_et)).setText("91110105MA01");
		((EditText) info.get().findViewById(R.id.merchantAddress_et)).setText("北京市朝阳区建国路1号");
		info.get().findViewById(R.id.bt_next).performClick();
		ActivityController<MerchantCredentialsUpload> upload = t.openNext(MerchantCredentialsUpload.class);
		// For a merchant, realName takes the merchant name, not the legal person's name.
		assertEquals("李四便利店", QtpayAppData.getInstance(t.host.app).getRealName());

		t.photo(upload, R.id.iv_idcard_a, 64);
		t.photo(upload, R.id.iv_idcard_b, 72);
		t.photo(upload, R.id.iv_touxiang, 80);
		// With three of four photos, Next shows please_upload_all_pic after settle. img01 is still
		// absent, so nothing was uploaded.
		upload.get().findViewById(R.id.bt_next).performClick();
		t.host.settle();
		assertEquals(upload.get().getString(R.string.please_upload_all_pic), ShadowToast.getTextOfLatestToast());
		assertNull(AuthRequests.pictures(t.host.server, PHONE).get("img01"));

		// The business-licence slot is the fourth photo; Next now goes through.
		t.photo(upload, R.id.iv_zhizhao, 88);
		upload.get().findViewById(R.id.bt_next).performClick();
		t.next(AuthenticateSuccess.class);
		Map<String, String> u = t.host.server.store().user(PHONE);
		assertEquals("2", u.get("authenFlag"));
		// userType "01" marks a merchant, and customerName holds the legal person's name.
		assertEquals("01", u.get("userType"));
		assertEquals("李四", u.get("customerName"));
		// Exactly four img pictures, one per slot.
		assertEquals(4, AuthRequests.pictures(t.host.server, PHONE).keySet().stream().filter(k -> k.startsWith("img")).count());
	}

	@Test
	public void refusedUserSeesTheReasonAndSendsAgain() throws Exception {
		// u is the store's live record; setting authenFlag "2" and a refused review before login
		// puts this user in the refused state.
		Map<String, String> u = t.host.server.store().user(PHONE);
		u.put("authenFlag", "2");
		AuthRequests.review(t.host.server, PHONE, false, "身份证照片不清晰");

		// For this refused user, the same page action leads to UserInfoView instead of
		// Authenticate.
		ActivityController<UserInfoView> view = t.open(t.fromPage(PHONE, "111111", "getAuthenticationStatus", "{\"flag\":\"0\"}"), UserInfoView.class);
		// Waits until the view's query has filled in its content.
		t.host.await(() -> view.get().findViewById(R.id.content).getVisibility() == View.VISIBLE);
		assertEquals("认证失败", ((TextView) view.get().findViewById(R.id.tv_result)).getText().toString());
		assertEquals(View.VISIBLE, view.get().findViewById(R.id.iv_point).getVisibility());
		// The middle digits 199202 of the ID number the store holds (shown in full at UserInfoAdd
		// below) are not displayed.
		assertFalse(((TextView) view.get().findViewById(R.id.tv_certPid)).getText().toString().contains("199202"));

		view.get().findViewById(R.id.iv_next).performClick();
		ActivityController<AuthenticateCausesOfFailure> cause = t.openNext(AuthenticateCausesOfFailure.class);
		assertEquals("身份证照片不清晰", ((TextView) cause.get().findViewById(R.id.tv_Cause)).getText().toString());
		// UserInfoView is still open after the cause screen, so its guarantee row can be pressed.
		view.get().findViewById(R.id.lin_guarantee).performClick();
		ActivityController<GuaranteeList> list = t.openNext(GuaranteeList.class);
		TextView none = (TextView) list.get().findViewById(R.id.tv_empty);
		ListView rows = (ListView) list.get().findViewById(R.id.lv_guarantee);
		// The empty text shows only once the list query has returned.
		assertTrue(t.host.await(() -> "暂无担保记录".equals(none.getText().toString())));
		for (int n = 1; n <= 2; n++) { // each guarantee signed through 我要担保 is a row when the list shows again
			list.get().findViewById(R.id.bt_next).performClick();
			t.openNext(GuaranteeAdd.class).get().findViewById(R.id.bt_next).performClick();
			t.openNext(AuthenticateAgreement.class).get().findViewById(R.id.bt_next).performClick();
			AuthTestSupport.sign(t.openNext(AuthenticateSignature.class).get());
			// Waits until the dialog shown after signing is no longer showing.
			t.host.await(() -> !ShadowDialog.getLatestDialog().isShowing());
			// Pausing and resuming the list makes it load again, so the new guarantee appears as
			// row n.
			list.pause().resume();
			final int signed = n;
			assertTrue(t.host.await(() -> rows.getAdapter().getCount() == signed));
		}
		// The empty text is cleared once rows exist.
		assertEquals("", none.getText().toString());

		// Sends again: UserInfoAdd opens prefilled with the stored ID number.
		view.get().findViewById(R.id.bt_next).performClick();
		ActivityController<UserInfoAdd> info = t.openNext(UserInfoAdd.class);
		assertEquals("110101199202022345", ((EditText) info.get().findViewById(R.id.et_idcard)).getText().toString());
		info.get().findViewById(R.id.bt_next).performClick();
		t.next(UserCredentialsUpload.class);
		// Passing the info step again puts the store back to authenFlag "1".
		assertEquals("1", u.get("authenFlag"));
	}

	@Test
	public void merchantUnderReviewSeesItsDataFromTheAuthenticationEntry() throws Exception {
		// A merchant record under review is written into the store before login, so the entry
		// takes the review branch.
		Map<String, String> u = t.host.server.store().user(PHONE);
		u.put("authenFlag", "2");
		u.put("userType", "01");
		u.put("realName", "李四便利店");
		u.put("customerName", "李四");
		u.put("businessLicence", "91110105MA01");
		u.put("customerAddr", "北京市朝阳区建国路1号");
		u.put("tagDesc", "审核中");
		t.host.login(PHONE, "111111");

		ActivityController<Authenticate> entry = t.open(new Intent(t.host.app, Authenticate.class), Authenticate.class);
		entry.get().findViewById(R.id.ll_shanghu).performClick();
		ActivityController<MerchantInfoView> view = t.openNext(MerchantInfoView.class);
		t.host.await(() -> view.get().findViewById(R.id.content).getVisibility() == View.VISIBLE);
		assertEquals("审核中", ((TextView) view.get().findViewById(R.id.tv_result)).getText().toString());
		// The first character of the two-character customer name is shown as *.
		assertEquals("*四", ((TextView) view.get().findViewById(R.id.tv_RealName)).getText().toString());
		assertEquals("李四便利店", ((TextView) view.get().findViewById(R.id.tv_MerchantName)).getText().toString());
		// While under review, bt_next is hidden.
		assertEquals(View.GONE, view.get().findViewById(R.id.bt_next).getVisibility());
		view.get().findViewById(R.id.bt_next_guarantee).performClick();
		// The guarantee button starts no screen in this state.
		assertNull(t.host.next()); // clicks are ignored until the review refuses it
	}

	@Test
	public void authenticationModeShowsTheAgreementOfTheRowThenTheSignature() throws Exception {
		t.host.login(PHONE, "111111");
		PreferenceUtil prefs = PreferenceUtil.getInstance(t.host.app);
		// Each agreement key points at its own URL on the test server, so the URL the WebView last
		// loaded tells which agreement was shown.
		for (String key : new String[] { "signPerson.info", "signmerchant.info", "guarantee.info" }) {
			prefs.saveString(key, t.host.server.baseUrl() + "/files/" + key + ".html");
		}
		ActivityController<AuthenticationMode> mode = t.open(new Intent(t.host.app, AuthenticationMode.class), AuthenticationMode.class);
		mode.get().findViewById(R.id.mode_rela_Merchant).performClick();
		ActivityController<AuthenticationInfo> info = t.openNext(AuthenticationInfo.class);
		// as AuthenticationInfo's comment has it: "shanghu" shows guarantee.info
		assertEquals(prefs.getString("guarantee.info", ""), shadowOf((WebView) info.get().findViewById(R.id.webview)).getLastLoadedUrl());
		info.get().findViewById(R.id.bt_next).performClick();
		Intent sign = t.next(AuthenticateSignature.class);
		// The merchant row sends type "shanghu" and filltype "a" to the signature screen.
		assertEquals("shanghu", sign.getStringExtra("type"));
		assertEquals("a", sign.getStringExtra("filltype"));
		// Next closes AuthenticationInfo but leaves the mode page open, so the test can go back to
		// it.
		assertTrue(info.get().isFinishing());
		assertFalse(mode.get().isFinishing());

		// back on the mode page, the individual row shows signPerson.info and Next goes on
		mode.get().findViewById(R.id.mode_rela_Individual).performClick();
		info = t.openNext(AuthenticationInfo.class);
		assertEquals(prefs.getString("signPerson.info", ""), shadowOf((WebView) info.get().findViewById(R.id.webview)).getLastLoadedUrl());
		info.get().findViewById(R.id.bt_next).performClick();
		// The individual row sends type "geti".
		assertEquals("geti", t.next(AuthenticateSignature.class).getStringExtra("type"));
	}
}
