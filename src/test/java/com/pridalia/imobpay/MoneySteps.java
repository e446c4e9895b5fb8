package com.pridalia.imobpay;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What a user does on the money screens: read a text, pick in a list dialog, swipe a card row. */
public class MoneySteps {

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen of the class the app started next (it must start one). */
	public static Intent next(AppHost host, Class<?> cls) {
		Intent it = host.next(cls);
		assertNotNull(cls.getSimpleName(), it);
		return it;
	}

	/** Taps row `row` of the plain list dialog shown last (merchant/product, province/city pickers). */
	public static void pick(int row) {
		Dialog d = ShadowDialog.getLatestDialog();
		((ListView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, row, row);
	}

	/** Swipes a row of a QQListView to the left and taps the button it shows ("绑定" / "删除"). */
	public static void swipeAndTap(ListView lv, int row, String button) {
		View r = lv.getChildAt(row);
		float y = r.getTop() + r.getHeight() / 2f, x = lv.getWidth() * 0.8f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 100, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x - 150, y, 0));
		ViewGroup bar = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (((Button) bar.getChildAt(i)).getText().toString().equals(button)) bar.getChildAt(i).performClick();
		}
	}

	/** Signs on the signature pad (OrderSignature, flash-pay step 4) and confirms. */
	public static void sign(Activity a) {
		View pad = a.findViewById(com.example.payresources.R.id.finger_view);
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 50, 0));
		a.findViewById(com.example.payresources.R.id.tv_ok).performClick();
	}
}
