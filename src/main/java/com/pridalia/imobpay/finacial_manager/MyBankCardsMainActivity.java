/*
 * Shows one bank card passed in through the "bankCardInfo" intent extra: its bank icon, short
 * name, last digits and any status description. Tapping the change link or its layout opens
 * MyFinancialChangeCardsActivity with the same card object. The isResume flag makes repeated taps
 * start that screen once until this one resumes again. The magnifier icon shows a notice dialog
 * that initView builds once and onClick reuses.
 */
package com.pridalia.imobpay.finacial_manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.bean.BankCardInfo;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.dialog.ShowFinancialLargePromiseNoticeDialog;
import com.pridalia.imobpay.tools.BanksUtils;
import com.pridalia.imobpay.tools.PhoneinfoUtils;

/**
 * 银行卡主页
 * 
 */
public class MyBankCardsMainActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_BankCardIco, iv_change_notice;

	private BankCardInfo bankCardInfo;

	private TextView tv_bankName, tv_bankCardnumber, tv_card_status, tv_apply_changecards;

	/**
	 * Set when the change-cards screen is launched and cleared in onResume, so taps made before
	 * the new screen covers this one do not start a second copy.
	 */
	private boolean isResume = false;

	// 放大提示弹窗
	ShowFinancialLargePromiseNoticeDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_my_cards_main_activity);
		initView();
		initQtPatParams();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResume = false;
	}

	/**
	 * Decodes the notice drawable in two passes: the first, with inJustDecodeBounds, only fills
	 * outWidth and outHeight; the second decodes pixels downsampled by half the integer ratio of
	 * screen width to picture width. For a 1080-wide screen and a 270-wide picture, 1080 / 270 =
	 * 4, halved to 2.0, so inSampleSize 2 loads half the width and height. Needs iv_change_notice,
	 * which initView sets.
	 */
	public void loadProcedureBitmap() {
		// 获取屏幕的宽度
		int screen_width = PhoneinfoUtils.getWindowsWidth(this);
		// 创建关于图片参数的对象
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 设置解析器只解析图片的大小，不加载图片
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.financial_mycards_notice, opts);
		int picHeight = opts.outHeight;
		int picWidth = opts.outWidth;
		System.out.println("图片的宽度：" + picWidth);
		System.out.println("图片的高度：" + picHeight);
		// 水平缩放比例
		float scaleX = (float) (screen_width / picWidth);
		System.out.println("水平缩放比例：" + scaleX);
		float scale = scaleX / 2;
		System.out.println("最终确定的缩放比例：" + scale);
		// 获取数据之后，必须将这个参数设置为false,否则这张图片不会显示给用户看
		opts.inJustDecodeBounds = false;
		// 设置图片的缩放比例
		opts.inSampleSize = (int) scale;
		Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.financial_mycards_notice, opts);
		iv_change_notice.setImageBitmap(bitmap1);
	}

	private void initView() {
		setTitleName(getString(R.string.str_my_bankcards));
		findViewById(com.example.payresources.R.id.iv_left).setOnClickListener(this);

		// Precondition: the starting intent carries a BankCardInfo under "bankCardInfo"; every
		// view filled below reads from it.
		bankCardInfo = (BankCardInfo) getIntent().getExtras().get("bankCardInfo");

		iv_BankCardIco = (ImageView) findViewById(R.id.iv_BankIco);
		iv_BankCardIco.setImageResource(BanksUtils.selectIcoid(bankCardInfo.getBankId()));

		tv_bankName = (TextView) findViewById(R.id.tv_BankName);
		tv_bankName.setText(BanksUtils.selectshortname(bankCardInfo.getBankId(), bankCardInfo.getBankName()));

		tv_bankCardnumber = (TextView) findViewById(R.id.tv_BankNo);
		tv_bankCardnumber.setText("尾号" + bankCardInfo.getCardLastNumber());

		tv_card_status = (TextView) findViewById(R.id.tv_card_status);

		tv_apply_changecards = (TextView) findViewById(R.id.apply_changecards_txt);
		tv_apply_changecards.setOnClickListener(this);

		// The status line is made visible only when the description is non-empty; otherwise the
		// view keeps the visibility given in the layout.
		String reason = bankCardInfo.getStatusDesc();
		if (reason != null && reason.length() > 0) {
			tv_card_status.setText(reason);
			tv_card_status.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.apply_changecards_layout).setOnClickListener(this);

		findViewById(R.id.magnifier_iv).setOnClickListener(this);
		// The dialog is configured once here, so each magnifier tap only calls show() on this same
		// instance.
		dialog = new ShowFinancialLargePromiseNoticeDialog(this);
		dialog.getWindow().setWindowAnimations(R.style.AnimBottom);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		iv_change_notice = (ImageView) findViewById(R.id.change_card_procedure_notice_iv);
	}

	private void enterChangeCardsInterface() {
		Intent intent = new Intent();
		intent.putExtra("bankCardInfo", bankCardInfo);
		intent.setClass(MyBankCardsMainActivity.this, MyFinancialChangeCardsActivity.class);
		startActivityForResult(intent, 8886);
	}

	public void loadLargeNoticeDailog() {
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case com.example.payresources.R.id.iv_left:
			finish();
			break;

		case R.id.apply_changecards_txt:
		case R.id.apply_changecards_layout:
			if (!isResume) {
				isResume = true;
				enterChangeCardsInterface();
			}
			break;

		case R.id.magnifier_iv:
			loadLargeNoticeDailog();
			break;
		}
	}

}
