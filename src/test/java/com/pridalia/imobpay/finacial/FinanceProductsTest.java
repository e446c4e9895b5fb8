package com.pridalia.imobpay.finacial;

import static com.pridalia.imobpay.finacial.FinanceTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.ManagFragments;
import com.android.tongyi.zhangguibao.bianmin.AppHost;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.bean.ManagementsInfo;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Alert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import plugins.webview.Scene_Main;

/** The product list of the finance tab (and of Managementss), details and the sold-out page. */
@RunWith(RobolectricTestRunner.class)
public class FinanceProductsTest {
	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	static String text(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void financeTabListsProductsAndPages() throws Exception {
		host.login(PHONE, "123456");
		Scene_Main scene = openFinanceTab(host);
		final ManagFragments tab = financeTab(scene);
		final ListView lv = products(tab);
		// certified user, financing not yet opened (authKey N): ApplyFinancing, then the totals and the first page
		assertTrue(host.await(() -> count(lv) == 5));
		assertEquals("Y", host.server.store().user(PHONE).get("authKey"));
		assertEquals("(含2只产品)", text(tab.getView(), R.id.left_tv_miaosu));
		assertEquals("麒麟稳盈1号", text(row(lv, 0), R.id.item_tv_name));
		assertEquals("1,000元起投", text(row(lv, 0), R.id.item_tv_example));
		assertEquals("8.50", text(row(lv, 0), R.id.item_tv_nianhua_value));
		assertEquals("剩700,000.00/100.00万", text(row(lv, 0), R.id.item_tv_shengyu));
		assertEquals("满标", text(row(lv, 2), R.id.item_bt_sure));
		assertTrue(text(row(lv, 0), R.id.item_tv_time).matches("2天0时0分0秒|1天23时5\\d分\\d+秒"));

		// pulling up appends page 2; again: nothing more; pulling down reloads page 1
		pull(tab.getView().findViewById(R.id.mg_lv), true);
		assertTrue(host.await(() -> count(lv) == 6));
		assertEquals("麒麟新手标", text(row(lv, 5), R.id.item_tv_name));
		pull(tab.getView().findViewById(R.id.mg_lv), true);
		assertTrue(host.await(() -> "没有更多数据了！".equals(ShadowToast.getTextOfLatestToast())));
		pull(tab.getView().findViewById(R.id.mg_lv), false);
		host.settle();
		assertEquals(5, count(lv));

		// a row opens its details; the sold-out product the user holds opens its details too (QueryWhetherBuy "1")
		lv.performItemClick(row(lv, 0), 1, 0);
		ManagementsInfo info = (ManagementsInfo) next(host, scene, ManagemeDetails.class).getSerializableExtra("maageinfo");
		assertEquals("201601", info.getProductId());
		assertEquals(30, info.getRealRate());
		lv.performItemClick(row(lv, 2), 3, 2);
		info = (ManagementsInfo) next(host, scene, ManagemeDetails.class).getSerializableExtra("maageinfo");
		assertEquals("201603", info.getProductId());
		assertEquals(100, info.getRealRate());
	}

	@Test
	public void uncertifiedUserSeesSoldOutPageAndDetailsWithRecords() throws Exception {
		host.login("13900000000", "111111");
		Managementss screen = host.start(Managementss.class, null);
		// not certified: the dialog offers certification; "先进去看看再说" goes on to the list
		Dialog_Alert alert = (Dialog_Alert) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		alert.cancel_button.performClick();
		final ListView lv = list(screen.getWindow().getDecorView(), R.id.mg_lv);
		assertTrue(host.await(() -> count(lv) == 5));
		lv.performItemClick(row(lv, 2), 3, 2);
		next(host, screen, ManagementFull.class);

		// details of the first product: progress, term, per-10000 yield, investment records of the product (tab 3)
		lv.performItemClick(row(lv, 0), 1, 0);
		Intent details = next(host, screen, ManagemeDetails.class);
		final ManagemeDetails d = host.start(ManagemeDetails.class, details);
		assertEquals("3月", text(d.getWindow().getDecorView(), R.id.details_tv_qixian_valu));
		assertEquals("207.26元", text(d.getWindow().getDecorView(), R.id.details_tv_shouyi_value));
		d.findViewById(R.id.linear_tv_jilu).performClick();
		final ListView records = list(d.getWindow().getDecorView(), R.id.lv_invest_records_1);
		assertTrue(host.await(() -> count(records) == 3));
		records.measure(0, 0);
		records.layout(0, 0, 480, 800); // the list laid out with its rows (the adapter was told of them)
		assertEquals("**********0", text(row(records, 0), R.id.item_details_tv_name)); // a company: its user name, masked
		assertEquals("198000.00", text(row(records, 0), R.id.item_details_tv_pay));
		assertEquals("*三", text(row(records, 2), R.id.item_details_tv_name));

		// buying from details opens the confirmation with the product
		d.findViewById(R.id.details_bt_sure).performClick();
		assertEquals("201601", ((ManagementsInfo) next(host, d, ManagemeSure.class).getSerializableExtra("maageinfo")).getProductId());
	}
}
