/*
 * Shows a signature pad captioned with the decoded order amount and the time the screen opened.
 * Clear wipes the pad and resets its signed flag. Confirm works only once something is signed, and
 * returns the drawing as PNG bytes together with the base activity's coordinates. The title-bar
 * back button and the hardware back key both set the cancel result, so the caller can tell a
 * cancel from a signature.
 */
package com.pay.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.pay.bean.OrderInfo;
import com.pay.tool.LOG;
import com.pay.tool.MResource;
import com.pay.view.FingerPaintView;
import com.pridalia.iacquier.sdk.utils.MoneyEncoder;
import com.pridalia.imobpay.activity.PridaliaAppConfig;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 持卡人签名：确认后以结果 90 返回签名图片（signarray）与经纬度，取消返回 91
 */
public class OrderSignature extends BaseActivity {
	private FingerPaintView fingerpaint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getApplicationContext(), "layout", "convenience_odrer_signature"));
		OrderInfo orderinfo = (OrderInfo) getIntent().getSerializableExtra("orderinfo");
		// The amount part is empty when the orderinfo extra is missing or has no real amount, so
		// the caption still shows.
		String amount = orderinfo != null && orderinfo.getRealAmt() != null
				? MoneyEncoder.decodeFormat(orderinfo.getRealAmt()) : "";
		fingerpaint = (FingerPaintView) findViewById(MResource.getIdByName(this, "id", "fingerpaint"));
		// The timestamp is taken once here, so it stays the opening time however long signing
		// takes.
		fingerpaint.setMenuText("本人确认以上交易 " + amount,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()), "清除", "确认");
		fingerpaint.SetLeftClick(new FingerPaintView.FingerPaintClickListener() {
			@Override
			public void onClick(View v) {
				fingerpaint.clearSign();
				fingerpaint.setSigned(false);
			}
		});
		fingerpaint.SetRightClick(new FingerPaintView.FingerPaintClickListener() {
			@Override
			public void onClick(View v) {
				if (!fingerpaint.isSigned()) {
					LOG.showToast(OrderSignature.this, "请先签名");
					return;
				}
				fingerpaint.setlockSignature(true);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect on the bytes.
				fingerpaint.SaveAsBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				Intent data = new Intent();
				data.putExtra("signarray", out.toByteArray());
				// Null coordinates become "", so the receiver always finds string extras.
				data.putExtra("longitude", baselongitude == null ? "" : baselongitude);
				data.putExtra("latitude", baselatitude == null ? "" : baselatitude);
				setResult(PridaliaAppConfig.QT_RESULT_OK, data);
				finish();
			}
		});
		findViewById(MResource.getIdByName(this, "id", "top_tv_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(PridaliaAppConfig.QT_RESULT_SIGN_CANCEL);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(PridaliaAppConfig.QT_RESULT_SIGN_CANCEL);
		}
		// The key is not consumed here: super still handles back, so the default back behaviour
		// follows with the cancel result already set.
		return super.onKeyDown(keyCode, event);
	}
}
