/*
 * Account payment dialog holding a password grid and a hidden SMS code field. Both report finished
 * input to the same CardpwdListener, so the listener receives either a password or a code
 * depending on which mode is showing.
 */
package com.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.activity.CreateOrder2;
import com.pay.interfac.CardpwdListener;
import com.pay.tool.MResource;

/**
 * 账户支付：先输六位支付密码（交给下单界面的 passlistener，再回调 getcardpwd）；
 * 需要短信验证码时 setMac 换成验证码输入并经 CreateOrder2.getMobileMac 下发验证码，输满四位回调 getcardpwd
 */
public class Withdrawal_PayDialog extends Dialog {
	private final CardpwdListener listener;
	/** 打开对话框的界面（getContext() 是包了主题的上下文） */
	private final Context ctx;
	public TextView tv_prompt;
	private TextView tv_tip;
	private GridPasswordView grid;
	private View lin_mac;
	private EditText et_mac;

	public Withdrawal_PayDialog(Context context, CardpwdListener listener) {
		super(context, MResource.getIdByName(context, "style", "mydialog"));
		this.listener = listener;
		this.ctx = context;
		// create() runs onCreate now, so the view fields exist right after construction and setTip
		// or setMac can be called before show(); without it they would meet null views.
		create();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getContext(), "layout", "withdrawal_pay"));
		tv_tip = (TextView) findViewById(MResource.getIdByName(getContext(), "id", "tv_tips"));
		grid = (GridPasswordView) findViewById(MResource.getIdByName(getContext(), "id", "gridpass"));
		lin_mac = findViewById(MResource.getIdByName(getContext(), "id", "lin_mac"));
		et_mac = (EditText) findViewById(MResource.getIdByName(getContext(), "id", "verification_code_et"));
		tv_prompt = (TextView) findViewById(MResource.getIdByName(getContext(), "id", "tv_prompt"));
		grid.setOnPasswordChangedListener(PassworldInputDialog.chain(
				ctx instanceof CreateOrder2 ? ((CreateOrder2) ctx).passlistener : null, listener));
		et_mac.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Fires only at exactly four characters: typing "1234" reports it, a fifth
				// character does not, and deleting back to four reports again.
				if (s.length() == 4) {
					listener.getcardpwd(s.toString());
				}
			}
		});
		tv_prompt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestMac();
			}
		});
	}

	public void setTip(String tip) {
		tv_tip.setText(tip);
	}

	/** 改为输入短信验证码，并下发验证码 */
	public void setMac() {
		// The grid is only hidden, so its listener stays attached.
		grid.setVisibility(View.GONE);
		lin_mac.setVisibility(View.VISIBLE);
		et_mac.requestFocus();
		requestMac();
	}

	/**
	 * Reaches getMobileMac only when opened from CreateOrder2; tapping the prompt resends through
	 * the same path.
	 */
	private void requestMac() {
		if (ctx instanceof CreateOrder2) {
			((CreateOrder2) ctx).getMobileMac();
		}
	}
}
