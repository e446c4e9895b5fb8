/*
 * Runs a screen for binding a bank card to the user's account and for listing cards already on
 * file, switched by two tab buttons. The bind form collects a card number, a head bank, a
 * province, a city and a branch. The number is typed or read from a card swipe, and is grouped
 * into blocks of four with an enlarged copy in a popup. The bank and branch come from picker
 * activities, and the province and city from dialogs filled from a bundled JSON resource.
 * Confirming checks these selections, builds request parameters and sends a bind request through
 * the base activity's doRequest, and the card-list tab sends a list request the same way. Each
 * request's success callback sets actionType before posting After_REQUEST_SUCCESS, and the
 * overridden doAfterRequestSuccess branches on that value to either fill the list adapter or toast
 * and close the screen.
 */
package com.pridalia.imobpay.finacial;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.bean.BankCardInfo;
import com.pay.bean.OrderInfo;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.adapter.CityInfoAdapter;
import com.pridalia.imobpay.adapter.ProvinceInfoAdapter;
import com.pridalia.imobpay.bean.CityInfo;
import com.pridalia.imobpay.bean.ProvinceInfo;
import com.pridalia.imobpay.convenience.Cardno;
import com.pridalia.imobpay.tools.BanksUtils;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PhoneinfoUtils;
import com.pridalia.imobpay.tools.StringUnit;
import com.pridalia.imobpay.tools.UnitTransformUtil;
import com.pridalia.imobpay.usercenter.SelectBank;
import com.pridalia.imobpay.usercenter.SelectSubBranch;
import com.pridalia.imobpay.view.SwipeListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for every tappable view on the bind form and for both tab
 * buttons; onClick dispatches on the view id.
 */
public class ManagementsBundleBank extends BaseActivity implements View.OnClickListener{
	ImageView iv_card;	
	private TextView tv_name2;
	private EditText et_card_number;
	private TextView  et_bank;
	private TextView  et_elsebank;
	private ImageView iv_swipe_card;
	private TextView tv_province;
	private TextView tv_city;
	private Button bt_left;
	private Button bt_right;
	private RelativeLayout rela_0;
	private SwipeListView bankCardList;
	private Button bt_sure;
	/**
	 * Index into allcitys of the last province chosen in the province dialog; the city dialog and
	 * its row clicks read their city list from this province.
	 */
	private int pPosition;	
	private PopupWindow mPopupWindow;
	View  popupWindowview;
	int popWidth;
	int popHight;
	int textwidth; 
	int textheight;
	TextView tishi;
	/**
	 * How many 40sp '9' glyphs fit across the popup, computed in initPopWindow; resetPopWindow
	 * compares the grouped number's length against it.
	 */
	int maxPopTextNum;
	LinearLayout cardlayout;
	BankCardsAdapter2 adapter;
	String bankCardListjson;
	private int unbindpostion;
	Intent intent;
	OrderInfo orderinfo;
	
	/**
	 * Provinces with nested cities, filled once from the raw cities resource in initListData;
	 * positions here match the rows of the province dialog, so a clicked position indexes straight
	 * into it.
	 */
	private ArrayList<ProvinceInfo> allcitys = new ArrayList<ProvinceInfo>();
	/**
	 * Head bank id from the SelectBank result, and province and city codes from the dialogs; an
	 * empty string means not chosen, which isParamsOK checks.
	 */
	private String bankId = "";
	private String bankProvinceId = "";
	private String bankCityId = "";
	/**
	 * Decides whether createDialog shows provinces or cities and how its click and dismiss
	 * listeners react; onClick sets it, and a province pick switches it to SHOW_CITY.
	 */
	int dialogType = 0;
	final int SHOW_PROVINCE = 1;
	final int SHOW_CITY = 2;
	/**
	 * A new bank clears the three flags below it, a new province clears city and branch, and a new
	 * city clears branch, so a branch is only kept for the current bank, province and city.
	 */
	boolean isBankselected = false;
	boolean isProvinceSelected = false;
	boolean isCitySelected = false;
	boolean isBranchSelected = false;
	boolean isok=false;
	/**
	 * Request codes for the child activities; onActivityResult tells their results apart by these
	 * values.
	 */
	private int SWIPING_CARD=50;
	final int BANK_SELECTED = 1;
	final int SUBBRANCH_SELECTED = 4;
	boolean isNameRegular = false;
	boolean isCardNumRegular = false;

	/**
	 * Order matters: init finds the views that initView wires up, and initListData inside init
	 * fills allcitys before any dialog can open.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.management_bank);
		initQtPatParams();
		init();
		initView();
	
	
	}

	/**
	 * The holder name shown, and later sent as userName, is the customer name for user type "01"
	 * and the real name otherwise. This method also creates the empty bankCardInfo that the text
	 * watcher writes into.
	 */
	public void init(){
		setTitleLeftBack();
		setTitleName(getResources().getString(
				com.example.payresources.R.string.management_bind));
		
		initListData();
	
		bt_left = (Button) findViewById(R.id.bank_bt_bundle);
		bt_right = (Button) findViewById(R.id.bank_bt_selet_bank);
		bt_sure = (Button) findViewById(R.id.bank_bt_sure);
		et_bank = (TextView) findViewById(R.id.bank_et_beginbank);
		et_card_number = (EditText) findViewById(R.id.card_number);
		et_elsebank = (TextView) findViewById(R.id.bank_et_elsebank);
		iv_swipe_card = (ImageView) findViewById(R.id.iv_swipe_card);
		tv_province = (TextView) findViewById(R.id.tv_province);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_name2 = (TextView) findViewById(R.id.bank_tv_name2);
		rela_0 = (RelativeLayout) findViewById(R.id.bank_rela_0);
		bankCardList = (SwipeListView) findViewById(R.id.bank_lv_have);
		bankCardList.setShowDel(false);
		if (QtpayAppData.getInstance(this).getUserType().equals("01")) {
			tv_name2.setText( QtpayAppData.getInstance(this).getCustomerName());
		} else {
			tv_name2.setText(QtpayAppData.getInstance(this).getRealName());
		}	
		bankCardInfo = new BankCardInfo();
	}
	
	/**
	 * getTextWidthAndHeight must run before initPopWindow, which divides by the measured glyph
	 * width; with textwidth still zero that division would throw.
	 */
	public void initView(){
		initButtonStatus(1);
		
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		bt_sure .setOnClickListener(this);
		et_bank.setOnClickListener(this);
		tv_province.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		et_elsebank.setOnClickListener(this);
		iv_swipe_card.setOnClickListener(this);		
		bt_sure.setOnClickListener(this);		
		bt_left.setPressed(true);
		
		
		getTextWidthAndHeight();
		initPopWindow();
		
		et_card_number.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The setText inside show re-enters this listener, and show's isRun flag absorbs
				// that nested call.
				show(s);	
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s!=null ){
					
					// Grouping spaces are removed before counting, so 15 digits shown as "1234
					// 5678 9012 345" (18 characters) set isCardNumRegular.
					String ss = s.toString().replace(" ", "");								  
					if(ss.length()>=15){
						isCardNumRegular=true;
					}else{
						isCardNumRegular=false;
					}
				}	
				
				if(s!=null && s.toString().length()>0  ){
					// The negative y offset lifts the popup by its own current height plus 45dp,
					// so it sits above the field instead of below it.
					mPopupWindow.showAsDropDown(et_card_number,0, -popHight-UnitTransformUtil.dip2px(ManagementsBundleBank.this,45));

				}else{
					mPopupWindow.dismiss();
				}
				
				// The stripped number and the holder name are kept in bankCardInfo, so they travel
				// with it to SelectBank and SelectSubBranch.
				String cardid=et_card_number.getText().toString().replace(" ", "");
				String realName=tv_name2.getText().toString();
				bankCardInfo.setAccountNo(cardid);
				bankCardInfo.setName(realName);

			}
		});
		
       et_card_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The popup follows focus: it is shown again on focus if the field holds text, and
				// hidden when focus leaves.
				if (hasFocus) {
					if (et_card_number.getText().toString().length() > 0) {
						mPopupWindow.showAsDropDown(et_card_number,0, -popHight-UnitTransformUtil.dip2px(ManagementsBundleBank.this,45));
					}	
				} else {
					mPopupWindow.dismiss();				
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_swipe_card:
			// The card read by Cardno comes back under SWIPING_CARD and is written into the number
			// field.
			startActivityForResult(new Intent(ManagementsBundleBank.this,
					Cardno.class),SWIPING_CARD);			
			
        	break; 
		 case R.id.bank_et_beginbank:
	      	 // The current bankCardInfo goes along, and the picked bank comes back as a new
	      	 // BankCardInfo under BANK_SELECTED.
	      	 Intent intent = new Intent(ManagementsBundleBank.this, SelectBank.class);
	      	 intent.putExtra("bankCardInfo", bankCardInfo); 
	     	 intent.putExtra("fromtype", 3); 
	     	 startActivityForResult(intent, BANK_SELECTED);
			 break; 
		 case R.id.tv_province:
			 dialogType = SHOW_PROVINCE;
			createDialog();			 
			break;
		case R.id.tv_city:
			// The city list needs pPosition from a province pick, so it is refused until
			// isProvinceSelected is set.
			if (isProvinceSelected) {
				dialogType = SHOW_CITY;
				createDialog();
			} else {
				LOG.showToast(ManagementsBundleBank.this,getResources().getString(com.example.payresources.R.string.please_select_province_bank));
			}
			break;
		case R.id.bank_et_elsebank:
			// A branch lookup needs bank, province and city, and the province and city codes are
			// copied into bankCardInfo just before it is sent.
			if(isParamsOK()){
				Intent intent1 = new Intent(ManagementsBundleBank.this, SelectSubBranch.class);
				bankCardInfo.setBankProvinceId(bankProvinceId);
				bankCardInfo.setBankCityId(bankCityId);
				intent1.putExtra("bankCardInfo", bankCardInfo); 
				intent1.putExtra("fromtype", 3); 
				startActivityForResult(intent1, SUBBRANCH_SELECTED);
			}
			break; 
		 case R.id.bank_bt_sure:
			 // Checks run in order and stop at the first failure, each with its own toast.
			 if (et_card_number.getText().toString().equals("")) {
					LOG.showToast(getApplicationContext(), "银行卡号不能为空");
					break;
				}
				// Length is measured on the displayed text, spaces included: 8 digits show as
				// "1234 5678" (9 characters) and are rejected, while 9 digits show as "1234 5678
				// 9" (11 characters) and pass.
				if (et_card_number.getText().toString().length() < 10) {
					LOG.showToast(getApplicationContext(), "请输入正确的银行卡号");
					break;
				}
			if(isParamsOK())
			{
			// Must hold before initBankbundleParams, which reads the branch id from bankCardInfo2,
			// and that is set only by a SUBBRANCH_SELECTED result.
			if (!isBranchSelected) {
				LOG.showToast(getApplicationContext(), "请选择开户支行");
				break;
			}
			initBankbundleParams();
			getBankbundleParams();			
		}
			break;

		case R.id.bank_bt_bundle:
			initButtonStatus(1);
			rela_0.setVisibility(View.VISIBLE);
			bankCardList.setVisibility(View.GONE);
			// Only the list data is cleared here; the form fields keep what was entered.
			bankCardInfolist.clear();	
			break;
		case R.id.bank_bt_selet_bank:
			initButtonStatus(2);
			bt_left.setPressed(false);
			bt_right.setPressed(true);
			rela_0.setVisibility(View.GONE);
			bankCardList.setVisibility(View.VISIBLE);
			// Each switch to this tab sends a fresh list request.
			getBankCardList();
			

			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The swipe result is tested against PridaliaAppConfig.QT_RESULT_OK, while picker results
		// use RESULT_OK below. setText runs the text watcher, so a swiped number is grouped and
		// counted like a typed one.
		if(resultCode==PridaliaAppConfig.QT_RESULT_OK && requestCode==SWIPING_CARD){
			String signdata =data.getExtras().getString("result");			
			et_card_number.setText(signdata);
		}
		if(resultCode==RESULT_OK){
			
			switch(requestCode){
			// Province, city and branch depend on the bank, so all three are cleared and must be
			// chosen again.
			case BANK_SELECTED:
				bankCardInfo=null;
				// The returned object replaces the form's bankCardInfo, and later typing writes
				// into this new object.
				bankCardInfo = (BankCardInfo) data.getExtras().get("bankCardInfo");
				bankId = bankCardInfo.getBankId();
				et_bank.setText(bankCardInfo.getBankName());	
				tv_province.setText("");
				tv_city.setText("");
				et_elsebank.setText("");
				tv_province.setHint("选择开户省份");
				tv_city.setHint("选择开户城市");
				et_elsebank.setHint("选择开户支行");
				
				isBankselected = true;
				isProvinceSelected = false;
				isCitySelected = false;
				isBranchSelected = false;
				bankProvinceId = "";
				bankCityId = "";			
			    
				break;
			case SUBBRANCH_SELECTED:
				// The branch result is kept apart in bankCardInfo2, while bankCardInfo keeps the
				// head bank; both feed initBankbundleParams.
				isBranchSelected = true;
				bankCardInfo2=null;
				bankCardInfo2 = (BankCardInfo) data.getExtras().get("bankCardInfo");			
				et_elsebank.setText(bankCardInfo2.getBranchBankName());
				
				break;				
				
					
			}			
		}
		
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Checks bank, then province, then city, and toasts only for the first missing one. Province
	 * and city each pass on either their flag or a non-empty code. Example: a bank and a province
	 * are picked, then a new bank is picked; the BANK_SELECTED case clears both codes and flags,
	 * so this returns false with the province toast.
	 */
	public boolean isParamsOK(){
		boolean result = false;

		if (isBankselected && bankId.length() != 0) {
			if (isProvinceSelected || bankProvinceId.length() != 0) {
				if (isCitySelected || bankCityId.length() != 0) {
		
						result=true;

				} else {
					LOG.showToast(ManagementsBundleBank.this,getResources().getString(com.example.payresources.R.string.please_select_bank_city));

				}
			} else {
				LOG.showToast(ManagementsBundleBank.this,
						getResources().getString(com.example.payresources.R.string.please_select_province_bank));

			}
		} else {
			LOG.showToast(ManagementsBundleBank.this,
					getResources().getString(com.example.payresources.R.string.please_select_head_bank));

		}
	
		return result;
	}
	
	/**
	 * Joins the lines of the raw cities resource without separators, which JSON tolerates because
	 * line breaks only sit between tokens. An IOException while reading keeps the text read so
	 * far, and the readers are closed either way.
	 */
	public String getRawCitys() {
		
	    InputStream in = getResources().openRawResource(R.raw.cities);  
	    InputStreamReader isr = new InputStreamReader(in);  
	    BufferedReader br = new BufferedReader(isr);  
	String line;
	StringBuffer sb = new StringBuffer();  
	try {
		while ((line=br.readLine()) != null) {  
			sb.append(line);  
		}
	} catch (IOException e1) {  
		e1.printStackTrace();
	}
	try {  
		br.close();  
		isr.close();  
		in.close();  
	} catch (IOException e1) {
		e1.printStackTrace();
	}
	
	    return sb.toString();  
	}

	/**
	 * Expects an object whose resultBean array holds provinces with provinceCode, provinceName and
	 * a citys array of cityCode and cityName. A JSONException stops the parse, but provinces added
	 * before it stay in allcitys, so the dialog would show a partial list.
	 */
	public void initListData() {
		String jsonString = getRawCitys().toString();
		JSONArray citysArray;
		try {
			citysArray = new JSONObject(jsonString)
					.getJSONArray("resultBean");

			for (int i = 0; i < citysArray.length(); i++) {
				ProvinceInfo provinceinfo = new ProvinceInfo();
				JSONObject province = citysArray.getJSONObject(i);
				JSONArray citys = province.getJSONArray("citys");
				ArrayList<CityInfo> cityslist = new ArrayList<CityInfo>();
				for (int j = 0; j < citys.length(); j++) {
					JSONObject cityjson = citys.getJSONObject(j);
					CityInfo city = new CityInfo(
							cityjson.getString("cityCode"),
							cityjson.getString("cityName"));
					cityslist.add(city);
				}
				provinceinfo.setProvinceCode(province
						.getString("provinceCode"));
				provinceinfo.setProvinceName(province
						.getString("provinceName"));
				provinceinfo.setCityslist(cityslist);
				allcitys.add(provinceinfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * dialogType SHOW_PROVINCE lists provinces and SHOW_CITY lists the cities of the province at
	 * pPosition. The city list therefore depends on a province having been picked first, which
	 * tv_city's click handler enforces.
	 */
	public void createDialog() {
		// A new Dialog and ListView are built on each call, with the adapter chosen by dialogType.
		ListView lv = new ListView(ManagementsBundleBank.this);
		lv.setBackgroundColor(getResources().getColor(
				com.example.payresources.R.color.white));
		Dialog dialog = new Dialog(ManagementsBundleBank.this);
		if(dialogType==SHOW_PROVINCE){
			dialog.setTitle(getResources().getString(com.example.payresources.R.string.please_select_a_provinces));
			ProvinceInfoAdapter pAdapter = new ProvinceInfoAdapter(
					ManagementsBundleBank.this, allcitys);
			lv.setAdapter(pAdapter);
		}else if(dialogType==SHOW_CITY){
			dialog.setTitle(getResources().getString(com.example.payresources.R.string.please_select_a_city));

			CityInfoAdapter cAdapter = new CityInfoAdapter(
					ManagementsBundleBank.this, allcitys.get(pPosition)
							.getCityslist());
			lv.setAdapter(cAdapter);
		}		
		// Back presses and outside taps do not close the dialog, so a row click is the way out.
		dialog.setCancelable(false);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long convertView) {
				// A province pick writes the province name and code and shows the first city's
				// name when the province has cities. It then resets city and branch state and
				// opens the city dialog.
				if (dialogType == SHOW_PROVINCE) {
					pPosition = position;
					bankProvinceId = allcitys.get(pPosition).getProvinceCode();
					tv_province.setText(allcitys.get(pPosition)
							.getProvinceName());
					tv_city.setText("");
					et_elsebank.setText("");
					tv_city.setHint("选择开户行城市");
					et_elsebank.setHint("选择开户支行");
					// A province with no cities leaves tv_city blank and does not touch bankCityId
					// here.
					if (allcitys.get(pPosition).getCityslist().size() < 1) {
						tv_city.setText("");
						
					} else {
						tv_city.setText(allcitys.get(pPosition)
								.getCityslist().get(0).getCityName());
						bankCityId=allcitys.get(pPosition)
								.getCityslist().get(0).getCityCode();
					}
					dialog.dismiss();			
					dialogType = SHOW_CITY;
					isProvinceSelected = true;
					isCitySelected = false;
					isBranchSelected = false;
					bankCityId = "";
					// Opens the city list straight after a province pick; dialogType is set to
					// SHOW_CITY first so the new dialog shows cities.
					createDialog();
				} else if (dialogType == SHOW_CITY) {
					
					// position indexes the city list of the province at pPosition, the same list
					// the CityInfoAdapter was built from.
					bankCityId = allcitys.get(pPosition).getCityslist()
							.get(position).getCityCode();
					tv_city.setText(allcitys.get(pPosition).getCityslist()
							.get(position).getCityName());
				
					et_elsebank.setText("");
					et_elsebank.setHint("选择开户支行");
			
					isCitySelected = true;
					isBranchSelected = false;

				}
				dialog.dismiss();
			
			}
		});
		dialog.setContentView(lv);
		// The dismiss listener reads dialogType when it runs, and after a province pick that may
		// already be SHOW_CITY.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dialogType == SHOW_PROVINCE) {
					isCitySelected = false;
					isBranchSelected = false;
					bankCityId = "";
				} else if (dialogType == SHOW_CITY) {				
					isBranchSelected = false;

				}
			}
		});
		dialog.show();
	}
	
	/**
	 * True while show's own setText is in progress; the nested onTextChanged it triggers sees
	 * true, resets it and returns without reformatting.
	 */
	private boolean isRun = false;
	/**
	 * Last grouped number; resetPopWindow sizes the popup from its length, spaces included.
	 */
	private String inputStr = "";

	// Regroups the card number into blocks of four; isRun skips the change caused by setText itself
	private void show(CharSequence s) {
		if (null != s && s.length() > 0) {
			if (isRun) {
				isRun = false;
			} else {
				isRun = true;
				inputStr = "";
				String newStr = s.toString().replace(" ", "");
				int index = 0;
				// Blocks are cut while more than four digits remain, so the last block keeps 1 to
				// 4 digits. "1234567890123" (13 digits) becomes "1234 5678 9012 3", and exactly 8
				// digits give "1234 5678" with no trailing space.
				for (; index + 4 < newStr.length(); index += 4) {
					inputStr += newStr.substring(index, index + 4) + " ";
				}
				inputStr += newStr.substring(index, newStr.length());
				et_card_number.setText(inputStr);
				tishi.setText(inputStr);
				// Puts the cursor back at the end, after the grouped text has replaced what was
				// typed.
				et_card_number.setSelection(inputStr.length());
				resetPopWindow();
			}
		}
	}
	
	
	
	/**
	 * Builds the enlarged-number popup once. Its width is the screen width less 30dp and its
	 * height 45sp plus 30dp, and maxPopTextNum is the number of glyphs that fit in the width less
	 * 6dp. With made-up values of popWidth 1000px, 6dp as 18px and textwidth 60px, that gives
	 * (1000 − 18) / 60 = 16 characters.
	 */
	private void initPopWindow() {
		popupWindowview = LayoutInflater.from(this).inflate(
				R.layout.dialog_enlargetext_top, null);
		tishi = (TextView) popupWindowview.findViewById(R.id.tishi);
		popWidth = PhoneinfoUtils.getWindowsWidth(this)
				- UnitTransformUtil.dip2px(this, 30);
		popHight = UnitTransformUtil.sp2px(this, 45)
				+ UnitTransformUtil.dip2px(this, 30);
		maxPopTextNum = (popWidth - UnitTransformUtil.dip2px(this, 6))
				/ textwidth;
		mPopupWindow = new PopupWindow(popupWindowview,popWidth,
				popHight);

		mPopupWindow.update();

		// Touching the enlarged text hides the popup; returning false leaves the touch unconsumed.
		tishi.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				mPopupWindow.dismiss();
				return false;
			}
		});

	}

	/**
	 * Switches the popup to a taller size (95sp plus 25dp) when the grouped number is longer than
	 * maxPopTextNum, and back to 45sp plus 30dp otherwise. popHight is also read by the
	 * showAsDropDown offsets, so the popup is raised by its current height.
	 */
	public void resetPopWindow() {
		if (this.inputStr.length() > maxPopTextNum) {
			popHight = UnitTransformUtil.sp2px(this, 95)
					+ UnitTransformUtil.dip2px(this, 25);
		} else {
			popHight = UnitTransformUtil.sp2px(this, 45)
					+ UnitTransformUtil.dip2px(this, 30);
		}
		mPopupWindow.update(popWidth, popHight);
	}
	
	/**
	 * Measures a single '9' at 40sp to get the per-character width used for maxPopTextNum;
	 * textheight is only logged here.
	 */
	public void getTextWidthAndHeight() {
		Paint pFont = new Paint();
		Rect rect = new Rect();
		pFont.setTextSize(UnitTransformUtil.sp2px(this, 40));
		pFont.getTextBounds("9", 0, 1, rect);
		textwidth = rect.width();
		textheight = rect.height();
		
		LOG.showLog("textwidth:" + rect.width() + " textheight: "
				+ rect.height());
	}
	
	
	@Override
	public void initQtPatParams() {
		super.initQtPatParams();

		pridaliaApplication = new Param("application");
		pridaliaCardIdx = new Param("cardIdx");
	
	}
	
	/**
	 * Bind request parameters, filled from the form by initBankbundleParams or from a listed card
	 * by the adapter's username click.
	 */
	Param qtpaytradeCode;
	Param qtpayuserName;
	Param qtpaybankId2;
	Param qtpaybindType;
	Param qtpayaccountNo;
	Param qtpaycardIds;
	public void initBankbundleParams() {
		// bankId carries the branch bank id from bankCardInfo2 and cardIdx carries the head bank
		// id from bankCardInfo, while the account number is sent without the grouping spaces.
		qtpaytradeCode = new Param("tradeCode", "100001");
		qtpayuserName = new Param("userName", tv_name2.getText().toString());
		qtpaybankId2 = new Param("bankId", bankCardInfo2.getBranchBankId().toString());
		qtpaybindType = new Param("bindType","L");
		qtpayaccountNo = new Param("accountNo", et_card_number.getText().toString().replace(" ", ""));
		qtpaycardIds = new Param("cardIdx",bankCardInfo.getBankId().toString());
		
	}
	/**
	 * Expects the six qtpay parameters to be set already. Only a successful trade acts: it marks
	 * actionType as BIND_BANK and posts After_REQUEST_SUCCESS, so doAfterRequestSuccess toasts and
	 * closes. Failure, other states and login anomalies do nothing here.
	 */
	public void getBankbundleParams() {
		pridaliaApplication.setValue("BindFinancingCard.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(qtpaytradeCode);
		pridaliaParameterList.add(qtpayuserName);
		pridaliaParameterList.add(qtpaybankId2);
		pridaliaParameterList.add(qtpaybindType);
		pridaliaParameterList.add(qtpayaccountNo);
		pridaliaParameterList.add(qtpaycardIds);
		doRequest(new onRequestSuccessListener() {
			
			@Override
			public void onTradeSuccess() {
				actionType=BIND_BANK;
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
	 * Sends GetBankCardList2.Req with fixed bindType, cardIdx and cardNum values, and on success
	 * sets actionType to SHOW_CARD_LIST so doAfterRequestSuccess fills the list.
	 */
	public void getBankCardList() {
		
		
		pridaliaBindType= new Param("bindType", "01");
		pridaliaCardNum = new Param("cardNum", "100");
		pridaliaCardIdx.setValue("00");
		pridaliaApplication.setValue("GetBankCardList2.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaBindType);
		pridaliaParameterList.add(pridaliaCardIdx);
		pridaliaParameterList.add(pridaliaCardNum);
		doRequest(new onRequestSuccessListener() {
			
			@Override
			public void onTradeSuccess() {
				
				actionType=SHOW_CARD_LIST;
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
		 * bankCardInfo is the form's working card, holding number, name, head bank and the
		 * province and city codes; bankCardInfo2 holds the branch returned by SelectSubBranch.
		 */
		BankCardInfo bankCardInfo;
		BankCardInfo  bankCardInfo2;
		/**
		 * The list adapter gets this same list by reference, so clearing or refilling it changes
		 * what the adapter reads.
		 */
		ArrayList<BankCardInfo> bankCardInfolist = new ArrayList<BankCardInfo>();
		
	private int ADDCARDINFO=1;
	/**
	 * Set by each request's success callback and read in doAfterRequestSuccess; it only ever takes
	 * the two codes below.
	 */
	private int actionType=1;
	final int SHOW_CARD_LIST = 1;
	final int BIND_BANK = 2;
	
	/**
	 * A list result clears the old cards, parses pridaliaResult's data and installs a fresh
	 * adapter whose row clicks do nothing. A bind result toasts success and finishes the activity.
	 */
	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();		
		if (actionType == SHOW_CARD_LIST) {		
			bankCardInfolist.clear();
			resolveBankCardList(pridaliaResult.getData());
			adapter = new BankCardsAdapter2(getApplicationContext(),bankCardInfolist);
			bankCardList.setAdapter(adapter);	
			bankCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					
				}
			});
			
		} else if (actionType ==BIND_BANK) {
			
		
			LOG.showToast(getApplicationContext(), "绑卡成功");
		
			finish();	
	
		}

	}
	
	/**
	 * Null or empty input adds nothing. Cards are added only when result.resultCode is "0000", and
	 * any other code toasts result.message instead. A missing result, message or resultBean raises
	 * a JSONException, which is caught, so the list can stay empty with no toast.
	 */
	public void resolveBankCardList(String bankCardListjson) {
		if (bankCardListjson != null) {
			if (bankCardListjson.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(bankCardListjson);
					String toastmsg = jsonObj.getJSONObject("result").getString(
							"message");
					
					if("0000".equals(jsonObj.getJSONObject("result").getString("resultCode")))
					{							
						JSONArray Banks = jsonObj.getJSONArray("resultBean");
						for (int i = 0; i < Banks.length(); i++) {
							// A local card object is used, so the form's bankCardInfo field keeps
							// its selection.
							BankCardInfo bankCardInfo=new BankCardInfo();
							bankCardInfo.setBankCity(JsonUtils.getValueFromJSONObject(
									Banks.getJSONObject(i), "bankCity"));
							bankCardInfo.setRemark(JsonUtils.getValueFromJSONObject(
									Banks.getJSONObject(i), "remark"));
							bankCardInfo.setBankProvinceId(JsonUtils
									.getValueFromJSONObject(Banks.getJSONObject(i),
											"bankProvinceId"));
							bankCardInfo.setAccountNo(JsonUtils.getValueFromJSONObject(
									Banks.getJSONObject(i), "accountNo"));
							bankCardInfo.setBankName(JsonUtils.getValueFromJSONObject(
									Banks.getJSONObject(i), "bankName"));
							bankCardInfo.setBankProvince(JsonUtils
									.getValueFromJSONObject(Banks.getJSONObject(i),
											"bankProvince"));
							bankCardInfo.setBankId(JsonUtils.getValueFromJSONObject(
									Banks.getJSONObject(i), "bankId"));
							bankCardInfo.setFlagInfo(JsonUtils.getValueFromJSONObject(
									Banks.getJSONObject(i), "flagInfo"));
							bankCardInfo.setBankCityId(JsonUtils.getValueFromJSONObject(
									Banks.getJSONObject(i), "bankCityId"));
							bankCardInfo.setCardIdx(JsonUtils.getValueFromJSONObject(
									Banks.getJSONObject(i), "cardIdx"));
							Log.i("TAG", "是"+JsonUtils.getValueFromJSONObject(
									Banks.getJSONObject(i), "cardIdx"));
							bankCardInfo.setName(JsonUtils.getValueFromJSONObject(
									Banks.getJSONObject(i), "name"));
							bankCardInfo.setBranchBankId(JsonUtils
									.getValueFromJSONObject(Banks.getJSONObject(i),
											"branchBankId"));
							bankCardInfo.setBranchBankName(JsonUtils
									.getValueFromJSONObject(Banks.getJSONObject(i),
											"branchBankName"));
							
							bankCardInfolist.add(bankCardInfo);			
						}

					}else
						
					{				
					LOG.showToast(getApplicationContext(), toastmsg);				
						
						return;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}
	/**
	 * Type 1 styles the left (bind) tab as active and type 2 the right (list) tab; any other value
	 * leaves both unchanged.
	 */
	@SuppressLint("NewApi")
	public void initButtonStatus(int type){
		if(type==1){	
			bt_left.setBackground(getResources().getDrawable(R.drawable.bank_left_a));
			bt_right.setBackground(getResources().getDrawable(R.drawable.bank_right));
			bt_left.setTextColor(getResources().getColor(com.example.payresources.R.color.white));
			bt_right.setTextColor(getResources().getColor(com.example.payresources.R.color.lanse));
		}else if (type==2){
			bt_left.setBackground(getResources().getDrawable(R.drawable.bank_left));
			bt_right.setBackground(getResources().getDrawable(R.drawable.bank_right_a));
			bt_left.setTextColor(getResources().getColor(com.example.payresources.R.color.lanse));
			bt_right.setTextColor(getResources().getColor(com.example.payresources.R.color.white));
		}
	}
	Param pridaliaBindType ;  
	Param pridaliaCardIdx ;
	Param pridaliaCardNum ;		 
	
	/**
	 * Renders each card with a bank icon and short name from BanksUtils and a masked account
	 * number, recycling row views through ViewHolder tags.
	 */
	public class BankCardsAdapter2 extends BaseAdapter {
		ArrayList<BankCardInfo> cardInfoList;
		Context context;

		protected boolean cansilding;

		public BankCardsAdapter2(Context ct,
				ArrayList<BankCardInfo> cardInfoList) {
			this.context = ct;
			this.cardInfoList = cardInfoList;
		}

		@Override
		public int getCount() {
			return cardInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return cardInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listview_cardinfo_item2, null);
				holder.iv_hasbound=(ImageView) convertView.findViewById(R.id.iv_hasbound);
				holder.iv_ico = (ImageView) convertView.findViewById(R.id.kaico);
				holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_jiantou);
				holder.bankName = (TextView) convertView.findViewById(R.id.yinhangname);
				holder.bankAccount = (TextView) convertView.findViewById(R.id.kanum);
				holder.username=(TextView) convertView.findViewById(R.id.username);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iv_ico.setImageResource(BanksUtils.selectIcoid(cardInfoList.get(position).getBankId()));			
			holder.iv_arrow.setImageResource(R.drawable.arraw_right_small);
			holder.bankName.setText(BanksUtils.selectshortname(cardInfoList.get(position).getBankId(),cardInfoList.get(position).getBankName()));
			holder.bankAccount.setText(StringUnit.cardJiaMi(cardInfoList.get(position).getAccountNo()));
			
			// Tapping the name field re-sends a bind request for this row's card, with bankId
			// taken from its branch bank id and cardIdx from its bank id instead of from the form.
			holder.username.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					qtpaytradeCode = new Param("tradeCode", "100001");
					qtpayuserName = new Param("userName", cardInfoList.get(position).getName());
					qtpaybankId2 = new Param("bankId", cardInfoList.get(position).getBranchBankId().toString());
					qtpaybindType = new Param("bindType","L");
					qtpayaccountNo = new Param("accountNo", cardInfoList.get(position).getAccountNo());
					qtpaycardIds = new Param("cardIdx",cardInfoList.get(position).getBankId().toString());
					getBankbundleParams();
					
					
				}
			});
			// flagInfo "01" hides the iv_hasbound badge, and any other value, null included, shows
			// it.
			if(cardInfoList.get(position).getFlagInfo() != null && "01".equals(cardInfoList.get(position).getFlagInfo()) ){
				holder.iv_hasbound.setVisibility(View.GONE);
			} else {
				holder.iv_hasbound.setVisibility(View.VISIBLE);
			}
		
			return convertView;
		}

		
		class ViewHolder{
			ImageView iv_ico,iv_arrow,iv_hasbound;
			TextView bankName,bankAccount,username;		
	
		}
	
		}	

	/**
	 * Dismissing a showing popup before the activity is torn down keeps it from outliving its host
	 * window.
	 */
	@Override
	protected void onDestroy() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		super.onDestroy();
	}

}
