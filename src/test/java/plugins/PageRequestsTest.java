/*
 * Sends server requests from the root page through doNetworkAction and checks two things: what the
 * page's callback receives, and the values the app writes to PreferenceUtil. Each test gets a
 * fresh host and root scene in launch and stops them in stop. Replies arrive asynchronously, so
 * every check on a result list waits with host.await until that list is filled. The update test
 * follows a confirmed update through the dialog, the DownloadManager request and a simulated
 * completion broadcast to the install intent.
 */
package plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.tools.PreferenceUtil;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Alert;

import plugins.webview.Scene_WebView_Root;

/** Server calls from a page (doNetworkAction) and the app update (ClientUpdate2.Req). */
@RunWith(RobolectricTestRunner.class)
public class PageRequestsTest {
	AppHost host;
	Scene_WebView_Root root;

	@Before
	public void launch() throws Exception {
		host = new AppHost();
		root = host.start(Scene_WebView_Root.class, null);
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void pageRequestsAreAnsweredWithTheReplyOrItsRespCode() throws Exception {
		// This reply reaches the page as the raw XML text, so the check looks for its respCode
		// element. The preferences read next are side effects of the same reply.
		List<PluginResult> notes = Page.exec(root.mainView, "doNetworkAction", "{\"application\":\"GetUserNote.Req\",\"instrVersion\":\"\"}");
		host.await(() -> !notes.isEmpty());
		assertEquals(PluginResult.Status.OK, notes.get(0).getStatus());
		assertTrue(Page.last(notes), Page.last(notes).contains("<respCode>0000</respCode>"));
		PreferenceUtil prefs = PreferenceUtil.getInstance(root);
		assertEquals("400-800-8888", prefs.getString("appPhone", ""));
		assertEquals("1.0.0", prefs.getString("instr_version", ""));
		assertEquals(host.server.baseUrl() + "/files/notes/customerPrompt.html", prefs.getString("customerPrompt.info", ""));
		assertEquals(host.server.baseUrl() + "/files/notes/ImPay.html", prefs.getString("ImPay.info", "")); // Payment's tips

		List<PluginResult> ips = Page.exec(root.mainView, "doNetworkActionWithoutLoading", "{\"application\":\"GetIPList.Req\"}");
		host.await(() -> !ips.isEmpty());
		// ipList is stored as a JSON array string whose first entry is the test server's base URL.
		// defaultHostUrl holds the XML endpoint.
		assertEquals(host.server.baseUrl(), new org.json.JSONArray(prefs.getString("ipList", "")).getString(0));
		assertEquals(host.server.xmlUrl(), prefs.getString("defaultHostUrl", ""));

		// An application the server does not know: the page gets a JSON reply with respCode 0099,
		// and a toast shows the server's message.
		List<PluginResult> bad = Page.exec(root.mainView, "doNetworkAction", "{\"application\":\"QueryNothing.Req\",\"mobileNo\":\"13800000000\"}");
		host.await(() -> !bad.isEmpty());
		assertEquals("0099", new org.json.JSONObject(Page.last(bad)).getString("respCode"));
		assertEquals("未知交易", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() {
		List<PluginResult> r = Page.exec(root.mainView, "doNetworkAction", "{\"application\":\"ClientUpdate2.Req\"}");
		// Waits for the dialog, not for a result, because an offered update holds back the page's
		// reply.
		host.await(() -> ShadowDialog.getLatestDialog() instanceof Dialog_Alert);
		Dialog_Alert alert = (Dialog_Alert) ShadowDialog.getLatestDialog();
		assertEquals("1. 新增便民缴费\n2. 修复已知问题\n", ((TextView) alert.findViewById(R.id.body_textview)).getText().toString());
		assertEquals("3.4.0", PreferenceUtil.getInstance(root).getString("version", ""));
		assertEquals("发现新版本", PreferenceUtil.getInstance(root).getString("updateInfo", ""));
		assertTrue(r.isEmpty()); // the page is answered only when the optional update is declined

		// Confirming enqueues exactly one download, for the versioned APK on the test server.
		alert.confirm_button.performClick();
		DownloadManager dm = (DownloadManager) root.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		// Robolectric stops here: DownloadManager fetches nothing; the completion broadcast stands in for it.
		assertEquals(host.server.baseUrl() + "/files/bianmin_3.4.0.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
		// settle lets the app's completion handling run before the next started intent is read.
		root.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
		host.settle();
		Intent install = host.next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// After starting the installer the app kills its own process, which Robolectric records by
		// pid.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
