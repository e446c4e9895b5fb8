package com.pridalia.imobpay.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.apache.cordova.CallbackContext;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;

import plugins.webview.Scene_WebView_Root;

/** Steps the authentication tests share: screens opened from the intents the app starts, the camera, signing. */
class AuthTestSupport {
	final AppHost host;

	AuthTestSupport() throws Exception {
		host = new AppHost();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The launcher, the user logs in, and the intent a page's CDVMyPlugin action starts (json: the action's argument). */
	Intent fromPage(String phone, String pwd, String action, String json) throws Exception {
		Scene_WebView_Root root = host.start(Scene_WebView_Root.class, null);
		host.login(phone, pwd);
		while (host.next() != null) {
			// screens the launcher itself asked for
		}
		root.mainView.exec("CDVMyPlugin", action, "[" + org.json.JSONObject.quote(json) + "]", new CallbackContext());
		return host.next();
	}

	/** Waits for the app to start a screen of this class and returns its intent (other screens are skipped). */
	Intent next(final Class<?> cls) {
		return next(i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()), cls.getSimpleName());
	}

	Intent next(final Predicate<Intent> which, String what) {
		final Intent[] it = new Intent[1];
		assertTrue("no " + what, host.await(() -> {
			for (Intent i = host.next(); i != null && it[0] == null; i = host.next()) {
				if (which.test(i)) it[0] = i;
			}
			return it[0] != null;
		}));
		return it[0];
	}

	/** Opens the screen the intent names, as the system would. */
	<T extends Activity> ActivityController<T> open(Intent it, Class<T> cls) {
		assertEquals(cls.getName(), it.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, it).setup();
		host.settle();
		return c;
	}

	<T extends Activity> ActivityController<T> openNext(Class<T> cls) {
		return open(next(cls), cls);
	}

	/** A screen's result comes back while it is paused; then it resumes. */
	void result(ActivityController<?> c, Intent request, int code, Intent data) {
		c.pause();
		shadowOf(c.get()).receiveResult(request, code, data);
		c.resume();
		host.settle();
	}

	/** The camera the screen started writes a photo (of this width) to the file it named and returns RESULT_OK. */
	void camera(ActivityController<?> c, int width) throws Exception {
		Intent cam = next(i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()), "camera");
		Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(out.getPath().startsWith(c.get().getExternalFilesDir(null).getPath())); // the app's own folder, not shared storage
		BufferedImage img = new BufferedImage(width, width * 5 / 8, BufferedImage.TYPE_INT_RGB);
		File f = new File(out.getPath());
		f.getParentFile().mkdirs();
		ImageIO.write(img, "jpg", f);
		result(c, cam, Activity.RESULT_OK, null);
	}

	/** A slot of a credentials screen: the photo menu, its camera button, the camera. */
	void photo(ActivityController<?> c, int slot, int width) throws Exception {
		Thread.sleep(1100); // photos are seconds apart: the screens name them by the second
		c.get().findViewById(slot).performClick();
		shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		camera(c, width);
	}

	/** The width of the JPEG picture the server holds as hex (the photo it came from). */
	static int width(String hex) throws Exception {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return ImageIO.read(new java.io.ByteArrayInputStream(b)).getWidth();
	}

	/** Draws a stroke on the signature pad and presses its right button. */
	static void sign(Activity a) {
		View pad = a.findViewById(R.id.finger_view);
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 30, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 10, 0));
		a.findViewById(R.id.tv_ok).performClick();
	}
}
