/*
 * Shows the user's withdrawal bank cards fetched from the server. From that list the user can
 * delete (unbind) a card, mark one card as bound, or pick a card to hand back to the calling
 * screen. onResume empties the list and, when logged in, starts the list request. Each request
 * method fills the inherited attribute and parameter lists, and its success callback records
 * actionType before posting After_REQUEST_SUCCESS. doAfterRequestSuccess then switches on
 * actionType to parse the list, reload it after an unbind, or mark the bound row. bankCardInfo and
 * currentpostion carry the chosen card from the row listeners through the confirm dialogs into the
 * request methods.
 */
package com.pridalia.imobpay.drawing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.google.gson.Gson;
import com.pay.bean.BankCardInfo;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.adapter.BankCardsAdapter;
import com.pridalia.imobpay.tools.BanksUtils;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PreferenceUtil;
import com.pridalia.imobpay.usercenter.WithdrawImListFirstBankCardAdded;
import com.pridalia.imobpay.view.QQListView;
import com.pridalia.imobpay.view.QQListviewItemClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现卡列表
 */
public class DrawingAccountList extends BaseActivity implements OnClickListener {

	/**
	 * List view whose rows have delete and bind buttons; setBindPosition tells it which row is the
	 * bound card.
	 */
	private QQListView banklist_lv;
	/**
	 * Backing data for the adapter; initListData only appends to it, so every reload must clear it
	 * first.
	 */
	private ArrayList<BankCardInfo> bankcardlist = new ArrayList<BankCardInfo>();
	private RelativeLayout add_credi;
	private Param pridaliaCardIdx;
	private Param pridaliaCardNum;
	private Param pridaliaBindType;
	/**
	 * After parsing this holds the last card parsed; the bind listener and item click overwrite it
	 * with the chosen card, and showBoundCardDialog and doBankCardBindTX read it.
	 */
	private BankCardInfo bankCardInfo = null;
	private int ADDCARDINFO = 1;
	private BankCardsAdapter adapter;
	/**
	 * Index of the row picked for delete or bind; -1 until a button is pressed, then used to index
	 * bankcardlist in unBindCard and the AFTER_BIND branch.
	 */
	private int currentpostion = -1;
	private String banklistJson;
	/**
	 * Set only inside success callbacks, to SHOW_CARD_LIST, AFTER_UNBIND or AFTER_BIND, so
	 * doAfterRequestSuccess knows which request just finished.
	 */
	private int actionType = 1; // 1 下载卡列表 2.解绑卡 3 绑定卡

	private Dialog deletecarddialog;

	private final int SHOW_CARD_LIST = 1;
	private Intent intent;
	private Param pridaliaAccountNo;
	private Param pridaliaCustomerId;
	private final int AFTER_UNBIND = 2;
	private final int AFTER_BIND = 3;
	private boolean hasBound = false;
	private LinearLayout linear_back2;
	private ImageView iv_bg;
	/**
	 * "H5" switches item clicks to return the card as JSON; stays "" when no extras arrive, and
	 * may become null when extras lack the key.
	 */
	private String SourceIs="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawing_account_list);
		initView();
		// Must run in onCreate, before onResume calls getBankCardList, which relies on
		// pridaliaCardIdx and pridaliaApplication already existing.
		initQtPatParams();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from another screen would otherwise duplicate rows, because parsing appends to
		// this list.
		bankcardlist.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// When not logged in no request is sent and the list stays empty.
		if (QtpayAppData.getInstance(DrawingAccountList.this).isLogin()) {
			getBankCardList();
		}
		 
	}

	/**
	 * Hides the list when no cards were parsed. Otherwise it shows the list and, when
	 * PreferenceUtil.checkIsFirstLogin reports a first time for "FirstBankCard", opens the
	 * first-card screen.
	 */
	public void initMode() {
		if (bankcardlist.size() == 0) {
			banklist_lv.setVisibility(View.GONE);
		} else {
			if (PreferenceUtil.checkIsFirstLogin(this, "FirstBankCard")) {
				intent = new Intent(DrawingAccountList.this,
						WithdrawImListFirstBankCardAdded.class);
				startActivity(intent);
			}
			banklist_lv.setVisibility(View.VISIBLE);
		}
	}

	public void initView() {
		
		setTitleName("提现银行卡");

		banklist_lv = (QQListView) findViewById(R.id.banklist_lv);
		add_credi = (RelativeLayout) findViewById(R.id.add_credit_list_layout);
		
		linear_back2=(LinearLayout)findViewById(com.example.payresources.R.id.backbutton_layout);
		iv_bg = (ImageView) findViewById(R.id.draw_bg);
		add_credi.setOnClickListener(this);
		linear_back2.setOnClickListener(this);
		
		if (getIntent().getExtras()!=null) {
			SourceIs=getIntent().getExtras().getString("SourceIs");
		}

	}

	private Dialog boundcarddialog;

	/**
	 * Confirm dialog for binding; the bind listener sets bankCardInfo before calling this, and OK
	 * dismisses the dialog before sending the bind request.
	 */
	public void showBoundCardDialog() {

		boundcarddialog = new Dialog(DrawingAccountList.this,
				com.example.payresources.R.style.mydialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_boundcard, null);

		TextView tv_bound_bankname = (TextView) view
				.findViewById(R.id.tv_bound_bankname);
		TextView tv_bound_accout = (TextView) view
				.findViewById(R.id.tv_bound_accout);
		TextView tv_ok = (TextView) view.findViewById(R.id.dialogok);
		TextView tv_cancel = (TextView) view.findViewById(R.id.dialogcancel);

		tv_bound_bankname.setText("你正设置"
				+ BanksUtils.selectshortname(bankCardInfo.getBankId(),
						bankCardInfo.getBankName()) + "账户");
		tv_bound_accout.setText(bankCardInfo.getAccountNo());

		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boundcarddialog.dismiss();
				doBankCardBindTX();

			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boundcarddialog.dismiss();
			}
		});

		boundcarddialog.setContentView(view);
		boundcarddialog.show();

	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// Created once per activity; later requests only change their values, so the same objects
		// are reused across list, unbind and bind.
		pridaliaApplication = new Param("application");
		pridaliaCardIdx = new Param("cardIdx");
	}

	public void getBankCardList() {

		// bindType and cardNum are rebuilt on every list request, unlike cardIdx and application.
		pridaliaBindType = new Param("bindType", "01");
		pridaliaCardNum = new Param("cardNum", "100");
		// pridaliaCardIdx is shared with unBindCard, which sets it to a real card index, so it has to
		// be reset to "00" before each list request.
		pridaliaCardIdx.setValue("00");
		pridaliaApplication.setValue("GetBankCardList2.Req");

		// Parameters go into inherited lists that doRequest sends; only the success callback acts,
		// so a failed request leaves the list empty.
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaBindType);
		pridaliaParameterList.add(pridaliaCardIdx);
		pridaliaParameterList.add(pridaliaCardNum);

		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				actionType = SHOW_CARD_LIST;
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
	 * 解析银行卡列表
	 */
	public void initListData() {
		// A resultCode of "0000" counts as success; any other code returns without touching the
		// list or adapter, and a JSONException is only printed.
		try {
			JSONObject jsonObj = new JSONObject(banklistJson);
			if ("0000".equals(jsonObj.getJSONObject("result").getString(
					"resultCode"))) {
				JSONArray banks = jsonObj.getJSONArray("resultBean");
				for (int i = 0; i < banks.length(); i++) {
					// Each array element becomes a new BankCardInfo, with every field read by key
					// through JsonUtils.
					bankCardInfo = new BankCardInfo();
					bankCardInfo.setBankCity(JsonUtils.getValueFromJSONObject(
							banks.getJSONObject(i), "bankCity"));
					bankCardInfo.setRemark(JsonUtils.getValueFromJSONObject(
							banks.getJSONObject(i), "remark"));
					bankCardInfo
							.setBankProvinceId(JsonUtils.getValueFromJSONObject(
									banks.getJSONObject(i), "bankProvinceId"));
					bankCardInfo.setAccountNo(JsonUtils.getValueFromJSONObject(
							banks.getJSONObject(i), "accountNo"));
					bankCardInfo.setBankName(JsonUtils.getValueFromJSONObject(
							banks.getJSONObject(i), "bankName"));
					bankCardInfo.setBankProvince(JsonUtils
							.getValueFromJSONObject(banks.getJSONObject(i),
									"bankProvince"));
					bankCardInfo.setBankId(JsonUtils.getValueFromJSONObject(
							banks.getJSONObject(i), "bankId"));
					bankCardInfo.setFlagInfo(JsonUtils.getValueFromJSONObject(
							banks.getJSONObject(i), "flagInfo"));
					bankCardInfo
							.setBankCityId(JsonUtils.getValueFromJSONObject(
									banks.getJSONObject(i), "bankCityId"));
					bankCardInfo.setCardIdx(JsonUtils.getValueFromJSONObject(
							banks.getJSONObject(i), "cardIdx"));
					bankCardInfo.setName(JsonUtils.getValueFromJSONObject(
							banks.getJSONObject(i), "name"));
					bankCardInfo
							.setBranchBankId(JsonUtils.getValueFromJSONObject(
									banks.getJSONObject(i), "branchBankId"));
					bankCardInfo
							.setBranchBankName(JsonUtils
									.getValueFromJSONObject(
											banks.getJSONObject(i),
											"branchBankName"));

					 // flagInfo "01" marks the bound card, e.g. "01" on the third element gives
					 // setBindPosition(2); if several carry it, the last one wins.
					 if ("01".equals(bankCardInfo.getFlagInfo())) {
						hasBound = true;
						banklist_lv.setBindPosition(i);
					}

					bankcardlist.add(bankCardInfo);
				}

				// The adapter and all three listeners are recreated on every successful parse,
				// replacing those from the previous load.
				adapter = new BankCardsAdapter(this, bankcardlist);
				banklist_lv.setAdapter(adapter);
				banklist_lv
						.setDelButtonClickListener(new QQListviewItemClickListener() {
							@Override
							public void clickHappend(int position) {
								// Both the delete and bind buttons refuse the bound card with a
								// toast, so only unbound cards reach either dialog.
								if ("01".equals(bankcardlist.get(position)
										.getFlagInfo())) {
									LOG.showToast(DrawingAccountList.this,
											"你的卡已经绑定，不能再进行绑定和删除！");
								} else {
									// Only the row index is kept here; unBindCard later reads that
									// row's cardIdx.
									currentpostion = position;
									showDeleteDialog();
								}
							}
						});

				banklist_lv
						.setBoundListener(new QQListviewItemClickListener() {
							@Override
							public void clickHappend(int position) {
								if ("01".equals(bankcardlist.get(position)
										.getFlagInfo())) {
									LOG.showToast(DrawingAccountList.this,
											"你的卡已经绑定，不能再进行绑定和删除！");
								} else {
									bankCardInfo = bankcardlist.get(position);
									currentpostion = position;
									showBoundCardDialog();
								}
							}
						});

				banklist_lv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						bankCardInfo = bankcardlist.get(position);
						
						// For an H5 caller the card is serialized by Gson into the "result" extra
						// with result code 1000; otherwise the card object and btctype "0" are
						// returned with result code 10. Both paths finish the activity.
						if(SourceIs!=null&&!SourceIs.equals("")&&SourceIs.equals("H5")){
							
							Intent intent  = new Intent();
							Gson gson=new Gson();
							String result = gson.toJson(bankCardInfo);
							intent.putExtra("result", result);
							setResult(1000, intent);
							DrawingAccountList.this.finish();
							
						}else{
							intent = new Intent(DrawingAccountList.this,
									WithdrawIm2.class);
							intent.putExtra("bankCardInfo", bankCardInfo);
							intent.putExtra("btctype", "0");
							setResult(10, intent);
							finish();
						}
						
					}
				});
			} else {
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除卡
	 */
	public void unBindCard() {
		// Overwrites the shared cardIdx param with the chosen row's index and switches the
		// application name to the unbind request.
		pridaliaCardIdx.setValue(bankcardlist.get(currentpostion).getCardIdx());
		pridaliaApplication.setValue("BankCardUnBind.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaCardIdx);
		doRequest(new onRequestSuccessListener() {
			@Override
			public void onTradeSuccess() {
				actionType = AFTER_UNBIND;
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

	public void doBankCardBindTX() {
		// The bind request is keyed by account number, and the customer id from QtpayAppData
		// travels as an attribute rather than a parameter.
		pridaliaAccountNo = new Param("accountNo", bankCardInfo.getAccountNo());
		pridaliaCustomerId = new Param("customerId", QtpayAppData.getInstance(
				DrawingAccountList.this).getCustomerId());
		pridaliaApplication.setValue("BankCardBindTX.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaAttributeList.add(pridaliaCustomerId);
		pridaliaParameterList.add(pridaliaAccountNo);

		doRequest(new onRequestSuccessListener() {
			@Override
			public void onTradeSuccess() {
				actionType = AFTER_BIND;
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
		// Each case consumes the response held in the inherited pridaliaResult.
		switch (actionType) {
		case SHOW_CARD_LIST:
			iv_bg.setVisibility(View.GONE);
			banklistJson = pridaliaResult.getData();
			initListData();
			initMode();
			break;
		// After an unbind the whole list is reloaded from the server instead of removing the row
		// locally; clearing comes first because parsing appends.
		case AFTER_UNBIND:
			LOG.showToast(this, pridaliaResult.getRespDesc());
			bankcardlist.clear();
			adapter.notifyDataSetChanged();
			getBankCardList();
			break;
		case AFTER_BIND:

			// After a bind the row is updated locally without a reload; flag "01" makes both
			// button listeners refuse further actions on it.
			bankcardlist.get(currentpostion).setFlagInfo("01");
			hasBound = true;
			banklist_lv.setBindPosition(currentpostion);
			adapter.notifyDataSetChanged();
			LOG.showToast(DrawingAccountList.this, pridaliaResult.getRespDesc());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Finishes only on RESULT_OK with request code ADDCARDINFO (1); every result is still
		// passed on to super.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == ADDCARDINFO) {
				DrawingAccountList.this.finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Confirm dialog for deletion; OK dismisses the dialog, then unBindCard uses currentpostion
	 * set by the delete listener.
	 */
	public void showDeleteDialog() {
		deletecarddialog = new Dialog(DrawingAccountList.this,
				com.example.payresources.R.style.mydialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete,
				null);
		TextView dialogtitle = (TextView) view.findViewById(R.id.dialogtitle);
		TextView tv_ok = (TextView) view.findViewById(R.id.dialogok);
		TextView tv_cancel = (TextView) view.findViewById(R.id.dialogcancel);

		dialogtitle
				.setText("删除后银行卡将不显示在列表中，再次使用需重新添加，确定删除该银行卡？");

		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deletecarddialog.dismiss();
				unBindCard();
			}
		});

		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deletecarddialog.dismiss();
			}
		});
		deletecarddialog.setContentView(view);
		deletecarddialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.example.payresources.R.id.backbutton_layout:
			finish();
			break;
		case R.id.add_credit_list_layout:// 添加卡按钮
			// The add-card screen is started for a result with request code 8888.
			startActivityForResult(new Intent(this, AddBankCard.class), 8888);
			break;

		default:
			break;
		}

	}

}
