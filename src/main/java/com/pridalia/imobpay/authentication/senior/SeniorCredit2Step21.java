/*
 * Collects the expiry date for a card number that passed the senior check and forwards the card
 * number, the typed expiry text and BankcardId to SeniorCredit2Step3. A TextWatcher on the expiry
 * field resets state before each edit, marks the input complete once it reaches five characters,
 * and parses its digits into month and year fields. changeButtonState turns the next button blue
 * and clickable only while the input is complete, so the button starts disabled. The static
 * helpers strip non-digits and choose a parse pattern by digit count.
 */
package com.pridalia.imobpay.authentication.senior;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.tools.ExpiryFilter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 高级用户认证（信誉卡）第二步，刷卡上送卡号 校验成功之后,跳转到此,输入信用卡有效期
 * 
 */
public class SeniorCredit2Step21 extends BaseActivity {

	TextView tv_cardno;
	EditText expiryEdit;

	Button bt_next;
	String cardno = "";
	String bankcardid = "";
	/**
	 * True once the expiry text has five or more characters; it alone controls whether the next
	 * button works.
	 */
	private boolean fullLength = false;
	/**
	 * Parsed expiry month from 1 to 12 and the full year, or 0 when the current text does not
	 * parse.
	 */
	private int month, year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senior_credit_step21);
		initView();
	}

	public void initView() {
		setTitleLeftBack();
		cardno = getIntent().getStringExtra("CARDNO");
		bankcardid = getIntent().getStringExtra("BankcardId");
		setTitleName(getResources().getString(com.example.payresources.R.string.senior_creditcard));
		tv_cardno = (TextView) findViewById(R.id.tv_cardno);
		expiryEdit = (EditText) findViewById(R.id.expiryEdit);
		tv_cardno.setText(cardno);
		bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);

		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The raw expiry text is sent as CARDDATE, not the parsed month and year.
				startActivityForResult(new Intent(SeniorCredit2Step21.this, SeniorCredit2Step3.class).putExtra("CARDNO",
						tv_cardno.getText().toString()).putExtra("CARDDATE", expiryEdit.getText().toString())
						.putExtra("BankcardId", bankcardid), 8888);
			}
		});

		// Phone input type brings up a numeric-style keypad; the filters then limit what can be
		// typed.
		expiryEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		expiryEdit.setFilters(filters);

		expiryEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Completeness is judged on raw length, so five characters enable the button even
				// if the date does not parse.
				fullLength = s.length() >= 5;
				changeButtonState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// 初始化信用卡有效期
				month = 0;
				year = 0;
				fullLength = false;
			}

			@Override
			public void afterTextChanged(Editable s) {
				String dateStr = s.toString();
				if (dateStr != null) {
					Date date = getDateForString(dateStr);
					if (date != null) {
						// Date months count from 0 and years from 1900, so a parsed May gives
						// getMonth 4, stored as 5, and adding 1900 to getYear restores the full
						// year.
						month = date.getMonth() + 1;
						year = date.getYear();
						if (year < 1900)
							year += 1900;
					}
				}
			}
		});
		// Runs once at start so the button is gray and unclickable before any input.
		changeButtonState();

	}

	/**
	 * 初始化参数
	 */
	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		pridaliaApplication = new Param("application");
		qtpayflag = new Param("flag", "01");
		pridaliaAccountNo = new Param("accountNo");
	}

	Param qtpayflag;
	Param pridaliaAccountNo;

	// 验证信用卡有效期作相关处理

	public static String getDigitsOnlyString(String s) {
		StringBuilder digitsOnly = new StringBuilder(); // 定义一个StringBuilder容器
														// ，存放提取到的字符中的数字
		char c;
		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i); // 找到字符串中第i个对应位置的字符
			if (Character.isDigit(c)) // 对该字符进行判断，看是否为数字
				digitsOnly.append(c); // 若是，加入到digitsOnly对应的StringBuilder中
		}
		return digitsOnly.toString(); // 返回整理后的结果，用String表示
	}

	/**
	 * Separators are stripped first, so "12/34" and "1234" parse alike; a digit count other than 4
	 * or 6, or an invalid value such as month 13 under strict parsing, yields null.
	 */
	public static Date getDateForString(String dateString) {
		Date date = null;
		dateString = getDigitsOnlyString(dateString);
		SimpleDateFormat sdf = getDateFormatForLength(dateString.length());
		if (sdf != null) {
			try {
				sdf.setLenient(false);
				date = sdf.parse(dateString);
			} catch (ParseException e) {
			}
		}
		return date;
	}

	/**
	 * Four digits are read as a two-digit month and year, six as a month and a four-digit year;
	 * other lengths get no format.
	 */
	public static SimpleDateFormat getDateFormatForLength(int length) {
		SimpleDateFormat sdf = null;
		switch (length) {
		case 4:
			sdf = new SimpleDateFormat("MMyy");
			break;
		case 6:
			sdf = new SimpleDateFormat("MMyyyy");
			break;
		default:
			sdf = null;
			break;
		}
		return sdf;
	}

	InputFilter[] filters = new InputFilter[] { new ExpiryFilter() };

	/**
	 * Background and clickability change together, so the gray button ignores taps until
	 * fullLength is true.
	 */
	public void changeButtonState() {
		if (fullLength) {
			bt_next.setBackgroundResource(com.example.payresources.R.drawable.bg_bt_blue);
			bt_next.setClickable(true);
		} else {
			bt_next.setBackgroundResource(com.example.payresources.R.drawable.bg_bt_gray);
			bt_next.setClickable(false);
		}
	}
}
