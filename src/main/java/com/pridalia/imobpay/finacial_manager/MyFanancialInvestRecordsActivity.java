/*
 * Shows a paged list of investment records, filtered by four tab buttons that set curType from 0
 * to 3. Each load runs GetDetailTask: it shows a loading dialog, resets paging when the tab
 * changed, and sends a request with the current page and type. doAfterRequestSuccess parses the
 * reply into templist, and onPostExecute posts START_REFRESH so that myhandler merges templist
 * into list on the main thread. The fields curType, buttonType, curPage, isLast, templist and list
 * are shared by the clicks, the task and the handler, and together they decide whether list is
 * cleared and which page is requested next.
 */
package com.pridalia.imobpay.finacial_manager;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.adapter.MyFanancialInvestRecordsAdapter;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshListView;
import com.pridalia.imobpay.tools.DateUtil;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.StringUnit;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Loading;

import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFanancialInvestRecordsActivity extends BaseActivity implements View.OnClickListener {
	static final int MENU_DISABLE_SCROLL = 3;
	static final int MENU_SET_MODE = 1;
	static final int MENU_MANUAL_REFRESH = 0;
	private Button bt_total;
	private Button bt_investing;
	private Button bt_rebacking;
	private Button bt_pay_done;
	private PullToRefreshListView mRefreshListview;
	private ListView records_lv;
	private MyFanancialInvestRecordsAdapter adapter;
	/**
	 * Every row shown for the current tab, collected across pages; the adapter is built on it and
	 * resetData hands it over again after each merge.
	 */
	private LinkedList<MyFanancialInvestRecordsInfo> list = new LinkedList<MyFanancialInvestRecordsInfo>();
	/**
	 * Cleared at the start of each task run, so it holds only the most recent page.
	 */
	private LinkedList<MyFanancialInvestRecordsInfo> templist = new LinkedList<MyFanancialInvestRecordsInfo>();// 本次请求获取的数据
	private TextView notice_tv;

	/**
	 * The tab to load, set by onClick to 0 to 3 and sent as the type parameter.
	 */
	int curType = 0;
	/**
	 * The tab whose rows list currently holds. Starting at -1 makes the first load count as a tab
	 * change: with curType 0 the task resets curPage to 1 and isLast to "0", and the handler
	 * clears list and sets buttonType to 0.
	 */
	int buttonType = -1;

	Param pridaliaCurPage;
	Param pridaliaPageSize;
	Param pridaliaCurType;
	Param qtpayflag;
	Param pridaliaProductId;
	Param pridaliaRecordDate;
	Param pridaliaRecordTime;

	private PullToRefreshBase.Mode CurrentMode = PullToRefreshBase.Mode.BOTH;

	/**
	 * The next page to request. It advances only when a reply contains at least one row.
	 */
	int curPage = 1;
	String pageSize = "5";
	/**
	 * Set from summary.isLast. Once it is "1", no more requests are sent for the tab until a
	 * different tab resets it.
	 */
	String isLast = "0";// 是否是最后一页

	// 接口返回成功后，开始刷新界面
	private final int START_REFRESH = 1;

	@SuppressLint("HandlerLeak")
	private Handler myhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case START_REFRESH:// 刷新listview数据
				// The tab changed since the last merge, so the old tab's rows are dropped before
				// appending.
				if (buttonType != curType) {
					list.clear();
					buttonType = curType;
				}

				// There are three cases: new rows are appended and the notice is hidden; with no
				// new rows on the last page a toast is shown if rows already exist; with nothing
				// at all the empty notice is shown.
				if (templist != null && templist.size() > 0) {
					list.addAll(templist);
					notice_tv.setVisibility(View.GONE);
				} else if (isLast.equals("1") && list.size() > 0) {
					String notice = getResources().getString(R.string.str_last_page);
					LOG.showToast(MyFanancialInvestRecordsActivity.this, notice);
				} else if (list.size() == 0) {
					notice_tv.setVisibility(View.VISIBLE);
				} else {
					notice_tv.setVisibility(View.GONE);
				}
				// The adapter receives the whole list each time, not just the new rows.
				adapter.resetData(list);
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_investment_records_main_activity);
		// The request params must exist before initView starts the first task, which reads them.
		initQtPatParams();
		initView();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		setTitleName(getString(R.string.str_investment_records));
		findViewById(com.example.payresources.R.id.iv_left).setOnClickListener(this);
		mRefreshListview = (PullToRefreshListView) findViewById(R.id.lv_invest_records);
		adapter = new MyFanancialInvestRecordsAdapter(this, list);
		// The first load starts here. onPostExecute and the handler run on the main thread only
		// after initView returns, so the views assigned below are set by then.
		new GetDetailTask().execute();
		mRefreshListview.setRefreshing(false);
		mRefreshListview.setMode(PullToRefreshBase.Mode.BOTH);

		bt_total = (Button) findViewById(R.id.bt_total);// 总计
		bt_total.setOnClickListener(this);

		bt_investing = (Button) findViewById(R.id.bt_investing);// 投资中
		bt_investing.setOnClickListener(this);

		bt_rebacking = (Button) findViewById(R.id.bt_rebacking);
		bt_rebacking.setOnClickListener(this);

		bt_pay_done = (Button) findViewById(R.id.bt_pay_done);
		bt_pay_done.setOnClickListener(this);

		notice_tv = (TextView) findViewById(R.id.notice_tv);
		// Set a listener to be invoked when the list should be refreshed.
		mRefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Both pull directions run the same task with the current curPage, so a pull from
				// the start also fetches the next page instead of reloading page 1; the mode only
				// changes the log text.
				CurrentMode = refreshView.getCurrentMode();
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetDetailTask().execute();
			}
		});

		// Add an end-of-list listener
		mRefreshListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});

		records_lv = mRefreshListview.getRefreshableView();
		records_lv.setAdapter(adapter);
	}

	/**
	 * 解析投资记录数据，追加到 templist
	 * 
	 * @param jsonData
	 */
	private void getMoreData(String jsonData) {

		// Once the last page has been reached, any further reply is ignored.
		if (!isLast.equals("1")) {
			try {
				JSONObject jsonObj = new JSONObject(jsonData);
				JSONObject summary = jsonObj.getJSONObject("summary");
				isLast = JsonUtils.getValueFromJSONObject(summary, "isLast");
				JSONArray info = jsonObj.getJSONArray("resultBean");
				int length = info.length();
				// An empty page leaves curPage unchanged, so the same page is asked for again on
				// the next pull unless isLast is "1".
				if (length > 0)
					curPage++;
				for (int i = 0; i < length; i++) {
					String customerName = JsonUtils.getValueFromJSONObject(info.getJSONObject(i), "customerName");
					String userName = JsonUtils.getValueFromJSONObject(info.getJSONObject(i), "userName");
					String productId = JsonUtils.getValueFromJSONObject(info.getJSONObject(i), "productId");
					String productName = JsonUtils.getValueFromJSONObject(info.getJSONObject(i), "productName");
					String term = JsonUtils.getValueFromJSONObject(info.getJSONObject(i), "term");
					// The unit code D, M or Y is replaced by a Chinese character; any other code
					// is kept as it is.
					if (term.equals("D")) {
						term = "天";
					} else if (term.equals("M")) {
						term = "月";
					} else if (term.equals("Y")) {
						term = "年";
					}
					String minTerm = JsonUtils.getValueFromJSONObject(info.getJSONObject(i), "minTerm");
					String maxTerm = JsonUtils.getValueFromJSONObject(info.getJSONObject(i), "maxTerm");
					// "0" with no unit is used when both bounds are empty. For min "3", max "6"
					// and term "M" the result is "3-6月"; equal bounds such as "3" and "3" give
					// "3月"; if only one bound is set, that bound is used.
					String myTerm = "0";
					if (minTerm != null && maxTerm != null && maxTerm.length() > 0 && minTerm.length() > 0) {
						if (minTerm.equals(maxTerm)) {
							myTerm = minTerm + term;
						} else {
							myTerm = minTerm + "-" + maxTerm + term;
						}

					} else if (minTerm != null && minTerm.length() > 0) {
						myTerm = minTerm + term;
					} else if (maxTerm != null && maxTerm.length() > 0) {
						myTerm = maxTerm + term;
					}

					String fanchMoney = JsonUtils.getValueFromJSONObject(info.getJSONObject(i), "fanchMoney");
					if (fanchMoney == null || fanchMoney.length() == 0) {
						fanchMoney = "0";
					}
					// Amounts arrive scaled by 100, so "123456" becomes 1234.56 before it is
					// formatted to two decimals. A non-numeric value throws NumberFormatException,
					// which this catch does not handle. It reaches doInBackground's catch, and the
					// rows parsed before it stay in templist.
					double m = Double.valueOf(fanchMoney) / 100;
					fanchMoney = StringUnit.formatPriceToString(m, 2);
					// 年化收益率 (为空时取0）
					String annualizedReturn = JsonUtils.getValueFromJSONObject(info.getJSONObject(i),
							"annualizedReturn");
					if (annualizedReturn == null || annualizedReturn.length() == 0) {
						annualizedReturn = "0";
					}
					m = Double.valueOf(annualizedReturn) / 100;
					// With the same scaling, "850" becomes 8.5, which is formatted to two places
					// with a percent sign appended.
					annualizedReturn = StringUnit.formatPriceToString(m, 2) + "%";
					// 起息日
					String startDate = JsonUtils.getValueFromJSONObject(info.getJSONObject(i), "startDate");
					// The date is parsed and re-formatted through DateUtil; a missing date is
					// shown as an empty string.
					if (startDate != null && startDate.length() > 0) {// 日期需要格式化处理
						Date date = DateUtil.ShortStrToDate(startDate);
						startDate = DateUtil.DateToShortStr(date);
					} else {
						startDate = "";
					}
					String endDate = JsonUtils.getValueFromJSONObject(info.getJSONObject(i), "endDate");
					if (endDate != null && endDate.length() > 0) {// 日期需要格式化处理
						Date date = DateUtil.ShortStrToDate(endDate);
						endDate = DateUtil.DateToShortStr(date);
					} else {
						endDate = "";
					}
					// 预期收益
					String expectProfit = JsonUtils.getValueFromJSONObject(info.getJSONObject(i), "expectProfit");
					if (expectProfit == null || expectProfit.length() == 0) {
						expectProfit = "0";
					}
					// Scaled by 100 the same way as the invested amount.
					expectProfit = StringUnit.formatPriceToString((Double.valueOf(expectProfit) / 100), 2);
					// 已获收益
					String hasProfit = JsonUtils.getValueFromJSONObject(info.getJSONObject(i), "hasProfit");
					if (hasProfit == null || hasProfit.length() == 0) {
						hasProfit = "0";
					}
					hasProfit = StringUnit.formatPriceToString((Double.valueOf(hasProfit) / 100), 2);
					// 投资状态
					String status = JsonUtils.getValueFromJSONObject(info.getJSONObject(i), "status");

					// The setter names do not match the data they receive: DeadDate gets the term
					// text, ExtraDate the start date, and Paydate the end date.
					MyFanancialInvestRecordsInfo item = new MyFanancialInvestRecordsInfo();
					item.setProductId(productId);
					item.setUsererName(userName);
					item.setCustomerName(customerName);
					item.setMyFanancialInvestRecordsTitle(productName);
					item.setMyFanancialInvestRecordsDeadDate(myTerm);
					item.setMyFanancialInvestRecordsActualValue(hasProfit);
					item.setMyFanancialInvestRecordsExtraDate(startDate);
					item.setMyFanancialInvestRecordsMoney(fanchMoney);
					item.setMyFanancialInvestRecordsPaydate(endDate);
					item.setMyFanancialInvestRecordsRate(annualizedReturn);
					item.setMyFanancialInvestRecordsStatus(status);
					item.setMyFanancialInvestRecordsWantedValue(expectProfit);

					// Rows go to templist only; the handler moves them into list on the main
					// thread.
					templist.add(item);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Each run clears templist and requests the next page, then posts START_REFRESH from
	 * onPostExecute whether or not rows came back.
	 */
	private class GetDetailTask extends AsyncTask<Void, Void, LinkedList<MyFanancialInvestRecordsInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show loading dialog
			if (progressDialog == null) {
				progressDialog = new Dialog_Loading(MyFanancialInvestRecordsActivity.this);
			}
			progressDialog.show();
		}

		@Override
		protected LinkedList<MyFanancialInvestRecordsInfo> doInBackground(Void... params) {
			try {
				templist.clear();
				// 说明点击了其他按钮
				if (buttonType != curType) {
					curPage = 1;
					isLast = "0";
				}
				// 还有数据没有取完
				if (!isLast.equals("1")) {
					getInvestmentRecordsInfo();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns the shared field itself; onPostExecute reads the state through the handler,
			// not through this result.
			return templist;
		}

		@Override
		protected void onPostExecute(LinkedList<MyFanancialInvestRecordsInfo> result) {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// Every load posts START_REFRESH, also on the last page, so the list, notice and
			// toast state are updated.
			if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
				myhandler.sendEmptyMessage(START_REFRESH);
				LOG.showLog("下拉新增数据");

			} else {
				myhandler.sendEmptyMessage(START_REFRESH);
				LOG.showLog("上拉新增数据");

			}

			// Stops the pull indicator whether or not any data arrived.
			mRefreshListview.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	public void initQtPatParams() {
		super.initQtPatParams();
		pridaliaApplication = new Param("application", "GetInvestmentRecord.Req");
		// The key is sent exactly as spelled; the page number is filled in per request.
		pridaliaCurPage = new Param("curePage");
		pridaliaPageSize = new Param("pageSize", pageSize);
		pridaliaCurType = new Param("type");
		pridaliaProductId = new Param("productId", "");
		isNeedThread = false;
	}

	public void getInvestmentRecordsInfo() {
		pridaliaAttributeList.add(pridaliaApplication);
		// Page and type are copied in just before sending, so each request reflects the current
		// curPage and curType.
		pridaliaCurPage.setValue(Integer.toString(curPage));
		pridaliaCurType.setValue(Integer.toString(curType));

		pridaliaParameterList.add(pridaliaCurPage);
		pridaliaParameterList.add(pridaliaPageSize);
		pridaliaParameterList.add(pridaliaCurType);
		pridaliaParameterList.add(pridaliaProductId);
		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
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
				handler.sendEmptyMessage(Other_status);
			}
		});
	}

	@Override
	protected void doAfterRequestFailure() {
		// A failed records request closes the screen.
		if (pridaliaApplication.getValue().equals("GetInvestmentRecord.Req")) {
			finish();
		}
	}

	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		// Only replies to this records request are parsed into templist.
		if (pridaliaApplication.getValue().equals("GetInvestmentRecord.Req")) {
			getMoreData(pridaliaResult.getData());
		}
	}

	@Override
	public void onClick(View v) {
		Resources res = this.getResources();
		// The notice is hidden on any click; the handler shows it again if the new tab turns out
		// to be empty.
		notice_tv.setVisibility(View.GONE);
		switch (v.getId()) {
		case com.example.payresources.R.id.iv_left:
			finish();
			break;
		// Each tab case marks its own button with the selected drawable and white text and resets
		// the other three to normal with blue text.
		case R.id.bt_total:// 总计
			curType = 0;
			bt_total.setBackgroundResource(R.drawable.fianacial_head_a);
			bt_total.setTextColor(res.getColor(com.example.payresources.R.color.white));

			bt_investing.setBackgroundResource(R.drawable.financial_middle);
			bt_investing.setTextColor(res.getColor(com.example.payresources.R.color.text_blue));

			bt_rebacking.setBackgroundResource(R.drawable.financial_middle);
			bt_rebacking.setTextColor(res.getColor(com.example.payresources.R.color.text_blue));

			bt_pay_done.setBackgroundResource(R.drawable.financial_tail);
			bt_pay_done.setTextColor(res.getColor(com.example.payresources.R.color.text_blue));
			// Switching tabs clears the rows at once, so the old tab's data disappears before the
			// new reply arrives. Tapping the tab already loaded skips this, and the task fetches
			// its next page.
			if (buttonType != curType) {
				list.clear();
				adapter.resetData(list);
			}
			new GetDetailTask().execute();
			break;

		case R.id.bt_investing:// 投资中
			curType = 1;
			bt_total.setBackgroundResource(R.drawable.fianacial_head);
			bt_total.setTextColor(res.getColor(com.example.payresources.R.color.text_blue));

			bt_investing.setBackgroundResource(R.drawable.financial_middle_a);
			bt_investing.setTextColor(res.getColor(com.example.payresources.R.color.white));

			bt_rebacking.setBackgroundResource(R.drawable.financial_middle);
			bt_rebacking.setTextColor(res.getColor(com.example.payresources.R.color.text_blue));

			bt_pay_done.setBackgroundResource(R.drawable.financial_tail);
			bt_pay_done.setTextColor(res.getColor(com.example.payresources.R.color.text_blue));
			// Same switch rule for type 1.
			if (buttonType != curType) {
				list.clear();
				adapter.resetData(list);
			}
			new GetDetailTask().execute();
			break;

		case R.id.bt_rebacking:
			curType = 2;
			bt_total.setBackgroundResource(R.drawable.fianacial_head);
			bt_total.setTextColor(res.getColor(com.example.payresources.R.color.text_blue));

			bt_investing.setBackgroundResource(R.drawable.financial_middle);
			bt_investing.setTextColor(res.getColor(com.example.payresources.R.color.text_blue));

			bt_rebacking.setBackgroundResource(R.drawable.financial_middle_a);
			bt_rebacking.setTextColor(res.getColor(com.example.payresources.R.color.white));

			bt_pay_done.setBackgroundResource(R.drawable.financial_tail);
			bt_pay_done.setTextColor(res.getColor(com.example.payresources.R.color.text_blue));
			// Same switch rule for type 2.
			if (buttonType != curType) {
				list.clear();
				adapter.resetData(list);
			}
			new GetDetailTask().execute();
			break;

		case R.id.bt_pay_done:
			curType = 3;
			bt_total.setBackgroundResource(R.drawable.fianacial_head);
			bt_total.setTextColor(res.getColor(com.example.payresources.R.color.text_blue));

			bt_investing.setBackgroundResource(R.drawable.financial_middle);
			bt_investing.setTextColor(res.getColor(com.example.payresources.R.color.text_blue));

			bt_rebacking.setBackgroundResource(R.drawable.financial_middle);
			bt_rebacking.setTextColor(res.getColor(com.example.payresources.R.color.text_blue));

			bt_pay_done.setBackgroundResource(R.drawable.financial_tail_a);
			bt_pay_done.setTextColor(res.getColor(com.example.payresources.R.color.white));
			// Same switch rule for type 3, the last tab.
			if (buttonType != curType) {
				list.clear();
				adapter.resetData(list);
			}
			new GetDetailTask().execute();
			break;
		}
	}
}
