/*
 * Collects a bank, province, city and branch for a withdrawal card and then sends a card-bind
 * request. onCreate reads the passed card and user type, builds the request params, wires the
 * views and loads provinces and cities from a raw JSON resource. The bank and branch come back
 * from SelectBank and SelectSubBranch through onActivityResult; the province and city come from a
 * dialog that chains from the province list to the city list. Four selection flags gate the steps,
 * and choosing an earlier item clears the later ones. changgeState refreshes the labels and the
 * button color, and Bindcard sends the request and finishes with RESULT_OK on success.
 */
package com.pridalia.imobpay.usercenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.bean.BankCardInfo;
import com.pay.param.Param;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.adapter.CityInfoAdapter;
import com.pridalia.imobpay.adapter.ProvinceInfoAdapter;
import com.pridalia.imobpay.bean.CityInfo;
import com.pridalia.imobpay.bean.ProvinceInfo;
import com.pridalia.imobpay.tools.LOG;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawBankInfoAdd extends BaseActivity implements
		View.OnClickListener {

	TextView tv_bank, tv_province, tv_city, tv_branch;
	BankCardInfo bankCardInfo;
	Button bt_next;
	/**
	 * Selection flags for the four steps; isok is recomputed in changgeState and is true only when
	 * all four are set.
	 */
	boolean isBankselected = false;
	boolean isProvinceSelected = false,
			isCitySelected = false, isBranchSelected = false;
	boolean isok = false;
	Intent intent = null;
	ImageView iv_next1, iv_next2, iv_next3;
	String bankname;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	final int BANK_SELECTED = 1;
	
	final int SUBBRANCH_SELECTED = 4;
	/**
	 * Provinces, each with its city list, filled once by initListData; pPosition indexes the
	 * province whose cities the city dialog shows.
	 */
	private ArrayList<ProvinceInfo> allcitys;
	/**
	 * An empty string means not chosen, and isParamsOK tests these by length; the values are
	 * copied into bankCardInfo before opening SelectSubBranch.
	 */
	private String bankId = "", bankProvinceId = "", bankCityId = "";
	/**
	 * Chooses which list createDialog shows and how its item clicks and dismissal behave; it must
	 * be set before each createDialog call.
	 */
	int dialogType = 0;
	final int SHOW_PROVINCE = 1;
	final int SHOW_CITY = 2;
	private int pPosition;
	Param pridaliaBindType, pridaliaBankId, pridaliaAccountNo,pridaliaUsertype;
	private String usertype;

	public WithdrawBankInfoAdd() {
		allcitys = new ArrayList<ProvinceInfo>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.usercenter_withdraw_add_bankinfo);
		bankCardInfo = (BankCardInfo) this.getIntent().getExtras()
				.get("bankCardInfo");
		// usertype must be read before initQtPatParams, which puts it into the userType param.
		usertype=this.getIntent().getExtras().getString("usertype");
		initQtPatParams();
		initView();
		bindData();

	}

	public void initView() {
		setTitleLeftBack();
		setTitleName(getResources().getString(com.example.payresources.R.string.withdrawal_account_add));
		tv_province = (TextView) this.findViewById(R.id.tv_province);
		tv_city = (TextView) this.findViewById(R.id.tv_city);
		tv_bank = (TextView) this.findViewById(R.id.tv_bank);
		tv_branch = (TextView) this.findViewById(R.id.tv_branch);

		iv_next1 = (ImageView) this.findViewById(R.id.iv_next1);
		iv_next2 = (ImageView) this.findViewById(R.id.iv_next2);
		iv_next3 = (ImageView) this.findViewById(R.id.iv_next3);

		bt_next = (Button) this.findViewById(com.example.payresources.R.id.bt_next);

	}

	public void bindData() {
		tv_bank.setOnClickListener(this);
		tv_province.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_branch.setOnClickListener(this);
		iv_next1.setOnClickListener(this);
		iv_next2.setOnClickListener(this);
		iv_next3.setOnClickListener(this);
		bt_next.setOnClickListener(this);

		pPosition = 0;

		initListData();
	}

	/**
	 * 标识改变
	 */
	public void changgeState() {
		// isok only changes the button background; bt_next clicks re-check the selections through
		// isParamsOK and isBranchSelected.
		isok = isBankselected && isProvinceSelected && isCitySelected
				&& isBranchSelected;

		// Each unselected field gets its prompt text back, so a selection cleared by an earlier
		// step does not keep showing a stale name.
		if (!isBankselected) {
			tv_bank.setText(getResources().getString(com.example.payresources.R.string.select_bank));
		}
		if (!isProvinceSelected) {
			tv_province.setText(getResources().getString(
					com.example.payresources.R.string.select_province_bank));
		}

		if (!isCitySelected) {
			tv_city.setText(getResources().getString(com.example.payresources.R.string.select_bank_city));
		}
		if (!isBranchSelected) {
			tv_branch
					.setText(getResources()
							.getString(
									com.example.payresources.R.string.select_the_account_where_the_branch));
		}

		if (isok) {
			bt_next.setBackgroundResource(com.example.payresources.R.drawable.bg_bt_blue);
		} else {
			bt_next.setBackgroundResource(com.example.payresources.R.drawable.bg_bt_gray);
		}
	}

	/**
	 * 获取描述全国省市信息的字符串
	 */
	public String getRawCitys() {
		// Lines are joined without separators, which suits a JSON document; if an IOException
		// occurs, the text read so far is returned.
		InputStream in = this.getResources().openRawResource(R.raw.cities);
		InputStreamReader isr = new InputStreamReader(in);
		BufferedReader br = new BufferedReader(isr);
		StringBuffer sb = new StringBuffer();
		String s = null;
		try {
			while ((s = br.readLine()) != null) {
				sb.append(s);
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

	public void initListData() {
		String jsonString = getRawCitys().toString();
		try {
			// Expects
			// {"resultBean":[{"provinceCode","provinceName","citys":[{"cityCode","cityName"}]}]}.
			// A province is added only after all its cities parse, so on a JSONException allcitys
			// keeps just the provinces completed before the error.
			JSONObject objectJsonobj = new JSONObject(jsonString);
			JSONArray citysArray = objectJsonobj.getJSONArray("resultBean");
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
	 * 显示省或市
	 */
	public void createDialog() {
		// A new dialog and list are built on each call; the SHOW_CITY branch reads allcitys at
		// pPosition, so pPosition must already point at the chosen province.
		ListView lv = new ListView(this);
		lv.setBackgroundColor(getResources().getColor(com.example.payresources.R.color.white));
		final Dialog dialog = new Dialog(this);
		if (dialogType == SHOW_PROVINCE) {
			dialog.setTitle(getResources().getString(
					com.example.payresources.R.string.please_select_a_provinces));

			final ProvinceInfoAdapter pAdapter = new ProvinceInfoAdapter(this,
					allcitys);

			lv.setAdapter(pAdapter);
		} else if (dialogType == SHOW_CITY) {
			dialog.setTitle(getResources().getString(
					com.example.payresources.R.string.please_select_a_city));
			final CityInfoAdapter cAdapter = new CityInfoAdapter(this, allcitys
					.get(pPosition).getCityslist());

			lv.setAdapter(cAdapter);
		}
		// The dialog can't be cancelled, so it closes only through an item click.
		dialog.setCancelable(false);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (dialogType == SHOW_PROVINCE) {
					// A province click records its index and code, clears the city and branch
					// state, and at once opens the city dialog for that province.
					pPosition = position;
					bankProvinceId = allcitys.get(pPosition).getProvinceCode();
					tv_province.setText(allcitys.get(pPosition)
							.getProvinceName());
					if (allcitys.get(pPosition).getCityslist().size() < 1) {
						tv_city.setText("");
					} else {
						tv_city.setText(allcitys.get(pPosition).getCityslist()
								.get(0).getCityName());
						bankCityId = allcitys.get(pPosition).getCityslist()
								.get(0).getCityCode();
					}
					dialog.dismiss();
					dialogType = SHOW_CITY;
					isProvinceSelected = true;
					isCitySelected = false;
					isBranchSelected = false;
					// The city code is cleared, so isParamsOK asks for a city until one is picked
					// in the city dialog.
					bankCityId="";
					createDialog();
				} else if (dialogType == SHOW_CITY) {

					// position indexes the city list of the province saved in pPosition.
					bankCityId = allcitys.get(pPosition).getCityslist()
							.get(position).getCityCode();
					tv_city.setText(allcitys.get(pPosition).getCityslist()
							.get(position).getCityName());

					isCitySelected = true;
					isBranchSelected = false;
				}
				dialog.dismiss();
				changgeState();
			}
		});

		dialog.setContentView(lv);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// This reads dialogType when the dismiss happens, not the type the dialog was
				// built with.
				if (dialogType == SHOW_PROVINCE) {
					isCitySelected = false;
					isBranchSelected = false;
					bankCityId="";
				} else if (dialogType == SHOW_CITY) {
					isBranchSelected = false;
				}
			}
		});
		dialog.show();
	}

	/**
	 * Branch is not checked here; bt_next tests isBranchSelected separately. For example, with a
	 * bank and province chosen but bankCityId cleared and isCitySelected false, the city toast
	 * shows and false is returned.
	 */
	public boolean isParamsOK() {

		boolean isok = false;
		if (isBankselected) {
			if (bankId.length() == 0) {
				LOG.showToast(
						this,
						getResources().getString(
								com.example.payresources.R.string.please_select_head_bank));
			} else if (!isProvinceSelected && bankProvinceId.length() == 0) {
				LOG.showToast(this, getResources().getString(
						com.example.payresources.R.string.please_select_province_bank));
			} else if (!isCitySelected && bankCityId.length() == 0) {
				LOG.showToast(this, getResources().getString(
						com.example.payresources.R.string.please_select_bank_city));
			} else {
				isok = true;
			}
		} else {
			LOG.showToast(this,
					getResources().getString(com.example.payresources.R.string.please_select_head_bank));
		}
		return isok;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored; for the handled codes, data must carry a
		// bankCardInfo extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case BANK_SELECTED:
				// A new bank invalidates the province, city and branch, so all three flags and
				// both ids are reset before the labels are refreshed.
				bankCardInfo = null;
				bankCardInfo = (BankCardInfo) data.getExtras().get(
						"bankCardInfo");
				bankId = bankCardInfo.getBankId();
				bankname=bankCardInfo.getBankName();
				tv_bank.setText(bankCardInfo.getBankName());
				isBankselected = true;
				isProvinceSelected = false;
				isCitySelected = false;
				isBranchSelected = false;
				bankProvinceId = "";
				bankCityId = "";
				changgeState();
				break;
			
			case SUBBRANCH_SELECTED:
				isBranchSelected = true;
				// The returned card replaces the current one; Bindcard later reads the branch bank
				// id and account number from it.
				bankCardInfo = null;
				bankCardInfo = (BankCardInfo) data.getExtras().get(
						"bankCardInfo");
				tv_branch.setText(bankCardInfo.getBranchBankName());
				changgeState();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bank:
		case R.id.iv_next1:
			// The current card goes to SelectBank with fromtype 1, and the result comes back under
			// BANK_SELECTED.
			intent = new Intent(this, SelectBank.class);
			intent.putExtra("bankCardInfo", bankCardInfo);
			intent.putExtra("fromtype", 1);
			startActivityForResult(intent, BANK_SELECTED);

			break;
		case R.id.tv_province:
		case R.id.iv_next2:
			dialogType = SHOW_PROVINCE;
			createDialog();
			break;
		case R.id.tv_city:
		case R.id.iv_next3:
			// The city list depends on pPosition, so a province must be chosen first.
			if (isProvinceSelected) {
				dialogType = SHOW_CITY;
				createDialog();
			} else {
				LOG.showToast(this, getResources().getString(
						com.example.payresources.R.string.please_select_province_bank));
			}
			break;
		case R.id.tv_branch:
			if (isParamsOK()) {
				intent = new Intent(this, SelectSubBranch.class);
				// The chosen ids are written into the card so SelectSubBranch receives the bank,
				// province and city together.
				bankCardInfo.setBankId(bankId);
				bankCardInfo.setBankProvinceId(bankProvinceId);
				bankCardInfo.setBankCityId(bankCityId);
				intent.putExtra("bankCardInfo", bankCardInfo);
				intent.putExtra("fromtype", 1);
				startActivityForResult(intent, SUBBRANCH_SELECTED);
			}
			break;
		case com.example.payresources.R.id.bt_next:
			if (isParamsOK()) {
				if (isBranchSelected) {
					Bindcard();
				} else {
					LOG.showToast(
							this,
							getResources()
									.getString(
											com.example.payresources.R.string.select_the_account_where_the_branch));
				}

			}
			break;
		}
	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// bankId and accountNo are created without values; Bindcard fills them just before
		// sending.
		pridaliaApplication = new Param("application", "BankCardBind.Req");
		pridaliaBindType = new Param("bindType", "01");
		pridaliaBankId = new Param("bankId");
		pridaliaAccountNo = new Param("accountNo");
		pridaliaUsertype = new Param("userType",usertype);
	}

	public void Bindcard() {

		// The branch's bank id is sent as bankId. The account number has all spaces removed, so
		// "6222 0000 1234" becomes "622200001234".
		pridaliaBankId.setValue(bankCardInfo.getBranchBankId());
		pridaliaAccountNo.setValue(bankCardInfo.getAccountNo().trim()
				.replace(" ", ""));

		// The params are appended to the lists inherited from BaseActivity, and doRequest then
		// sends them.
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaBindType);
		pridaliaParameterList.add(pridaliaBankId);
		pridaliaParameterList.add(pridaliaAccountNo);
		pridaliaParameterList.add(pridaliaUsertype);

		this.doRequest(new BaseActivity.onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				// Only success is acted on; it posts After_REQUEST_SUCCESS to the handler, and the
				// other outcomes do nothing here.
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			@Override
			public void onTradeFailed() {

			}

			@Override
			public void onLoginAnomaly() {

			}

			@Override
			public void onOtherState() {

			}
		});
	}
	
	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		// RESULT_OK tells the caller that the card was bound.
		this.setResult(RESULT_OK);
		this.finish();
	}

}
