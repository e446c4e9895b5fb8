package com.pridalia.imobpay.salesofgoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.tools.PreferenceUtil;
import com.pridalia.imobpay.tools.StringUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A shop's goods. Extras: ShopType "mine" (the user's own shop; the title button "管理" opens
 * MerchandiseManage for a result and a RESULT_OK reloads the list) or "search" (the shop of the
 * phone number in extra SearchPhone, sent without spaces as param searchPhone; the first "管理"
 * also opens the MerchandiseAddGuide overlay). Goods come from GetGoodsList.Req
 * as in MerchandiseManage (attribute customerId, offset 1, 11, 21…, synFlag "0"; data
 * {goodSummary:{isLast}, listGoods:[{goodname, price}]}); scrolling to the end loads the next page
 * until isLast is "1".
 */
public class MerchandiseList extends BaseActivity {

	static final int REQUEST_MANAGE = 24;
	String shopType, searchPhone;
	ListView lv_goods;
	TextView tv_empty;
	ArrayList<String> goods = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	int offset = 1;
	String isLast = "0";
	boolean loading = false;
	String jsondata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchandise_list);
		shopType = getIntent().getStringExtra("ShopType");
		searchPhone = getIntent().getStringExtra("SearchPhone");
		setTitleLeftBack();
		if ("search".equals(shopType)) {
			setTitleName(getResources().getString(R.string.goods_search_title));
		} else {
			setTitleName(getResources().getString(R.string.goods_mine_title));
			setRightName(getResources().getString(R.string.goods_manage));
			bt_info.setOnClickListener(this);
		}
		lv_goods = (ListView) findViewById(R.id.lv_goods);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, goods);
		lv_goods.setAdapter(adapter);
		lv_goods.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (total > 0 && first + visible >= total && !loading && "0".equals(isLast)) {
					getGoodsList();
				}
			}
		});
		initQtPatParams();
		getGoodsList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.example.payresources.R.id.tips_bt) {
			startActivityForResult(new Intent(this, MerchandiseManage.class), REQUEST_MANAGE);
			// The first time, the add guide lies over the manage screen (a tap closes it).
			if (PreferenceUtil.checkIsFirstLogin(this, "MerchandiseAddGuide")) {
				startActivity(new Intent(this, MerchandiseAddGuide.class));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_MANAGE && resultCode == RESULT_OK) {
			goods.clear();
			adapter.notifyDataSetChanged();
			offset = 1;
			isLast = "0";
			getGoodsList();
		}
	}

	public void getGoodsList() {
		loading = true;
		pridaliaApplication = new Param("application", "GetGoodsList.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaAttributeList.add(new Param("customerId", QtpayAppData.getInstance(this).getCustomerId()));
		pridaliaParameterList.add(new Param("offset", offset + ""));
		pridaliaParameterList.add(new Param("synFlag", "0"));
		if ("search".equals(shopType)) {
			// The starters test the text for emptiness with its spaces removed and pass it as typed.
			pridaliaParameterList.add(new Param("searchPhone", searchPhone == null ? "" : searchPhone.replace(" ", "")));
		}
		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				jsondata = pridaliaResult.getData();
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			@Override
			public void onTradeFailed() {
				loading = false;
			}

			@Override
			public void onOtherState() {
				loading = false;
			}

			@Override
			public void onLoginAnomaly() {
				loading = false;
			}
		});
	}

	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		try {
			JSONObject jsonObj = new JSONObject(jsondata);
			isLast = jsonObj.getJSONObject("goodSummary").optString("isLast", "1");
			JSONArray list = jsonObj.getJSONArray("listGoods");
			for (int i = 0; i < list.length(); i++) {
				JSONObject good = list.getJSONObject(i);
				String price = good.optString("price");
				try {
					price = "￥" + StringUnit.formatPriceToString(Double.parseDouble(price));
				} catch (NumberFormatException e) {
					// shown as sent
				}
				goods.add(good.optString("goodname") + "    " + price);
			}
			offset += 10;
		} catch (JSONException e) {
			e.printStackTrace();
			isLast = "1";
		}
		loading = false;
		adapter.notifyDataSetChanged();
		tv_empty.setText(goods.isEmpty() ? getResources().getString(R.string.goods_empty) : "");
	}

	@Override
	protected void doAfterRequestFailure() {
		super.doAfterRequestFailure();
		loading = false;
	}
}
