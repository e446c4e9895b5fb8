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
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.usercenter.LoginPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import plugins.webview.Scene_Main;
import server.Store;

/** Issue 8: account security (payment password, gesture lock, password changes). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pridalia.imobpay.activity") // BaseActivity's System.currentTimeMillis follows the emulated clock
public class AccountSecurityTest {
	static final String USER = "13800000000", NEW_USER = "13900000000";
	AppHost host;
	QtpayAppData data;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		data = QtpayAppData.getInstance(host.app);
		GestureVerifyActivity.IS_SHOW = false; // static: a lock screen of an earlier test is never destroyed
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Draws points (1..9, row by row) on the screen's pattern pad with the finger, as a user does. */
	static void draw(Activity a, int... points) {
		View pad = ((ViewGroup) ((ViewGroup) a.findViewById(R.id.gesture_container)).getChildAt(0)).getChildAt(0);
		float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
		assertTrue("pad laid out", cell > 0);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= points.length; i++) {
			int p = points[Math.min(i, points.length - 1)] - 1;
			float x = (pad.getWidth() - 3 * cell) / 2 + cell * (p % 3 + 0.5f);
			float y = (pad.getHeight() - 3 * cell) / 2 + cell * (p / 3 + 0.5f);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
		}
	}

	static String tip(Activity a) {
		return ((TextView) a.findViewById(R.id.text_tip)).getText().toString();
	}

	/** Job 1: first login without a payment password: set it (passType 02), then the gesture twice, then home. */
	@Test
	public void firstLoginSetsPaymentPasswordThenGesture() throws Exception {
		host.login(NEW_USER, "111111");
		data.setGesterpassworld("");
		SetPaymentPassworld pay = host.start(SetPaymentPassworld.class, null);
		((GridPasswordView) pay.findViewById(com.example.payresources.R.id.gridpass)).setPassword("135790");
		pay.findViewById(R.id.loginp_next).performClick();
		assertTrue(host.await(() -> pay.isFinishing()));
		assertEquals(FirstSetGesturePassword.class.getName(), host.next().getComponent().getClassName());
		assertEquals(Store.digest(NEW_USER, "135790"), host.server.store().user(NEW_USER).get("payPwd"));
		assertEquals("1", host.server.store().user(NEW_USER).get("payPassFlag"));

		FirstSetGesturePassword g = host.start(FirstSetGesturePassword.class, null);
		draw(g, 1, 2, 3, 6);
		draw(g, 1, 2, 3, 6, 9); // not the same: shaken, asked again
		assertTrue(tip(g).contains("与上一次绘制不一致"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertEquals("", data.getGesterpassworld());
		draw(g, 1, 2, 3, 6);
		assertEquals("1236", data.getGesterpassworld());
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		Intent home = host.next();
		assertEquals(Scene_Main.class.getName(), home.getComponent().getClassName());
		assertEquals("LoginSuccess", home.getStringExtra("loginState"));
		assertTrue(g.isFinishing());
	}

	/** The lock screen the app asked for, started as asked (null if none). */
	GestureVerifyActivity lockScreen() {
		Intent it = host.next();
		if (it == null) {
			return null;
		}
		assertEquals(GestureVerifyActivity.class.getName(), it.getComponent().getClassName());
		return host.start(GestureVerifyActivity.class, it);
	}

	/** Job 2: back from the background after 15 minutes: the gesture logs in again silently and opens home. */
	@Test
	public void gestureAfterLongBackgroundLogsInAgain() throws Exception {
		host.login(USER, "123456");
		data.setGesterpassworld("1236");
		ActivityController<AccountSecurityActivity> c = Robolectric.buildActivity(AccountSecurityActivity.class).setup();
		host.settle();
		host.foreground(false); // another app on top: onStop notes the time
		c.pause().stop();
		ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
		host.foreground(true);
		c.restart().resume();
		assertNull(host.next()); // under 5 minutes: no lock

		host.foreground(false);
		c.pause().stop();
		ShadowSystemClock.advanceBy(Duration.ofMinutes(16));
		host.foreground(true);
		c.restart().resume();
		String oldToken = data.getToken();
		data.setVipLevel("");
		GestureVerifyActivity lock = lockScreen();
		assertTrue(lock.IsNeedLogin);
		draw(lock, 1, 2, 3, 6);
		assertTrue(host.await(() -> lock.isFinishing()));
		assertEquals(Scene_Main.class.getName(), host.next().getComponent().getClassName());
		assertNotEquals(oldToken, data.getToken());
		assertEquals(host.server.store().user(USER).get("vipLevel"), data.getVipLevel()); // UserInfoQuery came back
		assertTrue(data.isLogin());
	}

	/** Job 2: screen off for 6 minutes: the lock opens; three wrong gestures log out and send to LoginPage. */
	@Test
	public void wrongGestureThreeTimesSendsToLogin() throws Exception {
		host.login(USER, "123456");
		data.setGesterpassworld("1236");
		host.start(AccountSecurityActivity.class, null);
		host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		host.settle();
		ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
		host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		host.settle();
		GestureVerifyActivity lock = lockScreen();
		assertFalse(lock.IsNeedLogin);
		for (int i = 1; i <= 3; i++) {
			draw(lock, 1, 2, 3);
			assertTrue(tip(lock).contains("密码错误" + i + "次"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		}
		assertEquals(LoginPage.class.getName(), host.next().getComponent().getClassName());
		assertTrue(lock.isFinishing());
		assertFalse(data.isLogin());
		assertEquals("", data.getGesterpassworld());
	}
}
