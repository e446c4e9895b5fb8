/*
 * Tests the referral screens under Robolectric, reaching each one the way the web page does. A
 * Scene_WebView_Root is started, and its web view runs CDVMyPlugin's sceneChangeWithLocal with the
 * class name and package path. The host is built with the test instance and stopped after each
 * test, and fromPage logs in only after the root has started. The tests check the code and friend
 * count from the server, sharing through ShareSDK's record, and registering a friend with the
 * code. They also check the official-account page's copy, save and share.
 */
package com.pridalia.imobpay.recommend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.usercenter.RegisterActivity;

import plugins.webview.Scene_WebView_Root;

/** My referral code and sharing it, the friends registered with it, following the official account. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
	static final String ME = "13800000000", FRIEND = "13700000001";
	/**
	 * Built in a field initializer, so the constructor has to declare the Exception that AppHost's
	 * constructor throws.
	 */
	final AppHost host = new AppHost();

	public RecommendTest() throws Exception {
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The page's sceneChangeWithLocal opens the screen (as CDVMyPlugin does, for 8888). */
	<T extends Activity> T fromPage(Class<T> screen, String user) throws Exception {
		Scene_WebView_Root root = host.start(Scene_WebView_Root.class, null);
		if (user != null) host.login(user, "123456"); // after the start page, which ends any log-in
		// JSON holding the simple class name and a package prefix ending in a dot; together they
		// give the full class name. It is passed as a one-element JSON array string.
		String arg = "{\"classNameByAndroid\":\"" + screen.getSimpleName() + "\",\"packagePathByAndroid\":\"com.pridalia.imobpay.recommend.\"}";
		root.mainView.exec("CDVMyPlugin", "sceneChangeWithLocal", new JSONArray().put(arg).toString(), new CallbackContext());
		// host.next(screen) returns the intent that the plugin started for that class.
		return host.start(screen, host.next(screen));
	}

	MyRecommend myRecommend(final String count) throws Exception {
		final MyRecommend rec = fromPage(MyRecommend.class, ME);
		// Polls until the friend count shows the expected text, so a different server count makes
		// the call fail.
		assertTrue(host.await(() -> count.equals(((TextView) rec.findViewById(R.id.friend_tv_num)).getText().toString())));
		return rec;
	}

	/** GetShareCode.Req shows the code, the count and the QR; 分享 → WeChat through ShareSDK with the link. */
	@Test
	public void myCodeIsShownAndShared() throws Exception {
		final MyRecommend rec = myRecommend("0");
		// The referral code shown is the user's phone number.
		assertEquals(ME, ((TextView) rec.findViewById(R.id.qrcode_tv_Recommended_code)).getText().toString());
		assertEquals("张三的推荐码", ((TextView) rec.findViewById(R.id.qrcode_tv_Recommended_code_name)).getText().toString());
		// The QR image is set later, so the test waits for it.
		assertTrue(host.await(() -> ((android.widget.ImageView) rec.findViewById(R.id.qrcode_iv_pic)).getDrawable() != null));

		rec.findViewById(com.example.payresources.R.id.bt_next).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
		host.settle();
		List<Platform.ShareParams> shared = ShareSDK.getShared();
		Platform.ShareParams sp = shared.get(shared.size() - 1);
		assertEquals("Wechat", sp.getPlatform());
		// The link is the server baseUrl plus /files/register.html, with the code as shareCode.
		assertEquals(host.server.baseUrl() + "/files/register.html?shareCode=" + ME, sp.getUrl());
		// The share dialog has closed after the tap.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** No friends yet → the empty view; a user registered with my code (a wrong code refused) → listed. */
	@Test
	public void aFriendRegisteredWithMyCodeIsListed() throws Exception {
		MyRecommend rec = myRecommend("0");
		rec.findViewById(R.id.rec_rela_friend).performClick();
		RecommendFriend none = host.start(RecommendFriend.class, host.next(RecommendFriend.class));
		assertEquals(View.VISIBLE, none.findViewById(R.id.recomm_friend_drafault_linearlayout).getVisibility());

		final RegisterActivity reg = host.start(RegisterActivity.class, new Intent(host.app, RegisterActivity.class));
		((EditText) reg.findViewById(R.id.account_et_username)).setText(FRIEND);
		reg.findViewById(R.id.code_iv_get).performClick();
		// The code button hides once the SMS request goes through. lastSmsCode then holds the code
		// the server sent to FRIEND.
		assertTrue(host.await(() -> reg.findViewById(R.id.code_iv_get).getVisibility() == View.GONE));
		((EditText) reg.findViewById(R.id.pasworld_et_pas)).setText("abc123");
		((EditText) reg.findViewById(R.id.vcode_et_code)).setText(host.server.lastSmsCode(FRIEND));
		((EditText) reg.findViewById(R.id.code_et_code)).setText("13799999999");
		reg.findViewById(R.id.bt_login).performClick();
		// A number that is not a referral code is refused with this toast, and the registration
		// stays open.
		assertTrue(host.await(() -> "推荐码不存在".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) reg.findViewById(R.id.code_et_code)).setText(ME);
		reg.findViewById(R.id.bt_login).performClick();
		assertTrue(host.await(() -> reg.isFinishing()));

		// Opened again, the count now reads 1.
		rec = myRecommend("1");
		rec.findViewById(R.id.rec_rela_friend).performClick();
		final RecommendFriend friends = host.start(RecommendFriend.class, host.next(RecommendFriend.class));
		final ListView list = (ListView) friends.findViewById(R.id.friend_share_list);
		assertTrue(host.await(() -> list.getAdapter() != null));
		View row = list.getAdapter().getView(0, null, list);
		// The phone is masked to its first three and last four digits: 13700000001 becomes
		// 137****0001.
		assertEquals("137****0001", ((TextView) row.findViewById(R.id.tv_friend_phone)).getText().toString());
		assertEquals("未实名", ((TextView) row.findViewById(R.id.tv_friend_name)).getText().toString());
		// Only the prefix is checked, because the date is the day of registration.
		assertTrue(((TextView) row.findViewById(R.id.tv_friend_date)).getText().toString().startsWith("注册日期20"));
	}

	/** Copy the account name, save the QR picture to the gallery, share it. */
	@Test
	public void followTheOfficialAccount() throws Exception {
		// Opened with no login.
		ConcernedActivity follow = fromPage(ConcernedActivity.class, null);
		follow.findViewById(R.id.copy_bt).performClick();
		ClipboardManager cm = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ruiwallet", cm.getPrimaryClip().getItemAt(0).getText().toString());

		follow.findViewById(R.id.save_bt).performClick();
		host.settle();
		assertEquals("已经保存成功", ShadowToast.getTextOfLatestToast());
		// Saving writes the picture to imob_temp/investgame.png on external storage and broadcasts
		// a media-scanner request for it.
		File saved = new File(Environment.getExternalStorageDirectory(), "imob_temp/investgame.png");
		assertTrue(saved.length() > 0);
		List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());

		follow.findViewById(R.id.share_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_moments).performClick();
		List<Platform.ShareParams> shared = ShareSDK.getShared();
		assertEquals("WechatMoments", shared.get(shared.size() - 1).getPlatform());
		// The Moments share carries image data.
		assertNotNull(shared.get(shared.size() - 1).getImageData());
	}
}
