/*
 * Shows the user's flash-pay cards. It requests them from the server with bindType "SF" and
 * queryFlag "2" and fills a QQListView from the reply. onCreate calls init, which sends the
 * request, before initView. The reply reaches doAfterRequestSuccess, which checks the request name
 * held in pridaliaApplication and hands the data to initListData. initListData uses lv_cardList,
 * which initView assigns. The header right button opens FlashPayCardStatus, and the add row opens
 * VerificationFlashPayCardStep1.
 */
package com.pridalia.imobpay.flashpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.bean.BankCardInfo;
import com.pay.param.Param;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.adapter.FlashPayCardAdapter;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.view.QQListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlashPayCardList extends BaseActivity {
	private FlashPayCardAdapter adapter;
	private QQListView lv_cardList;
	/**
	 * Holds the row being parsed while the list is built, and afterwards the card the user last
	 * tapped.
	 */
	private BankCardInfo bankCardInfo = null;
	private RelativeLayout rela_add;
	private Param pridaliaBindType;
	private Param pridaliaQueryFlag;
	/**
	 * Stays empty unless the intent carries a "SourceIs" string extra.
	 */
	private String SourceIs = "";
	private ArrayList<BankCardInfo> bankcardlist = new ArrayList<BankCardInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_pay_card_lit);
		initQtPatParams();// 初始化参数
		init();
		initView();
	}

	public void init() {
		setTitleName("查看闪付卡");
		setTitleLeftBack();
		setRightName("查看");
		// 返回来源类型
		if( getIntent().getExtras() != null ){
		if( getIntent().getExtras().getString("SourceIs") != null ){
		SourceIs = getIntent().getExtras().getString("SourceIs");
		}
		}
		// 得到闪付卡列表
		getFlashPayCardList();
	}

	public void initView() {
		lv_cardList = (QQListView) findViewById(R.id.flash_list_lv);
		rela_add = (RelativeLayout) findViewById(R.id.rela_flashcard_add);
		rela_add.setOnClickListener(this);
		// bt_info is the inherited header button; its clicks go through onClick together with the
		// add row.
		bt_info.setOnClickListener(this);
	}

	/** 初始化请求参数 */
	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// The param's value is set to the request name so doAfterRequestSuccess can recognise
		// which reply arrived.
		pridaliaApplication = new Param("application");
	}

	/**
	 * 获取闪付卡列表
	 */
	public void getFlashPayCardList() {
		pridaliaBindType = new Param("bindType", "SF");
		pridaliaQueryFlag = new Param("queryFlag", "2");
		pridaliaApplication.setValue("GetFlashPayList.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaBindType);
		pridaliaParameterList.add(pridaliaQueryFlag);
		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				// The failure callbacks are empty, so on failure the list is simply never filled.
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
		// 判断返回值
		if (pridaliaApplication.getValue().equals("GetFlashPayList.Req")) {// 闪付卡列表查询返回
			initListData(pridaliaResult.getData());
		}
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first for the buttons it handles itself.
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case com.example.payresources.R.id.tips_bt:// 查看闪付卡
			intent = new Intent(this, FlashPayCardStatus.class);
			// Started for a result under request code 8886.
			startActivityForResult(intent, 8886);
			break;
		case R.id.rela_flashcard_add:
			intent = new Intent(this, VerificationFlashPayCardStep1.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Each element of "resultBean" becomes one BankCardInfo. A missing array or a malformed row
	 * throws JSONException, and the catch then skips the adapter setup, leaving rows parsed so far
	 * in bankcardlist but not shown.
	 */
	public void initListData(String banklistJson) {
		try {
			JSONObject json = new JSONObject(banklistJson);
			JSONArray banks = json.getJSONArray("resultBean");

			for (int i = 0; i < banks.length(); i++) {
				bankCardInfo = new BankCardInfo();
				bankCardInfo.setBankCity(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "bankCity"));// bankCity
				bankCardInfo.setRemark(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "remark"));// remark
				bankCardInfo.setBankProvinceId(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "bankProvinceId"));// bankProvinceId
				bankCardInfo.setAccountNo(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "accountNo"));// accountNo
				bankCardInfo.setBankName(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "bankName"));// bankName
				bankCardInfo.setBankProvince(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "bankProvince"));// bankProvince
				bankCardInfo.setBankId(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "bankId"));// bankId
				bankCardInfo.setFlagInfo(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "flagInfo"));// flagInfo
				bankCardInfo.setBankCityId(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "bankCityId"));// bankCityId
				bankCardInfo.setCardIdx(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "cardIdx"));// cardIdx
				bankCardInfo.setName(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "name"));// name
				bankCardInfo.setBranchBankId(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "branchBankId"));// branchBankId
				bankCardInfo
						.setBranchBankName(JsonUtils.getValueFromJSONObject(
								banks.getJSONObject(i), "branchBankName"));// branchBankName
				// The server's "status" field is stored through setShanstatus.
				bankCardInfo.setShanstatus(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "status"));// status
				bankCardInfo.setBell(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "bell"));// bell
				bankCardInfo.setStatusDesc(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "statusDesc"));// statusDesc
				// A card whose flagInfo is "01" marks the bound row. If several rows match, the
				// last one wins: flags ["00","01","01"] give position 2.
				if ("01".equals(bankCardInfo.getFlagInfo())) {
					lv_cardList.setBindPosition(i);// 绑定卡行序号
				}
				// Appends to the existing list without clearing it first.
				bankcardlist.add(bankCardInfo);
			}

			adapter = new FlashPayCardAdapter(this, bankcardlist);
			lv_cardList.setAdapter(adapter);
			lv_cardList.setDelButtonGone();
			lv_cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(android.widget.AdapterView<?> parent,
						View view, int position, long id) {
					// A tap only records the chosen card in bankCardInfo and opens nothing.
					bankCardInfo = bankcardlist.get(position);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
