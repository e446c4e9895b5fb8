/*
 * Tests both forgotten-password flows, for the login password and the payment password. verify
 * fills in FindThePassword, asks for an SMS code, reads that code back from the test server and
 * returns the Intent of the screen that opens next. Each test starts that screen, sets a new
 * password and compares the server's stored digest. The login test then tries the old and new
 * passwords through login(), which returns the page so the caller can wait for its toast or for it
 * to finish.
 */
package com.pridalia.imobpay.usercenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pridalia.imobpay.accountsecurity.RetrievePassword;
import com.pridalia.imobpay.accountsecurity.RetrievePaymentPassword;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import plugins.webview.Scene_Main;
import server.Store;

/** FindThePassword → SMS code → RetrievePassword / RetrievePaymentPassword → RetrievePassword.Req. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
	/**
	 * A seeded account whose login password starts as "123456", the password the login test
	 * expects to be refused after the reset.
	 */
	static final String PHONE = "13800000000";
	final AppHost host = new AppHost();

	public FindPasswordTest() throws Exception {
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Fills in the user's details, asks for the SMS code and goes on with it; the next screen's Intent. */
	Intent verify(final FindThePassword find) {
		((EditText) find.findViewById(R.id.et_phone)).setText(PHONE);
		((EditText) find.findViewById(R.id.et_name)).setText("张三");
		((EditText) find.findViewById(R.id.et_idcard)).setText("110101199001011234");
		find.findViewById(R.id.code_iv_get).performClick();
		// code_iv_get is hidden once the code request succeeds, so its GONE state is the sign that
		// the server holds a code to read back.
		assertTrue(host.await(() -> find.findViewById(R.id.code_iv_get).getVisibility() == View.GONE));
		((EditText) find.findViewById(R.id.et_yanzhengma)).setText(host.server.lastSmsCode(PHONE));
		find.findViewById(R.id.bt_next).performClick();
		// Whatever bt_next started is returned; the callers check its class to see which reset
		// screen was chosen.
		return host.next();
	}

	LoginPage login(String pwd) {
		// A fresh LoginPage on each call, so a failed attempt's page is not reused.
		LoginPage page = host.start(LoginPage.class, new Intent(host.app, LoginPage.class));
		((EditText) page.findViewById(R.id.lp_et_username)).setText(PHONE);
		((EditText) page.findViewById(R.id.lp_et_password)).setText(pwd);
		page.findViewById(R.id.bt_login).performClick();
		return page;
	}

	@Test
	public void newLoginPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		host.start(LoginPage.class, null).findViewById(R.id.lp_tv_forgetpasswod).performClick();
		Intent toFind = host.next();
		// Coming from the login page, isWhat is "Login", which leads to RetrievePassword; the
		// payment test passes "Payment" and gets RetrievePaymentPassword.
		assertEquals("Login", toFind.getStringExtra("isWhat"));
		Intent toNew = verify(host.start(FindThePassword.class, toFind));
		assertEquals(RetrievePassword.class.getName(), toNew.getComponent().getClassName());

		final RetrievePassword reset = host.start(RetrievePassword.class, toNew);
		((EditText) reset.findViewById(R.id.loginp_et_p)).setText("new456");
		reset.findViewById(R.id.loginp_next).performClick();
		assertTrue(host.await(() -> reset.isFinishing()));
		assertEquals(LoginPage.class.getName(), host.next().getComponent().getClassName());
		// The server keeps Store.digest(phone, password), not the password itself, so the check
		// compares digests.
		assertEquals(Store.digest(PHONE, "new456"), host.server.store().user(PHONE).get("pwd"));

		final LoginPage old = login("123456");
		// The old password must now be refused with the wrong-password toast, and its page must
		// stay open.
		assertTrue(host.await(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(old.isFinishing());
		final LoginPage ok = login("new456");
		assertTrue(host.await(() -> ok.isFinishing()));
		assertEquals(Scene_Main.class.getName(), host.next().getComponent().getClassName());
	}

	@Test
	public void newPaymentPassword() throws Exception {
		Intent intent = new Intent(host.app, FindThePassword.class).putExtra("isWhat", "Payment");
		Intent toNew = verify(host.start(FindThePassword.class, intent));
		assertEquals(RetrievePaymentPassword.class.getName(), toNew.getComponent().getClassName());

		final RetrievePaymentPassword reset = host.start(RetrievePaymentPassword.class, toNew);
		((GridPasswordView) reset.findViewById(R.id.gridpass)).setPassword("246810");
		reset.findViewById(R.id.loginp_next).performClick();
		assertTrue(host.await(() -> reset.isFinishing()));
		// 8886 is the same result code that RegisterTest expects from its screen.
		assertEquals(8886, shadowOf(reset).getResultCode());
		assertEquals(Store.digest(PHONE, "246810"), host.server.store().user(PHONE).get("payPwd"));
	}
}
