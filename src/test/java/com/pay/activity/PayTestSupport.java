package com.pay.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.pay.bean.OrderInfo;
import com.pay.net.HttpsUtils;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pay.tool.OrderList;
import com.pridalia.imobpay.net.XmlParse;
import com.pridalia.imobpay.qtpayparams.PridaLiaResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.PaymentServer;

/** Shared steps of the pay tests: the stand-in server, the seed user logged in, CDVMyPlugin's extras, waiting for requests. */
class PayTestSupport {
	static final String PHONE = "13800000000";
	final AppHost host;
	final PaymentServer server;
	final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Read from QtpayAppData after log-in so post can act as the logged-in client; when null, post
	 * sends "0000" in their place.
	 */
	String token, customerId;

	PayTestSupport() throws Exception {
		host = new AppHost();
		server = host.server;
		QtpayAppData d = QtpayAppData.getInstance(ctx);
		// The parameters go in before login, which then stores the session in the same
		// QtpayAppData instance.
		d.initParams("YOUR_APP_USER", "3.3.2", "02", "YOUR_APP_KEY", server.xmlUrl());
		host.login(PHONE, "123456");
		token = d.getToken();
		customerId = d.getCustomerId();
	}

	/** One request straight to the server, as a logged-in client (key, value, ...). */
	PridaLiaResult post(String app, String... kv) throws Exception {
		ArrayList<Param> attrs = new ArrayList<Param>();
		attrs.add(new Param("application", app));
		attrs.add(new Param("token", token == null ? "0000" : token));
		attrs.add(new Param("customerId", customerId == null ? "0000" : customerId));
		ArrayList<Param> params = new ArrayList<Param>();
		// Arguments are taken in key, value pairs; an odd count fails on the last missing value.
		for (int i = 0; i < kv.length; i += 2) {
			params.add(new Param(kv[i], kv[i + 1]));
		}
		String reply = HttpsUtils.getInstance().HttpsPost(server.xmlUrl(), "", XmlParse.creatRequest(attrs, params));
		// Only the first PridaLia element of the reply is returned.
		return (PridaLiaResult) XmlParse.getXmlList(reply, PridaLiaResult.class, "PridaLia").get(0);
	}

	/** The intent CDVMyPlugin.createOrderScene builds for CreateOrder2 (source "bianmin"). */
	Intent createOrderScene(String amount, int paytype, boolean isPrint) {
		OrderInfo info = new OrderInfo(1, "手机充值", "0002000001", "0000000001", isPrint);
		info.setMerchantId("0002000001");
		info.setProductId("0000000001");
		info.setOrderDesc("话费充值");
		info.setOrderAmt(amount);
		info.setPaytype(paytype);
		info.setOrderTypeDescription("手机充值");
		info.setOrderSource("bianmin");
		OrderList rows = new OrderList();
		// The order number row starts empty.
		rows.addList("订单号", "");
		rows.addList("充值号码", PHONE);
		Intent it = new Intent(ctx, CreateOrder2.class);
		it.putExtra("RealName", "张三");
		it.putExtra("MobileNo", PHONE);
		it.putExtra("appuser", "YOUR_APP_USER");
		it.putExtra("clientversion", "3.3.2");
		it.putExtra("clientype", "02");
		it.putExtra("api_sign_key", "YOUR_API_SIGN_KEY");
		it.putExtra("host", server.xmlUrl());
		// The cast is needed for putExtra to take the list as a Serializable extra.
		it.putExtra("orderData", (Serializable) rows.getList());
		it.putExtra("orderinfo", info);
		return it;
	}

	static <T extends Activity> T start(Class<T> cls, Intent it) {
		// setup runs the screen through create, start and resume, but unlike AppHost.start it does
		// not settle afterwards, so callers wait with waitFor.
		ActivityController<T> c = Robolectric.buildActivity(cls, it).setup();
		return c.get();
	}

	/** Idles the main looper until cond holds (requests run on their own threads). */
	static void waitFor(Callable<Boolean> cond) throws Exception {
		// 500 rounds with a 20 ms sleep give about 10 s before the AssertionError; an exception
		// thrown by cond ends the wait at once.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Waits for the activity to start the next screen and returns its intent. */
	static Intent nextStarted(final Activity a, final Class<?> cls) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll takes one started Intent off the queue, so screens of other classes
				// started before the wanted one are dropped.
				Intent it = shadowOf(a).getNextStartedActivity();
				if (it != null && it.getComponent().getClassName().equals(cls.getName())) {
					next[0] = it;
				}
				return next[0] != null;
			}
		});
		return next[0];
	}

	static Dialog waitDialog(final Class<? extends Dialog> cls) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Only the latest dialog is checked, so an older dialog of the class still showing
				// under a newer one does not count.
				return cls.isInstance(d) && d.isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	void stop() {
		// Stops the server AppHost started, so the next test can start its own.
		host.stop();
	}
}
