/*
 * Shows one financial product that arrives as the "maageinfo" Intent extra: its name, term,
 * annualized return, estimated revenue, a countdown that ticks every second, an animated progress
 * ring and a buy button that opens ManagemeSure. Three tabs swap the shared text view between
 * financing and security information, or show a pull-to-refresh list of investment records. Each
 * refresh runs GetDetailTask, which sends a paged request through the base-class parameter lists,
 * stages the parsed rows in templist and then merges them into the list that backs
 * DetailsAdapter2. onCreate must call init first, because it sets productid, fincedate and
 * allprogress, which initQtPatParams and initView then read.
 */
package com.pridalia.imobpay.finacial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.bean.OrderInfo;
import com.pay.param.Param;
import com.pridalia.iacquier.sdk.utils.MoneyEncoder;
import com.pridalia.iacquier.sdk.utils.StringUtils;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.bean.ManagementsInfo;
import com.pridalia.imobpay.finacial_manager.MyFanancialInvestRecordsInfo;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshListView;
import com.pridalia.imobpay.tools.DateUtil;
import com.pridalia.imobpay.tools.FinaceUtil;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.StringUnit;
import com.pridalia.imobpay.view.RoundProgressBar;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Loading;

import java.util.Date;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理财,理财详情页面
 * 
 */

public class ManagemeDetails extends BaseActivity implements View.OnClickListener {
	static final int MENU_MANUAL_REFRESH = 0;

	static final int MENU_SET_MODE = 1;

	static final int MENU_DISABLE_SCROLL = 3;

	private ManagementsInfo manageInfo;

	private TextView tv_timer;
	private TextView tv_name;
	private TextView tv_niahuan_value;
	private TextView tv_qixian_value;
	private TextView tv_shouyi;
	private TextView tv_xinxi;
	private TextView tv_rz;
	private TextView tv_bz;
	private TextView tv_tz;
	private Button bt_sure;
	private View line_1;
	private View line_2;
	private View line_3;
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_3;

	private ListView records_lv;
	private DetailsAdapter2 adapter;
	private int progress = 0;
	private int curType = 0;// 投资记录类型
	int curPage = 1;// 投资记录请求页数
	String pageSize = "5";// 投资记录请求每页条数
	/**
	 * Rows shown by the adapter; only onPostExecute adds to it.
	 */
	private LinkedList<MyFanancialInvestRecordsInfo> list = new LinkedList<MyFanancialInvestRecordsInfo>();
	/**
	 * Staging buffer that getMoreData fills during the background request and onPostExecute drains
	 * into list.
	 */
	private LinkedList<MyFanancialInvestRecordsInfo> templist = new LinkedList<MyFanancialInvestRecordsInfo>();
	/**
	 * Term in days that is passed to FinaceUtil.millionRevenue; it stays empty when init cannot
	 * settle on a single day count.
	 */
	String fincedate = "";// 投资天数
	private boolean isFull;
	/**
	 * Stays false until the first empty load, so the first empty result is silent and only later
	 * empty pulls show the "no more data" toast.
	 */
	private boolean isFirst = false;
	/**
	 * Set from the server's summary.isLast; once it is "1", neither the task nor getMoreData asks
	 * for further pages.
	 */
	String isLast = "0";// 是否是最后一页（是否还有后续投资列表）：0代表否，1代表是

	Param pridaliaCurPage;
	Param pridaliaCurType;
	Param pridaliaPageSize;
	Param pridaliaProductId;
	String productid;
	private OrderInfo orderinfo;

	private int allprogress;
	private RoundProgressBar mRoundProgressBar1;
	private PullToRefreshListView mRefreshListview;
	/**
	 * Direction of the last pull; it starts as BOTH so that the first load, which is not a pull,
	 * takes the append branch in onPostExecute.
	 */
	private PullToRefreshBase.Mode CurrentMode = PullToRefreshBase.Mode.BOTH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manageme_details);
		init();
		initQtPatParams();
		initView();
		initLinear(1);

	}

	public void init() {
		setTitleLeftBack();
		setTitleName(getResources().getString(com.example.payresources.R.string.management_details));
		// getExtras() must be non-null here, so this activity has to be started with extras; a
		// missing "isFull" counts as not full.
		isFull = getIntent().getExtras().getBoolean("isFull", false);
		isFirst = false;
		manageInfo = (ManagementsInfo) (getIntent().getExtras()
				.get("maageinfo"));
		bt_sure = (Button) findViewById(R.id.details_bt_sure);
		mRoundProgressBar1 = (RoundProgressBar) findViewById(R.id.details_rpb);
		tv_name = (TextView) findViewById(R.id.details_tv_name);
		tv_timer = (TextView) findViewById(R.id.details_tv_time);
		tv_niahuan_value = (TextView) findViewById(R.id.details_tv_nianhua_value);
		tv_qixian_value = (TextView) findViewById(R.id.details_tv_qixian_valu);
		tv_shouyi = (TextView) findViewById(R.id.details_tv_shouyi_value);

		tv_xinxi = (TextView) findViewById(R.id.details_tv_xinxi);
		tv_rz = (TextView) findViewById(R.id.linear_tv_xinix);
		tv_bz = (TextView) findViewById(R.id.linear_tv_fangshi);
		tv_tz = (TextView) findViewById(R.id.linear_tv_jilu);
		line_1 = findViewById(R.id.linear_v_line1);
		line_2 = findViewById(R.id.linear_v_line2);
		line_3 = findViewById(R.id.linear_v_line3);

		tv_1 = (TextView) findViewById(R.id.linear_tv_1);
		tv_2 = (TextView) findViewById(R.id.linear_tv_2);
		tv_3 = (TextView) findViewById(R.id.linear_tv_3);

		mRefreshListview = (PullToRefreshListView) findViewById(R.id.lv_invest_records_1);

		mRefreshListview.setVisibility(View.GONE);
		// The list starts hidden and only appears when initLinear(3) selects the records tab.
		mRefreshListview.setRefreshing(false);
		mRefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						CurrentMode = refreshView.getCurrentMode();
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Pulls in either direction start the same task; onPostExecute decides by
						// CurrentMode whether the rows are merged.
						new GetDetailTask().execute();
					}

				});
		mRefreshListview
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
					}
				});
		records_lv = mRefreshListview.getRefreshableView();
		adapter = new DetailsAdapter2(ManagemeDetails.this);
		records_lv.setAdapter(adapter);

		if (manageInfo != null) {
			productid = manageInfo.getProductId();
			// Removes the currency sign and a trailing ".00" from the decoded start price, so a
			// whole amount shows as a plain number followed by 元起投.
			tv_1.setText(MoneyEncoder
					.decodeFormat(manageInfo.getStartPrice()).replace("￥", "").replace(".00","")+"元起投");
			// Product types "1", "2" and "3" each get a repayment label; any other type leaves
			// tv_2 as the layout set it.
			if (manageInfo.getProductType().equals("1")) {
				tv_2.setText("一次性还本付息");
			} else if (manageInfo.getProductType().equals("2")) {
				tv_2.setText("提前7七申赎");
			} else if (manageInfo.getProductType().equals("3")) {
				tv_2.setText("按月付息到期还本");
			}
			tv_3.setText(manageInfo.getPdesc());
			tv_name.setText(manageInfo.getProductName());
			Double dou = Double.parseDouble(manageInfo.getAnnualizedReturn());
			// The return arrives as a number a hundred times the percentage, so "850" shows as
			// "8.5%".
			tv_niahuan_value.setText(String.valueOf((dou / 100)) + "%");
			// A monthly term counts as 30 days per month, so a minTerm of "3" gives fincedate
			// "90.0"; the text set on the next line is always replaced by the range check below.
			if (manageInfo.getTermType().equals("M")) {
				tv_qixian_value.setText(manageInfo.getMinTerm()+"月");
				String min = manageInfo.getMinTerm();
				String max = manageInfo.getMaxTerm();
				if(max.equals("")){
					tv_qixian_value.setText(manageInfo.getMinTerm()+"月");
				}else{
					tv_qixian_value.setText(min + "~" + max + "月");
				}
				if(!StringUtils.isBlank(manageInfo.getMinTerm())){
					fincedate = String.valueOf((Double.parseDouble(manageInfo.getMinTerm())*30));
				}else{
					fincedate = "";
				}
			} else if (manageInfo.getTermType().equals("D")) {
				String min = manageInfo.getMinTerm();
				String max = manageInfo.getMaxTerm();
				if(max.equals("")){
					tv_qixian_value.setText(min+"天");
				}else{
					tv_qixian_value.setText(min + "~" + max + "天");
				}
				// For day terms, fincedate takes minTerm when there is no maxTerm or when both are
				// equal, falls back to maxTerm when minTerm is blank, and stays empty for a true
				// range such as 30~90.
				if (!StringUtils.isBlank(manageInfo.getMinTerm())) {
					if(StringUtils.isBlank(manageInfo.getMaxTerm())){
						fincedate = manageInfo.getMinTerm();
					}else{
						if(manageInfo.getMinTerm().equals(manageInfo.getMaxTerm())){
							fincedate = manageInfo.getMinTerm();
						}else {
							fincedate = "";
						}
					}
				} else {
					if (!StringUtils.isBlank(manageInfo.getMaxTerm())) {
						fincedate = manageInfo.getMaxTerm();
					} else {
						fincedate = "";
					}
				}
			} else {
				// For any other term type, maxTerm is preferred over minTerm.
				if (!StringUtils.isBlank(manageInfo.getMaxTerm())) {
					fincedate = manageInfo.getMaxTerm();
				} else if (!StringUtils.isBlank(manageInfo.getMinTerm())) {
					fincedate = manageInfo.getMinTerm();
				} else {
					fincedate = "";
				}
			}
			formateTime(tv_timer, manageInfo.getCountDown());
			// A realRate of 100 means the product is full: the button is greyed out, relabelled
			// and given no click listener, and the countdown is not started.
			if (100 != manageInfo.getRealRate()) {
				startCountdown();
				bt_sure.setOnClickListener(this);
			} else {
				bt_sure.setClickable(false);
				bt_sure.setText("满标");
				bt_sure.setBackgroundColor(Color.parseColor("#e9e9e9"));
			}
			// initView reads this as the target of the progress-ring animation, so it must be set
			// before initView runs.
			allprogress = manageInfo.getRealRate();
		}
	}

	/**
	 * Scratch fields that formateTime overwrites on every call; they are touched only from the
	 * main thread, by init and by timehandlerdetail.
	 */
	private long diff;
	private long days;
	private long hours;
	private long minutes;
	private long seconds;

	/**
	 * remainingSeconds is a count of seconds, so "90061" shows "1天1时1分1秒". Text that is not a whole number
	 * leaves the view unchanged, and blank shows zero.
	 */
	private void formateTime(TextView tv, String remainingSeconds) {
		if(!StringUtils.isBlank(remainingSeconds)){
			try {
				diff = Long.parseLong(remainingSeconds);
				days = diff / (24 * 60 * 60);
				hours = (diff - (days * 24 * 60 * 60)) / (60 * 60);
				minutes = (diff - (days * 24 * 60 * 60) - (hours * 60 * 60)) / 60;
				seconds = (diff - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60));
				if (days == 0) {       //当只有小时时间时，不显示天。
					tv.setText(hours + "时" + minutes + "分" + seconds + "秒");
				}else{
					tv.setText(days + "天" + hours +"时"+ minutes + "分"+ seconds+"秒");
				}
				
			} catch (Exception e) {
			}
			
		}else{
			tv.setText("0时0分0秒");
		}
	}

	// 开启倒计时
	public void startCountdown() {
		// The TimerTask runs on the Timer's own thread, so it only posts a message and leaves all
		// view updates to timehandlerdetail.
		TimerTask task = new TimerTask() {
			int secondsRremaining = 60;

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = secondsRremaining;
				timehandlerdetail.sendMessage(msg);
			}
		};

		// First tick after one second, then one tick every second until the timer is cancelled; a
		// cancelled java.util.Timer cannot be scheduled again.
		timerdetail.schedule(task, 1000, 1000);

	}

	// 定义倒计时使用的Timer
	Timer timerdetail = new Timer();
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may update
	 * tv_timer.
	 */
	Handler timehandlerdetail = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				// The remaining seconds are kept in manageInfo itself: each tick takes one away
				// and redraws, so "61" becomes "60" and shows "0时1分0秒"; nothing changes once the
				// count reaches zero.
				if(!StringUtils.isBlank(manageInfo.getCountDown())){
					long counttime = Long.parseLong(manageInfo.getCountDown());
					if(counttime>0){
						manageInfo.setCountDown(String.valueOf((counttime-1)));
						formateTime(tv_timer, manageInfo.getCountDown());
					}
					
					
				}
			} else {
				// 取消倒计时操作
				timerdetail.cancel();
			}
		}
	};

	@Override
	protected void onDestroy() {
		timerdetail.cancel();
		// Cancelling the timer stops new ticks, and removing queued messages stops any tick that
		// was already posted from updating the destroyed activity.
		timehandlerdetail.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void initView() {
		tv_rz.setOnClickListener(this);
		tv_bz.setOnClickListener(this);
		tv_tz.setOnClickListener(this);
		// Estimated revenue comes from the annualized return and the fincedate worked out in init,
		// rounded to two decimals; the same string is later passed to ManagemeSure as
		// "wanfenshouyi".
		value2 = StringUnit.formatPriceToString(Double.valueOf(Double
				.parseDouble(FinaceUtil.millionRevenue(
						manageInfo.getAnnualizedReturn(), fincedate))), 2);
		tv_shouyi.setText(value2 + "元");

		new Thread(new Runnable() {

			@Override
			public void run() {

				// Steps the ring from 0 up to allprogress inclusive, one step every 20 ms, so a
				// realRate of 40 takes 41 steps, or about 0.8 s.
				while (progress <= allprogress) {

					mRoundProgressBar1.setProgress(progress);
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					progress++;
				}

			}

		}).start();
		// First records load, run without any pull; because CurrentMode is still BOTH, its rows
		// are appended.
		new GetDetailTask().execute();

	}

	String value2;

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.details_bt_sure:
			// The button only has this listener when realRate was not 100, but the isFull extra
			// still blocks buying.
			if (isFull) {
				LOG.showToast(getApplicationContext(), "已经满额，不能购买");
				return;
			}
			intent = new Intent(ManagemeDetails.this, ManagemeSure.class);
			intent.putExtra("wanfenshouyi", value2);// 万份收益
			intent.putExtra("maageinfo", manageInfo);
			// Passes the product and its estimated revenue on, with request code 8886.
			startActivityForResult(intent, 8886);

			break;
		case R.id.linear_tv_xinix:
			initLinear(1);
			break;
		case R.id.linear_tv_fangshi:
			initLinear(2);
			break;
		case R.id.linear_tv_jilu:
			initLinear(3);
			break;

		default:
			return;
		}
	}

	/**
	 * 1 shows financing info, 2 security info and 3 the records list; each case shows only its own
	 * underline, and other values change nothing.
	 */
	public void initLinear(int sum) {
		switch (sum) {
		case 1:
			line_1.setVisibility(View.VISIBLE);
			line_2.setVisibility(View.INVISIBLE);
			line_3.setVisibility(View.INVISIBLE);

			tv_xinxi.setVisibility(View.VISIBLE);
			tv_xinxi.setText(manageInfo.getFinancingInfo());
			mRefreshListview.setVisibility(View.GONE);
			break;
		case 2:
			line_1.setVisibility(View.INVISIBLE);
			line_2.setVisibility(View.VISIBLE);
			line_3.setVisibility(View.INVISIBLE);
			tv_xinxi.setVisibility(View.VISIBLE);
			tv_xinxi.setText(manageInfo.getSecurityInfo());
			mRefreshListview.setVisibility(View.GONE);
			break;
		case 3:
			line_1.setVisibility(View.INVISIBLE);
			line_2.setVisibility(View.INVISIBLE);
			line_3.setVisibility(View.VISIBLE);
			tv_xinxi.setVisibility(View.GONE);
			mRefreshListview.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	/**
	 * 解析投资记录
	 * 
	 * @param jsonData
	 *            服务器返回数据
	 *            
	 */
	private void getMoreData(String jsonData) {
		// Pages are parsed only while the previous response did not mark the last page.
		if(!isLast.equals("1")){
				try {
					JSONObject jsonObj = new JSONObject(jsonData);
					isLast= JsonUtils.getValueFromJSONObject(jsonObj.getJSONObject(
							"summary"), "isLast");
					JSONArray info = jsonObj
							.getJSONArray("resultBean");
					int length = info.length();
					// curPage advances only when a page has rows, so an empty response makes the
					// next request ask for the same page again.
					if (length > 0) {
						curPage++;
					}
					for (int i = 0; i < length; i++) {
						String productName = JsonUtils.getValueFromJSONObject(
								info.getJSONObject(i), "productName");
						String fanchMoney = JsonUtils.getValueFromJSONObject(
								info.getJSONObject(i), "fanchMoney");
						if (fanchMoney == null || fanchMoney.length() == 0) {
							fanchMoney = "0";
						}
						// An amount of "150000" becomes 1500.0 before it is formatted to two
						// decimals, and a blank amount shows as zero.
						double m = (Double.valueOf(fanchMoney)) / 100;
						fanchMoney = StringUnit.formatPriceToString(Double.valueOf(m), 2);
						MyFanancialInvestRecordsInfo item = new MyFanancialInvestRecordsInfo();
						item.setMyFanancialInvestRecordsTitle(productName);

						String tradeDate = JsonUtils.getValueFromJSONObject(
								info.getJSONObject(i), "tradeDate");
						// The trade date is parsed and formatted again with the DateUtil short
						// format before it is stored.
						Date date = DateUtil.ShortStrToDate(tradeDate);
						tradeDate = DateUtil.DateToShortStr(date);
						item.setcustomerType(JsonUtils.getValueFromJSONObject(
								info.getJSONObject(i),"customerType"));
						item.setCustomerName(JsonUtils.getValueFromJSONObject(
								info.getJSONObject(i),"customerName"));
						item.setUsererName(JsonUtils.getValueFromJSONObject(
								info.getJSONObject(i),"userName"));

						item.setTradeDate(tradeDate);
						item.setMyFanancialInvestRecordsMoney(fanchMoney);
						templist.add(item);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}
	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// Fixes the request name that doAfterRequestSuccess checks before it parses the response.
		pridaliaApplication = new Param("application", "GetInvestmentRecord.Req");
		pridaliaCurPage = new Param("curePage");
		pridaliaPageSize=new Param("pageSize", pageSize);
		pridaliaCurType=new Param("type");
		// Reads productid, which init sets, so this must run after init.
		pridaliaProductId = new Param("productId", productid);
		isNeedThread = false;

	}

	/**
	 * 获取投资记录
	 */
	public void getInvestmentRecordsInfo() {
		// Copies curPage and curType into the reused Param objects on every call, so each request
		// carries the current page number.
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaCurPage.setValue(Integer.toString(curPage));
		pridaliaCurType.setValue(Integer.toString(curType));
		pridaliaParameterList.add(pridaliaCurPage);
		pridaliaParameterList.add(pridaliaPageSize);
		pridaliaParameterList.add(pridaliaCurType);
		pridaliaParameterList.add(pridaliaProductId);
		doRequest(new BaseActivity.onRequestSuccessListener() {
			@Override
			public void onTradeSuccess() {
				// Success is reported through the base-class handler; when the base class then
				// calls doAfterRequestSuccess, the response is parsed into templist.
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

	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		if (pridaliaApplication.getValue().equals("GetInvestmentRecord.Req")) {
			// 最新投融记录
			String result = pridaliaResult.getData();
			getMoreData(result);
		}
	}

	private class GetDetailTask extends
			AsyncTask<Void, Void, LinkedList<MyFanancialInvestRecordsInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is created on first use and reused by later refreshes.
			if (progressDialog == null) {
				progressDialog = new Dialog_Loading(ManagemeDetails.this);
			}
			progressDialog.show();
		}

		@Override
		protected LinkedList<MyFanancialInvestRecordsInfo> doInBackground(
				Void... params) {
			// 获取投资记录
			try {
				if (isLast.equals("0")) {
					getInvestmentRecordsInfo();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Always returns templist; onPostExecute reads the field directly, not this result.
			return templist;
		}

		@Override
		protected void onPostExecute(
				LinkedList<MyFanancialInvestRecordsInfo> result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// After a pull from the top, new rows are only logged and stay in templist until the
			// next pull from the bottom merges them.
			if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
				LOG.showLog("下拉新增数据");
			} else {

				if (templist != null && templist.size() > 0) {
					// Moves the staged rows into the adapter's list and empties the buffer so the
					// next page is not appended twice.
					list.addAll(templist);
					templist.clear();
					adapter.notifyDataSetChanged();
				} else {
					if (isFirst) {
						LOG.showToast(ManagemeDetails.this,"没有更多数据了！");
					}
					isFirst = true;
				}
				LOG.showLog("上拉新增数据");
			}
			
			// Needed so that the pull-to-refresh header or footer stops showing its loading state.
			mRefreshListview.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	/**
	 * Reads the activity's list directly, so onPostExecute only has to call notifyDataSetChanged
	 * after changing it.
	 */
	public class DetailsAdapter2 extends BaseAdapter {

		private Context mContext;

		public DetailsAdapter2(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Each new row view is inflated once and keeps its ViewHolder in its tag, so recycled
			// views skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.manage_details_item, null);
				convertView.setTag(holder);
				holder.name = (TextView) convertView
						.findViewById(R.id.item_details_tv_name);
				holder.money = (TextView) convertView
						.findViewById(R.id.item_details_tv_pay);
				holder.timer = (TextView) convertView
						.findViewById(R.id.item_details_tv_time);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyFanancialInvestRecordsInfo info = list.get(position);
			// 个人或企业姓名
			if(info.getcustomerType().equals("01")){
				holder.name.setText(info.getUsererName());
			}else{
				holder.name.setText(info.getCustomerName());
			}
			holder.money.setText(info.getMyFanancialInvestRecordsMoney());
			holder.timer.setText(info.getTradeDate());
			return convertView;
		}

	}

	/**
	 * Caches the three text views of one record row.
	 */
	class ViewHolder {
		TextView name;
		TextView money;
		TextView timer;
	}
}
