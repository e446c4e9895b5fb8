/*
 * Lets the user pick a bank from a list fetched from the server and returns the choice to the
 * screen that opened it. onCreate reads the "bankCardInfo" and "fromtype" extras and then sends
 * GetBankHeadQuarter.Req. The success callback parses the reply into BankCardInfo items shown
 * through BanksAdapter. A tap copies the picked bank's id and name into the caller's bankCardInfo
 * and finishes with RESULT_OK. Which Intent carries it back depends on fromtype; with fromtype 0 a
 * tap does nothing.
 */
package com.pridalia.imobpay.usercenter;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.bean.BankCardInfo;
import com.pay.param.Param;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.adapter.BanksAdapter;
import com.pridalia.imobpay.drawing.AddBankCard;
import com.pridalia.imobpay.tools.LOG;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBank extends BaseActivity {

	Param pridaliaBankVersion;

	ArrayList<BankCardInfo> bankCardInfolist = new ArrayList<BankCardInfo> ();
	String bandjsonString;
	ListView bankList;
	BanksAdapter adapter;
	Intent intent = null;
	int fromtype;
	private BankCardInfo cardinfo;
	private BankCardInfo bankCardInfo;

	/**
	 * Values expected in the "fromtype" extra; 0 is the default when it is absent.
	 */
	public static final int FROM_WithdrawBankInfoAdd = 1;
	public static final int FROM_TransferBankInfoAdd = 2;
	public static final int  FORM_ManagementBundler=3;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_addbankinfo_selectbank);
		initView();
		initQtPatParams();

		// The extras must be present, since getExtras() is read without a null check; this object
		// is filled in and sent back.
		bankCardInfo=(BankCardInfo) this.getIntent().getExtras().get("bankCardInfo");
		fromtype = this.getIntent().getExtras().getInt("fromtype", 0);
		doGetBanksList();
	}

	public void initView() {
		setTitleLeftBack();
		setTitleName(getResources().getString(com.example.payresources.R.string.select_bank));
		bankList = (ListView) findViewById(R.id.bankList);
	}  


	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		pridaliaApplication = new Param("application", "GetBankHeadQuarter.Req");
		// Sent with an empty bank version.
		pridaliaBankVersion = new Param("bankVersion","");
	}

	public void doGetBanksList() {
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaBankVersion);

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
 
	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();

		// The raw JSON reply is kept and parsed by initListData.
		bandjsonString = pridaliaResult.getData();

		initListData();
	}

	/**
	 * Expects {"result":{"resultCode","message"},"resultBean":[{"bankName","bankId"}]}. Any code
	 * other than "0000" only toasts the message, and a JSON error is printed, leaving the list
	 * empty.
	 */
	public void initListData() {
		try {
			JSONObject jsonObj = new JSONObject(bandjsonString);

			String toastmsg = jsonObj.getJSONObject("result").getString(
					"message");
			if ("0000".equals(jsonObj.getJSONObject("result").getString(
					"resultCode"))) {
				JSONArray banks = jsonObj.getJSONArray("resultBean");
				for (int i = 0; i < banks.length(); i++) {
					String bankname = banks.getJSONObject(i).getString(
							"bankName");
					String bankid = banks.getJSONObject(i).getString(
							"bankId");
					cardinfo = new BankCardInfo();
					cardinfo.setBankName(bankname);
					cardinfo.setBankId(bankid);
					bankCardInfolist.add(cardinfo);
					cardinfo=null;
				}

				adapter = new BanksAdapter(this, bankCardInfolist);
				bankList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// A transparent selector, so rows show no highlight when pressed.
				bankList.setSelector(new ColorDrawable(0));
				bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if(fromtype==0){

						}else{

							switch (fromtype) {
							case FROM_WithdrawBankInfoAdd:
								// Withdraw and bundler callers get an Intent naming their screen,
								// while the transfer caller gets an empty Intent. setResult uses
								// any of them only as the extras carrier.
								intent = new Intent(SelectBank.this,WithdrawBankInfoAdd.class);
								break;
							case FORM_ManagementBundler:
								intent = new Intent(SelectBank.this, AddBankCard.class);
								break;
							case FROM_TransferBankInfoAdd:
								intent = new Intent();
								break;

							default:
								break;
							}

							// Only id and name are overwritten, so other fields the caller put in
							// bankCardInfo go back unchanged.
							bankCardInfo.setBankId(bankCardInfolist.get(position).getBankId());
							bankCardInfo.setBankName(bankCardInfolist.get(position).getBankName());

							intent.putExtra("bankCardInfo", bankCardInfo);
							setResult(RESULT_OK, intent);
							finish();
						} 					
					}
				});

			} else {
				LOG.showToast(this, toastmsg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	} 
}
