/*
 * Shows a paged list of money records that grows with pull-to-refresh. Opening the screen and each
 * pull start a GetDetailTask, which clears templist and, unless the last page has been reached,
 * calls getPersonMoneyRecordsInfo to send the request with the current page number. The
 * doAfterRequestSuccess hook hands the response to prepareData, which parses rows into templist
 * and advances curPage and isLast. onPostExecute then posts START_REFRESH, and the handler appends
 * templist to list and refreshes the adapter, or else shows the empty notice or a last-page toast.
 */
package com.pridalia.imobpay.finacial_manager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.adapter.MyFanancialMoneyRecordsAdapter;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase.Mode;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshListView;
import com.pridalia.imobpay.tools.DateUtil;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.StringUnit;

import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFanancialMoneyRecordsActivity extends BaseActivity implements OnClickListener {
	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_SET_MODE = 1;
	static final int MENU_DISABLE_SCROLL = 3;

	private PullToRefreshListView mRefreshListview;
	private MyFanancialMoneyRecordsAdapter adapter;

	/**
	 * list accumulates every row shown by the adapter; templist holds only the latest page and is
	 * emptied at the start of each task.
	 */
	private LinkedList<MyFanancialMoneyRecordsInfo> list = new LinkedList<MyFanancialMoneyRecordsInfo>();
	private LinkedList<MyFanancialMoneyRecordsInfo> templist = new LinkedList<MyFanancialMoneyRecordsInfo>();
	private ListView records_lv;
	private TextView notice_tv;

	String jsondata = "";

	Param qtpayflag;

	Param pridaliaRecordDate;
	Param pridaliaRecordTime;

	Param pridaliaCurPage;
	Param pridaliaPageSize;

	/**
	 * Starts at 1 and advances only when a page returns rows, so an empty response requests the
	 * same page again next time; pageSize is sent as the page-size parameter.
	 */
	int curPage = 1;
	String pageSize = "5";
	/**
	 * Becomes "1" when the response summary flags the last page; from then on no request is sent
	 * and prepareData ignores input, and this class never sets it back to "0".
	 */
	String isLast = "0";

	/**
	 * Set from the pull direction on each refresh; both branches in onPostExecute send the same
	 * message, so only the log text depends on it.
	 */
	private Mode CurrentMode = Mode.BOTH;

	private final int START_REFRESH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_money_records_main_activity);
		initQtPatParams();
		initView();
	}

	private class GetDetailTask extends AsyncTask<Void, Void, LinkedList<MyFanancialMoneyRecordsInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected LinkedList<MyFanancialMoneyRecordsInfo> doInBackground(Void... params) {
			try {
				// Clearing first means the handler appends only this run's rows; when isLast is
				// "1" the list stays empty and the handler takes its no-data path.
				templist.clear();
				if (!isLast.equals("1")) {
					getPersonMoneyRecordsInfo();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return templist;
		}

		@Override
		protected void onPostExecute(LinkedList<MyFanancialMoneyRecordsInfo> result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (CurrentMode.compareTo(Mode.PULL_FROM_START) == 0) {
				myhandler.sendEmptyMessage(START_REFRESH);

				LOG.showLog("下拉新增数据");
			} else {
				myhandler.sendEmptyMessage(START_REFRESH);

				LOG.showLog("上拉新增数据");
			}
			// Call onRefreshComplete when the list has been refreshed.
			mRefreshListview.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private void prepareData(String resultJson) {
		// Once the last page is known, any further response is ignored and templist stays empty.
		if (!isLast.equals("1")) {
			try {
				JSONObject jsonObj = new JSONObject(resultJson);
				JSONObject summaryObj = jsonObj.getJSONObject("summary");
				// isLast is taken from the summary object before the rows are parsed, so it is
				// updated even when resultBean is empty.
				isLast = JsonUtils.getValueFromJSONObject(summaryObj, "isLast");

				JSONArray resultArray = jsonObj.getJSONArray("resultBean");
				int totalRow = resultArray.length();

				// Advances only when rows arrived, e.g. page 2 with 5 rows makes the next request
				// ask for page 3.
				if (totalRow > 0) {
					curPage++;
				}
				for (int i = 0; i < totalRow; i++) {
					final String name = JsonUtils.getValueFromJSONObject(resultArray.getJSONObject(i), "staName");
					final String paytype = JsonUtils.getValueFromJSONObject(resultArray.getJSONObject(i), "acctType");
					final String dateTime = JsonUtils.getValueFromJSONObject(resultArray.getJSONObject(i), "time");
					final String oneMoney = JsonUtils.getValueFromJSONObject(resultArray.getJSONObject(i), "txAmount");
					final String totalMoney = JsonUtils.getValueFromJSONObject(resultArray.getJSONObject(i), "sumAmount");
					String status = "成功";

					String money = "0";
					if (oneMoney == null || oneMoney.length() == 0) {
						money = "0";
					} else {
						money = oneMoney;
					}

					// Amounts are in hundredths, e.g. txAmount "12345" becomes 123.45; a missing
					// or empty value counts as "0", and a non-numeric value throws
					// NumberFormatException, which the JSONException catch does not handle.
					double money_double = ((double) Double.valueOf(money)) / 100;
					String total = "0";
					if (totalMoney == null || totalMoney.length() == 0) {
						total = "0";
					} else {
						total = totalMoney;
					}
					double total_double = ((double) Double.valueOf(total)) / 100;
					String moneyResult = "";
					// H3、D3 类型显示为支出总额，其余显示为交易收入
					if (paytype.equals("H3") || paytype.equals("D3")) {
						moneyResult = "-" + StringUnit.formatPriceToString(total_double, 2);
					} else {
						moneyResult = "+" + StringUnit.formatPriceToString(money_double, 2);
					}
					String clearDateTime = "";
					// The time string is parsed and reformatted through DateUtil; an empty or
					// missing time leaves the date as "".
					if (dateTime != null && dateTime.length() > 0) {
						Date tmp_time = DateUtil.StrToDate(dateTime);
						clearDateTime = DateUtil.DateToString(tmp_time);
					}
					MyFanancialMoneyRecordsInfo temp = new MyFanancialMoneyRecordsInfo();

					temp.setAcctType(paytype);// 账户类型
					temp.setMyFanancialMoneyRecordsDate(clearDateTime);
					temp.setMyFanancialMoneyRecordsMoney(moneyResult);
					temp.setMyFanancialMoneyRecordsName(name);
					// The status text is the name followed by "成功" for every row, whatever the
					// response contains.
					temp.setMyFanancialMoneyRecordsStatus(name + status);
					templist.add(temp);
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_REFRESH:
				// A page with rows is appended after the rows already shown, and the adapter is
				// reset with the whole accumulated list.
				if (templist != null && templist.size() > 0) {
					list.addAll(templist);
					adapter.resetData(list);

					notice_tv.setVisibility(View.GONE);
				} else {
					// An empty result after the last page, with rows already shown, gives a toast.
					// With nothing shown at all, the notice text becomes visible.
					if (isLast.equals("1") && list.size() > 0) {
						String notice = getResources().getString(R.string.str_last_page);
						LOG.showToast(MyFanancialMoneyRecordsActivity.this, notice);
					} else {
						if (list.size() == 0) {
							notice_tv.setVisibility(View.VISIBLE);
						} else {
							notice_tv.setVisibility(View.GONE);
						}
					}
				}

				break;
			default:
				break;
			}
		};
	};

	public void initView() {
		setTitleName(getString(R.string.str_financial_records));
		mRefreshListview = (PullToRefreshListView) findViewById(R.id.financial_money_records_list);

		// The task starts before the adapter and notice_tv are assigned below. This works because
		// onPostExecute runs on the main thread, which cannot reach it until initView has
		// returned.
		new GetDetailTask().execute();
		mRefreshListview.setRefreshing(false);
		mRefreshListview.setMode(Mode.BOTH);
		mRefreshListview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Records the pull direction before the task starts, so onPostExecute can log
				// which way the refresh went.
				CurrentMode = refreshView.getCurrentMode();

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				new GetDetailTask().execute();
			}
		});

		mRefreshListview.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {

			}
		});

		records_lv = mRefreshListview.getRefreshableView();

		adapter = new MyFanancialMoneyRecordsAdapter(this, list);
		records_lv.setAdapter(adapter);

		findViewById(com.example.payresources.R.id.iv_left).setOnClickListener(this);

		notice_tv = (TextView) findViewById(R.id.notice_tv);
	}

	/**
	 * 初始化资金记录请求参数
	 */
	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// This application value is also what doAfterRequestSuccess and doAfterRequestFailure
		// check to route the response.
		pridaliaApplication = new Param("application", "GetMoneyRecord.Req");
		// The "curePage" parameter gets no value here; getPersonMoneyRecordsInfo fills it with
		// curPage before each request.
		pridaliaCurPage = new Param("curePage");
		pridaliaPageSize = new Param("pageSize", pageSize);
		isNeedThread = false;
	}

	public void getPersonMoneyRecordsInfo() {
		pridaliaAttributeList.add(pridaliaApplication);
		// The page value is set just before the parameter is added, so each request carries the
		// curPage that prepareData last advanced.
		pridaliaCurPage.setValue(Integer.toString(curPage));
		pridaliaParameterList.add(pridaliaCurPage);
		pridaliaParameterList.add(pridaliaPageSize);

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
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();

		// Only responses to the GetMoneyRecord.Req application are parsed here.
		if (pridaliaApplication.getValue().equals("GetMoneyRecord.Req")) {
			prepareData(pridaliaResult.getData());
		}
	}

	@Override
	protected void doAfterRequestFailure() {
		if (pridaliaApplication.getValue().equals("GetMoneyRecord.Req")) {
			// A failed record request closes the screen instead of showing an empty list.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.example.payresources.R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}
}
