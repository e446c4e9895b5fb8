package com.pridalia.imobpay.finacial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.tongyi.zhangguibao.ManagFragments;
import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase;
import com.pridalia.imobpay.tools.PreferenceUtil;

import java.util.concurrent.Callable;

import plugins.webview.Scene_Main;

/** Shared steps of the finance tests: the finance tab as CDVMyPlugin configures it, list rows, pull gestures, next screens. */
class FinanceTestSupport {
	static final String PHONE = "13800000000";

	/** Scene_Main with the finance tab first, from the preferences CDVMyPlugin.AnalysisBottom writes (FUNCTYPE "0"). */
	static Scene_Main openFinanceTab(AppHost host) {
		Scene_Main.bottombarParam = null;
		Scene_Main.sceneParam = null;
		PreferenceUtil p = PreferenceUtil.getInstance(host.app);
		p.saveString("bottombarParam", "{\"name\":[\"理财\"],\"icon_on\":[\"\"],\"icon_off\":[\"\"],\"name_color\":[\"#aaaaaa\",\"#333333\"]}");
		p.saveString("sceneParam", "[{\"classNameByAndroid\":\"com.android.tongyi.zhangguibao.ManagFragments\","
				+ "\"needLogin\":\"com.android.tongyi.zhangguibao.ManagFragments\",\"funcType\":\"0\"}]");
		return host.start(Scene_Main.class, null);
	}

	static ListView list(View root, int id) {
		return ((PullToRefreshBase<ListView>) root.findViewById(id)).getRefreshableView();
	}

	/** The rows of a list under a header (the wrapped adapter). */
	static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(ListView lv) {
		return rows(lv).getCount();
	}

	static View row(ListView lv, int i) {
		return rows(lv).getView(i, null, lv);
	}

	/** A finger pulling the list down from the top (fromEnd false) or up from the bottom. */
	static void pull(View v, boolean fromEnd) {
		// laid out tall enough for every row, so the list is at both ends and takes the finger
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
		long t = SystemClock.uptimeMillis();
		int[] ys = fromEnd ? new int[] { 900, 800, 300 } : new int[] { 100, 200, 700 };
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, ys[1], 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, ys[2], 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, ys[2], 0));
	}

	/** Waits for the activity to start a screen of the class and returns its intent. */
	static Intent next(AppHost host, final Activity a, final Class<?> cls) {
		final Intent[] it = new Intent[1];
		if (!host.await(new Callable<Boolean>() {
			public Boolean call() {
				Intent n = shadowOf(a).getNextStartedActivity();
				if (n != null && n.getComponent() != null && n.getComponent().getClassName().equals(cls.getName())) it[0] = n;
				return it[0] != null;
			}
		})) {
			throw new AssertionError("no " + cls.getSimpleName());
		}
		return it[0];
	}

	static ManagFragments financeTab(Scene_Main scene) {
		return (ManagFragments) scene.currentfrag;
	}

	static View view(ManagFragments f) {
		return f.getView();
	}

	static ListView products(ManagFragments f) {
		return list(f.getView(), R.id.mg_lv);
	}
}
