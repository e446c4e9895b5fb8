/*
 * Collects a credit card's expiry date, shows the card number passed in the "cardnumber" extra,
 * and forwards both to VerificationFlashPayCardStep3. A TextWatcher on the expiry field sets
 * fullLength once five characters are typed and recolours the next button through
 * changeButtonState; it also parses the text into the month and year fields. When next is tapped,
 * CompareDate requires the expiry to be at least six months ahead. ChangeData then reformats the
 * expiry, and the next screen is started with request code 8886.
 */
package com.pridalia.imobpay.flashpay;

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
import com.pay.tool.LOG;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.tools.ExpiryFilter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * <br>
 * 类描述:输入信用卡有效期
 * 
 */
public class VerificationFlashPayCardStep2 extends BaseActivity {
	private Button bt_next;
	private EditText et_year;
	private TextView tv_number;
	private String str_num;
	/**
	 * True once the expiry field holds at least five characters. It decides whether the next
	 * button acts, and it is cleared before every edit.
	 */
	private boolean fullLength = false;
	/**
	 * Limits what can be typed into the expiry field. initView also switches that field to a phone
	 * keypad.
	 */
	private InputFilter[] filters = new InputFilter[] { new ExpiryFilter() };
	 // The month of the expiry date (1-12)
    private int month;

    // The full (4-digit) year of the expiry date
    private int year;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flashpay_step2);
		init();
		initView();
	}

	public void init() {
		setTitleName("刷卡验证");
		setTitleLeftBack();
		// Without extras, str_num stays null and the card number view is left as the layout set
		// it.
		if(getIntent().getExtras()!=null){
			str_num = getIntent().getExtras().getString("cardnumber");
		}
	}

	public void initView() {
		tv_number = (TextView) findViewById(R.id.tv_cardno);
		et_year = (EditText) findViewById(R.id.expiryEdit);
		bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
		bt_next.setOnClickListener(this);
		if(str_num!=null&&!str_num.equals(""))
			tv_number.setText(str_num);
		et_year.setInputType(InputType.TYPE_CLASS_PHONE);
		et_year.setFilters(filters);
		et_year.addTextChangedListener(myTextWatch);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case com.example.payresources.R.id.bt_next:
			// Short input does nothing. CompareDate and ChangeData both read fixed positions 0-1
			// and 3-4, so they need at least five characters.
			if(fullLength){
				if(CompareDate(et_year.getText().toString())){
				Intent intent = new Intent(VerificationFlashPayCardStep2.this,
						VerificationFlashPayCardStep3.class);
				intent.putExtra("cardNumber", tv_number.getText());
				intent.putExtra("yearmouth", ChangeData(et_year.getText().toString()));
				LOG.showLog("TAG",ChangeData(et_year.getText().toString()));
				startActivityForResult(intent, 8886);
			}else{
				LOG.showToast(getApplicationContext(), "有效日期不能小于6个月");
			}
			}
			break;

		default:
			break;
		}
	}

	/*
	 * 
	 * 只保留字符串中的数字字符。
	 */
	public static String getDigitsOnlyString(String numString) {
		StringBuilder sb = new StringBuilder();
		for (char c : numString.toCharArray()) {
			if (Character.isDigit(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Strips the non-digits, picks a pattern by digit count and parses strictly. It returns null
	 * for any other length or for text that won't parse. Example: "12/27" becomes "1227", which is
	 * parsed with MMyy as December, and SimpleDateFormat's usual century rule resolves the
	 * two-digit year.
	 */
	public static Date getDateForString(String dateString) {
		dateString = getDigitsOnlyString(dateString);
		Date date = null;
		SimpleDateFormat dateFormat = getDateFormatForLength(dateString
				.length());
		if (dateFormat != null) {
			try {
				// Non-lenient parsing rejects a month such as 13 instead of rolling it into the
				// next year.
				dateFormat.setLenient(false);
				date = dateFormat.parse(dateString);
			} catch (ParseException shouldntHappen) {
			}
		}

		return date;
	}

	public static SimpleDateFormat getDateFormatForLength(int len) {
		SimpleDateFormat result = null;
		if (len == 4) {
			result = new SimpleDateFormat("MMyy");
		} else if (len == 6) {
			result = new SimpleDateFormat("MMyyyy");
		}
		return result;
	}

	TextWatcher myTextWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Five characters covers MM, a separator and YY, which is the layout CompareDate
			// reads.
			fullLength = (s.length() >= 5);
			changeButtonState();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Reset before every edit so that a failed parse in afterTextChanged leaves zeros
			// rather than the previous date.
			month = 0;
			year = 0;
			fullLength = false;
		}

		@Override
		public void afterTextChanged(Editable s) {
			String dateStr = s.toString();
			if (dateStr != null) {
				Date expiry = getDateForString(dateStr);
				if (expiry != null) {
					month = expiry.getMonth() + 1;
					// Date.getYear counts from 1900, so the value is shifted to a full year.
					year = expiry.getYear();
					if (year < 1900) {
						year += 1900;
					}
				}
			}
		}

	};

	public void changeButtonState() {
		if (fullLength) {
			bt_next.setBackgroundColor(getResources()
					.getColor(R.color.bg_blue));
			bt_next.setTextColor(getResources().getColor(R.color.tv_white));
		} else {
			bt_next.setBackgroundColor(getResources().getColor(R.color.bg_gray));
			bt_next.setTextColor(getResources().getColor(R.color.tv_gray));
		}
	}
	
	/**
	 * Turns "MM?YY" into "20YYMM". For "12/27" this returns "202712".
	 */
	public String ChangeData(String data){
		String mouth = data.substring(0,2).toString();
		String year = data.substring(3,5).toString();
		return "20"+year+mouth;
	}
	
	/**
	 * Counts the whole months from the current month to the entered one and accepts six or more.
	 * With "09/27" in month 3 of 2027, value = 0*12 + (9-3) = 6, which passes; in month 4 the
	 * value is 5 and the caller shows a toast. parseInt throws if those positions aren't digits.
	 */
	public boolean CompareDate(String data){
		String mouth = data.substring(0,2).toString();
		String year = data.substring(3,5).toString();
		Calendar c = Calendar.getInstance();
		int curyear = c.get(Calendar.YEAR);
		int curmouth = c.get(Calendar.MONTH)+1;
		int putyear = Integer.parseInt("20"+year);
		int putmouth = Integer.parseInt(mouth);
		int value = (putyear-curyear)*12+(putmouth-curmouth);
		if(value>=6){
			return true;
		}else{
			return false;
		}
	}
}
