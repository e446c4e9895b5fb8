/*
 * Shows a pull-to-refresh list of financial products under a header with the user's total
 * investment and profit, and keeps each product's countdown ticking. Every server call goes out
 * through the host's FragmentListener.doDataRequest, and each reply comes back through
 * send(actiontype, result), which switches on the action codes declared below. A refresh runs as a
 * chain: an Auth5 check (or IsYorN directly), then PersonMon5 for the summary, then FinanceList5
 * for one page of products. Parsed rows go into resultList, which MyAdapter renders and a
 * Timer-driven handler decrements once a second. resultList, curPage, CurrentMode, clickedPosition
 * and isAuth are shared by these steps.
 */
package com.android.tongyi.zhangguibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.QtpayAppData;
import com.pridalia.iacquier.sdk.utils.MoneyEncoder;
import com.pridalia.iacquier.sdk.utils.StringUtils;
import com.pridalia.imobpay.authentication.Authenticate;
import com.pridalia.imobpay.bean.ManagementUserInfo;
import com.pridalia.imobpay.bean.ManagementsInfo;
import com.pridalia.imobpay.finacial.ManagemeDetails;
import com.pridalia.imobpay.finacial.ManagemeSure;
import com.pridalia.imobpay.finacial.ManagementFull;
import com.pridalia.imobpay.finacial_manager.MyFanancialMoneyRecordsActivity;
import com.pridalia.imobpay.finacial_manager.MyFinancialManangerActivity;
import com.pridalia.imobpay.inteface.FragmentListener;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase.Mode;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshListView;
import com.pridalia.imobpay.qtpayparams.PridaLiaResult;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.StringUnit;
import com.pridalia.imobpay.usercenter.Login2;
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

import plugins.webview.BaseFragment;
import plugins.webview.Scene_Main;

/**
 * Fragment that also handles clicks for the title-bar button and the summary header.
 */
public class ManagFragments extends BaseFragment implements OnClickListener{

	
	private PullToRefreshListView lv;
	View view;
	private MyAdapter myadapter;
	private FragmentListener  mListener;
	protected LinearLayout linear_back;
	protected TextView tv_title;
	protected Button bt_info;
	Timer timer = null;
	Dialog_Alert alert;
	String jsondata = "";
	/**
	 * Rows backing MyAdapter, in display order. Adapter position p is index p, but list-view click
	 * positions are one higher, so the click handlers subtract one.
	 */
	private LinkedList<ManagementsInfo> resultList=new LinkedList<ManagementsInfo>();
	/**
	 * Rows parsed from the latest page. It is cleared at the start of each FINANCELIST reply and
	 * replaced only when the new page has rows, so an empty or unparsable page adds nothing.
	 */
	LinkedList<ManagementsInfo>templist = new LinkedList<ManagementsInfo>();
	/**
	 * Mode of the last pull, which decides whether a FINANCELIST reply replaces or appends rows.
	 * It starts as BOTH, so a reply reached through the PersonMon5 chain takes the append branch,
	 * which after the clear in onResume means filling an empty list.
	 */
	private Mode CurrentMode=Mode.BOTH;
	/**
	 * Next page to request. It starts at 1, is reset to 1 by onResume, onRefre and pulls from the
	 * start, and goes up by one after each page that has rows.
	 */
	private int curPage=1;
	private int clickedPosition =1;
	/**
	 * True while the user has been sent to the verification screen; the next onResume or onRefre
	 * clears it and calls IsYorN instead of checkAuth.
	 */
	private boolean isAuth = false;
	private TextView tv_number;
	private RiseNumberTextView tv_left_value;
	private RiseNumberTextView tv_right_value;
	
	/**
	 * Scratch values for formateTime; each call overwrites all five.
	 */
	private long diff;
	private long days;
	private long hours;
	private long minutes;
	private long seconds;
	/**
	 * Action codes that send compares with the actiontype delivered by the host.
	 */
	final int FINANCELIST = 31;
	final int WHETHERBUY = 32;
	final int APPLY_FINACE = 33;
	final int PERSON_MON = 34;
	final int USER_AUTH = 35;

	//菜单中的选项字符
	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_SET_MODE = 1;
	static final int MENU_DISABLE_SCROLL = 3;
	
	/**
	 * Set in onCreate to the most recently created instance and returned by getInstance.
	 */
	static private ManagFragments thisInstance;
	
	public ManagFragments(){
    	super();
    }
  
	/**
	 * Summary filled by getMoneyJson; it stays null until the first PERSON_MON reply.
	 */
	public ManagementUserInfo userInfo;

    @Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
       thisInstance=this;
    }
  
 
    /**
     * view must be assigned before init and initView, since both look up children through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {  
           view =inflater.inflate(R.layout.fragment_finacial, container,false);  
           init();
           initView();
           return view;
    } 
    
    
    
    /**
     * Sets up the title bar (title text, the visible bill button, hidden back layout) and the
     * summary header. Clicks on the bill button and the header go to onClick.
     */
    public void init(){
    	linear_back=(LinearLayout) view.findViewById(com.example.payresources.R.id.backbutton_layout);
  	    bt_info=(Button) view.findViewById(com.example.payresources.R.id.tips_bt);
  	    tv_title=(TextView) view.findViewById(com.example.payresources.R.id.title_text);
  	    tv_title.setText("麒麟挣财");
    	bt_info.setText("账单");
    	bt_info.setVisibility(View.VISIBLE);
    	linear_back.setVisibility(View.GONE);
  	    bt_info.setOnClickListener(this);
  	    
  	    
  	    tv_left_value = (RiseNumberTextView)view.findViewById(R.id.left_tv_value);
  	    tv_right_value = (RiseNumberTextView)view.findViewById(R.id.right_tv_add_value);
  	    tv_number = (TextView) view.findViewById(R.id.left_tv_miaosu);
  	    view.findViewById(R.id.manage_rela_top).setOnClickListener(this);
  	    linear_back.setOnClickListener(this);
    }
    
    /**
     * Finds the pull-to-refresh list, allows pulls from both ends and wires its listeners and
     * adapter.
     */
    public void initView(){
    	lv = (PullToRefreshListView) view.findViewById(R.id.mg_lv);
    	lv.setRefreshing(false);
    	lv.setMode(Mode.BOTH);
        initListView();
        
    }

    /**
     * Logged-in users get an emptied list and page 1. The request chain starts only when this
     * fragment is Scene_Main's current fragment; otherwise the list stays empty until onRefre
     * runs. Logged-out users are sent to Login2.
     */
    @Override
	public void onResume() {
    	super.onResume();
    	if(QtpayAppData.getInstance(getActivity()).isLogin()){
    		resultList.clear();
    		if(myadapter!=null){
    			myadapter.notifyDataSetChanged();
    		}
    		curPage=1;
    	if( ((Scene_Main)getActivity()).currentfrag == this){
    		if(isAuth){
    			isAuth = false;
    			IsYorN();
    		}else{
    			checkAuth();
    		}
    	}
    	}else{
    		Intent intent = new Intent(getActivity(),Login2.class);
 		   startActivity(intent);
    	}
    }
    /**
     * Cancels the countdown Timer and drops queued tick messages, so no tick reaches the adapter
     * after the view is gone.
     */
    @Override
    public void onDestroyView() {
    	if(timer != null){
    		timer.cancel();
    	}
    	timehandler.removeCallbacksAndMessages(null);
    	super.onDestroyView();
    }
    /**
     * Same reset and request chain as onResume, but without the login and current-fragment checks.
     */
    @Override
    public void onRefre() {
    	super.onRefre();
    	resultList.clear();
    	if(myadapter!=null){
    		myadapter.notifyDataSetChanged();
    	}
    	curPage=1;
    	if(isAuth){
			isAuth = false;
			IsYorN();
		}else{
			checkAuth();
		}
    }
    
    public ManagFragments getInstance() {
		return thisInstance;
	}
   
    /**
     * mListener carries every request, so the host activity is cast to Scene_Main; a failed cast
     * is only printed.
     */
    @Override
    public void onAttach(Activity activity) {
            super.onAttach(activity);
            try {
            	 mListener = (Scene_Main)activity;
            } catch (ClassCastException e) {
                    e.printStackTrace();
            }
    }
    
    /**
     * Wires pull-to-refresh, the adapter and row clicks on the inner ListView.
     */
    public void initListView(){
    	lv.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the refresh header with the current date and time before requesting.
				String label = DateUtils.formatDateTime(
						getActivity().getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				CurrentMode = refreshView.getCurrentMode();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull from the start fetches page one; a pull from the end fetches curPage.
				if(CurrentMode.compareTo(Mode.PULL_FROM_START)==0){
					curPage=1;
				}
				mListener.doDataRequest("FinanceList5",curPage+"");
				
			}
		});
    	
    	lv.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
			}
		});
    	
    	ListView incomeLv = lv.getRefreshableView();
    	
    	myadapter = new MyAdapter(getActivity());
    	incomeLv.setAdapter(myadapter);
		incomeLv.setDividerHeight(0);
		incomeLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows whose countDown is "0" go through a Whetherbuy5 check first, and its reply
				// picks the next screen. All other rows open ManagemeDetails at once with the row
				// as the "maageinfo" extra.
				if(resultList.get(position-1).getCountDown().equals("0")){
				// Kept as the row position, not the list index; the WHETHERBUY reply reads
				// resultList.get(clickedPosition - 1).
				clickedPosition = position;
					  mListener.doDataRequest("Whetherbuy5",resultList.get(position-1).getProductId());
				}else{
				Intent intent = new Intent(getActivity(),ManagemeDetails.class);
				intent.putExtra("maageinfo", (Serializable) resultList.get(position-1));
				startActivity(intent);
				}
			}
		});
    }

	/**
	 * Dispatches a reply by action code. USER_AUTH is tested in its own if, separate from the
	 * else-if chain for the other four codes.
	 */
	public void send(int actiontype, PridaLiaResult pridaliaResult) {

		// A DtOrct of "Y" shows a two-button dialog before continuing; any other non-null value
		// goes straight to IsYorN.
		if(USER_AUTH == actiontype && pridaliaResult != null && pridaliaResult.getDtOrct() != null){
			if(pridaliaResult.getDtOrct().equals("Y")){
				alert=new Dialog_Alert(getActivity(), "提示", "为保障您的财产安全，购买理财产品前需要做实名认证（1~3个工作日）。", "先进去看看再说", "去实名认证");
				alert.setCancelable(false);
				alert.show();
				alert.confirm_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alert.dismiss();
						// Set before starting Authenticate so the onResume that follows the return
						// skips the Auth5 check.
						isAuth = true;
						Intent intent=new Intent(getActivity(), Authenticate.class);
						startActivityForResult(intent,53);
					}
				});
				alert.cancel_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alert.dismiss();
						IsYorN();
					}
				});
			}else{
				IsYorN();
			}
			
		}
		
		// After ApplyFinace5 the stored auth key becomes "Y", so later IsYorN calls go straight to
		// PersonMon5; the summary is requested right away.
		if(APPLY_FINACE == actiontype){
			QtpayAppData.getInstance(getActivity()).setAuthKey("Y");
			mListener.doDataRequest("PersonMon5");
		}else if(FINANCELIST ==actiontype){
			if(templist!=null)
				templist.clear();
			jsondata =pridaliaResult.getData();
			LinkedList<ManagementsInfo> list = new LinkedList<ManagementsInfo>();
			if(jsondata!=null && jsondata.length() >0){
				list = new LinkedList<ManagementsInfo>();
					try {
						JSONObject jo = new JSONObject(jsondata);
						JSONArray ja = jo.getJSONArray("resultBean");
						for (int i = 0; i < ja.length(); i++) {
							int percent;
							ManagementsInfo info = new ManagementsInfo();
							JSONObject jo2 = (JSONObject) ja.get(i);
							info.setSecurityInfo(JsonUtils.getValueFromJSONObject(jo2, "securityInfo"));
							// The server's "00:00:00" is stored as "0", so every later check
							// compares countDown with "0" only.
							if ("00:00:00".equals(JsonUtils.getValueFromJSONObject(jo2, "countDown"))) {
								info.setCountDown("0");
							} else {
								info.setCountDown(JsonUtils.getValueFromJSONObject(jo2, "countDown"));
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
							info.setRedPacketFlag(JsonUtils.getValueFromJSONObject(jo2, "redPacketsFlag"));
							
							// A product with zero surplus or zero countdown is treated as full:
							// both fields become "0" and the bar shows 100.
							if (info.getSurplus().equals("0") || info.getCountDown().equals("0")) {
								info.setSurplus("0");
								info.setCountDown("0");
								info.setRealRate(100);
							} else {
								// If less remains than the minimum start price, the product is
								// treated as full in the same way.
								if (Double.parseDouble(info.getSurplus()) < Double.parseDouble(info.getStartPrice())) {
									info.setSurplus("0");
									info.setCountDown("0");
									info.setRealRate(100);
								} else {
									// Sold percentage, truncated. For example, productPrice
									// 1000000 and surplus 250000 give 100 - 25 = 75. With
									// saleRatio 80 the bar shows 80 and surplus becomes (100 - 80)
									// * 1000000 / 100 = 200000; with saleRatio 60 the bar shows 75
									// and surplus is unchanged.
									percent = 100-(int) (Double.parseDouble(info.getSurplus()) / Double.parseDouble(info.getProductPrice()) * 100);
									int defpercent = Integer.parseInt(info.getSaleRatio());
									if (defpercent > percent) {
										info.setRealRate(defpercent);
										info.setSurplus( (int) ((100-defpercent) * Double.parseDouble(info.getProductPrice()) / 100) + "");
									} else {
										info.setRealRate(percent);
									}
								}
							}
							list.add(info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			
			if(list!=null && list.size()!=0){
				templist =list;
			}
			}
			
			// After a pull from the start the rows replace the list; otherwise they are appended.
			// Either way the page is advanced when rows arrive.
			if(CurrentMode.compareTo(Mode.PULL_FROM_START)==0){
				resultList.clear();
				if( templist!=null &&templist.size()>0){
					curPage++;
					resultList.addAll(templist);
				}
				LOG.showLog("下拉新增数据");
			}else{
				if( templist!=null &&templist.size()>0){
					curPage++;
					resultList.addAll(templist);
				}else{
					LOG.showToast(getActivity(), "没有更多数据了！");
				}
					
				LOG.showLog("上拉新增数据");
			}
			// Redraws the rows, then ends the pull indicator.
			myadapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		
			
			// Cancels the old Timer before starting a new one, so only one ticks at a time.
			if(timer != null){
				timer.cancel();
			}
			startCountdown();
			
		}else if(PERSON_MON == actiontype){
			// Fills the summary, then asks for the product page.
			if(pridaliaResult!=null&&pridaliaResult.getData() != null){
				getMoneyJson(pridaliaResult.getData().toString());
				// Stored amounts are divided by 100 for display, so "123456" shows as 1234.56.
				float f1=Float.parseFloat(userInfo.getTotalInvestment())/100;
				float f2=Float.parseFloat(userInfo.getTotalProfit())/100;
				
				tv_left_value.withNumber(f1).start();
				tv_right_value.withNumber(f2).start();
		    	tv_number.setText("(含"+userInfo.getProductNum()+"只产品)");
		    	
		    	// Stops ticking until the FINANCELIST reply starts a fresh Timer.
		    	if(timer != null){
		    		timer.cancel();
		    	}
				// The product list is requested only after the summary arrives, using curPage,
				// which onResume and onRefre reset to 1.
				mListener.doDataRequest("FinanceList5",curPage+"");
			}
			
		}else if(WHETHERBUY == actiontype ){
			// An allcount of "1" opens details for the clicked row. "0", any other value, a
			// missing key or a parse failure (allcount stays "") opens ManagementFull.
			String allcount ="";
			if(pridaliaResult!=null&&pridaliaResult.getData() != null){
				try {
					JSONObject jo = new JSONObject(pridaliaResult.getData());
					allcount = jo.getString("allcount");
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				if(allcount == null){
					allcount = "";
				}
				Log.i("TAG", "pridaliaResult.getData()"+allcount+pridaliaResult.getData());
				if(allcount.equals("0")){
					Intent intent = new Intent(getActivity(),ManagementFull.class);
					startActivity(intent);
					
				}else if(allcount.equals("1")){
					
					Intent intent = new Intent(getActivity(),ManagemeDetails.class);
					intent.putExtra("maageinfo", resultList.get(clickedPosition-1));
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(),ManagementFull.class);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * The bill button opens the records screen; the summary header opens the manager screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.example.payresources.R.id.tips_bt:  //账单
			Intent intent = new Intent(getActivity(),MyFanancialMoneyRecordsActivity.class);
			startActivity(intent);
			
			break;
			
		case R.id.manage_rela_top:
			Intent intent2 = new Intent(getActivity(), MyFinancialManangerActivity.class);
			startActivity(intent2);
			break;

			
		default:
			break;
		}
	}
	  /**
	   * Starts the request chain with an Auth5 request.
	   */
	  public void checkAuth(){
		  mListener.doDataRequest("Auth5");
	}

	
	
	/**
	 * Branches on the stored auth key: null opens LoginPage, "Y" requests the summary, "N"
	 * requests ApplyFinace5, and any other value does nothing.
	 */
	public  void IsYorN(){
		
		if(QtpayAppData.getInstance(getActivity()).getAuthKey()==null){
			Intent intent=new Intent(getActivity(), LoginPage.class);
			startActivity(intent);
		}else if(QtpayAppData.getInstance(getActivity()).getAuthKey().equals("Y")){
			mListener.doDataRequest("PersonMon5");
		}else if(QtpayAppData.getInstance(getActivity()).getAuthKey().equals("N")){
			mListener.doDataRequest("ApplyFinace5");
		}
	}
	
	/**
	 * Always builds a new userInfo and reads its fields from the nested "resultFinancingInfo"
	 * object. On a parse error it keeps only the fields set before the failure.
	 */
	public void getMoneyJson(String result){
		userInfo=new ManagementUserInfo();
		try
		{
			JSONObject jo=new JSONObject(result);
			jo=jo.getJSONObject("resultFinancingInfo");
			userInfo.setDueInMoney(JsonUtils.getValueFromJSONObject(jo, "dueInMoney"));
			userInfo.setDueInProfit(JsonUtils.getValueFromJSONObject(jo, "dueInProfit"));
			userInfo.setFinancingMoney(JsonUtils.getValueFromJSONObject(jo, "financingMoney"));
			userInfo.setTotalInvestment(JsonUtils.getValueFromJSONObject(jo, "totalInvestment"));
			userInfo.setTotalProfit(JsonUtils.getValueFromJSONObject(jo, "totalProfit"));
			userInfo.setProductNum(JsonUtils.getValueFromJSONObject(jo, "productNum"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Reads resultList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return resultList.size();
		}

		@Override
		public Object getItem(int position) {
			return resultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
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
				holder.pro_state=(ProgressBar) convertView.findViewById(com.example.payresources.R.id.pro_state);
				convertView.setTag(holder); 
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_name.setText(resultList.get(position).getProductName());

			// The start price is formatted by MoneyEncoder, and the currency sign and a ".00"
			// fraction are removed before the suffix is added.
			holder.tv_example.setText(MoneyEncoder.decodeFormat(resultList.get(position).getStartPrice())
					.replace("￥", "").replace(".00", "")+ "元起投");

			// productType codes "1", "2" and "3" each pick one repayment label.
			if (resultList.get(position).getProductType().equals("1")) {

				holder.tv_example2.setText("一次性还本付息");

			} else if (resultList.get(position).getProductType().equals("2")) {

				holder.tv_example2.setText("提前7七申赎");
			} else if (resultList.get(position).getProductType().equals("3")) {

				holder.tv_example2.setText("按月付息到期还本");
			}

			// annualizedReturn is divided by 100 and shown with two decimals, so "850" shows 8.50;
			// an empty value leaves the field as it was.
			if (!resultList.get(position).getAnnualizedReturn().equals("")) {
				Double dou = Double.parseDouble(resultList.get(position).getAnnualizedReturn());
				holder.tv_nianxian_value.setText(StringUnit.formatPriceToString(dou / 100, 2) + "");
			}

			// termType "M" and "D" choose the unit. An empty maxTerm shows only minTerm; otherwise
			// both show, as in "3~6".
			if (resultList.get(position).getTermType().equals("M")) {
				String min = resultList.get(position).getMinTerm();
				String max = resultList.get(position).getMaxTerm();
				if (max.equals("")) {
					holder.tv_qixian_value.setText(min);
					holder.tv_qixian_value_fuhao.setText(" 月");
				} else {
					holder.tv_qixian_value.setText(min + "~" + max);
					holder.tv_qixian_value_fuhao.setText(" 月");
				}
			} else if (resultList.get(position).getTermType().equals("D")) {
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

			holder.pro_state.setProgress(resultList.get(position).getRealRate());
			// Remaining amount via MoneyEncoder, over productPrice divided by 1000000 with two
			// decimals, so 50000000 shows 50.00.
			holder.tv_shenyu.setText("剩" +MoneyEncoder.decodeFormat(resultList.get(position).getSurplus())
					.replace("￥", "")+"/"+StringUnit.formatPriceToString((Double.parseDouble(resultList.get(position).getProductPrice())) / 1000000, 2) + "万" );
			// Full rows get a disabled button with the full-state background; others get an
			// enabled invest button.
			if ("0".equals(resultList.get(position).getCountDown()) || "0".equals(resultList.get(position).getSurplus())) {
				holder.bt_sure.setBackgroundResource(R.drawable.mg_details_full);
				holder.bt_sure.setEnabled(false);
				holder.bt_sure.setText("满标");
			} else {
				holder.bt_sure.setBackgroundResource(R.drawable.mg_sure);
				holder.pro_state.setVisibility(View.VISIBLE);
				holder.bt_sure.setEnabled(true);
				holder.bt_sure.setText("投资");
			}
			// Adapter positions need no offset here, so the row at position itself is passed to
			// ManagemeSure.
			holder.bt_sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {//ManagemeSure
					Intent intent = new Intent(getActivity(),ManagemeSure.class);
					intent.putExtra("maageinfo",(Serializable) resultList.get(position));
					startActivity(intent);
				}
			});
			
			// Redrawn on every tick, so the countdown text follows the values timehandler
			// decrements.
			formateTime(holder.tv_timer, resultList.get(position).getCountDown());
			return convertView;
		}
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_example;
		TextView tv_example2;
		TextView tv_nianhuan;
		TextView tv_nianxian_value;
		TextView tv_qixian;
		TextView tv_qixian_value;
		TextView tv_qixian_value_fuhao;
		TextView tv_shenyu;
		TextView tv_timer;
		ImageView iv_progress_left;
		ImageView iv_porgress_right;
		Button bt_sure;
		ProgressBar pro_state;
	}
	
	/**
	 * Splits a count of seconds into days, hours, minutes and seconds. 90061 gives 1 day (86400),
	 * 1 hour (3600), 1 minute and 1 second, and the day part is left out when it is 0. Blank input
	 * shows all zeros; input that fails to parse leaves the text unchanged.
	 */
	private void formateTime(TextView tv,String remainingSeconds){
		
		
		if(!StringUtils.isBlank(remainingSeconds)){
			try{
				diff = Long.parseLong(remainingSeconds);
				days = diff / (60 * 60 * 24);  
				
				hours = (diff-days*(60 * 60 * 24))/(60 * 60);  
			    
			    minutes = (diff-days*(60 * 60 * 24)-hours*(60 * 60))/(60);  
			    
			    seconds = diff-days*(60 * 60 * 24)-hours*(60 * 60)-minutes*(60);
			    
			    if (days == 0) {
			    	tv.setText(hours+"时"+minutes+"分"+seconds+"秒");
				}else{
					tv.setText(days+"天"+hours+"时"+minutes+"分"+seconds+"秒");
				}
			}catch(Exception e){
				
			}
		}else{
			tv.setText("0时0分0秒");
		}
		
}

	
	
	 private int recLen = 11;  
	  
     
     /**
      * Created without a Looper argument, so it runs on the thread that builds the fragment, not
      * the Timer thread. A positive what subtracts one second from each row with a non-blank
      * countdown (stopping at zero), then redraws. Any other what cancels the Timer.
      */
     Handler timehandler = new Handler() {  
         public void handleMessage(Message msg) {  
             if (msg.what > 0) {
              	   for (int i = 0; i < resultList.size(); i++) {
         			
         			if(!StringUtils.isBlank(resultList.get(i).getCountDown())){
         				long counttime = Long.parseLong(resultList.get(i).getCountDown());
	         			if(counttime > 0 ){
	         			resultList.get(i).setCountDown(counttime-1 +"");
	         			}
         			}
         		}
                 myadapter.notifyDataSetChanged();
                 return;
             }
             timer.cancel();
         }  
     };  

     
     
     
     /**
      * Each call makes a new Timer whose task first fires after one second and then every second,
      * sending a Message whose what is the task's secondsRremaining.
      */
     public void startCountdown() {
 		timer = new Timer();
 		TimerTask task = new TimerTask() {
 			int secondsRremaining = 60;

 			public void run() {
 				Message msg = new Message();
 				msg.what = secondsRremaining;
 				timehandler.sendMessage(msg);
 			}
 		};
 		
 		timer.schedule(task, 1000, 1000);
 	}


}
