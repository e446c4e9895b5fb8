/*
 * Sets up the app's global state when the process starts and tracks the app's open activities.
 * onCreate stores this object for getInstance, copies the display metrics into static fields,
 * starts JPush with a single tag, then configures QtpayAppData: the login page, the default host,
 * the request parameters, and finally the host. The static runingActivities list is filled by
 * addActivity and emptied by removeActivity. exitAllActivity and clearAllActivity walk that same
 * list to finish activities. isRunningForeground reports whether this app's package owns the top
 * task.
 */
package com.pridalia.imobpay.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.pay.param.QtpayAppData;
import com.pay.tool.LOG;
import com.pridalia.iacquier.sdk.utils.LogUtil;
import com.pridalia.imobpay.tools.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 这是QtpayApplication 这个类是个应用程序全局变量的设置
 */
public class PridaliaApplication extends Application {
	/**
	 * Static holder read by getInstance; onCreate assigns it.
	 */
	private static PridaliaApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any other setup, so getInstance returns this running object to any code
		// that runs during or after startup.
		instance = this;
		/**
		 * 手机分辨率的初始化
		 */
		getDensity();

		// 设置开启日志,发布时请关闭日志
		JPushInterface.setDebugMode(true);
		// 推送初始化
		JPushInterface.init(this);
		// 设置标签
		Set<String> set = new HashSet<String>();
		// The tag set holds one tag, and setTags sends only that tag for this device.
		set.add("bmzhangguibao");
		JPushInterface.setTags(getApplicationContext(), set,
				new TagAliasCallback() {

					@Override
					public void gotResult(int arg0, String arg1,
							Set<String> arg2) {
						// The callback only logs the response code and message; nothing retries if
						// the code reports a failure.
						LOG.showLog("TAG", "返回码是" + arg0 + "|" + arg1);
					}
				});

		// The first argument is a package prefix ending in a dot, and the second is a class name
		// inside that package.
		QtpayAppData.getInstance(getApplicationContext()).initLogin(
				"com.pridalia.imobpay.usercenter.", "LoginPage", false);
		// 写入默认请求URL
		QtpayAppData.getInstance(getApplicationContext())
				.assignDefaultHostname(true);
		// The last argument is the stored "defaultHostUrl" preference, or PridaliaAppConfig.gethost()
		// when none is stored.
		QtpayAppData.getInstance(getApplicationContext()).initParams(
				"bmzhangguibao", "3.3.2", "02",
				"YOUR_APP_KEY", getDefaultHostname());

		// Runs after initParams, so the host is always set from PridaliaAppConfig.gethost() whatever
		// preference was stored.
		QtpayAppData.getInstance(getApplicationContext()).setHost(
				PridaliaAppConfig.gethost());

	}

	/**
	 * 取默认URL字段写一个接口
	 */
	private String getDefaultHostname() {
		// A missing or empty stored value both fall back to PridaliaAppConfig.gethost(), so a
		// stored "" never reaches initParams.
		String defaultHostname = PreferenceUtil.getInstance(this).getString(
				"defaultHostUrl", null);
		if (defaultHostname == null || defaultHostname.length() == 0) {
			defaultHostname = PridaliaAppConfig.gethost();
		}
		return defaultHostname;

	}


	/**
	 * onCreate does not call this, so the crash handler is installed only when some caller invokes
	 * initCrashHandler.
	 */
	public void initCrashHandler() {
		Context mContext = getApplicationContext();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(mContext);
	}

	/**
	 * Returns the object stored by onCreate. If it is called before onCreate runs, it builds a
	 * bare PridaliaApplication with no context attached and keeps that object.
	 */
	public static PridaliaApplication getInstance() {
		if (instance == null) {
			instance = new PridaliaApplication();
		}
		return instance;
	}

	/**
	 * Shared static list: activities register with addActivity and leave with removeActivity, and
	 * the exit and clear helpers finish whatever is still listed.
	 */
	public static List<Activity> runingActivities = new ArrayList<Activity>();// 此类清除Acty

	/**
	 * 退出应用
	 */
	public void exit() {

		// Ends the process without finishing the tracked activities; exitAllActivity finishes them
		// first.
		System.exit(0);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.printInfo("HelloApplicationonLowMemory()");

	}

	/**
	 * 当前手机的分辨率
	 */
	public static int width, height;
	/**
	 * 像素密度
	 */
	public static float density;
	/**
	 * These static fields stay zero until getDensity runs from onCreate.
	 */
	public static int densityDpi;

	/**
	 * 手机分辨率写入应用程序
	 */
	public void getDensity() {
		DisplayMetrics dm = new DisplayMetrics();// 创建了一张白纸
		// The blank DisplayMetrics is replaced by the resources' own metrics, so the values match
		// the current configuration.
		dm = getApplicationContext().getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		density = dm.density;
		densityDpi = dm.densityDpi;
		Log.i("TAG", "width + height + height + densityDpi" + width + "|"
				+ height + "|" + density + "|" + densityDpi);
	}



	/**
	 * 判断前台是否在运行
	 * 
	 * @param context
	 * @return
	 */
	public boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for one task only; an empty result means not in the foreground.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		// Only the top activity's package is compared with this app's package. If another app is
		// on top, the result is false.
		ComponentName cn = tasks.get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(getPackageName())) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 *进入哪个Activity(当前processe) 新加进去
	 */
	public static void addActivity(Activity activity) {
		runingActivities.add(activity);

	}

	/**
	 * 取消进入过的Activity
	 * 
	 * @param activity
	 */
	public static void removeActivity(Activity activity) {
		runingActivities.remove(activity);

	}

	/**
	 * 移除所有Activity 退出APP 包括闪屏 登录
	 */
	public static void exitAllActivity(Context context) {

		if (runingActivities != null) {
			// 每次都取第一个，直到列表清空
			while (runingActivities.size() > 0) {
				// Each activity is finished and then removed, which shrinks the list so the loop
				// ends. Activities are finished in the order they were added.
				Activity activity = runingActivities.get(0);
				activity.finish();
				runingActivities.remove(activity);
			}
		}
		System.exit(0);
	}

	/**
	 * 启动新Activity的时候销毁以前的除当前Activity时候 销毁除当前以外的所有的Activity;当前不销毁
	 */

	public static void clearAllActivity(Activity activity) {

		// Activities are matched by simple class name, so every listed instance of the given
		// activity's class survives. Each non-matching entry is finished and removed, and i--
		// revisits the slot that the next entry shifts into. For a list [A, B, A] with A kept: i=0
		// keeps A, i=1 removes B and steps back to 0, then i=1 keeps the second A.
		for (int i = 0; i < runingActivities.size(); i++) {
			Activity temp = runingActivities.get(i);
			String activityName = activity.getClass().getSimpleName();
			String tempName = temp.getClass().getSimpleName();
			if (activityName.equals(tempName)) {
				Log.i("TAG", "ss" + temp.getClass().getSimpleName());
			} else {
				temp.finish();
				runingActivities.remove(temp);
				i--;
			}
		}

	}


}
