/*
 * Lists repayment plan entries page by page, grouped by month, in a pull-to-refresh expandable
 * list with tabs for unpaid ("1") and paid ("2") entries. Each load runs GetDetailTask, which
 * clears the page buffers templist and templist_child and sends a GetPaymentRecord.Req request.
 * doAfterRequestSuccess hands the response to prepareData, which files each entry under its month
 * group. onPostExecute posts START_REFRESH to myhandler, which appends the buffers to mGroupArray
 * and mChildArray, the lists the adapter shows, and expands every group. Field status records
 * which tab the shown data belongs to; a different button_status restarts paging and drops the
 * shown data.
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
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.adapter.BackMoneyExpandableListViewAdapter;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshExpandableListView;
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

/**
 * 我的还款计划
 * 
 */
public class MyFanancialBackMoneyRecordsActivity extends BaseActivity implements View.OnClickListener {
	static final int MENU_DISABLE_SCROLL = 3;
	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_SET_MODE = 1;

	/**
	 * The lists handed to the adapter; they keep the same parallel layout as the buffers and grow
	 * by one page's groups per successful load.
	 */
	private LinkedList<MyFanancialBackMoneyRecordsInfo> mGroupArray = new LinkedList<MyFanancialBackMoneyRecordsInfo>();
	private LinkedList<LinkedList<MyFanancialBackMoneyRecordsInfo>> mChildArray = new LinkedList<LinkedList<MyFanancialBackMoneyRecordsInfo>>();

	/**
	 * Per-load buffers kept parallel: templist_child.get(i) holds the entries of group
	 * templist.get(i). Both are cleared at the start of every task, so grouping only merges
	 * entries that arrive in the same page.
	 */
	private LinkedList<MyFanancialBackMoneyRecordsInfo> templist = new LinkedList<MyFanancialBackMoneyRecordsInfo>();
	private LinkedList<LinkedList<MyFanancialBackMoneyRecordsInfo>> templist_child = new LinkedList<LinkedList<MyFanancialBackMoneyRecordsInfo>>();

	private BackMoneyExpandableListViewAdapter adapter;
	private PullToRefreshExpandableListView mRefreshListview;
	private ExpandableListView records_lv;

	// 请求列表的curePage和pageSize参数
	int curPage = 1;
	/**
	 * Sent as the pageSize parameter; curPage starts at 1 and advances only when a page returns
	 * entries.
	 */
	String pageSize = "5";
	/**
	 * status is the tab whose data is currently shown (empty until the first refresh), and
	 * button_status is the tab selected now: "1" not yet repaid, "2" repaid, as set by the button
	 * handlers.
	 */
	String status = "";// 状态
	String button_status = "1";// 默认状态

	// 按钮事件
	private Button bt_not_pay, bt_pay;
	// 提示信息
	private TextView notice_tv;

	// 下拉刷新状态
	private PullToRefreshBase.Mode CurrentMode = PullToRefreshBase.Mode.BOTH;

	// 是否是最后一页
	String isLast = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_back_money_records_activity);

		// initQtPatParams must run before initView, because initView starts the first
		// GetDetailTask, which fills in the Param objects created there.
		initQtPatParams();
		initView();

	}

	// 判断父节点list里是否相同
	public int checkGroupEqual(MyFanancialBackMoneyRecordsInfo records) {
		// Linear search of the current page's groups using the entry class's equals; returns the
		// first matching index, or -1 when nothing matches or the buffer is empty.
		int position = -1;
		if (templist != null && templist.size() > 0) {
			for (int i = 0; i < templist.size(); i++) {
				if (templist.get(i).equals(records)) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	/**
	 * An entry equal to an existing group joins that group's child list; otherwise it becomes a
	 * new group whose child list starts with itself, so each group's first child is the entry that
	 * created it.
	 */
	public void buildRecordsGroup(MyFanancialBackMoneyRecordsInfo records) {
		if (templist.size() == 0 && templist.size() == 0) {
			// 增加父节点
			templist.add(records);
			// 增加子节点
			LinkedList<MyFanancialBackMoneyRecordsInfo> record = new LinkedList<MyFanancialBackMoneyRecordsInfo>();
			record.add(records);
			templist_child.add(record);
		} else {
			// 看看是否有相同的父节点 没有新建再往子节点加
			int pos = checkGroupEqual(records);
			if (pos == -1) {
				// 往父节点里加节点
				templist.add(records);
				// 然后建子节点
				LinkedList<MyFanancialBackMoneyRecordsInfo> item = new LinkedList<MyFanancialBackMoneyRecordsInfo>();
				item.add(records);
				templist_child.add(item);
			} else {
				// 往相同的父节点里加
				templist_child.get(pos).add(records);
			}
		}
	}

	/**
	 * Does nothing once the last page has been reached. Otherwise it reads summary.isLast and the
	 * resultBean array and converts each entry's amounts from hundredths: txnamt "10050" becomes
	 * 100.5 before StringUnit.formatPriceToString(m, 2), and a missing or empty amount counts as
	 * 0. A JSON error stops at the failing entry and keeps the entries already filed.
	 */
	private void prepareData(String jsonData) {
		if (!isLast.equals("1")) {
			try {

				JSONObject jsonObj = new JSONObject(jsonData);
				JSONObject summary = jsonObj.getJSONObject("summary");
				this.isLast = JsonUtils.getValueFromJSONObject(summary, "isLast");

				JSONArray info = jsonObj.getJSONArray("resultBean");
				int length = info.length();
				if (length > 0) {
					this.curPage++;// 只有在内容不为空的情况下，才增加页数
				}

				for (int i = 0; i < length; i++) {

					// pname 为子标题
					String txnamt = null;
					txnamt = JsonUtils.getValueFromJSONObject(info.getJSONObject(i), "txnamt");
					if (txnamt == null || txnamt.length() == 0) {
						txnamt = "0";
					}
					double m = Double.valueOf(txnamt) / 100;
					txnamt = StringUnit.formatPriceToString(m, 2);

					String txnamount = null;
					txnamount = JsonUtils.getValueFromJSONObject(info.getJSONObject(i), "txnamount");
					if (txnamount == null || txnamount.length() == 0) {
						txnamount = "0";
					}
					txnamount = StringUnit.formatPriceToString(Double.valueOf(txnamount) / 100, 2);

					String pTitle = "", cTitle = "";
					// txndate
					String txndate = null;
					txndate = JsonUtils.getValueFromJSONObject(info.getJSONObject(i), "txndate");
					if (txndate != null && txndate.length() > 0) {
						// Builds the month header and day label from the normalized date string:
						// for a string of the form A-B-C, pTitle becomes "A年B月" and cTitle becomes
						// "B-C". Entries without txndate get empty titles.
						Date date_t = DateUtil.ShortStrToDate(txndate);
						String date = DateUtil.DateToShortStr(date_t);
						int pos_1 = date.indexOf("-");
						int pos_2 = date.indexOf("-", pos_1 + 1);
						pTitle = date.substring(0, pos_2).replace("-", "年") + "月";
						cTitle = date.substring(pos_1 + 1, date.length());
					}

					String cname = JsonUtils.getValueFromJSONObject(info.getJSONObject(i), "pname");
					// 还款状态

					String sStatus = "";
					sStatus = JsonUtils.getValueFromJSONObject(info.getJSONObject(i), "staName");
					MyFanancialBackMoneyRecordsInfo records = new MyFanancialBackMoneyRecordsInfo();
					records.setRecordsStatus(sStatus);
					records.setParentTitle(pTitle);
					records.setChildTitle(cname);
					records.setDeadMoney(txnamount);
					records.setTotalValue(txnamt);
					// The total is the sum of the two already-scaled amounts, each parsed back
					// from its formatted string.
					records.setTotalMoney(StringUnit.formatPriceToString(Double.valueOf(txnamount) + Double.valueOf(txnamt), 2));
					records.setRecordsDate(cTitle);
					buildRecordsGroup(records);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void initView() {
		String title = getString(R.string.str_back_money_plans);
		setTitleName(title);

		findViewById(com.example.payresources.R.id.iv_left).setOnClickListener(this);

		mRefreshListview = (PullToRefreshExpandableListView) findViewById(R.id.lv_invest_records);
		adapter = new BackMoneyExpandableListViewAdapter(this, mGroupArray, mChildArray, 0);
		// Starting the task before records_lv and notice_tv are assigned below is fine:
		// onPostExecute and the handler run later on the main thread, after onCreate has returned.
		new GetDetailTask().execute();
		mRefreshListview.setRefreshing(false);
		mRefreshListview.setMode(PullToRefreshBase.Mode.BOTH);

		bt_not_pay = (Button) findViewById(R.id.bt_not_pay);
		bt_not_pay.setOnClickListener(this);
		bt_pay = (Button) findViewById(R.id.bt_pay);
		bt_pay.setOnClickListener(this);
		notice_tv = (TextView) findViewById(R.id.notice_tv);

		mRefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Saved for onPostExecute, which logs which end the refresh was pulled from.
				CurrentMode = refreshView.getCurrentMode();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetDetailTask().execute();
			}

		});

		mRefreshListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});

		records_lv = mRefreshListview.getRefreshableView();
		// 去掉默认的指示器
		records_lv.setGroupIndicator(null);
		records_lv.setDivider(null);
		records_lv.setAdapter(adapter);
		// Consuming group clicks keeps groups from collapsing, since expandAllData opens all of
		// them after each refresh.
		records_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}

	@SuppressLint("NewApi")
	private void expandAllData() {
		for (int i = 0; i < mGroupArray.size(); i++) {
			records_lv.expandGroup(i, false);
		}
	}

	// 扩展参数设置
	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// doAfterRequestSuccess and doAfterRequestFailure compare against this application value
		// to recognise this request's outcome.
		pridaliaApplication = new Param("application", "GetPaymentRecord.Req");
		pridaliaCurPage = new Param("curePage");
		pridaliaPageSize = new Param("pageSize", pageSize);
		pridaliaStatus = new Param("status");
		isNeedThread = false;
	}

	Param pridaliaCurPage, pridaliaPageSize, pridaliaStatus;

	/**
	 * Fills in curPage and button_status at call time. On success it signals the base handler with
	 * After_REQUEST_SUCCESS, and a login anomaly sends Other_status; trade failure and other
	 * states do nothing here.
	 */
	public void getBackMoneyRecordsInfo() {
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaCurPage.setValue(Integer.toString(curPage));
		pridaliaStatus.setValue(button_status);
		pridaliaParameterList.add(pridaliaCurPage);
		pridaliaParameterList.add(pridaliaPageSize);
		pridaliaParameterList.add(pridaliaStatus);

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
		if (pridaliaApplication.getValue().equals("GetPaymentRecord.Req")) {
			finish();
		}
	}

	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		if (pridaliaApplication.getValue().equals("GetPaymentRecord.Req")) {
			prepareData(pridaliaResult.getData());
		}
	}

	@Override
	public void onClick(View view) {
		Resources res = getResources();
		// Any click hides the empty notice first; the START_REFRESH handler shows it again if the
		// new tab ends up with no entries.
		notice_tv.setVisibility(View.GONE);
		switch (view.getId()) {
		case com.example.payresources.R.id.iv_left:
			finish();
			break;
		case R.id.bt_not_pay:
			// 没还
			button_status = "1";
			bt_not_pay.setBackgroundResource(R.drawable.fianacial_head_a);
			bt_not_pay.setTextColor(res.getColor(com.example.payresources.R.color.white));
			bt_pay.setBackgroundResource(R.drawable.financial_tail);
			bt_pay.setTextColor(res.getColor(com.example.payresources.R.color.text_blue));
			// Switching to a tab other than the one shown clears the displayed lists at once, so
			// old rows vanish before the new page arrives. Tapping the current tab keeps them and
			// loads the next page.
			if (!button_status.equals(status)) {
				mGroupArray.clear();
				mChildArray.clear();
				adapter.resetAdapter(mGroupArray, mChildArray, 0);
			}
			new GetDetailTask().execute();
			break;
		case R.id.bt_pay:
			// 已还
			button_status = "2";
			bt_pay.setBackgroundResource(R.drawable.financial_tail_a);
			bt_pay.setTextColor(res.getColor(com.example.payresources.R.color.white));
			bt_not_pay.setBackgroundResource(R.drawable.fianacial_head);
			bt_not_pay.setTextColor(res.getColor(com.example.payresources.R.color.text_blue));
			if (!button_status.equals(status)) {
				mGroupArray.clear();
				mChildArray.clear();
				adapter.resetAdapter(mGroupArray, mChildArray, 0);
			}
			new GetDetailTask().execute();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_REFRESH:
				// Adopting the new tab here, after the clear, marks the shown lists as belonging
				// to it, so later loads on the same tab append pages.
				if (!button_status.equals(status)) {
					mGroupArray.clear();
					mChildArray.clear();
					status = button_status;
				}

				// There are three outcomes. A page with entries is appended. An empty load after
				// the last page, with data already shown, gives the last-page toast. Otherwise the
				// notice is shown only when nothing is displayed.
				if (templist != null && templist.size() > 0) {
					mGroupArray.addAll(templist);
					mChildArray.addAll(templist_child);
					notice_tv.setVisibility(View.GONE);
				} else if (isLast.equals("1") && mGroupArray.size() > 0) {
					String notice = getResources().getString(R.string.str_last_page);
					LOG.showToast(MyFanancialBackMoneyRecordsActivity.this, notice);
				} else {
					if (mGroupArray.size() == 0) {
						notice_tv.setVisibility(View.VISIBLE);
					} else {
						notice_tv.setVisibility(View.GONE);
					}
				}
				adapter.resetAdapter(mGroupArray, mChildArray, 0);
				expandAllData();
				break;
			default:
				break;
			}
		}
	};
	private final int START_REFRESH = 1;

	private class GetDetailTask extends AsyncTask<Void, Void, LinkedList<MyFanancialBackMoneyRecordsInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = new Dialog_Loading(MyFanancialBackMoneyRecordsActivity.this);
			}
			progressDialog.show();
		}

		@Override
		protected LinkedList<MyFanancialBackMoneyRecordsInfo> doInBackground(Void... params) {
			try {
				// The buffers are cleared before each request so that the handler appends only the
				// entries of this load.
				templist.clear();
				templist_child.clear();

				// A tab change restarts paging from page 1 and clears the last-page flag, so the
				// new tab is actually queried.
				if (!button_status.equals(status)) {
					curPage = 1;
					isLast = "0";
				}
				// On the last page no request is made; onPostExecute still posts START_REFRESH so
				// the handler can show the last-page notice.
				if (!isLast.equals("1")) {
					getBackMoneyRecordsInfo();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return templist;
		}

		@Override
		protected void onPostExecute(LinkedList<MyFanancialBackMoneyRecordsInfo> result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
				// 下拉刷新数据
				myhandler.sendEmptyMessage(START_REFRESH);
				LOG.showLog("下拉新增数据");
			} else {
				// 显示文本
				myhandler.sendEmptyMessage(START_REFRESH);
				LOG.showLog("上拉新增数据");
			}
			mRefreshListview.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
