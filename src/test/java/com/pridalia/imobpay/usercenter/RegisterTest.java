/*
 * Tests registering from Login2: the test asks for an SMS code, reads it back from the test
 * server, registers with it and checks that the stored password digest matches. A second
 * registration of the same number must be refused with a toast, leave the screen open and keep the
 * first password's digest.
 */
package com.pridalia.imobpay.usercenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Login2 → RegisterActivity: SMS code, UserRegister.Req; the same number a second time is refused. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * A number that is not seeded, so the first registration creates it.
	 */
	static final String PHONE = "13700000000";
	final AppHost host = new AppHost();

	public RegisterTest() throws Exception {
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void registerThenTheSameNumberIsRefused() throws Exception {
		Login2 welcome = host.start(Login2.class, null);
		welcome.findViewById(R.id.login_bt_registered).performClick();
		Intent toRegister = host.next();
		assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());

		final RegisterActivity reg = host.start(RegisterActivity.class, toRegister);
		((EditText) reg.findViewById(R.id.account_et_username)).setText(PHONE);
		reg.findViewById(R.id.code_iv_get).performClick();
		// code_iv_get is hidden once the code request succeeds; only then can the code be read
		// from the server.
		assertTrue(host.await(() -> reg.findViewById(R.id.code_iv_get).getVisibility() == View.GONE));
		((EditText) reg.findViewById(R.id.pasworld_et_pas)).setText("abc123");
		((EditText) reg.findViewById(R.id.vcode_et_code)).setText(host.server.lastSmsCode(PHONE));
		reg.findViewById(R.id.bt_login).performClick();
		assertTrue(host.await(() -> reg.isFinishing()));
		// Success finishes the screen with result code 8886.
		assertEquals(8886, shadowOf(reg).getResultCode());
		// The server stores Store.digest(phone, password), so the check compares digests, not the
		// password.
		assertEquals(Store.digest(PHONE, "abc123"), host.server.store().user(PHONE).get("pwd"));

		// No code is requested for this second attempt. The expected answer is still the
		// already-registered toast, and the stored digest must stay the one for "abc123".
		final RegisterActivity again = host.start(RegisterActivity.class, new Intent(host.app, RegisterActivity.class));
		((EditText) again.findViewById(R.id.account_et_username)).setText(PHONE);
		((EditText) again.findViewById(R.id.pasworld_et_pas)).setText("xyz789");
		((EditText) again.findViewById(R.id.vcode_et_code)).setText("1234");
		again.findViewById(R.id.bt_login).performClick();
		assertTrue(host.await(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(again.isFinishing());
		assertEquals(Store.digest(PHONE, "abc123"), host.server.store().user(PHONE).get("pwd"));
	}
}
