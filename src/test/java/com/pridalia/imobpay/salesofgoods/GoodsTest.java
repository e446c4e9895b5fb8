/*
 * Drives the goods screens end to end against the host's test server: the store tab's banner and
 * member search, the manage grid with paging, search and delete, adding a good with a cropped
 * album picture, and editing a price. Each test logs in as ME and starts activities through host.
 * It follows the Intents they fire by starting the next screen with them, and hands child results
 * back with receiveResult so the manage list reloads. Assertions check the on-screen lists and the
 * server's stored goods through ShopRequests.goods. Every count rests on the seed: twelve goods
 * for ME, two of them with goodstatus 3.
 */
package com.pridalia.imobpay.salesofgoods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.StoreFragment;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Alert;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase.Mode;

import plugins.webview.Scene_Main;
import plugins.webview.Scene_WebView_Root;
import server.ShopRequests;

/** The store tab and its search, managing, adding and editing goods. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
	/**
	 * The seeded account: host.login and ShopRequests.goods both key on this number, so every
	 * count below is this account's goods.
	 */
	static final String ME = "13800000000";
	/**
	 * Button id from the shared resources package that these screens use for their main action: on
	 * MerchandiseList it leads to managing, on MerchandiseManage it returns RESULT_OK, and on
	 * MerchandiseAdd and MerchandiseModify it checks the fields and saves.
	 */
	static final int TIPS = com.example.payresources.R.id.tips_bt;
	/**
	 * JUnit 4 builds a new test instance for each test method, so each test gets its own AppHost,
	 * and tearDown stops it.
	 */
	final AppHost host = new AppHost();

	/**
	 * Java lets an instance field's initialiser throw a checked exception only when every
	 * constructor declares it, which this explicit constructor does.
	 */
	public GoodsTest() throws Exception {
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The store tab of Scene_Main shows the banner; the member search opens that member's shop, the right icon mine. */
	@Test
	public void storeTabSearchesAMembersShop() throws Exception {
		// The root scene comes first because the bottom-bar setup is sent through its web view's
		// plugin before Scene_Main is built.
		Scene_WebView_Root root = host.start(Scene_WebView_Root.class, null);
		host.login(ME, "123456");
		// A single tab with FUNCTYPE "0", like the native tabs in HomeTabsTest, whose ANDROIDURL
		// names StoreFragment, so Scene_Main shows the store as its current fragment; the icons
		// are served by the test server.
		JSONObject tab = new JSONObject().put("SORTNUM", "1").put("DESC", "商城").put("ICONON", host.server.baseUrl() + "/files/tab_on.png")
				.put("ICONOFF", host.server.baseUrl() + "/files/tab_off.png").put("FUNCTYPE", "0").put("ANDROIDURL", StoreFragment.class.getName())
				.put("H5FLODERNAME", "").put("H5TITLENAME", "商城").put("NAME", "Store").put("VERSION", "1.0.0").put("URL", "").put("updateflag", "0");
		// The plugin receives a JSON array holding this object as a string, and bottomMsg is
		// itself a JSON array written as a string, hence the nested toString calls.
		JSONObject arg = new JSONObject().put("deleteModules", "[]").put("bottomMsg", new JSONArray().put(tab).toString())
				.put("isUpdate", "1").put("titleNameColor", "#ffffff").put("titlebarColor", "#1e88e5").put("finishLastScene", "1");
		root.mainView.exec("CDVMyPlugin", "sceneChangeWithApplicationNavgation", new JSONArray().put(arg.toString()).toString(), new CallbackContext());
		// loginState "LoginSuccess" is the extra the login screen sends to Scene_Main, as
		// LoginTest checks.
		Scene_Main main = host.start(Scene_Main.class, new Intent(host.app, Scene_Main.class).putExtra("loginState", "LoginSuccess"));
		final StoreFragment store = (StoreFragment) main.currentfrag;
		final ViewPager banner = (ViewPager) store.getView().findViewById(R.id.view_pager);
		// The banner's adapter is set only after its data arrives, so the test waits for it before
		// counting pages.
		assertTrue(host.await(() -> banner.getAdapter() != null));
		assertEquals(2, banner.getAdapter().getCount()); // the seed's goods with goodstatus 3

		((EditText) store.getView().findViewById(R.id.et_storeid)).setText("139 0000 0000");
		store.getView().findViewById(R.id.iv_search).performClick();
		Intent search = host.next(MerchandiseList.class);
		assertEquals("search", search.getStringExtra("ShopType"));
		final MerchandiseList shop = host.start(MerchandiseList.class, search);
		// The shop's goods load after the screen starts, so the test waits for both before
		// checking that the first entry starts with 水果篮.
		assertTrue(host.await(() -> shop.goods.size() == 2));
		assertTrue(shop.goods.get(0).startsWith("水果篮"));

		store.getView().findViewById(R.id.iv_right).performClick();
		assertEquals("mine", host.next(MerchandiseList.class).getStringExtra("ShopType"));
	}

	/** 管理 opens MerchandiseManage (and the add guide the first time): pages, search, delete, the add tile. */
	@Test
	public void manageGoodsPagesSearchesAndDeletes() throws Exception {
		host.login(ME, "123456");
		MerchandiseList mine = host.start(MerchandiseList.class, new Intent(host.app, MerchandiseList.class).putExtra("ShopType", "mine"));
		// The first press starts the add guide and then MerchandiseManage; the guide is started
		// here, and the manage Intent is kept for later.
		mine.findViewById(TIPS).performClick();
		Activity guide = host.start(MerchandiseAddGuide.class, host.next(MerchandiseAddGuide.class));
		Intent toManage = host.next(MerchandiseManage.class);
		// iv_tishi closes the guide.
		guide.findViewById(R.id.iv_tishi).performClick();
		assertTrue(guide.isFinishing());
		// A second press starts only MerchandiseManage, and host.next() returning null proves no
		// guide was started.
		mine.findViewById(TIPS).performClick();
		assertNotNull(host.next(MerchandiseManage.class));
		assertNull(host.next()); // the guide only once

		final MerchandiseManage manage = host.start(MerchandiseManage.class, toManage);
		assertTrue(host.await(() -> manage.goodList.size() == 11)); // the add tile and the first 10 of 12
		// The add tile sits at index 0, so real goods start at index 1 in every later index.
		assertEquals("添加新商品", manage.goodList.get(0).getGoodname());
		// Pulling from the end with refreshing on loads the next page: 11 rows plus the remaining
		// 2 of 12 gives 13.
		manage.pullGridView.setMode(Mode.PULL_FROM_END); // pulling up at the end
		manage.pullGridView.setRefreshing(true);
		assertTrue(host.await(() -> manage.goodList.size() == 13));

		// tv_hint opens the search bar.
		manage.findViewById(R.id.tv_hint).performClick();
		Thread.sleep(200); // the keyboard timer (100 ms) runs before the search can close the bar
		((EditText) manage.findViewById(R.id.et_search)).setText("奶");
		manage.findViewById(R.id.tv_search).performClick();
		assertTrue(host.await(() -> manage.goodList.size() == 3)); // the tile, 牛奶 and 酸奶
		assertEquals("牛奶", manage.goodList.get(1).getGoodname());

		GridView grid = manage.pullGridView.getRefreshableView();
		// Position 1 is 牛奶 after the tile; its row's delete button opens a Dialog_Alert, and
		// confirming it deletes that good.
		manage.managementAdapter.getView(1, null, grid).findViewById(R.id.dellayout).performClick();
		((Dialog_Alert) ShadowDialog.getLatestDialog()).confirm_button.performClick();
		// 3 rows drop to 2, so 酸奶 moves up to index 1, and the server's 12 goods become 11.
		assertTrue(host.await(() -> manage.goodList.size() == 2));
		assertEquals("酸奶", manage.goodList.get(1).getGoodname());
		assertEquals(11, ShopRequests.goods(host.server, ME).size());

		// Clicking the tile at position 0 starts MerchandiseAdd for a result.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		IntentForResult add = shadowOf(manage).getNextStartedActivityForResult();
		assertEquals(MerchandiseAdd.class.getName(), add.intent.getComponent().getClassName());
		manage.findViewById(TIPS).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
	}

	/** A name, a price and an album picture (cropped) → SaveGood.Req → the list reloads with it; empty fields refused. */
	@Test
	public void addAGoodWithAPicture() throws Exception {
		host.login(ME, "123456");
		final MerchandiseManage manage = host.start(MerchandiseManage.class, null);
		assertTrue(host.await(() -> manage.goodList.size() == 11));
		GridView grid = manage.pullGridView.getRefreshableView();
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		IntentForResult toAdd = shadowOf(manage).getNextStartedActivityForResult();
		final MerchandiseAdd add = host.start(MerchandiseAdd.class, toAdd.intent);

		// Saving with both fields empty is refused; settle lets the queued toast show before it is
		// read.
		add.findViewById(TIPS).performClick();
		host.settle();
		assertEquals("商品名称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.tv_goodsName)).setText("茶叶蛋");
		// With a name but still no price, the price message is shown.
		add.findViewById(TIPS).performClick();
		host.settle();
		assertEquals("商品价格不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.tv_goodsPrice)).setText("1.5");

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // an SD card
		// iv_spico opens a popup window whose pick button asks for an album picture.
		add.findViewById(R.id.iv_spico).performClick();
		PopupWindow menu = shadowOf(host.app).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A real 300×200 JPEG is written so the add screen has a readable file behind the album
		// result's Uri.
		File photo = new File(host.app.getCacheDir(), "egg.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Returning the album result makes the screen ask for a crop with outputX 240.
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(240, crop.intent.getIntExtra("outputX", 0));
		shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, null); // no crop file written: the album picture is used
		add.findViewById(TIPS).performClick();
		// The save runs asynchronously; finishing with RESULT_OK marks that the server accepted
		// it.
		assertTrue(host.await(() -> add.isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// The seed's 12 goods fill indexes 0 to 11, so the new good is at index 12.
		List<Map<String, String>> goods = ShopRequests.goods(host.server, ME);
		assertEquals("茶叶蛋", goods.get(12).get("goodname"));
		// The typed "1.5" is stored with two decimals as "1.50".
		assertEquals("1.50", goods.get(12).get("price"));
		// goodpic is stored with a {base} placeholder, which is replaced by the server's base URL;
		// reading one byte shows the uploaded picture is served.
		assertTrue(new java.net.URL(goods.get(12).get("goodpic").replace("{base}", host.server.baseUrl())).openStream().read() >= 0);

		// The add screen's RESULT_OK goes back to manage, which reloads from page one, so the list
		// has 11 rows again.
		shadowOf(manage).receiveResult(toAdd.intent, Activity.RESULT_OK, null);
		assertTrue(host.await(() -> manage.goodList.size() == 11));
		manage.pullGridView.setMode(Mode.PULL_FROM_END);
		manage.pullGridView.setRefreshing(true);
		// The second page now adds 3 rows (old goods 11 and 12 and the new one), giving 14 with
		// 茶叶蛋 last at index 13.
		host.await(() -> manage.goodList.size() == 14);
		assertEquals(14, manage.goodList.size());
		assertEquals("茶叶蛋", manage.goodList.get(13).getGoodname());
	}

	/** A good's edit button opens MerchandiseModify → UpdateGood.Req → the reloaded list shows the new price. */
	@Test
	public void editAGood() throws Exception {
		host.login(ME, "123456");
		final MerchandiseManage manage = host.start(MerchandiseManage.class, null);
		assertTrue(host.await(() -> manage.goodList.size() == 11));
		GridView grid = manage.pullGridView.getRefreshableView();
		// Grid position 2 is the second good after the tile, which is server index 1, 方便面.
		manage.managementAdapter.getView(2, null, grid).findViewById(R.id.modifylayout).performClick();
		IntentForResult toModify = shadowOf(manage).getNextStartedActivityForResult();
		final MerchandiseModify modify = host.start(MerchandiseModify.class, toModify.intent);
		assertEquals("方便面", ((EditText) modify.findViewById(R.id.tv_goodsName)).getText().toString());
		// The server's price is read first to prove that the refused save below sends nothing.
		String before = ShopRequests.goods(host.server, ME).get(1).get("price");
		((EditText) modify.findViewById(R.id.tv_goodsPrice)).setText(""); // an empty price is refused, nothing sent
		modify.findViewById(TIPS).performClick();
		host.settle();
		assertEquals("商品价格不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(modify.isFinishing());
		assertEquals(before, ShopRequests.goods(host.server, ME).get(1).get("price"));
		((EditText) modify.findViewById(R.id.tv_goodsPrice)).setText("5.2");
		modify.findViewById(TIPS).performClick();
		assertTrue(host.await(() -> modify.isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());

		// Manage reloads from page one on RESULT_OK, so it has 11 rows again and position 2 holds
		// the edited good.
		shadowOf(manage).receiveResult(toModify.intent, Activity.RESULT_OK, null);
		assertTrue(host.await(() -> manage.goodList.size() == 11));
		assertEquals(5.2, manage.goodList.get(2).getPrice(), 0.001);
		assertEquals("5.20", ShopRequests.goods(host.server, ME).get(1).get("price"));
		assertEquals("{base}/files/banner2.png", ShopRequests.goods(host.server, ME).get(1).get("goodpic")); // picture kept
	}
}
