/*
 * Lists the user's senior-certification credit cards and routes a tap to the screen for that
 * card's state. The cards list is shared with SeniorCardsAdapter. The success callback stores the
 * raw response in cardListJson and signals After_REQUEST_SUCCESS. doAfterRequestSuccess then
 * refills the same list in place and notifies the adapter. The request runs on every resume, so
 * cards added or paid in the screens opened from here show up on return.
 */
package com.pridalia.imobpay.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.google.gson.Gson;
import com.pay.bean.BankCardInfo;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.adapter.SeniorCardsAdapter;
import com.pridalia.imobpay.authentication.senior.SeniorCredit2Step1;
import com.pridalia.imobpay.authentication.senior.SeniorCredit2Step4;
import com.pridalia.imobpay.authentication.senior.SeniorCredit2Step5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The credit cards sent for senior certification. Started by SeniorList with extra PowerMsg.
 * Every onResume (logged in) sends GetAdvancedVipList.Req (flag "01", offset "1") and shows the
 * data's "resultBean" cards (BankCardInfo fields) with SeniorCardsAdapter. A card waiting for
 * payment (status "-1") or for renewal (status "1", renewFee "1") opens SeniorCredit2Step5
 * (ActionType "bing" / "renew", CARDNO); a rejected card (status "2" or "3") opens
 * SeniorCredit2Step4 (BankCardInfo). The button adds a card: SeniorCredit2Step1 with BankcardId "";
 * the scan button adds one through card.io: SeniorCreditStep1.
 */
public class SeniorCreditList extends BaseActivity {

	ListView lv_cards;
	TextView tv_empty;
	/**
	 * One instance for the activity's life, because the adapter holds it. It is cleared and
	 * refilled, never replaced.
	 */
	ArrayList<BankCardInfo> cards = new ArrayList<BankCardInfo>();
	SeniorCardsAdapter adapter;
	/**
	 * Raw data of the last successful list request. It is set in the callback before the success
	 * message is sent.
	 */
	String cardListJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senior_credit_list);
		setTitleLeftBack();
		setTitleName(getResources().getString(R.string.senior_list_title));
		lv_cards = (ListView) findViewById(R.id.lv_cards);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		adapter = new SeniorCardsAdapter(this, cards);
		lv_cards.setAdapter(adapter);
		lv_cards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes cards directly because the adapter displays this same list.
				openCard(cards.get(position));
			}
		});
		findViewById(R.id.bt_next).setOnClickListener(this);
		findViewById(R.id.bt_scan).setOnClickListener(this);
		// Called in onCreate so the base request state is prepared before onResume first calls
		// getCreditCardList.
		initQtPatParams();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When no user is logged in, no request is made and the list is left as it is.
		if (QtpayAppData.getInstance(this).isLogin()) {
			getCreditCardList();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_next) {
			startActivity(new Intent(this, SeniorCredit2Step1.class).putExtra("BankcardId", ""));
		} else if (v.getId() == R.id.bt_scan) {
			startActivity(new Intent(this, SeniorCreditStep1.class));
		}
	}

	/**
	 * Picks the screen from the card's status string. The literal comes first in each comparison,
	 * so a null status or renewFee matches nothing. For example, status "1" with renewFee "1"
	 * opens renewal, while status "1" with renewFee "0" opens nothing. Any other status, such as
	 * "0", makes the tap do nothing.
	 */
	void openCard(BankCardInfo card) {
		String status = card.getStatus();
		if ("-1".equals(status)) {
			startActivity(new Intent(this, SeniorCredit2Step5.class).putExtra("ActionType", "bing")
					.putExtra("CARDNO", card.getAccountNo()));
		} else if ("1".equals(status) && "1".equals(card.getRenewFee())) {
			startActivity(new Intent(this, SeniorCredit2Step5.class).putExtra("ActionType", "renew")
					.putExtra("CARDNO", card.getAccountNo()));
		} else if ("2".equals(status) || "3".equals(status)) {
			startActivity(new Intent(this, SeniorCredit2Step4.class).putExtra("BankCardInfo", card));
		}
	}

	public void getCreditCardList() {
		// Builds GetAdvancedVipList.Req from fresh Param objects on each call and appends them to
		// the base class's attribute and parameter lists before doRequest.
		pridaliaApplication = new Param("application", "GetAdvancedVipList.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(new Param("flag", "01"));
		pridaliaParameterList.add(new Param("offset", "1"));
		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				// Stored before the message is sent, so doAfterRequestSuccess reads this response.
				cardListJson = pridaliaResult.getData();
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			// Failure and the other states leave the current list untouched.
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
		// Clearing first means a response with no resultBean array ends with an empty list and the
		// empty label showing.
		cards.clear();
		try {
			JSONArray list = new JSONObject(cardListJson).optJSONArray("resultBean");
			Gson gson = new Gson();
			// The null check sits in the loop condition, so a missing array gives zero passes.
			// Each element is turned back into text and mapped by Gson onto BankCardInfo. An
			// element that is not an object throws, which stops the loop and keeps the cards
			// parsed so far.
			for (int i = 0; list != null && i < list.length(); i++) {
				cards.add(gson.fromJson(list.getJSONObject(i).toString(), BankCardInfo.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		tv_empty.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
