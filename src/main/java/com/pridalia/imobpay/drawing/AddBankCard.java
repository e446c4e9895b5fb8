/*
 * Lets the user bind a bank card: the card number is typed or filled from the swipe screen, the
 * bank and branch come back from picker activities, and the province and city are picked from
 * dialogs built from a bundled JSON list. Each choice clears the ones that depend on it: the bank
 * resets province, city and branch, the province resets city and branch, and the city resets the
 * branch. The submit button turns blue only when all five readiness flags hold. While the user
 * types, show() inserts a space after every four digits and mirrors the text in a popup above the
 * field, sized from the measured width of a digit. Submit fills the BankCardBind.Req parameters,
 * sends them through the base activity's doRequest, and doAfterRequestSuccess closes the screen.
 */
package com.pridalia.imobpay.drawing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.bean.BankCardInfo;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.adapter.CityInfoAdapter;
import com.pridalia.imobpay.adapter.ProvinceInfoAdapter;
import com.pridalia.imobpay.bean.CityInfo;
import com.pridalia.imobpay.bean.ProvinceInfo;
import com.pridalia.imobpay.convenience.Cardno;
import com.pridalia.imobpay.dialog.Dialog_Note;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PhoneinfoUtils;
import com.pridalia.imobpay.tools.UnitTransformUtil;
import com.pridalia.imobpay.usercenter.CheckSelectBank;
import com.pridalia.imobpay.usercenter.SelectBank;
import com.pridalia.imobpay.usercenter.SelectSubBranch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCard extends BaseActivity implements View.OnClickListener {
	private LinearLayout linear_back; // 返回
	/**
	 * bankCardInfo carries the bank, account number and holder name, and is the object handed to
	 * the pickers; bankCardInfo2 only holds the branch picker's answer, whose id is copied into
	 * bankBranckId.
	 */
	private BankCardInfo bankCardInfo,bankCardInfo2; // 银行卡信息  分行
	private Button bt_sure; // 确定
	private TextView et_bank; // 开户银行
	private EditText et_card_number; // 银行卡号
	private TextView et_elsebank; // 分行
	private ImageView iv_swipe_card; // 扫银行卡
	private ImageView iv_info; // 持卡人说明
	private TextView tv_province; // 开户省份
	private TextView tv_city; // 开户城市
	private ArrayList<ProvinceInfo> allcitys = new ArrayList<ProvinceInfo>();
	private TextView tv_name2, tv_name1,tv_check_bank;
	/**
	 * An empty string here means "not chosen yet"; isParamsOK tests these ids by their length.
	 */
	private String bankId = "";
	private String bankBranckId = "";
	private String bankProvinceId = "";
	private String bankCityId = "";
	/**
	 * Index into allcitys of the last chosen province; the city dialog lists that province's
	 * cities.
	 */
	private int pPosition;
	/**
	 * Selects which list createDialog builds, and which branch its item-click and dismiss
	 * listeners take.
	 */
	int dialogType = 0;
	final int SHOW_PROVINCE = 1;
	final int SHOW_CITY = 2;
	/**
	 * Each flag is cleared whenever an earlier choice changes; changeButtonStatus needs all four
	 * plus isCardNumRegular.
	 */
	boolean isBankselected = false;
	boolean isProvinceSelected = false;
	boolean isCitySelected = false;
	boolean isBranchSelected = false;
	boolean isok = false;
	private Dialog_Note dialog_note;
	
	/**
	 * Answered in onActivityResult together with QT_RESULT_OK rather than RESULT_OK.
	 */
	private int SWIPING_CARD = 50;	//刷卡请求码
	
	final int BANK_SELECTED = 1; // 开户银行被选择后回调
	final int SUBBRANCH_SELECTED = 4; // 分行被选择后回调

	/**
	 * Built once in initQtPatParams; the bank id and account number get their values in Bindcard.
	 */
	private Param pridaliaBindType, pridaliaBankId, pridaliaAccountNo, pridaliaUsertype;
	/**
	 * The field initializer runs at construction, so initQtPatParams, called from onCreate, sends
	 * "00" as userType.
	 */
	private String usertype = "00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_card_bank);
		initQtPatParams();
		// init must come before initView, because initView attaches listeners to the views that
		// init looks up.
		init();
		initView();
	}

	// 初始化
	public void init() {
		setTitleName("添加银行卡");
		// Loads the province list before any dialog can need it.
		initListData();
		linear_back = (LinearLayout) findViewById(com.example.payresources.R.id.backbutton_layout);
		bt_sure = (Button) findViewById(R.id.bank_bt_sure);
		et_bank = (TextView) findViewById(R.id.bank_et_beginbank);
		et_card_number = (EditText) findViewById(R.id.card_number);
		et_elsebank = (TextView) findViewById(R.id.bank_et_elsebank);
		iv_swipe_card = (ImageView) findViewById(R.id.iv_swipe_card); // 扫银行卡
		iv_info = (ImageView) findViewById(R.id.bank_iv_info);
		tv_province = (TextView) findViewById(R.id.tv_province); // 开户省份
		tv_city = (TextView) findViewById(R.id.tv_city); // 开户城市
		tv_name2 = (TextView) findViewById(R.id.bank_tv_name2);
		tv_name1 = (TextView) findViewById(R.id.bank_tv_name1);
		tv_check_bank = (TextView) findViewById(R.id.rela_2_tv_See);
		dialog_note = new Dialog_Note(this, getResources().getString(R.string.Cardholder_note), getResources().getString(
						R.string.Cardholder_note_is),getResources().getString(R.string.note_know));
		// User type "01" shows the customer name under the layout's own label; any other type
		// relabels it as the cardholder and shows the real name. tv_name2 is copied into
		// bankCardInfo on every text change.
		if (QtpayAppData.getInstance(this).getUserType().equals("01")) {
			tv_name2.setText(QtpayAppData.getInstance(this).getCustomerName());
		} else {
			tv_name1.setText("持卡人");
			tv_name2.setText(QtpayAppData.getInstance(this).getRealName());
		}

		// Starts empty and is replaced by the object that SelectBank returns.
		bankCardInfo = new BankCardInfo();// 银行卡对象
		bt_sure.setClickable(false);
	}

	// 初始化点击事件
	public void initView() {
		tv_check_bank.setOnClickListener(this);
		bt_sure.setOnClickListener(this); // 确定
		et_bank.setOnClickListener(this); // 开户银行
		tv_province.setOnClickListener(this); // 开户省份
		tv_city.setOnClickListener(this); // 开户城市
		et_elsebank.setOnClickListener(this); // 分行
		iv_swipe_card.setOnClickListener(this); // 扫银行卡
		linear_back.setOnClickListener(this); // 返回
		iv_info.setOnClickListener(this); // 持卡人说明
		// Must run before initPopWindow, which divides by textwidth; left at zero, that integer
		// division would throw ArithmeticException.
		getTextWidthAndHeight();
		initPopWindow();
		et_card_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit passes here, including the one show makes through setText; show uses
				// isRun to skip that nested call.
				show(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					String ss = s.toString().replace(" ", "");
					// Only digits are counted: 15 or more counts as a usable number, e.g. "1234
					// 5678 9012 345" gives 15.
					if (ss.length() >= 15) {
						isCardNumRegular = true;
					} else {
						isCardNumRegular = false;
					}
					changeButtonStatus();
				}

				if (s != null && s.toString().length() > 0) {
					// The negative y offset lifts the popup by its own height plus 45dp, so it
					// sits above the field instead of below it.
					mPopupWindow.showAsDropDown(et_card_number, 0, -popHight - UnitTransformUtil.dip2px(AddBankCard.this, 45));
				} else {
					mPopupWindow.dismiss();
				}

				// Kept in sync on every edit, so the pickers and the bind request see the current
				// number without spaces and the holder name.
				String cardid = et_card_number.getText().toString().replace(" ", "");
				String realName = tv_name2.getText().toString();
				bankCardInfo.setAccountNo(cardid);
				bankCardInfo.setName(realName);

			}
		});

		// The popup shows only while the field has focus and is non-empty.
		et_card_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (et_card_number.getText().toString().length() > 0) {
						mPopupWindow.showAsDropDown(et_card_number, 0, -popHight
								- UnitTransformUtil.dip2px(AddBankCard.this, 45));
					}
				} else {
					mPopupWindow.dismiss();
				}
			}
		});

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bank_iv_info:
			dialog_note.show();
			break;

		case R.id.iv_swipe_card:
			// The swiped number comes back through onActivityResult under SWIPING_CARD.
			startActivityForResult(new Intent(this, Cardno.class), SWIPING_CARD); // 扫描银行卡
			break;

		case R.id.rela_2_tv_See:
			Intent intent = new Intent(this, CheckSelectBank.class);
			intent.putExtra("bankCardInfo", bankCardInfo);
			intent.putExtra("fromtype", 3);
			startActivity(intent);
			break;
		case R.id.bank_et_beginbank: // 选择银行
			Intent intent1 = new Intent(this, SelectBank.class);
			intent1.putExtra("bankCardInfo", bankCardInfo);
			intent1.putExtra("fromtype", 3);
			startActivityForResult(intent1, BANK_SELECTED);
			break;
		case R.id.tv_province: // 选择开户省份
			dialogType = SHOW_PROVINCE;
			createDialog();
			break;
		case R.id.tv_city: // 选择城市
			// A city needs a province first, because the city list is taken from allcitys at
			// pPosition.
			if (isProvinceSelected) {
				dialogType = SHOW_CITY;
				createDialog();
			} else {
				LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_select_province_bank));
			}
			break;
		case R.id.bank_et_elsebank: // 分行
			// The branch picker needs bank, province and city; isParamsOK toasts the first missing
			// one. The province and city ids are written into bankCardInfo just before it is
			// handed over.
			if (isParamsOK()) {
				Intent intent2 = new Intent(this, SelectSubBranch.class);
				bankCardInfo.setBankProvinceId(bankProvinceId);
				bankCardInfo.setBankCityId(bankCityId);
				intent2.putExtra("bankCardInfo", bankCardInfo);
				intent2.putExtra("fromtype", 1);
				startActivityForResult(intent2, SUBBRANCH_SELECTED);
			}
			break;
		case R.id.bank_bt_sure: // 提交
			// Checks run in this order: empty, fewer than ten characters (spaces count), no
			// branch, then bank, province and city via isParamsOK. The first failure shows a toast
			// and stops.
			if(et_card_number.getText().toString().equals("")){
				LOG.showToast(getApplicationContext(), "银行卡号不能为空");
				break;
			}else if(et_card_number.getText().toString().length()<10){
				LOG.showToast(getApplicationContext(), "请输入正确的银行卡号");
				break;
			}else if(!isBranchSelected){
				LOG.showToast(this, getResources().getString(R.string.please_select_branch_bank));
				break;
			}else if (isParamsOK()) {
				Bindcard();
			}			
			break;
		case com.example.payresources.R.id.backbutton_layout: // 返回
			finish();
			break;
		}
	}

	// startActivityForResult返回类容
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == PridaliaAppConfig.QT_RESULT_OK && requestCode == SWIPING_CARD){
			// 刷卡成功
			intentType = SWIPING_CARD;
			String signdata = data.getExtras().getString("result"); // 返回刷卡驱动解析到的银行卡号
			et_card_number.setText(signdata);			
		}
		
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case BANK_SELECTED: // 银行选择回调
				// The returned object replaces the one that was sent. Everything chosen after the
				// bank is cleared (province, city and branch text, ids and flags), so the user
				// must pick them again.
				bankCardInfo = null;
				bankCardInfo = (BankCardInfo) data.getExtras().get("bankCardInfo");
				bankId = bankCardInfo.getBankId();
				et_bank.setText(bankCardInfo.getBankName()); // 设置开户银行
				tv_province.setText("");
				tv_city.setText("");
				et_elsebank.setText("");
				tv_province.setHint("选择开户省份");
				tv_city.setHint("");
				et_elsebank.setHint("选择开户支行");
				isBankselected = true;
				isProvinceSelected = false;
				isCitySelected = false;
				isBranchSelected = false;
				bankProvinceId = "";
				bankCityId = "";
				changeButtonStatus();
				break;

			case SUBBRANCH_SELECTED: //分行选择回调
				// Kept apart in bankCardInfo2; only its branch id and name are used.
				isBranchSelected = true;
				bankCardInfo2 = null;
				bankCardInfo2 = (BankCardInfo) data.getExtras().get("bankCardInfo");
				bankBranckId = bankCardInfo2.getBranchBankId();
				et_elsebank.setText(bankCardInfo2.getBranchBankName());
				changeButtonStatus();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns true only when a bank is selected with a non-empty id and the province and city each
	 * have their flag or an id. Otherwise it toasts the first missing item, in the order bank,
	 * province, city. After a new province is picked, bankCityId is "" and isCitySelected is
	 * false, so the city toast shows until a city is chosen.
	 */
	public boolean isParamsOK() {
		boolean flag = false;
		if (isBankselected && bankId.length() != 0) {
		  if(!isProvinceSelected&&bankProvinceId.length()==0){
			 LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_select_province_bank));
			}else if(!isCitySelected&&bankCityId.length()==0){
			 LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_select_bank_city));	
			}else{
			 flag=true;
			}
		}else{
			LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_select_head_bank));
		}

		return flag;
	}

	boolean isNameRegular = false;
	boolean isCardNumRegular = false;

	// 改变按钮的颜色和状态
	public void changeButtonStatus() {
		// All five conditions must hold; otherwise the button is grey and set not clickable.
		if (isCardNumRegular && isBankselected && isProvinceSelected && isCitySelected && isBranchSelected) {
			bt_sure.setBackgroundColor(getResources().getColor(R.color.bg_blue));
			bt_sure.setTextColor(getResources().getColor(R.color.tv_white));
			bt_sure.setClickable(true);
		} else {
			bt_sure.setBackgroundColor(getResources().getColor(R.color.bg_gray));
			bt_sure.setTextColor(getResources().getColor(R.color.tv_gray));
			bt_sure.setClickable(false);
		}
	}

	/**
	 * Joins the lines without newlines, which is enough for the JSON parser. On a read error it
	 * returns whatever was read so far; the streams are closed either way.
	 */
	public String getRawCitys() {
		InputStream in = getResources().openRawResource(R.raw.cities);
		InputStreamReader isr = new InputStreamReader(in);
		BufferedReader br = new BufferedReader(isr);
		StringBuffer sb = new StringBuffer();
		String line;
		try {
			while ((line = br.readLine()) != null) {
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
	 * Expects a "resultBean" array of provinces, each with provinceCode, provinceName and a
	 * "citys" array of cityCode/cityName. List order becomes dialog position order. A
	 * JSONException ends parsing, and provinces added before it stay.
	 */
	public void initListData() {
		String jsonString = getRawCitys().toString();
		try {
			JSONArray citysArray = new JSONObject(jsonString).getJSONArray("resultBean");
			int num = citysArray.length();
			for (int i = 0; i < num; i++) {
				ProvinceInfo provinceinfo = new ProvinceInfo();
				JSONObject province = citysArray.getJSONObject(i);
				JSONArray citys = province.getJSONArray("citys");
				ArrayList<CityInfo> cityslist = new ArrayList<CityInfo>();
				for (int j = 0; j < citys.length(); j++) {
					JSONObject cityjson = citys.getJSONObject(j);
					CityInfo city = new CityInfo(cityjson.getString("cityCode"), cityjson.getString("cityName"));
					cityslist.add(city);
				}
				provinceinfo.setProvinceCode(province.getString("provinceCode"));
				provinceinfo.setProvinceName(province.getString("provinceName"));
				provinceinfo.setCityslist(cityslist);
				allcitys.add(provinceinfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picking a province opens the city dialog straight away, so the two dialogs run as a chain.
	 */
	public void createDialog() {
		ListView lv = new ListView(this);
		lv.setBackgroundColor(getResources().getColor(com.example.payresources.R.color.white));
		final Dialog dialog = new Dialog(this);

		if (dialogType == SHOW_PROVINCE) {
			dialog.setTitle(getResources().getString(com.example.payresources.R.string.please_select_a_provinces));
			ProvinceInfoAdapter pAdapter = new ProvinceInfoAdapter(this, allcitys);
			lv.setAdapter(pAdapter);
		} else if (dialogType == SHOW_CITY) {
			dialog.setTitle(getResources().getString(com.example.payresources.R.string.please_select_a_city));
			// Reads pPosition, so a province must have been chosen first.
			CityInfoAdapter cAdapter = new CityInfoAdapter(this, allcitys.get(pPosition).getCityslist());
			lv.setAdapter(cAdapter);
		}
		// Back key and outside touches do not close it; picking an item is the way out.
		dialog.setCancelable(false);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (dialogType == SHOW_PROVINCE) {
					pPosition = position;

					bankProvinceId = allcitys.get(pPosition).getProvinceCode();

					tv_province.setText(allcitys.get(pPosition).getProvinceName());
					tv_city.setText("");
					et_elsebank.setText("");
					tv_city.setHint("选择开户行城市");
					et_elsebank.setHint("选择开户支行");
					
					// Shows the first city's name as a default, but its code is cleared below, so
					// bankCityId stays empty until a city is picked in the next dialog.
					if (allcitys.get(pPosition).getCityslist().size() < 1) {
						tv_city.setText("");
					} else {
						tv_city.setText(allcitys.get(pPosition).getCityslist().get(0).getCityName());
						bankCityId = allcitys.get(pPosition).getCityslist().get(0).getCityCode();
					}
					dialog.dismiss();
					
					// Switches to city mode and reopens; the new dialog reads the pPosition just
					// set.
					dialogType = SHOW_CITY;
					isProvinceSelected = true;
					isCitySelected = false;
					isBranchSelected = false;
					bankCityId = "";
					createDialog();
				} else if (dialogType == SHOW_CITY) {
					// position indexes the chosen province's city list.
					bankCityId = allcitys.get(pPosition).getCityslist().get(position).getCityCode();
					tv_city.setText(allcitys.get(pPosition).getCityslist().get(position).getCityName());
					et_elsebank.setText("");
					et_elsebank.setHint("选择开户支行");
					isCitySelected = true;
					isBranchSelected = false;

				}
				dialog.dismiss();
				changeButtonStatus();
			}
		});
		dialog.setContentView(lv);
		// Reads dialogType when it runs, not the mode this dialog was built for; the province
		// click sets it to SHOW_CITY right after dismissing.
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

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();

		// pridaliaApplication is inherited from BaseActivity.
		pridaliaApplication = new Param("application", "BankCardBind.Req");
		pridaliaBindType = new Param("bindType", "01");
		pridaliaBankId = new Param("bankId");
		pridaliaAccountNo = new Param("accountNo");
		pridaliaUsertype = new Param("userType", usertype);

	}

	// 绑定银行卡请求
	public void Bindcard() {
		// The second setValue replaces the first, so the bank id sent is bankBranckId from the
		// branch picker. The account number is sent with its spaces removed.
		pridaliaBankId.setValue(bankCardInfo.getBranchBankId());
		pridaliaAccountNo.setValue(bankCardInfo.getAccountNo().trim().replace(" ", ""));
		pridaliaBankId.setValue(bankBranckId);
		// Appended to lists inherited from BaseActivity, which doRequest sends.
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaBindType);
		pridaliaParameterList.add(pridaliaBankId);
		pridaliaParameterList.add(pridaliaAccountNo);
		pridaliaParameterList.add(pridaliaUsertype);
		doRequest(new BaseActivity.onRequestSuccessListener() {
			@Override
			public void onTradeSuccess() {
				// Only success is acted on, by posting After_REQUEST_SUCCESS to the base handler;
				// the other callbacks do nothing here.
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

	class BankCardWatcher implements TextWatcher {
		int beforeTextLength = 0;
		int onTextLength = 0;
		boolean isChanged = false;
		int location = 0;
		private char[] tempChar;
		private final StringBuffer buffer = new StringBuffer();
		/**
		 * Number of spaces in the text before the edit.
		 */
		int konggeNumberB = 0;

		@Override
		public void afterTextChanged(Editable s) {
			if (isChanged) {
				location = et_card_number.getSelectionEnd();
				int index = 0;
				// The index does not advance after a delete, so runs of spaces are all removed.
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}

				index = 0;
				int konggeNumberC = 0;
				// Inserting while scanning gives groups of four: "12345" becomes "1234 5", because
				// a space goes in at index 4 and index 5 then points at the digit.
				while (index < buffer.length()) {
					if (index == 4 || index == 9 || index == 14 || index == 19) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}

				// The cursor moves right by the number of spaces gained; typing a fifth digit
				// after "1234" gives location 5, C=1, B=0, so location becomes 6. Landing on 5, 10
				// or 15 is bumped one further.
				if (konggeNumberC >= konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
					if ((location == 5 || location == 10 || location == 15)) {
						location++;
					}
				}

				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				// Clamped so Selection.setSelection gets a position inside the new text.
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}
				// setText calls this watcher again; isChanged is cleared only after that returns.
				et_card_number.setText(str);
				Editable etable = et_card_number.getText();
				Selection.setSelection(etable, location);
				isChanged = false;
			}

			
			
			if (s != null && s.toString().length() > 0) {
				mPopupWindow.showAsDropDown(et_card_number, 0, -popHight - UnitTransformUtil.dip2px(AddBankCard.this, 45));
			} else {
				mPopupWindow.dismiss();
			}
			
			String cardid = et_card_number.getText().toString().replace(" ", "");
			String realName = tv_name2.getText().toString();
			bankCardInfo.setAccountNo(cardid);
			bankCardInfo.setName(realName);
			tishi.setText(et_card_number.getText().toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			beforeTextLength = s.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			konggeNumberB = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ')
					konggeNumberB++;
			}
			
			// isRun flips on each non-empty change, so the popup is resized on every other call
			// while it is showing.
			if(s != null && s.length() > 0){
				// 键盘点击事件
				if(isRun){
					isRun = false;
				}else{
					isRun = true;
					if(mPopupWindow.isShowing()){
						resetPopWindow();						
					}
				}
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onTextLength = s.length();
			buffer.append(s.toString());
			// A reformat is marked only when the length changed, the text is longer than three
			// characters, and it is not already marked.
			if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
				isChanged = true;
			} else {
				isChanged = false;
			}
		}
	}

	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		// Runs after the base class has handled the successful request, then closes the screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the popup does not outlive the activity window.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		super.onDestroy();
	}

	// **************************** 以下为银行卡号输入控件自动添加空格，顶部弹窗显示代码
	private int lastlength = 0;
	/**
	 * inputStr is the last formatted text and oldStr the one before it; adjustEditorCursor
	 * compares their lengths to tell an insertion from a deletion.
	 */
	private String inputStr = "", oldStr = ""; // 監聽輸入類容
	private PopupWindow mPopupWindow; // 輸入監聽彈窗 其中包含 popupWindowview
	View popupWindowview; // 監輸入測彈窗佈局
	/**
	 * Set when show starts formatting, so the nested call caused by its own setText is skipped and
	 * clears it again.
	 */
	private boolean isRun = false; // 是否拦截监听回调 true:拦截
	TextView tishi;
	int textwidth, textheight;
	int popHight, popWidth;
	int maxPopTextNum;
	
	private int intentType = 0;	//intent 跳转类型(防止刷卡后定义监听再一次调整控件，使光标在错误的位置)  
							// 0：无跳转 intentType = SWIPING_CARD：刷卡

	// 初始化輸入监听弹窗
	private void initPopWindow() {
		popupWindowview = LayoutInflater.from(this).inflate(R.layout.dialog_enlargetext_top, null);
		tishi = (TextView) popupWindowview.findViewById(R.id.tishi);
		// Width is the screen width minus 30dp; height fits one line of 45sp text plus 30dp.
		popWidth = PhoneinfoUtils.getWindowsWidth(this) - UnitTransformUtil.dip2px(AddBankCard.this, 30); // 得到屏幕宽度，设定popwindow宽
		popHight = UnitTransformUtil.sp2px(this, 45) + UnitTransformUtil.dip2px(AddBankCard.this, 30); // 设定popwindow高 文字大小

		// 一行可显示的最大字数（减去左右padding宽度）
		maxPopTextNum = (popWidth - UnitTransformUtil.dip2px(AddBankCard.this, 6)) / textwidth;

		mPopupWindow = new PopupWindow(popupWindowview, popWidth, popHight);
		mPopupWindow.update();
		tishi.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Tapping the popup text closes it; returning false lets the touch carry on.
				mPopupWindow.dismiss();
				return false;
			}
		});
	}

	// 在键盘响应事件时调用此方法使控件改变大小
	public void resetPopWindow() {
		// Longer formatted text switches to a two-line height; otherwise the one-line height from
		// initPopWindow is restored.
		if (inputStr.length() > maxPopTextNum) {
			popHight = UnitTransformUtil.sp2px(AddBankCard.this, 95) + UnitTransformUtil.dip2px(AddBankCard.this, 25);
		}else{
			popHight = UnitTransformUtil.sp2px(this, 45) + UnitTransformUtil.dip2px(AddBankCard.this, 30);
		}
		
		mPopupWindow.update(popWidth, popHight);
	}

	// 动态改变解决光标位置
	private void adjustEditorCursor(int pos) {
		// When text grew and the cursor is not at the end, it steps over a space just before it.
		// E.g. typing "5" after "1234": pos 5, new text "1234 5" of length 6, char 4 is a space,
		// so the cursor goes to 6, after the 5.
		if (oldStr.length() < inputStr.length()) {
			if (pos == inputStr.length()) {
				et_card_number.setSelection(pos);
			} else if (inputStr.charAt(pos - 1) == ' ') {
				et_card_number.setSelection(pos + 1);
			} else {
				et_card_number.setSelection(pos);
			}
		} else if (oldStr.length() > inputStr.length()) {
			if (pos == 0) {
				et_card_number.setSelection(pos);
			} else if (oldStr.charAt(pos - 1) == ' ') {
				et_card_number.setSelection(pos - 1);
			} else {
				et_card_number.setSelection(pos);
			}
		} else {
			et_card_number.setSelection(pos);
		}
		// Saved for the next edit's comparison.
		oldStr = inputStr;
	}

	// 调整text，并设定“ ”为每四位一个 例：XXXX XXXX XXXX XXXX
	private void show(CharSequence s) {
		if (s != null && s.length() > 0) {
			// The first call formats and sets isRun; the setText below fires onTextChanged again,
			// which lands in the else, clears isRun and returns, so each edit is formatted once.
			if (!isRun) {
				isRun = true;
			} else {
				isRun = false;
				return;
			}

			inputStr = "";
			String newStr = s.toString().replace(" ", ""); // 获得没有空格的字符串
			int index = 0;
			// Read before setText, on the text as the user left it.
			int pos = et_card_number.getSelectionStart(); // 获得原光标位置
			// The strict condition avoids a trailing space: 8 digits give "1234 5678", and 10 give
			// "1234 5678 90".
			while (index + 4 < newStr.length()) {
				inputStr += newStr.substring(index, index + 4) + " "; // 循环步进度4
																		// 添加空格“
																		// ”
				index += 4; //每次四个循环加空格
			}
			inputStr += newStr.substring(index, newStr.length()); // 补缺最后几位字符串

			et_card_number.setText(inputStr);
			tishi.setText(inputStr);
			// After a swipe fill, the cursor goes to the end once and intentType is cleared.
			if(intentType == SWIPING_CARD){
				intentType = 0;
				et_card_number.setSelection(inputStr.length());
			}else{
				adjustEditorCursor(pos); // 调用动态改变光标位置方法
			}
			resetPopWindow(); // 重新调整PopWindow大小
		} else {
			// On empty text only the look is greyed here; afterTextChanged then calls
			// changeButtonStatus for the clickable state.
			oldStr = "";
			bt_sure.setBackgroundColor(getResources().getColor(R.color.bg_gray));
			bt_sure.setTextColor(getResources().getColor(R.color.tv_gray));
		}

	}

	// 得到字体的高度和宽度
	public void getTextWidthAndHeight() {
		// The width of "9" at 40sp stands for every digit when working out how many fit per popup
		// line.
		Paint pFont = new Paint();
		Rect rect = new Rect();
		pFont.setTextSize(UnitTransformUtil.sp2px(this, 40));
		pFont.getTextBounds("9", 0, 1, rect);
		textwidth = rect.width();
		textheight = rect.height();
		LOG.showLog("textwidth:" + rect.width() + " textheight: " + rect.height());

	}
}
