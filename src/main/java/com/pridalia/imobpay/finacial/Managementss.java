/*
 * Shows a pull-to-refresh list of financing products, each with a live countdown and sale
 * progress, above the user's investment totals. On create it asks for certification status. A "Y"
 * flag shows a dialog that can open Authenticate; otherwise IsYorN reads the stored auth key and
 * either loads personal money ("Y") or applies for financing ("N"), whose success also loads
 * personal money. The personal money response fills the header and calls doPost. The list response
 * then replaces or appends items, advances curPage and restarts a one-second Timer that decrements
 * every item's countdown. Every request reuses the shared pridaliaApplication param, and
 * doAfterRequestSuccess routes each response by its value.
 */
package com.pridalia.imobpay.finacial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.iacquier.sdk.utils.MoneyEncoder;
import com.pridalia.iacquier.sdk.utils.StringUtils;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.authentication.Authenticate;
import com.pridalia.imobpay.bean.ManagementUserInfo;
import com.pridalia.imobpay.bean.ManagementsInfo;
import com.pridalia.imobpay.finacial_manager.MyFanancialMoneyRecordsActivity;
import com.pridalia.imobpay.finacial_manager.MyFinancialManangerActivity;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshListView;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.StringUnit;
import com.pridalia.imobpay.usercenter.LoginPage;
import com.pridalia.imobpay.view.RiseNumberTextView;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Alert;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class Managementss extends BaseActivity implements View.OnClickListener {
	
	
	/**
	 * Request params are kept as fields so doPost and checkHave can set their values before each
	 * send. They are created in initQtPatParams, so they stay null until onCreate has run it.
	 */
	Param qtpaycurepage;
	Param pridaliaPagesize;
	Param pridaliaProducid;
	/**
	 * Drives the per-second countdown. It stays null until the first list response, and each later
	 * list response cancels it and replaces it with a new one.
	 */
	Timer timer = null;
	// 产品列表返回数据
	String jsondata = "";

	/**
	 * The only list the adapter and the countdown handler read. It is cleared on onRestart and
	 * whenever a pull from the top returns.
	 */
	private LinkedList<ManagementsInfo> resultList = new LinkedList<ManagementsInfo>();
	public ManagementUserInfo userInfo = new ManagementUserInfo();
	/**
	 * Holds the page parsed from the latest list response. It is cleared before each parse, so an
	 * empty or unparsable response leaves it empty instead of reusing the previous page.
	 */
	LinkedList<ManagementsInfo> templist = new LinkedList<ManagementsInfo>();


	private MyAdapter myadapter;

	// 列表控件
	private PullToRefreshListView lv;

	/**
	 * Mode of the last pull, which the list response uses to choose between replacing and
	 * appending. It starts as BOTH, so a list load not caused by a pull (the one after personal
	 * money) appends.
	 */
	private PullToRefreshBase.Mode CurrentMode = PullToRefreshBase.Mode.BOTH;

	/**
	 * Next page to request. It is reset to 1 by a pull from the top and by onRestart, and raised
	 * by one after each non-empty page. Example: the first load asks for page 1, gets items and
	 * sets it to 2, so a pull from the bottom then asks for page 2.
	 */
	private int curPage = 1;
	// 每页条目数
	private int PageNum = 5;

	private RiseNumberTextView tv_left_value, tv_right_value;
	private TextView tv_number;

	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_SET_MODE = 1;
	static final int MENU_DISABLE_SCROLL = 3;

	//---------------购买
	private int clickedPosition = 1;
	//是否满标
	private boolean isFull = false;

	private ImageView tv_left, iv_right;

	private TextView tv_right2;
	/**
	 * Set when the user leaves for certification from the dialog. Whichever of onActivityResult
	 * and onRestart sees it first clears it and continues with IsYorN, so the chain resumes only
	 * once.
	 */
	private boolean isAuth = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_managements);
		// initQtPatParams must run before checkAuth, because it assigns the new
		// pridaliaApplication param that checkAuth sets and sends.
		init();
		initView();
		initQtPatParams();
		// 判断实名认证时 是否做过
		checkAuth();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops ticks from posting list updates after the screen is gone.
		// Dismissing a showing dialog avoids leaking its window.
		if (timer != null) {
			timer.cancel();
		}
		if (alert != null && alert.isShowing()) {
			alert.dismiss();
		}
	}

	/**
	 * 初始化数据
	 */
	public void init() {
		tv_left_value = (RiseNumberTextView) findViewById(R.id.left_tv_value);
		tv_right_value = (RiseNumberTextView) findViewById(R.id.right_tv_add_value);
		tv_number = (TextView) findViewById(R.id.left_tv_miaosu);
		setTitleLeftBack();
		tv_right2 = (TextView) findViewById(R.id.tv_right2);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		// The title bar's text button opens the bill records and replaces the image button, which
		// is hidden.
		tv_right2.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.GONE);
		// Tapping the header opens the personal financing manager; see onClick.
		findViewById(R.id.manage_rela_top).setOnClickListener(this);
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		setTitleName(getResources().getString(com.example.payresources.R.string.management_title));
		tv_right2.setText(getResources().getString(com.example.payresources.R.string.mg_bill));
		tv_right2.setOnClickListener(this);
		lv = (PullToRefreshListView) findViewById(R.id.mg_lv);
		lv.setRefreshing(false);
		// BOTH allows a pull from the top (reload page 1) and a pull from the bottom (next page).
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		initListView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to the screen drops the shown items and restarts paging at page 1 before the
		// request chain runs again.
		resultList.clear();
		myadapter.notifyDataSetChanged();
		// 初始化页数为1
		curPage = 1;
		CurrentMode = PullToRefreshBase.Mode.BOTH;
		// If the user went to certification and onActivityResult has not yet continued, the chain
		// resumes at IsYorN; otherwise certification is queried again from the start.
		if (isAuth) {
			isAuth = false;
			IsYorN();
		} else {
			checkAuth();
		}

	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		pridaliaApplication = new Param("application");
		// curePage holds curPage as it is now (1), but doPost overwrites its value before every
		// list request. productId starts without a value and is filled by checkHave.
		qtpaycurepage = new Param("curePage", curPage + "");
		pridaliaPagesize = new Param("pageSize", PageNum + "");
		pridaliaProducid = new Param("productId");
	}

	/**
	 * 初始化listview
	 */
	public void initListView() {
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Saved so the list response can tell a pull from the top (page one replaces the
                // list) from a pull from the bottom (append and advance the page).
                CurrentMode = refreshView.getCurrentMode();
                // A pull from the top restarts at page 1. A pull from the bottom keeps curPage,
                // which already points at the next unloaded page.
                if (CurrentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    curPage = 1;
                }
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                doPost();
            }
        });
        // Add an end-of-list listener
        lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            	
            }
        });
        ListView incomeLv = lv.getRefreshableView();
        myadapter = new MyAdapter(this);
        incomeLv.setAdapter(myadapter);
        incomeLv.setDividerHeight(0);

        incomeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position - 1 maps the clicked row to resultList, treating position 0 as the row
				// above the first item. A countdown of "0" marks an item as full or ended, which
				// the parsing sets and the timer also reaches. For such items the server is asked
				// whether the user has bought it before any page opens; other items open their
				// details directly.
				if (resultList.get(position - 1).getCountDown().equals("0")) {
					//校验是否购买过  直接达到校验的页面
					checkHave(resultList.get(position - 1).getProductId(),position);
				} else {
					Intent intent=new Intent(Managementss.this,ManagemeDetails.class);
					intent.putExtra("maageinfo", (Serializable) resultList.get(position - 1));
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 53 is the request code used when the certification dialog opens Authenticate. The isAuth
		// check keeps this from running unless that path was taken.
		if (53 == requestCode && isAuth) {
			// 实名认证页返回后 无论结果 都继续判断授权
			isAuth = false;
			IsYorN();
		}
	}

	/**
	 * All responses come here and are told apart only by the shared pridaliaApplication value, which
	 * the most recent request set. This relies on one request being in flight at a time. The
	 * normal chain is certification, then the auth-key check, then personal money or
	 * open-financing, then the product list.
	 */
	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		// The response to checkAuth. A null result or null flag ends the chain silently here.
		if (pridaliaApplication.getValue().equals("GetCertification.Req")) {// 实名认证查询
			if (pridaliaResult != null) {
				if (pridaliaResult.getDtOrct() != null) {
					if (pridaliaResult.getDtOrct().equals("Y")) {
						// The dialog is built once and reused, so later "Y" responses only show it
						// again. Confirm leaves for certification with isAuth set; cancel skips
						// certification and continues with IsYorN.
						if (alert == null) {
							alert = new Dialog_Alert(this, "提示",
									"为保障您的财产安全，购买理财产品前需要做实名认证（1~3个工作日）。", "先进去看看再说", "去实名认证");
							alert.setCancelable(false);
							alert.show();
							alert.confirm_button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alert.dismiss();
									isAuth = true;
									Intent intent = new Intent(Managementss.this, Authenticate.class);
									startActivityForResult(intent, 53);

								}
							});
							alert.cancel_button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alert.dismiss();
									IsYorN();
								}
							});
						} else {
							if (!alert.isShowing()) {
								alert.show();
							}
						}

					} else {
						// 不需要认证 先判断是否未授权提示
						IsYorN();
					}
				}
			}
		} else if (pridaliaApplication.getValue().equals("ApplyFinancing.Req")) {
			// 点击授权的返回
			QtpayAppData.getInstance(getApplicationContext()).setAuthKey("Y");
			// After the auth key is stored as "Y", later getListInfo calls skip the apply step.
			// This then loads personal money, whose response loads the list.
			doUserMoney();
		} else if (pridaliaApplication.getValue().equals("GetFinancingList.Req")) {// 产品
			// Clearing first matters because templist survives between responses.
			if (templist != null) {
				templist.clear();
			}
			jsondata=pridaliaResult.getData();
			LinkedList<ManagementsInfo> result = new LinkedList<ManagementsInfo>();
			
			if (jsondata!=null && jsondata.length()>0) {
				JSONObject jo;
				try {
					jo = new JSONObject(jsondata);
					JSONArray ja = jo.getJSONArray("resultBean");
					for (int i = 0; i < ja.length(); i++) {
						ManagementsInfo info = new ManagementsInfo();
						JSONObject jo2 = (JSONObject) ja.get(i);
						info.setSecurityInfo(JsonUtils.getValueFromJSONObject(jo2, "securityInfo"));
						// "00:00:00" is turned into "0" so ended items match the "0" checks used
						// everywhere else. Any other value is kept and later read as whole seconds
						// by the timer and by formateTime.
						if(("00:00:00").equals(JsonUtils.getValueFromJSONObject(jo2, "countDown"))){
							info.setCountDown("0");//countDown
						}else{
							info.setCountDown(JsonUtils.getValueFromJSONObject(jo2, "countDown"));//countDown
						}
						
						info.setProductId(JsonUtils.getValueFromJSONObject(jo2, "productId"));
						info.setProductType(JsonUtils.getValueFromJSONObject(jo2, "productType"));
						info.setMaxTerm(JsonUtils.getValueFromJSONObject(jo2, "maxTerm"));
						info.setTermType(JsonUtils.getValueFromJSONObject(jo2, "termType"));
						info.setAnnualizedReturn(JsonUtils.getValueFromJSONObject(jo2, "annualizedReturn"));
						info.setMinTerm(JsonUtils.getValueFromJSONObject(jo2, "minTerm"));
						info.setProductName(JsonUtils.getValueFromJSONObject(jo2, "productName"));
						info.setFinancingInfo(JsonUtils.getValueFromJSONObject(jo2, "financingInfo"));
						info.setSaleRatio(JsonUtils.getValueFromJSONObject(jo2, "saleRatio"));
						info.setPdesc(JsonUtils.getValueFromJSONObject(jo2, "pdesc"));
						info.setSurplus(JsonUtils.getValueFromJSONObject(jo2, "surplus"));
						info.setProductPrice(JsonUtils.getValueFromJSONObject(jo2, "productPrice"));
						info.setStartPrice(JsonUtils.getValueFromJSONObject(jo2, "startPrice"));
						info.setTimesDesc(JsonUtils.getValueFromJSONObject(jo2, "timesDesc"));
						info.setRedPacketFlag(JsonUtils.getValueFromJSONObject(jo2, "redPacketsFlag"));//redPacketsFlag
						// Worked case: productPrice 1000000, surplus 250000, startPrice 10000.
						// progress = 100 - (int)(0.25 * 100) = 75. With saleRatio 60 the shown
						// rate is 75. With saleRatio 90 the rate is 90 and surplus becomes
						// (int)(10 * 1000000 / 100) = 100000. A surplus of 5000, below startPrice,
						// turns the item full instead.
						if(!info.getSurplus().equals("0")&&!info.getCountDown().equals("0")){
							// A remainder smaller than the minimum investment can't be bought, so
							// the item is marked full: surplus 0, countdown 0, rate 100.
							if(Double.parseDouble(info.getSurplus())<Double.parseDouble(info.getStartPrice())){
								info.setSurplus("0");
								info.setCountDown("0");
								info.setRealRate(100);
							}else{
								//实际进度条
								int progress=100-(int) ((Double.parseDouble(info.getSurplus())/Double.parseDouble(info.getProductPrice()))*100);
								//默认进度条
								int defpercent=Integer.parseInt(info.getSaleRatio());
								// The larger of the two percentages is shown, and surplus is
								// recomputed to match it so the "remaining" text agrees with the
								// bar.
								if(defpercent>progress){//如果默认进度条大于实际进度条    则以默认进度条为准
									info.setRealRate(defpercent);
									info.setSurplus((int)(((100-defpercent)*Double.parseDouble(info.getProductPrice()))/100)+"");
								}else{//否则使用实际进度条
									info.setRealRate(progress);	
								}
							}
						}else{
							// Items already at zero surplus or zero countdown are marked full in
							// the same way.
							info.setSurplus("0");
							info.setCountDown("0");
							info.setRealRate(100);
						}
						
						result.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only a non-empty parse replaces templist. A JSONException partway through still
				// keeps the items parsed before it.
				if (result == null || result.size() == 0) {
				} else {
					templist = result;
				}

			}
			
			// 下拉刷新
			if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
				// A pull from the top replaces the whole list. Page 1 was requested, so a
				// non-empty result moves curPage to 2. Any other mode appends and advances one
				// page, and an empty page keeps curPage and shows the no-more-data toast.
				resultList.clear();
				if (templist != null && templist.size() > 0) {
					curPage++;
					resultList.addAll(templist);
				}
				LOG.showLog("下拉新增数据");
			} else {
				if (templist != null && templist.size() > 0) {
					curPage++;
					resultList.addAll(templist);// 插到后面
				} else {
					Log.i("TAG", "是" + curPage);
					LOG.showToast(this, "没有更多数据了！");
				}
				LOG.showLog("上拉新增数据");
			}
			myadapter.notifyDataSetChanged();
			lv.onRefreshComplete();
			// Only one timer may tick at a time; two would lower every countdown twice per second.
			if (timer != null) {
				timer.cancel();
			}
			// 启动定时
			startCountdown();

		} else if (pridaliaApplication.getValue().equals("GetPersonalMoney.Req")) {// 我
			if (pridaliaResult != null) {
				if (pridaliaResult.getData() != null) {
					String json = pridaliaResult.getData().toString();
					getMoneyJson(json);
					// Amounts are divided by 100 for display, e.g. a totalInvestment of "123456"
					// animates to 1234.56.
					float f1 = Float.parseFloat(userInfo.getTotalInvestment()) / 100;
					float f2 = Float.parseFloat(userInfo.getTotalProfit()) / 100;
					// 显示左边 投资总额
					tv_left_value.withNumber(f1).start();
					// 累计收益
					tv_right_value.withNumber(f2).start();
					tv_number.setText("(含" + userInfo.getProductNum() + "只产品)");
					// 如果不是第一次提交 先杀死 再进行 刷新列表
					if (timer != null) {
						timer.cancel();
					}
					doPost();
				}
			}

		} else if (pridaliaApplication.getValue().equals("QueryWhetherBuy.Req")) {// 检验是否有购买记录
			// The answer to checkHave. If parsing fails, allcount stays "". "1" opens details for
			// the saved row, while "0" and any other value open ManagementFull.
			String allcount = "";
			try {
				JSONObject jo = new JSONObject(pridaliaResult.getData());
				allcount = jo.getString("allcount");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.i("TAG", "pridaliaResult.getData()" + allcount + pridaliaResult.getData());

			if (allcount.equals("0")) {
				Intent intent = new Intent(Managementss.this, ManagementFull.class);
				startActivity(intent);
			} else if (allcount.equals("1")) {
				Intent intent = new Intent(Managementss.this, ManagemeDetails.class);
				// clickedPosition is the clicked list position saved by checkHave, so it needs the same
				// minus-one offset.
				intent.putExtra("maageinfo", resultList.get(clickedPosition - 1));
				// isFull is set to true by getView whenever it binds a full row.
				intent.putExtra("isFull",isFull);
				startActivity(intent);
			} else {
				Intent intent = new Intent(Managementss.this, ManagementFull.class);
				startActivity(intent);
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header uses request code 8886. onActivityResult only acts on 53, so returning from
		// here just goes through onRestart.
		case R.id.manage_rela_top:
			Intent intent = new Intent(Managementss.this, MyFinancialManangerActivity.class);
			startActivityForResult(intent, 8886);
			break;
		case R.id.tv_right2:
			Intent intent1 = new Intent(Managementss.this, MyFanancialMoneyRecordsActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	public void getListInfo() {
		// "Y" means financing is already open, so personal money loads directly. "N" applies for
		// financing first. Any other non-null value ends the chain, and IsYorN has already handled
		// null.
		if (QtpayAppData.getInstance(getApplicationContext()).getAuthKey().equals("Y")) {
			// 查询我的理财信息
			doUserMoney();
		} else if (QtpayAppData.getInstance(getApplicationContext()).getAuthKey().equals("N")) {
			doQueryOpen();
		}
	}

	public void checkAuth() {
		// The value set here is how doAfterRequestSuccess recognises the response. The merchant
		// and product ids are fixed values sent with every certification query.
		pridaliaApplication.setValue("GetCertification.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(new Param("merchantId", "0002000035"));// 无商户ID 统一写死
		pridaliaParameterList.add(new Param("productId", "0000000001"));// 固定写死的
		// Success only posts After_REQUEST_SUCCESS to the inherited handler. The failure callbacks
		// are empty, so a failed request ends the chain at this step.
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

			}
		});
	}

	public void IsYorN() {
		// The dialog may still be open when the cancel path or a resumed certification flow
		// reaches here, so it is closed before leaving or loading.
		if (alert != null) {
			if (alert.isShowing()) {
				alert.dismiss();
			}
		}
		// 判断未授权 key是否存在
		if (QtpayAppData.getInstance(getApplicationContext()).getAuthKey() == null) {
			// 不存在 跳转到登录页
			Intent intent = new Intent(this, LoginPage.class);
			startActivity(intent);
			// With no auth key the user is sent to login, and this screen is finished instead of
			// kept behind it.
			finish();
		} else {
			getListInfo();
		}
	}

	/**
	 * Description: 申请开通理财
	 */
	private void doQueryOpen() {
		// Its success is routed to the ApplyFinancing.Req branch, which stores the key and moves
		// on to personal money.
		pridaliaApplication.setValue("ApplyFinancing.Req");
		pridaliaAttributeList.add(pridaliaApplication);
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

			}
		});
	}

	/**
	 * Description: 我的理财信息
	 */
	private void doUserMoney() {
		// Its response fills the header and then triggers the first list request.
		pridaliaApplication.setValue("GetPersonalMoney.Req");
		pridaliaAttributeList.add(pridaliaApplication);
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

			}
		});
	}

	/**
	 * 上拉刷新 下拉刷新的 方法
	 */
	public void doPost() {
		pridaliaApplication.setValue("GetFinancingList.Req");
		// curPage is copied into the reused curePage param on every call, so refreshes always send
		// the current page. pageSize stays fixed at 5.
		qtpaycurepage.setValue(curPage + "");
		pridaliaParameterList.add(qtpaycurepage);
		pridaliaParameterList.add(pridaliaPagesize);
		pridaliaAttributeList.add(pridaliaApplication);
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

			}
		});
	}

	public void checkHave(String producId,int position) {
		// The raw list position (one higher than the resultList index) is saved because the
		// QueryWhetherBuy.Req response needs to know which item was tapped.
		clickedPosition = position;
		pridaliaApplication.setValue("QueryWhetherBuy.Req");
		// The single productId param is reused, so only the latest tapped product is sent.
		pridaliaProducid.setValue(producId);
		pridaliaParameterList.add(pridaliaProducid);
		pridaliaAttributeList.add(pridaliaApplication);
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

			}
		});
	}

	public void getMoneyJson(String result) {
		JSONObject jo;
		try {
			// Fields are read from the nested resultFinancingInfo object. On a JSONException,
			// userInfo keeps whatever values it held before.
			jo = new JSONObject(result);
			JSONObject jo2 = jo.getJSONObject("resultFinancingInfo");
			userInfo.setDueInMoney(JsonUtils.getValueFromJSONObject(jo2, "dueInMoney"));
			userInfo.setDueInProfit(JsonUtils.getValueFromJSONObject(jo2, "dueInProfit"));
			userInfo.setFinancingMoney(JsonUtils.getValueFromJSONObject(jo2, "financingMoney"));
			userInfo.setTotalInvestment(JsonUtils.getValueFromJSONObject(jo2, "totalInvestment"));
			userInfo.setTotalProfit(JsonUtils.getValueFromJSONObject(jo2, "totalProfit"));
			userInfo.setProductNum(JsonUtils.getValueFromJSONObject(jo2, "productNum"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scratch values shared by every formateTime call and overwritten on each one.
	 */
	private long days;
	private long hours;
	private long minutes;
	private long seconds;
	private long diff;

	/**
	 * remainingSeconds is a count of seconds. A blank value shows zero. A non-numeric value is caught and
	 * leaves the text as it was.
	 */
	private void formateTime(TextView tv, String remainingSeconds) {
		if (!StringUtils.isBlank(remainingSeconds)) {
			// 剩余秒数 拆分为 天 时 分 秒
			try {
				diff=Long.parseLong(remainingSeconds);
					
			// Example: 93784 seconds gives days 1, hours (93784 - 86400) / 3600 = 2, minutes (7384
			// - 7200) / 60 = 3 and seconds 4, shown as "1天2时3分4秒". When days is 0, the day part is
			// left out.
			days = diff / (60 * 60 * 24);
			hours = (diff - days * (60 * 60 * 24)) / (60 * 60);
			minutes = (diff - days * (60 * 60 * 24) - hours * (60 * 60)) / 60;
			seconds = diff - days * (60 * 60 * 24) - hours * (60 * 60) - minutes * 60;
			if (days == 0) {
				tv.setText(hours + "时" + minutes + "分" + seconds + "秒");
			} else {
				tv.setText(days + "天" + hours + "时" + minutes + "分" + seconds + "秒");
			}
			} catch (Exception e) {
			}
			
		} else {
			tv.setText("0时0分0秒");
		}
	}

	// --------------------------------------------------------------------
	Handler timehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message from startCountdown carries 60, so each tick takes this branch.
			if (msg.what > 0) {			
				//遍历倒计时时间
				for (int i = 0; i < resultList.size(); i++) {
					String countDown=resultList.get(i).getCountDown();
					if(!StringUtils.isBlank(countDown)){
						// Each positive countdown drops by one second and stops at 0. From then on
						// the adapter shows the row as full.
						long counttime = Long.parseLong(resultList.get(i).getCountDown());
						if(counttime>0){
							counttime--;
							resultList.get(i).setCountDown(counttime+"");
						}
					}
				}
				// Redrawing rebinds every visible row, and getView reformats each countdown text.
				myadapter.notifyDataSetChanged();
			} else {
			timer.cancel();
			}
		}
	};

	public void startCountdown() {
		// timehandler is created with the activity, so the timer thread only posts messages, and
		// resultList is changed on the activity's thread. The first tick comes one second after
		// scheduling.
		timer = new Timer();
		TimerTask task = new TimerTask() {
			// This value is never changed, so each message's what is 60.
			int secondsRremaining = 60;

			public void run() {
				Message msg = new Message();
				msg.what = secondsRremaining;
				timehandler.sendMessage(msg);
			};
		};
		timer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次
	}

	// --------------------------------------------------
	// Listview adapter
	// -------------------------------------------------
	class MyAdapter extends BaseAdapter {

		public MyAdapter(Context context) {
			this.context = context;
		}

		private Context context;

		public int getCount() {
			// The count comes straight from resultList, so every change to it must be followed by
			// notifyDataSetChanged.
			return resultList.size();
		}

		public Object getItem(int position) {
			return resultList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view is inflated only when there is no recycled one; recycled rows reuse
			// the holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_manage, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
				holder.tv_example = (TextView) convertView.findViewById(R.id.item_tv_example);
				holder.tv_example2 = (TextView) convertView.findViewById(R.id.item_tv_example2);
				holder.tv_nianhuan = (TextView) convertView.findViewById(R.id.item_tv_nianhua);
				holder.tv_nianxian_value = (TextView) convertView.findViewById(R.id.item_tv_nianhua_value);
				holder.tv_qixian_value_fuhao = (TextView) convertView.findViewById(R.id.item_tv_qixian_value_fuhao);
				holder.tv_qixian_value = (TextView) convertView.findViewById(R.id.item_tv_qixian_value);
				holder.tv_timer = (TextView) convertView.findViewById(R.id.item_tv_time);
				holder.tv_shenyu = (TextView) convertView.findViewById(R.id.item_tv_shengyu);
				holder.bt_sure = (Button) convertView.findViewById(R.id.item_bt_sure);
				holder.iv_progress_left = (ImageView) convertView.findViewById(R.id.item_iv_progressbar_left);
				holder.iv_porgress_right = (ImageView) convertView.findViewById(R.id.item_iv_progressbar_right);
				holder.pro_state = (ProgressBar) convertView.findViewById(com.example.payresources.R.id.pro_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_name.setText(resultList.get(position).getProductName());
			// Example: a start price formatted with a currency sign and ".00" is shown as a plain
			// whole number followed by "元起投".
			holder.tv_example.setText(MoneyEncoder.decodeFormat(resultList.get(position).getStartPrice())
					.replace("￥", "").replace(".00", "") + "元起投");
			// 产品类型 1 2 3 对应不同的还本付息方式
			if (resultList.get(position).getProductType().equals("1")) {
				// Product types 1, 2 and 3 each get their own repayment text. Any other type
				// leaves whatever text the recycled row already had.
				holder.tv_example2.setText("一次性还本付息");
			} else if (resultList.get(position).getProductType().equals("2")) {
				holder.tv_example2.setText("提前7七申赎");
			} else if (resultList.get(position).getProductType().equals("3")) {
				holder.tv_example2.setText("按月付息到期还本");
			}
			if (!resultList.get(position).getAnnualizedReturn().equals("")) {
				// 保留两位小数位
				Double dou = Double.parseDouble(resultList.get(position).getAnnualizedReturn());
				holder.tv_nianxian_value.setText(StringUnit.formatPriceToString(dou / 100, 2) + "");
			}
			
			// "M" terms are in months and "D" terms in days. An empty max shows only min,
			// otherwise a range such as "3~12".
			if (resultList.get(position).getTermType().equals("M")) {// 月
				String min = resultList.get(position).getMinTerm();
				String max = resultList.get(position).getMaxTerm();
				if (max.equals("")) {
					holder.tv_qixian_value.setText(min);
					holder.tv_qixian_value_fuhao.setText(" 月");
				} else {
					holder.tv_qixian_value.setText(min + "~" + max);
					holder.tv_qixian_value_fuhao.setText(" 月");
				}
			} else if (resultList.get(position).getTermType().equals("D")) {// 日
				String min = resultList.get(position).getMinTerm();
				String max = resultList.get(position).getMaxTerm();
				if (max.equals("")) {
					holder.tv_qixian_value.setText(min);
					holder.tv_qixian_value_fuhao.setText(" 天");
				} else {
					holder.tv_qixian_value.setText(min + "~" + max);
					holder.tv_qixian_value_fuhao.setText(" 天");
				}
			}

			holder.pro_state.setProgress(resultList.get(position).getRealRate());// 设置进度条
			// The price is divided by 1,000,000 and shown in 万, e.g. "50000000" becomes 50 before
			// two-place formatting.
			holder.tv_shenyu.setText("剩" + MoneyEncoder.decodeFormat(resultList.get(position).getSurplus()).replace("￥", "")
					+ "/"
					+ StringUnit.formatPriceToString(
							Double.parseDouble(resultList.get(position).getProductPrice()) / 1000000, 2) + "万");

			//countDown
			if (!("0".equals(resultList.get(position).getCountDown())) &&  !("0".equals(resultList.get(position).getSurplus()))) {
				// A row can be bought only when both its countdown and its surplus are non-zero.
				// Otherwise the button is disabled and labelled full.
				holder.bt_sure.setBackgroundResource(R.drawable.mg_sure);
				holder.pro_state.setVisibility(View.VISIBLE);
				holder.bt_sure.setEnabled(true);
				holder.bt_sure.setText("投资");
			} else {
				holder.bt_sure.setBackgroundResource(R.drawable.mg_details_full);
				holder.bt_sure.setEnabled(false);
				isFull = true;
				holder.bt_sure.setText("满标");
			}
			// The listener is rebuilt on every bind, so a recycled row opens ManagemeSure for its
			// current item and not the one it showed earlier.
			holder.bt_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Managementss.this,ManagemeSure.class);
					if (position != -1) {
						intent.putExtra("maageinfo", (Serializable) resultList.get(position));
						startActivity(intent);
					}
				}
			});
			// Because this runs on every bind, the per-second notifyDataSetChanged is what moves
			// the visible timers.
			formateTime(holder.tv_timer,resultList.get(position).getCountDown());
			return convertView;
		}

	}

	/**
	 * Caches a row's child views in its tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView tv_name;
		TextView tv_qixian;
		TextView tv_qixian_value;
		TextView tv_qixian_value_fuhao;
		TextView tv_timer;
		TextView tv_example, tv_example2, tv_nianhuan, tv_nianxian_value;
		TextView tv_shenyu;
		Button bt_sure;
		ImageView iv_progress_left;
		ImageView iv_porgress_right;
		ProgressBar pro_state;
	}

}
