/*
 * Shows a read-only list of bank names fetched from the server. onCreate binds an adapter over
 * bankNames, builds the GetBankHeadQuarter.Req request and sends it. The success callback keeps
 * the raw reply in bandjsonString, and doAfterRequestSuccess parses it, refills bankNames in place
 * and tells the adapter. A result code other than "0000" only shows the server's message as a
 * toast.
 */
package com.pridalia.imobpay.usercenter;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.tools.LOG;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The banks supported for binding ("查看支持银行"), shown only: AddBankCard starts it with plain
 * startActivity (extras bankCardInfo and fromtype 3, not needed here), so nothing is picked or
 * returned. The list comes from GetBankHeadQuarter.Req as in SelectBank.
 */
public class CheckSelectBank extends BaseActivity {

	ListView bankList;
	ArrayList<String> bankNames = new ArrayList<String>();
	String bandjsonString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_select_bank);
		setTitleLeftBack();
		setTitleName(getResources().getString(R.string.support_bank_title));
		bankList = (ListView) findViewById(R.id.bankList);
		// The adapter wraps this very bankNames list, so later updates must change that list
		// (clear, add) rather than replace it, then call notifyDataSetChanged.
		bankList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, bankNames));
		initQtPatParams();
		pridaliaApplication = new Param("application", "GetBankHeadQuarter.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(new Param("bankVersion", ""));
		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				bandjsonString = pridaliaResult.getData();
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
		try {
			JSONObject jsonObj = new JSONObject(bandjsonString);
			JSONObject result = jsonObj.getJSONObject("result");
			if (!"0000".equals(result.optString("resultCode"))) {
				LOG.showToast(this, result.optString("message"));
				return;
			}
			JSONArray banks = jsonObj.getJSONArray("resultBean");
			// Clearing first keeps a repeated success from listing every bank twice.
			bankNames.clear();
			for (int i = 0; i < banks.length(); i++) {
				// optString gives "" for an entry without bankName, which shows as a blank row.
				bankNames.add(banks.getJSONObject(i).optString("bankName"));
			}
			((ArrayAdapter<?>) bankList.getAdapter()).notifyDataSetChanged();
		} catch (JSONException e) {
			// A missing "result" or "resultBean" throws before the clear and leaves the list as it
			// was; a bad entry mid-loop leaves only the names read so far.
			e.printStackTrace();
		}
	}
}
