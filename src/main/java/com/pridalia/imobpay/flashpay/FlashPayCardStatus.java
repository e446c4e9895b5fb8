/*
 * Lists the user's flash-pay bound cards with their review status and lets cards whose review
 * failed be deleted. onCreate builds the shared request params, then init sends a
 * GetFlashPayList.Req request, and initView finds the list view. doAfterRequestSuccess branches on
 * the shared application param: a list response is parsed into bankcardlist and bound to the list,
 * while a delete response clears the list and fetches it again. Tapping a row with status "3"
 * shows its failure reason, and its delete button opens a confirm dialog that calls
 * DeleteFlashCard.
 */
package com.pridalia.imobpay.flashpay;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.bean.BankCardInfo;
import com.pay.param.Param;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.adapter.FlashPayStatusAdapter;
import com.pridalia.imobpay.dialog.Dialog_FlashPay;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.view.QQListView;
import com.pridalia.imobpay.view.QQListviewItemClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlashPayCardStatus extends BaseActivity{

	/**
	 * Holds the card being parsed in initListData, then is overwritten with the tapped card in the
	 * item click listener.
	 */
	private BankCardInfo bankCardInfo = null;
	private ArrayList<BankCardInfo> bankcardlist = new ArrayList<BankCardInfo>();
	private QQListView lv_cardList;
	private Dialog_FlashPay dialog_flashPay;
	/**
	 * Rebuilt on every request, so values from an earlier request are not reused.
	 */
	private Param pridaliaBindType,pridaliaQueryFlag,pridaliaCardIdx;
	private FlashPayStatusAdapter adapter;
	private Dialog deletecarddialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_pay_card_status);
		// Must run before init, because getFlashPayCardList sets a value on pridaliaApplication,
		// which is created here.
		initQtPatParams();
		init();
		initView();
	}

	public void init() {
		setTitleName("查看状态");
		setTitleLeftBack();
		getFlashPayCardList();
	}

	public void initView() {
		lv_cardList = (QQListView) findViewById(R.id.flash_list_lv);
	}
	
	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// Replaces the application param with one that has no value yet; each request sets its own
		// value before adding it to the attribute list.
		pridaliaApplication = new Param("application");
	}
	
	public void getFlashPayCardList(){
		pridaliaBindType = new Param("bindType","SF");
		pridaliaQueryFlag = new Param("queryFlag","0");
		pridaliaApplication.setValue("GetFlashPayList.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaBindType);
		pridaliaParameterList.add(pridaliaQueryFlag);
		// Only onTradeSuccess acts; a failed, odd or login-anomaly reply leaves the list as it
		// was, with no message to the user.
		doRequest(new onRequestSuccessListener() {
			@Override
			public void onTradeSuccess() {
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}
			@Override
			public void onTradeFailed() {}
			@Override
			public void onOtherState() {}
			@Override
			public void onLoginAnomaly() {}
		});
	}
	
	public void DeleteFlashCard(String cardIdx){
		pridaliaCardIdx = new Param("id", cardIdx);
		// Status "4" goes with the card id and bind type "SF" to mark the card history for
		// deletion.
		Param pridaliaStatus = new Param("status", "4");
		pridaliaApplication.setValue("DeleteFlashPayCardHistory.Req");
		pridaliaBindType = new Param("bindType", "SF");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaCardIdx);
		pridaliaParameterList.add(pridaliaBindType);
		pridaliaParameterList.add(pridaliaStatus);
		doRequest(new onRequestSuccessListener() {
			@Override
			public void onTradeSuccess() {
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}
			@Override 
			public void onTradeFailed() {}
			@Override 
			public void onOtherState() {}
			@Override 
			public void onLoginAnomaly() {}
		});
	}

	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		// Both requests share pridaliaApplication, so the value set by the last request decides which
		// branch runs here.
		if(pridaliaApplication.getValue().equals("GetFlashPayList.Req")){
			initListData(pridaliaResult.getData());
		}else if(pridaliaApplication.getValue().equals("DeleteFlashPayCardHistory.Req")){
			// initListData appends to bankcardlist, so without this clear the refetched cards
			// would be added after the old ones and every card would appear twice.
			bankcardlist.clear();
			adapter.notifyDataSetChanged();
			getFlashPayCardList();
		}
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		view.getId();
	}

	/**
	 * Uses lv_cardList, so it needs initView to have run before the list response is handled.
	 */
	public void initListData(String banklistJson) {
		try {
			JSONObject bankBean = new JSONObject(banklistJson);
			// A missing or malformed "resultBean" throws JSONException, which is caught below;
			// cards parsed before a failing entry stay in the list.
			JSONArray banks = bankBean.getJSONArray("resultBean");
			for (int i = 0; i < banks.length(); i++) {
				bankCardInfo = new BankCardInfo();
				bankCardInfo.setBankCity(JsonUtils.getValueFromJSONObject(banks
						.getJSONObject(i), "bankCity"));
				bankCardInfo.setRemark(JsonUtils.getValueFromJSONObject(banks
						.getJSONObject(i), "remark"));
				bankCardInfo.setBankProvinceId(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "bankProvinceId"));
				bankCardInfo.setAccountNo(JsonUtils.getValueFromJSONObject(banks
						.getJSONObject(i), "accountNo"));
				bankCardInfo.setBankName(JsonUtils.getValueFromJSONObject(banks
						.getJSONObject(i), "bankName"));
				bankCardInfo.setBankProvince(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "bankProvince"));
				bankCardInfo.setBankId(JsonUtils.getValueFromJSONObject(banks
						.getJSONObject(i), "bankId"));
				bankCardInfo.setFlagInfo(JsonUtils.getValueFromJSONObject(banks
						.getJSONObject(i), "flagInfo"));
				bankCardInfo.setBankCityId(JsonUtils.getValueFromJSONObject(banks
						.getJSONObject(i), "bankCityId"));
				bankCardInfo.setCardIdx(JsonUtils.getValueFromJSONObject(banks
						.getJSONObject(i), "cardIdx"));
				bankCardInfo.setName(JsonUtils.getValueFromJSONObject(banks
						.getJSONObject(i), "name"));
				bankCardInfo.setBranchBankId(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "branchBankId"));
				bankCardInfo.setBranchBankName(JsonUtils.getValueFromJSONObject(
						banks.getJSONObject(i), "branchBankName"));
				bankCardInfo.setShanstatus(JsonUtils.getValueFromJSONObject(banks.getJSONObject(i), "status"));
				bankCardInfo.setBell(JsonUtils.getValueFromJSONObject(banks.getJSONObject(i), "bell"));
				bankCardInfo.setStatusDesc(JsonUtils.getValueFromJSONObject(banks.getJSONObject(i), "statusDesc"));
				if ("01".equals(bankCardInfo.getFlagInfo())) {// 首先判断这张卡是否是默认卡
					// If several cards carry "01", the last one's index is kept.
					lv_cardList.setBindPosition(i);
				}

				bankcardlist.add(bankCardInfo);
				// A new adapter and new listeners are set on every pass of the loop; all share
				// bankcardlist, so the last pass shows every card. For 3 cards, 3 adapters are
				// built and the third lists all 3.
				adapter = new FlashPayStatusAdapter(this, bankcardlist);
				lv_cardList.setAdapter(adapter);
				lv_cardList.setDelButtonClickListener(new QQListviewItemClickListener() {
					@Override
					public void clickHappend(int position) {
						// Status "1" or "2" only shows a toast saying just cards that failed
						// review can be deleted, "3" asks to confirm the delete, and any other
						// status does nothing.
						if("1".equals(bankcardlist.get(position).getShanstatus())||"2".equals(bankcardlist.get(position).getShanstatus())){
							LOG.showToast(FlashPayCardStatus.this, "只有审核失败的卡才能够删除!");
						}else if("3".equals(bankcardlist.get(position).getShanstatus())){
							showDeleteDialog(bankcardlist.get(position).getCardIdx());
						}
					}
				});
				lv_cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						bankCardInfo = bankcardlist.get(position);
						// Only a failed-review card (status "3") opens a dialog with its
						// statusDesc as the reason; other rows ignore the tap.
						if(bankCardInfo.getShanstatus().equals("3")){
							dialog_flashPay = new Dialog_FlashPay(FlashPayCardStatus.this, bankCardInfo.getStatusDesc(), "由于以下原因未能通过审核：");
							dialog_flashPay.show();
						}
					}
				});
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void showDeleteDialog(final String cardIdx) {
		// Kept in a field so both button listeners can dismiss the same dialog.
		deletecarddialog = new Dialog(FlashPayCardStatus.this,com.example.payresources.R.style.mydialog);// 创建自定义样式dialog
		LayoutInflater mInflater = LayoutInflater.from(FlashPayCardStatus.this);
		View view = mInflater.inflate(R.layout.dialog_delete, null);
		TextView dialogtitle = (TextView) view.findViewById(R.id.dialogtitle);
		TextView tv_ok = (TextView) view.findViewById(R.id.dialogok);
		TextView tv_cancel = (TextView) view.findViewById(R.id.dialogcancel);
		
		dialogtitle.setText("确定删除该银行卡？");
		
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the delete request is sent; cardIdx is the value
				// captured when the dialog was built.
				deletecarddialog.dismiss();
				DeleteFlashCard(cardIdx);
			}
		});
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletecarddialog.dismiss();
			}
		});
		deletecarddialog.setContentView(view);
		deletecarddialog.show();
	}
	
}
