/*
 * Shows the mall home screen: a banner of goods pictures that scrolls by itself, plus buttons to
 * browse the user's own goods or search goods by a member's phone number. onAttach takes the host
 * activity as the FragmentListener. onCreateView inflates the layout, finds the views, sets the
 * click listeners, then asks the host to request "PublicPic2". The host delivers the reply through
 * send with action type 16. getlistFromJson parses it into goodlist, and pictures of goods whose
 * status is "3" fill the banner adapter. onPause and onResume stop and restart the banner's
 * scrolling.
 */
package com.pridalia.imobpay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.adapter.ImageUrlPagerAdapter;
import com.pridalia.imobpay.bean.GoodsInfo;
import com.pridalia.imobpay.dialog.NeedauthDialog;
import com.pridalia.imobpay.inteface.FragmentListener;
import com.pridalia.imobpay.qtpayparams.PridaLiaResult;
import com.pridalia.imobpay.salesofgoods.MerchandiseList;
import com.pridalia.imobpay.tools.JsonUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plugins.webview.BaseFragment;
import plugins.webview.Scene_Main;

/**
 * 商场首页的fragment
 */

public class StoreFragment extends BaseFragment implements View.OnClickListener {

	private AutoScrollViewPager viewPager;
	private CirclePageIndicator indicator;
	private ImageView iv_left, iv_right, iv_search;
	Intent intent;

	// 广告图片请求成功的返回类型
	final int PUBLICPIC_SUCCESS = 16;
	/**
	 * Set in onCreate and returned by getInstance, so it holds the most recently created
	 * StoreFragment.
	 */
	private static StoreFragment thisInstance;
	// 图片列表
	private List<Integer> imageIdList;
	private List<String> imageUrlList;
	View view;
	private EditText et_storeid;
	Dialog dialog;
	NeedauthDialog tipdialog;
	/**
	 * Assigned in onAttach; it stays null when the host activity is not a Scene_Main.
	 */
	private FragmentListener mListener;
	ArrayList<GoodsInfo> goodlist = new ArrayList<GoodsInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisInstance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.store_home, container, false);
		initView();
		bindData();
		// Runs after bindData, because send clears imageUrlList and bindData is what creates that
		// list.
		mListener.doDataRequest("PublicPic2");
		return view;
	}

	/**
	 * 初始化View
	 */

	public void initView() {
		viewPager = (AutoScrollViewPager) view.findViewById(R.id.view_pager);
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		iv_left = (ImageView) view.findViewById(com.example.payresources.R.id.iv_left);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		et_storeid = (EditText) view.findViewById(R.id.et_storeid);
	}

	/**
	 * 绑定数据
	 */

	public void bindData() {
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		/**
		 * 定义后台返回的图片的名字的列表
		 */
		imageUrlList = new ArrayList<String>();

	}

	public StoreFragment getInstance() {
		return thisInstance;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Scene_Main must implement FragmentListener for this assignment to compile. Any other
			// host only prints the ClassCastException.
			mListener = (Scene_Main) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 商场首页的im fragment要执行的具体的动作
	 */

	public void send(int actiontype, PridaLiaResult pridaliaResult) {
		Log.v("jics", "actiontype+===" + actiontype);
		// Only PUBLICPIC_SUCCESS (16) is handled; other action types are ignored.
		switch (actiontype) {
		// 返回商家店铺的商品信息
		case PUBLICPIC_SUCCESS:
			getlistFromJson(pridaliaResult.getData());
			imageUrlList.clear();
			// Only goods whose status is exactly "3" supply a picture. For example, statuses
			// ["3","1","3"] give two banner URLs.
			for (int i = 0; i < goodlist.size(); i++) {
				if ("3".equals(goodlist.get(i).getGoodstatus())) {
					imageUrlList.add(goodlist.get(i).getGoodpic());
				}
			}
			// Each reply installs a new adapter, sets a 3000 ms scroll interval and restarts
			// scrolling from page 0. The indicator is bound only after the adapter exists.
			viewPager.setAdapter(new ImageUrlPagerAdapter(getActivity()
					.getApplicationContext(), imageUrlList, "shop"));
			viewPager.setInterval(3000);
			viewPager.startAutoScroll();
			viewPager.setCurrentItem(0);
			indicator.setViewPager(viewPager);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:
			startActivity(new Intent(getActivity().getApplicationContext(),
					MerchandiseList.class).putExtra("ShopType", "mine"));
			break;
		case R.id.iv_search: // 输入会员手机号明检索商品详情
			// Spaces are stripped only for the emptiness check; the SearchPhone extra carries the
			// raw text, spaces included.
			String phone = et_storeid.getText().toString().replace(" ", "");
			if (!"".equals(phone)) {
				startActivity(new Intent(getActivity().getApplicationContext(),
						MerchandiseList.class).putExtra("ShopType", "search")
						.putExtra("SearchPhone", et_storeid.getText() // 会员号
								.toString()));
			}
			break;
		}

	}

	/**
	 * All three callbacks are empty, so registering this listener changes nothing.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume, so the banner scrolls only while the fragment is visible.
		viewPager.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		viewPager.startAutoScroll();
	}

	/**
	 * Expects {"listGoods":[{"goodstatus":…,"goodpic":…},…]}. goodlist is cleared first, so null
	 * input, a missing "listGoods" or malformed JSON leaves it empty. Goods are collected in a
	 * local list that replaces goodlist only after every entry parses, so a failure partway
	 * through keeps none of them.
	 */
	public void getlistFromJson(String jsondata) {
		goodlist.clear();
		if (jsondata != null) {
			try {
				JSONObject json = new JSONObject(jsondata);
				JSONArray goodsinfos = json.getJSONArray("listGoods");
				ArrayList<GoodsInfo> list = new ArrayList<GoodsInfo>();
				for (int i = 0; i < goodsinfos.length(); i++) {
					GoodsInfo goods = new GoodsInfo();
					goods.setGoodstatus(JsonUtils.getValueFromJSONObject(
							goodsinfos.getJSONObject(i), "goodstatus"));
					goods.setGoodpic(JsonUtils.getValueFromJSONObject(
							goodsinfos.getJSONObject(i), "goodpic"));
					list.add(goods);
				}
				goodlist = list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
