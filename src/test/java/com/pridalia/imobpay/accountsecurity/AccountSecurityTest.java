/*
 * Robolectric tests that walk the account-security screens as a user would and check what the fake
 * server and the app's stored data end up holding. Each test logs in through an AppHost, starts a
 * screen, and feeds it input with draw (gesture pad), grid (password grid) or EditText fields. It
 * then follows each screen the app starts through next(cls) and checks tips, toasts, finishing
 * state, the store's records and QtpayAppData. setUp builds a new host for every test and resets
 * the static lock flag. tearDown stops the host.
 */
package com.pridalia.imobpay.accountsecurity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.activity.CreateOrder2;
import com.pay.activity.OrderSuccess;
import com.pay.bean.OrderInfo;
import com.pay.param.QtpayAppData;
import com.pay.tool.OrderList;
import com.pridalia.imobpay.usercenter.FindThePassword;
import com.pridalia.imobpay.usercenter.LoginPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;

import plugins.webview.Scene_Main;
import server.Store;

/** Account security (payment password, gesture lock, password changes). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pridalia.imobpay.activity") // BaseActivity's System.currentTimeMillis follows the emulated clock
public class AccountSecurityTest {
	/**
	 * USER always logs in with 123456 and NEW_USER with 111111; NEW_USER is the account given a
	 * first payment password.
	 */
	static final String USER = "13800000000", NEW_USER = "13900000000";
	AppHost host;
	/**
	 * Taken from host.app through getInstance; tests write the gesture password and VIP level into
	 * it directly and read back the token, login state and gesture the screens stored.
	 */
	QtpayAppData data;

	@Before
	public void setUp() throws Exception {
		// Built first, because data below is fetched from its app.
		host = new AppHost();
		data = QtpayAppData.getInstance(host.app);
		GestureVerifyActivity.IS_SHOW = false; // static: a lock screen of an earlier test is never destroyed
	}

	@After
	public void tearDown() {
		// Runs after every test, failed ones included, so the next test's new AppHost does not
		// meet this one's host still running.
		host.stop();
	}

	/** Draws points (1..9, row by row) on the screen's pattern pad with the finger, as a user does. */
	static void draw(Activity a, int... points) {
		// The pattern view is the first child of the first child of gesture_container; any other
		// nesting makes this lookup or cast fail.
		View pad = ((ViewGroup) ((ViewGroup) a.findViewById(R.id.gesture_container)).getChildAt(0)).getChildAt(0);
		// The pad is treated as a centred square of 3x3 cells: a 300x360 pad gives cell 100, with
		// the square starting (360-300)/2 = 30 px down.
		float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
		// The width is 0 before layout, and every point would land on the same spot.
		assertTrue("pad laid out", cell > 0);
		long t = SystemClock.uptimeMillis();
		// Sends points.length+1 events; the last index is clamped, so the UP repeats the last
		// point. For 1,2,3,6 this gives DOWN at 1, MOVE at 2, 3 and 6, and UP at 6.
		for (int i = 0; i <= points.length; i++) {
			// Points are 1-based; p%3 is the column and p/3 the row, so point 6 gives p=5, column
			// 2, row 1.
			int p = points[Math.min(i, points.length - 1)] - 1;
			// Centre of the cell: with cell 100 on the 300x360 pad, point 6 lands at x = 0 +
			// 100*2.5 = 250 and y = 30 + 100*1.5 = 180.
			float x = (pad.getWidth() - 3 * cell) / 2 + cell * (p % 3 + 0.5f);
			float y = (pad.getHeight() - 3 * cell) / 2 + cell * (p / 3 + 0.5f);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// All events share the same downTime and step by 1 ms, so the pad sees one continuous
			// stroke.
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
		}
	}

	/** The screen the app asked for next, checked to be cls, started with the app's intent. */
	<T extends Activity> T next(Class<T> cls) {
		// host.next() only hands back the intent the app started. This method checks its target
		// and then starts cls with that same intent, so the screen gets the app's extras.
		Intent it = host.next();
		// A wrong target fails here with the expected class name.
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return host.start(cls, it);
	}

	/**
	 * text_tip is where the gesture screens show mismatch and wrong-count messages.
	 */
	static String tip(Activity a) {
		return ((TextView) a.findViewById(R.id.text_tip)).getText().toString();
	}

	/** First login without a payment password: set it (passType 02), then the gesture twice, then home. */
	@Test
	public void firstLoginSetsPaymentPasswordThenGesture() throws Exception {
		host.login(NEW_USER, "111111");
		// No gesture is stored at the start; the check after the mismatched repeat relies on this.
		data.setGesterpassworld("");
		SetPaymentPassworld pay = host.start(SetPaymentPassworld.class, null);
		grid(pay.getWindow(), "135790");
		pay.findViewById(R.id.loginp_next).performClick();
		// The new password goes to the server, so the test polls until the screen finishes before
		// reading the store.
		assertTrue(host.await(() -> pay.isFinishing()));
		// The store keeps Store.digest(phone, password) rather than the digits, so the expected
		// value is recomputed the same way.
		assertEquals(Store.digest(NEW_USER, "135790"), host.server.store().user(NEW_USER).get("payPwd"));
		assertEquals("1", host.server.store().user(NEW_USER).get("payPassFlag"));
		FirstSetGesturePassword g = next(FirstSetGesturePassword.class);
		draw(g, 1, 2, 3, 6);
		draw(g, 1, 2, 3, 6, 9); // not the same: shaken, asked again
		assertTrue(tip(g).contains("与上一次绘制不一致"));
		// Runs main-looper tasks posted up to 1.3 s ahead before checking that the mismatch saved
		// nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertEquals("", data.getGesterpassworld());
		draw(g, 1, 2, 3, 6);
		// The third drawing matches the first, and the points are saved as the digits "1236".
		assertEquals("1236", data.getGesterpassworld());
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		Intent home = host.next();
		assertEquals(Scene_Main.class.getName(), home.getComponent().getClassName());
		assertEquals("LoginSuccess", home.getStringExtra("loginState"));
		assertTrue(g.isFinishing());
	}

	/** Back from the background after 15 minutes: the gesture logs in again silently and opens home. */
	@Test
	public void gestureAfterLongBackgroundLogsInAgain() throws Exception {
		host.login(USER, "123456");
		data.setGesterpassworld("1236");
		// Built directly instead of through host.start, so the test drives pause, stop, restart
		// and resume itself.
		ActivityController<AccountSecurityActivity> c = Robolectric.buildActivity(AccountSecurityActivity.class).setup();
		host.settle();
		host.foreground(false); // another app on top: onStop notes the time
		c.pause().stop();
		// Four minutes, under the 5-minute limit the next assertion checks.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
		host.foreground(true);
		c.restart().resume();
		assertNull(host.next()); // under 5 minutes: no lock
		assertTrue(com.pridalia.imobpay.activity.PridaliaApplication.runingActivities.contains(c.get())); // still one that close-all finishes

		host.foreground(false);
		c.pause().stop();
		// Sixteen minutes, past the 15-minute mark the test's name refers to.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(16));
		host.foreground(true);
		c.restart().resume();
		// The old token is kept and the VIP level blanked, so the assertions below can tell that a
		// fresh login and a UserInfoQuery both ran.
		String oldToken = data.getToken();
		data.setVipLevel("");
		GestureVerifyActivity lock = next(GestureVerifyActivity.class);
		// After the long absence the lock must log in again; in the 6-minute screen-off case this
		// flag stays false.
		assertTrue(lock.IsNeedLogin);
		draw(lock, 1, 2, 3, 6);
		assertTrue(host.await(() -> lock.isFinishing()));
		assertEquals(Scene_Main.class.getName(), host.next().getComponent().getClassName());
		assertNotEquals(oldToken, data.getToken());
		assertEquals(host.server.store().user(USER).get("vipLevel"), data.getVipLevel()); // UserInfoQuery came back
		assertTrue(data.isLogin());
	}

	/** Screen off for 6 minutes: the lock opens; three wrong gestures log out and send to LoginPage. */
	@Test
	public void wrongGestureThreeTimesSendsToLogin() throws Exception {
		host.login(USER, "123456");
		data.setGesterpassworld("1236");
		host.start(AccountSecurityActivity.class, null);
		// The lock is reached through screen-off and screen-on broadcasts here, not through
		// onStop.
		host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Lets the receivers handle screen-off before the clock moves.
		host.settle();
		ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
		host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		host.settle();
		GestureVerifyActivity lock = next(GestureVerifyActivity.class);
		assertFalse(lock.IsNeedLogin);
		for (int i = 1; i <= 3; i++) {
			// 1-2-3 differs from the stored 1236, so each pass is one wrong try, and the tip
			// carries the count i.
			draw(lock, 1, 2, 3);
			assertTrue(tip(lock).contains("密码错误" + i + "次"));
			// Runs the tasks posted within 1.3 s before the next try, as in the first test.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		}
		// After the third wrong try the user is logged out, the gesture is cleared, and LoginPage
		// is started.
		assertEquals(LoginPage.class.getName(), host.next().getComponent().getClassName());
		assertTrue(lock.isFinishing());
		assertFalse(data.isLogin());
		assertEquals("", data.getGesterpassworld());
	}

	/** Types digits into the password grid of a screen's or a dialog's window. */
	static void grid(Window w, String digits) {
		((GridPasswordView) w.findViewById(com.example.payresources.R.id.gridpass)).setPassword(digits);
	}

	/** AccountSecurityActivity "change": the old gesture, then the new one twice; the new one is saved. */
	@Test
	public void changeGesture() throws Exception {
		host.login(USER, "123456");
		data.setGesterpassworld("1236");
		AccountSecurityActivity acc = host.start(AccountSecurityActivity.class, null);
		acc.findViewById(R.id.acc_rela_gesture_change).performClick();
		ChangeVerityGestureActivity check = next(ChangeVerityGestureActivity.class);
		draw(check, 1, 2, 3, 6);
		// Checked straight after drawing, with no await: the old gesture is compared on the
		// device.
		assertTrue(check.isFinishing());
		GesturePassword set = next(GesturePassword.class);
		shadowOf(set).setIsTaskRoot(false); // above the account screen
		// Two equal drawings of 7-8-9-6 replace the stored "1236" with "7896".
		draw(set, 7, 8, 9, 6);
		draw(set, 7, 8, 9, 6);
		assertTrue(set.isFinishing());
		// Finishing the gesture screen starts no further screen.
		assertNull(host.next());
		assertEquals("7896", data.getGesterpassworld());
	}

	/** Change the login password (passType 03): a wrong old one is refused; then logged out, and the new one logs in. */
	@Test
	public void changeLoginPassword() throws Exception {
		host.login(USER, "123456");
		AccountSecurityActivity acc = host.start(AccountSecurityActivity.class, null);
		acc.findViewById(R.id.acc_rela_login).performClick();
		LoginPasswold old = next(LoginPasswold.class);
		((EditText) old.findViewById(R.id.loginp_et_p)).setText("654321");
		// The wrong old password 654321 still moves on; the server checks it only when the new one
		// is sent.
		old.findViewById(R.id.loginp_next).performClick();
		LoginNewPasswold first = next(LoginNewPasswold.class);
		((EditText) first.findViewById(R.id.loginp_et_p)).setText("abc12345");
		first.findViewById(R.id.loginp_next).performClick();
		// The server refuses the change, and the new-password screen stays open.
		assertTrue(host.await(() -> "原登录密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(first.isFinishing());

		((EditText) old.findViewById(R.id.loginp_et_p)).setText("123456");
		// The old-password screen is still alive, so the right password opens a second
		// LoginNewPasswold.
		old.findViewById(R.id.loginp_next).performClick();
		LoginNewPasswold change = next(LoginNewPasswold.class);
		((EditText) change.findViewById(R.id.loginp_et_p)).setText("abc12345");
		change.findViewById(R.id.loginp_next).performClick();
		assertTrue(host.await(() -> change.isFinishing()));
		// 8886 is the result code each password-change screen here sets on success.
		assertEquals(8886, shadowOf(change).getResultCode());
		// A login-password change ends the session; the store holds the new digest, and the last
		// line logs in with it.
		assertEquals(LoginPage.class.getName(), host.next().getComponent().getClassName());
		assertFalse(data.isLogin());
		assertEquals(Store.digest(USER, "abc12345"), host.server.store().user(USER).get("pwd"));
		host.login(USER, "abc12345");
	}

	/** Change the payment password (passType 04); the new one pays an order from the account, the old one is refused. */
	@Test
	public void changePaymentPasswordThenPay() throws Exception {
		host.login(USER, "123456");
		AccountSecurityActivity acc = host.start(AccountSecurityActivity.class, null);
		acc.findViewById(R.id.acc_rela_payment).performClick();
		PaymentPassworldActivity old = next(PaymentPassworldActivity.class);
		// 654321 is USER's payment password before the change; it is refused when paying below.
		grid(old.getWindow(), "654321");
		old.findViewById(R.id.loginp_next).performClick();
		PaymentNewPassworldActivity change = next(PaymentNewPassworldActivity.class);
		grid(change.getWindow(), "112233");
		change.findViewById(R.id.loginp_next).performClick();
		assertTrue(host.await(() -> change.isFinishing()));
		assertEquals(8886, shadowOf(change).getResultCode());
		// Unlike the login-password change, the session stays open.
		assertTrue(data.isLogin());

		CreateOrder2 order = host.start(CreateOrder2.class, orderScene("10.00"));
		// The order screen loads its checkout data asynchronously; order_sure is pressed only
		// after it arrives.
		assertTrue(host.await(() -> order.checkoutMode != null));
		order.findViewById(com.example.payresources.R.id.order_sure).performClick();
		// No confirm press follows, so filling the dialog's grid is what submits the payment.
		grid(ShadowDialog.getLatestDialog().getWindow(), "654321");
		assertTrue(host.await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast())));
		// The balance is in hundredths: a 10.00 order takes 1000000 down to 999000 once it
		// succeeds.
		assertEquals(1000000, host.server.store().balance(USER));
		order.findViewById(com.example.payresources.R.id.order_sure).performClick();
		grid(ShadowDialog.getLatestDialog().getWindow(), "112233");
		// Waits for the paid order to start its next screen before reading it.
		assertTrue(host.await(() -> shadowOf(host.app).peekNextStartedActivity() != null));
		assertEquals(999000, host.server.store().balance(USER));
		assertEquals(OrderSuccess.class.getName(), host.next().getComponent().getClassName());
	}

	/** CreateOrder2 as CDVMyPlugin.createOrderScene starts it for a bill paid from the account (paytype 2). */
	Intent orderScene(String amount) {
		OrderInfo info = new OrderInfo(1, "手机充值", "0002000001", "0000000001", false);
		info.setMerchantId("0002000001");
		info.setProductId("0000000001");
		info.setOrderDesc("话费充值");
		info.setOrderAmt(amount);
		info.setPaytype(2);
		info.setOrderSource("bianmin");
		OrderList rows = new OrderList();
		rows.addList("充值号码", USER);
		Intent it = new Intent(host.app, CreateOrder2.class);
		// putExtra needs a Serializable, so the list is cast.
		it.putExtra("orderData", (Serializable) rows.getList());
		it.putExtra("orderinfo", info);
		return it;
	}

	/** Forgotten payment password: FindThePassword (name, ID, SMS code) → RetrievePaymentPassword, passType 07. */
	@Test
	public void resetForgottenPaymentPassword() throws Exception {
		host.login(USER, "123456");
		PaymentPassworldActivity pay = host.start(PaymentPassworldActivity.class, null);
		pay.findViewById(R.id.loginp_tv_forget).performClick();
		FindThePassword find = next(FindThePassword.class);
		((EditText) find.findViewById(R.id.et_phone)).setText(USER);
		((EditText) find.findViewById(R.id.et_name)).setText("张三");
		((EditText) find.findViewById(R.id.et_idcard)).setText("110101199001011234");
		find.findViewById(R.id.code_iv_get).performClick();
		// Waits until the server has recorded an SMS code for USER, then types that exact code.
		assertTrue(host.await(() -> host.server.lastSmsCode(USER) != null));
		((EditText) find.findViewById(R.id.et_yanzhengma)).setText(host.server.lastSmsCode(USER));
		find.findViewById(com.example.payresources.R.id.bt_next).performClick();
		RetrievePaymentPassword reset = next(RetrievePaymentPassword.class);
		grid(reset.getWindow(), "246810");
		reset.findViewById(R.id.loginp_next).performClick();
		assertTrue(host.await(() -> reset.isFinishing()));
		// Success again ends with result code 8886, and the store holds the digest of 246810.
		assertEquals(8886, shadowOf(reset).getResultCode());
		assertEquals(Store.digest(USER, "246810"), host.server.store().user(USER).get("payPwd"));
	}
}
