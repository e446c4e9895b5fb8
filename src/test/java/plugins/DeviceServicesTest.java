/*
 * Checks the device services a bundled web page calls through Scene_WebView_Root's plugin, one
 * after another on the same page. For each service the test plays the part of the other app: it
 * writes the camera and crop files, serves the address book from a provider and runs Cardno
 * against a simulated card. It then checks what the page got back, or the dialog, toast or Intent
 * raised. openPage logs in and loads the bundled home page before each test, and stop ends the
 * host after it.
 */
package plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;

import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.iacquier.sdk.cswiper.SimulatedCard;
import com.pridalia.imobpay.convenience.Cardno;
import com.pridalia.imobpay.dialog.HotlineDialog;
import com.pridalia.imobpay.tools.PreferenceUtil;

import plugins.webview.Scene_WebView_Root;

/** The device services a page asks for (photo, contact, card number, share, mail, hotline, notes, alerts). */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {
	/**
	 * Set up again in openPage before each test.
	 */
	AppHost host;
	Scene_WebView_Root page;

	/** The address book: contact 7 with one phone number. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(cols);
			// MatrixCursor.addRow rejects a row whose length differs from the column count, so
			// each query here must ask for exactly one column.
			c.addRow(new Object[] { uri.getPath().startsWith("/contacts/") ? "7" : "+86 138-0000-1111" });
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void openPage() throws Exception {
		host = new AppHost();
		host.login("13800000000", "123456");
		page = host.start(Scene_WebView_Root.class, new Intent(host.app, Scene_WebView_Root.class).putExtra("path", "file:///android_asset/www/Home/index.html"));
	}

	@After
	public void stop() {
		host.stop();
	}

	/**
	 * Takes the next activity the page started for a result and checks its request code, so each
	 * step proves which request the page made.
	 */
	IntentForResult started(int requestCode) {
		IntentForResult s = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(requestCode, s.requestCode);
		return s;
	}

	/**
	 * Does what the camera or crop app would: writes a 240×240 JPEG at the EXTRA_OUTPUT path,
	 * creating missing folders first.
	 */
	static void picture(Intent request) throws Exception {
		File f = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	@Test
	public void pageDeviceServicesAreAnswered() throws Exception {
		// External storage is reported as mounted for the photo flow.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		List<PluginResult> photo = Page.exec(page.mainView, "getPhoneAlbum", null);
		PopupWindow menu = shadowOf(host.app).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_take_photo).performClick();
		// Request code 11 is the camera; after its result, the page asks for a crop with request
		// code 13.
		Intent camera = started(11).intent;
		picture(camera); // the camera writes the photo
		shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = started(13).intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		picture(crop);
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
		// photoImage must be whole pairs of lowercase hex digits, meaning the picture bytes sent
		// as hex.
		assertTrue(new JSONObject(Page.last(photo)).getString("photoImage").matches("([0-9a-f]{2})+"));

		// The provider is registered under the contacts authority, so the page's lookups reach
		// Contacts.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		List<PluginResult> contact = Page.exec(page.mainView, "getMobileCommunicationList", null);
		Intent pick = started(111).intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		// The provider's "+86 138-0000-1111" comes back as "13800001111": the country code, spaces
		// and dashes are removed.
		assertEquals("[{\"phone\":\"13800001111\"}]", Page.last(contact));

		SimulatedCard.reader(8194);
		SimulatedCard.card("6222020200112233445", "6222020200112233445=49121010000000000", null, false);
		List<PluginResult> card = Page.exec(page.mainView, "getBankCardNumber", null);
		// Request code 2 opens Cardno. The test starts it with the same Intent, waits for it to
		// finish with result code 90 and hands that result to the page, which passes the card
		// number on.
		Intent reader = started(2).intent;
		Cardno cardno = host.start(Cardno.class, reader);
		host.await(() -> cardno.isFinishing());
		assertEquals(90, shadowOf(cardno).getResultCode());
		shadowOf(page).receiveResult(reader, 90, shadowOf(cardno).getResultIntent());
		assertEquals("6222020200112233445", Page.last(card));

		Page.exec(page.mainView, "getShareSomethings", "{\"msg1\":\"掌柜宝\",\"msg2\":\"移动收款好帮手\",\"msg3\":\"推荐给你\",\"url\":\"" + host.server.baseUrl() + "\"}");
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
		// The shared text is msg2, then a space, then the url.
		assertEquals("移动收款好帮手 " + host.server.baseUrl(), ShareSDK.getShared().get(ShareSDK.getShared().size() - 1).getText());

		Page.exec(page.mainView, "getFeedback", "{\"msg\":\"service@example.com\"}");
		// Activity.startActivity passes -1 on as the request code, so the mail Intent was a plain
		// start, not a start for a result.
		Intent mail = started(-1).intent;
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:service@example.com", mail.getDataString());
		assertEquals("提交意见", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// Two comma-separated numbers become two rows in the hotline dialog.
		PreferenceUtil.getInstance(page).saveString("appPhone", "400-800-8888,400-800-6666");
		Page.exec(page.mainView, "getCallCustomerService", "{\"msg\":\"\"}");
		HotlineDialog hotline = (HotlineDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, ((android.view.ViewGroup) hotline.findViewById(R.id.ll_hotline_phones)).getChildCount());

		// getUserMustToKnow answers with the stored preference named by msg.
		PreferenceUtil.getInstance(page).saveString("customerPrompt.info", host.server.baseUrl() + "/files/notes/customerPrompt.html");
		assertEquals(host.server.baseUrl() + "/files/notes/customerPrompt.html",
				Page.last(Page.exec(page.mainView, "getUserMustToKnow", "{\"msg\":\"customerPrompt.info\"}")));

		Page.exec(page.mainView, "showAlert", "{\"alertInfo\":\"请先完成实名认证\"}");
		assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
		// The back actions send nothing to the page, and the check after the loop shows that none
		// of them started another activity.
		for (String back : new String[] { "popToPrevious", "dismissToPrevious", "homepageBack" }) {
			assertTrue(Page.exec(page.mainView, back, null).isEmpty());
		}
		assertNull(shadowOf(page).getNextStartedActivityForResult());
	}
}
