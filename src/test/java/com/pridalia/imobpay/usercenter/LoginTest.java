/*
 * Tests login from the Login2 welcome screen: a wrong password is refused, a right one for the
 * seeded user opens Scene_Main and fills QtpayAppData, and an account logging in for the first
 * time is sent to SetPaymentPassworld. The login helper either starts from Login2 or retries on a
 * page it is given, and returns the page so the test can wait for its toast or for it to finish.
 */
package com.pridalia.imobpay.usercenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.accountsecurity.SetPaymentPassworld;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import plugins.webview.Scene_Main;

/** LoginPage → UserLogin.Req, GetRbCustomerPer.Req, UserInfoQuery.Req → home, or SetPaymentPassworld on first login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	final AppHost host = new AppHost();

	public LoginTest() throws Exception {
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Login2's sign-in button, then the number and password typed and the login button pressed. */
	LoginPage login(LoginPage page, String phone, String pwd) {
		// A null page means a fresh start through Login2; otherwise the given page is reused, so a
		// retry types into the same screen.
		if (page == null) {
			host.start(Login2.class, null).findViewById(R.id.login_bt_sign_in).performClick();
			Intent toLogin = host.next();
			// isLogin2 marks a LoginPage opened from Login2.
			assertTrue(toLogin.getBooleanExtra("isLogin2", false));
			page = host.start(LoginPage.class, toLogin);
		}
		((EditText) page.findViewById(R.id.lp_et_username)).setText(phone);
		((EditText) page.findViewById(R.id.lp_et_password)).setText(pwd);
		page.findViewById(R.id.bt_login).performClick();
		return page;
	}

	@Test
	public void wrongPasswordStaysThenHomeOrPaymentPasswordOnFirstLogin() throws Exception {
		final LoginPage page = login(null, "13800000000", "000000");
		assertTrue(host.await(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(page.isFinishing());
		// After the refusal the app must not count as logged in.
		assertFalse(QtpayAppData.getInstance(host.app).isLogin());

		login(page, "13800000000", "123456");
		assertTrue(host.await(() -> page.isFinishing()));
		Intent home = host.next();
		assertEquals(Scene_Main.class.getName(), home.getComponent().getClassName());
		assertEquals("LoginSuccess", home.getStringExtra("loginState"));
		// Besides the home Intent, the page finishes with result code 8889.
		assertEquals(8889, shadowOf(page).getResultCode());
		QtpayAppData data = QtpayAppData.getInstance(host.app);
		assertTrue(data.isLogin());
		// The customer id and member level come from the seeded user's info answers, so they prove
		// those follow-up requests ran.
		assertEquals("100000000001", data.getCustomerId());
		assertEquals("普通会员", data.getVipDesc());
		String kept = com.pay.tool.PreferenceUtil.getInstance(host.app).getString("mima", ""); // what the gesture lock logs in with
		assertFalse(kept.isEmpty() || kept.contains("123456"));

		// The second seeded account has not logged in before, so it lands on SetPaymentPassworld
		// instead of the home screen.
		final LoginPage first = login(null, "13900000000", "111111");
		assertTrue(host.await(() -> first.isFinishing()));
		Intent setPay = host.next();
		assertEquals(SetPaymentPassworld.class.getName(), setPay.getComponent().getClassName());
		assertNotNull(host.start(SetPaymentPassworld.class, setPay));
	}
}
