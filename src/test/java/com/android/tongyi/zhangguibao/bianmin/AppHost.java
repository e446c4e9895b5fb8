package com.android.tongyi.zhangguibao.bianmin;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.net.HttpsUtils;
import com.pridalia.imobpay.net.XmlParse;
import com.pridalia.imobpay.qtpayparams.PridaLiaResult;
import com.pridalia.imobpay.tools.PreferenceUtil;
import com.pridalia.qtjni.PridaLiaEncode;

import server.PaymentServer;

/**
 * The host's part for tests and the start: the stand-in server with the app's host preferences
 * pointed at it, the running task a device reports, starting screens, and waiting for request
 * threads and the main looper to settle.
 */
public class AppHost {

	public final PaymentServer server;
	public final Application app;

	public AppHost() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new PaymentServer().start();
		PreferenceUtil.getInstance(app).saveString("defaultHostUrl", server.xmlUrl());
		PreferenceUtil.getInstance(app).saveString("defaultHostJsonUrl", server.jsonUrl());
		foreground(true);
	}

	/** The task list a device always fills: the app's task on top, or another app's. */
	public void foreground(boolean appOnTop) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(appOnTop ? app.getPackageName() : "com.android.launcher", "Top");
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/**
	 * Logs a user in as LoginPage does (UserLogin.Req through the app's own wire code) and keeps
	 * the session in QtpayAppData; for tests whose job starts after log-in.
	 */
	public void login(String phone, String password) throws Exception {
		ArrayList<Param> attrs = new ArrayList<Param>();
		attrs.add(new Param("application", "UserLogin.Req"));
		attrs.add(new Param("token", "0000"));
		attrs.add(new Param("customerId", "0000"));
		attrs.add(new Param("phone", phone));
		ArrayList<Param> params = new ArrayList<Param>();
		params.add(new Param("password", PridaLiaEncode.encryptUserPwd(password, phone, false)));
		params.add(new Param("mobileNo", phone));
		String reply = HttpsUtils.getInstance().HttpsPost(server.xmlUrl(), "", XmlParse.creatRequest(attrs, params));
		PridaLiaResult r = (PridaLiaResult) XmlParse.getXmlList(reply, PridaLiaResult.class, "PridaLia").get(0);
		if (!"0000".equals(r.getRespCode())) {
			throw new IllegalStateException(r.getRespDesc());
		}
		QtpayAppData data = QtpayAppData.getInstance(app);
		data.setToken(r.getToken());
		data.setCustomerId(r.getCustomerId());
		data.setPhone(phone);
		data.setMobileNo(phone);
		data.setRealName(r.getRealName());
		data.setAuthenFlag(r.getAuthenFlag());
		data.setUserType(r.getUserType());
		data.setPayPassFlag(r.getPayPassFlag());
		data.setAuthKey(r.getAuthKey());
		data.setLogin(true);
		PreferenceUtil.getInstance(app).saveString("zhanghao", phone);
		PreferenceUtil.getInstance(app).saveString("mima", PridaLiaEncode.encryptUserPwd(password, phone, false));
	}

	public <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent == null ? new Intent(app, screen) : intent);
		T activity = c.setup().get();
		settle();
		return activity;
	}

	/** The next screen the app asked for, or null. */
	public Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits for the app to start a screen of the class (skipping the others it started) and returns its Intent, or null. */
	public Intent next(Class<?> screen) {
		final Intent[] found = new Intent[1];
		await(() -> {
			for (Intent it = next(); it != null && found[0] == null; it = next()) {
				if (it.getComponent() != null && it.getComponent().getClassName().equals(screen.getName())) found[0] = it;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Runs the main looper and waits for request threads until the condition holds (10 s at most). */
	public boolean await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return true;
				}
			} catch (Exception e) {
				// not there yet (a view or an adapter still missing): look again
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Lets request threads finish and the main looper run what they posted. */
	public void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void stop() {
		server.stop();
	}
}
