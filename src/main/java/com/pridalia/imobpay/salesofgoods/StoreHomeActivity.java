/*
 * Shows a store home screen with a banner that scrolls by itself through goods pictures fetched by
 * an advertisement request, a back button, a button that opens the user's own merchandise list,
 * and a search box that opens a merchandise search. onCreate finds the views and wires the clicks,
 * sets the base request parameters, then sends the SelectPublicPic.Req request. On success the
 * response JSON is parsed into goodlist, and the pictures of goods whose status is "3" are
 * appended to imageUrlList. The pager and its circle indicator are then set up from that list.
 * Auto-scroll stops in onPause and restarts in onResume.
 */
package com.pridalia.imobpay.salesofgoods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.adapter.ImageUrlPagerAdapter;
import com.pridalia.imobpay.bean.GoodsInfo;
import com.pridalia.imobpay.tools.JsonUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreHomeActivity extends BaseActivity implements 
			android.view.View.OnClickListener{
	private CirclePageIndicator indicator;
	private AutoScrollViewPager viewPager;
	/**
	 * Banner picture URLs. The list is created in bindData and only ever appended to, so every
	 * successful advertisement response adds to the pictures already there.
	 */
	private List<String> imageUrlList;
	private List<Integer> imageIdList;
	private ImageView iv_left;
	private ImageView iv_right;
	private ImageView iv_search;
	private EditText et_storeid;
	/**
	 * Goods from the last response that parsed; null until one does.
	 */
	ArrayList<GoodsInfo> goodlist;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_home);
		initView();
		bindData();
		// SelectPublicPic then replaces pridaliaApplication with its own request name.
		initQtPatParams();
		SelectPublicPic();
		
	}
    
    @Override
    public void initQtPatParams() {
    	super.initQtPatParams();
    	// After the base parameters are set, pridaliaApplication is reset to a parameter with a
    	// name only, and pridaliaCustomerId is read from the stored app data.
    	pridaliaApplication = new Param("application");
    	pridaliaCustomerId = new Param("customerId",
				QtpayAppData.getInstance(this).getCustomerId());
    }
    	 /** 查找view */
   public void initView() {
        viewPager = (AutoScrollViewPager)findViewById(R.id.view_pager);
        indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        iv_left = (ImageView)findViewById(com.example.payresources.R.id.iv_left);
        iv_right = (ImageView)findViewById(R.id.iv_right);
        iv_search = (ImageView)findViewById(R.id.iv_search);
        et_storeid = (EditText)findViewById(R.id.et_storeid);
    }
	/** 绑定事件处理 */
   public void bindData() {
	   iv_left.setOnClickListener(this);
	   iv_right.setOnClickListener(this);
	   iv_search.setOnClickListener(this);
	   // Created here, so bindData must run before doAfterRequestSuccess appends to this list.
	   imageUrlList = new ArrayList<String>();
   }
   @Override
   public void onClick(View v) {
	   switch (v.getId()) {
	case com.example.payresources.R.id.iv_left:
		finish();
		break;
		
	case R.id.iv_right:
		// Both merchandise list launches use request code 8888; the ShopType extra tells the list
		// to show the user's own goods ("mine") or a search.
		startActivityForResult(new Intent(this, MerchandiseList.class).putExtra("ShopType", "mine"),8888);
		break;
		
	case R.id.iv_search:
		// Spaces are removed only for the emptiness test, and SearchPhone carries the field's text
		// as entered, so input made only of spaces starts nothing.
		String temp = et_storeid.getText().toString().replace(" ", "");
		if (!"".equals(temp)) {
			startActivityForResult(new Intent(this, MerchandiseList.class).putExtra("ShopType", "search").
           		 putExtra("SearchPhone", this.et_storeid.getText().toString()),8888);
		}
		break;
   	}
   }
  
	/**
	 * 请求公共广告
	 */
	public void SelectPublicPic() {
		pridaliaApplication = new Param("application",
				"SelectPublicPic.Req");
		// The request name is added to the shared pridaliaAttributeList before doRequest is
		// called.
		pridaliaAttributeList.add(pridaliaApplication);

		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				// Success is passed on through the handler as After_REQUEST_SUCCESS; the other
				// outcomes do nothing here and leave the banner empty.
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
				
			}

			@Override
			public void onTradeFailed() {
				
			}

			@Override
			public void onOtherState() {
				
			}

			@Override
			public void onLoginAnomaly() {
				
			}
		});
	}

	/* 处理请求成功后的数据 */
	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		Log.i("TAG", "aa" + pridaliaResult.getData());
		// Handling is chosen by the current request name, so this runs only while
		// pridaliaApplication still holds SelectPublicPic.Req.
		if (pridaliaApplication.getValue().equals(
				"SelectPublicPic.Req")) {

			getlistFromJson(pridaliaResult.getData());
			// goodlist stays null when the data is null or never parsed, so the loop is skipped
			// and the pager gets no pictures. Example: statuses "3", "1", "3" add the first and
			// third pictures.
			for (int i = 0; goodlist != null && i < goodlist.size(); i ++) {
				String goodstatus = goodlist.get(i).getGoodstatus();
				if ("3".equals(goodstatus)) {
					imageUrlList.add(goodlist.get(i).getGoodpic());
				}
			}

			ImageUrlPagerAdapter adapter = new ImageUrlPagerAdapter(this, imageUrlList,"shop");
			viewPager.setAdapter(adapter);
			// Pages advance every 3000 ms. The indicator is bound only after the adapter is set,
			// so it can see the pages.
			viewPager.setInterval(3000);
			viewPager.startAutoScroll();
			viewPager.setCurrentItem(0);
			indicator.setViewPager(viewPager);

		} 
	}

	//当页面停止的时候，停止viewpager滚动播放
	@Override
	protected void onPause() {
		super.onPause();
		
		viewPager.stopAutoScroll();
	}

	//页面开启
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so auto-scroll starts before the request has
		// filled the adapter.
		viewPager.startAutoScroll();
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int index) {
			
		}
		
	}
	public void getlistFromJson(String jsondata) {
		
		// A null response leaves goodlist unchanged.
		if (jsondata != null) {
			try {
				JSONObject obj = new JSONObject(jsondata);
				JSONArray jsonArray = obj.getJSONArray("listGoods");
				ArrayList<GoodsInfo> infolist = new ArrayList<GoodsInfo>();
				GoodsInfo infos = null;

				for (int j = 0; j <jsonArray.length(); j++) {
					infos = new GoodsInfo();
					JSONObject insobj = jsonArray.getJSONObject(j);
					String goodstatus = JsonUtils.getValueFromJSONObject(insobj, "goodstatus");
					String pic = JsonUtils.getValueFromJSONObject(insobj, "goodpic");
					infos.setGoodstatus(goodstatus);
					infos.setGoodpic(pic);
					infolist.add(infos);
				}
				// goodlist is replaced only after every element has been read. A JSONException,
				// including one for a missing listGoods array, keeps the previous list.
				goodlist = infolist;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
