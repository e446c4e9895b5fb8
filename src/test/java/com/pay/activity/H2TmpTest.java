package com.pay.activity;
import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.view.SecKeyboardView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class H2TmpTest {
	@Test
	public void t() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		GridPasswordView g = new GridPasswordView(a);
		KeyboardView kv = new KeyboardView(a, null);
		final String[] got = new String[1];
		SecKeyboardView s = new SecKeyboardView(a, g, kv, p -> got[0] = p, true);
		s.onKey('1', null); s.onKey('2', null); s.onKey(-5, null); s.onKey('3', null); s.onKey(-4, null);
		System.out.println("DBG " + got[0] + " keys=" + kv.getKeyboard().getKeys().size() + " " + kv.getKeyboard().getKeys().get(0).label);
	}
}
