/*
 * Lets the user photograph the front of a credit card, preview it and upload it with the card
 * number, date and bank card id taken from the launching intent. takePic starts the camera writing
 * to a temporary file whose name is kept under the "temp_credit_img" preference; a successful
 * capture runs showPicFromCamera, which decodes a downscaled bitmap into cc, deletes the temporary
 * file, saves a copy under PridaliaAppConfig.imageCachePath and records that path as "credit_img".
 * onResume rebuilds the request parameters and reloads cc from "credit_img". The next button
 * uploads only once cc is set, and a successful request opens SeniorCredit2Step5. Leaving by the
 * title back button or the back key clears both preference keys.
 */
package com.pridalia.imobpay.authentication.senior;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pridalia.iacquier.sdk.utils.CryptoUtils;
import com.pridalia.iacquier.sdk.utils.LogUtil;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.authentication.SeniorCreditSucced;
import com.pridalia.imobpay.tools.AsyncImageLoader;
import com.pridalia.imobpay.tools.BitmapUntils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PreferenceUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SeniorCredit2Step3 extends BaseActivity {
	private int MY_SCAN_REQUEST_CODE = 100;
	private int SWIPING_CARD = 50;
	/**
	 * Camera request code; onActivityResult acts on it only when the result is RESULT_OK.
	 */
	final int TAKE_PHOTO = 11;
	TextView tv_left, tv_swipe, tv_scan;
	ImageView iv_left, iv_check1, iv_idcard_a, iv_swipe, iv_scan;
	String cardno = "", bankcardid = "", carddate = "", resultSwipeStr = "";
	/**
	 * Current card-front bitmap, set by showPicFromCamera or onResume; the next button refuses to
	 * upload while it is null.
	 */
	Bitmap cc;
	private String imgTempName = "", imgCardName = "";
	Button bt_next;
	Param qtpayflag;
	Param pridaliaAccountNo;
	boolean isMoneyEntered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.senior_credit_step23);
		initView();
	}

	public void initView() {
		setTitleLeftBack();
		// A missing extra leaves the field null instead of "", and for BankcardId that makes
		// addFlag "1" in uploadcardpic.
		cardno = getIntent().getStringExtra("CARDNO");
		carddate = getIntent().getStringExtra("CARDDATE");
		bankcardid = getIntent().getStringExtra("BankcardId");
		setTitleName(getResources().getString(com.example.payresources.R.string.senior_creditcard));
		setTitleLeftBack();

		iv_idcard_a = (ImageView) findViewById(R.id.iv_idcard_a);
		iv_check1 = (ImageView) findViewById(R.id.iv_check1);
		iv_check1.setVisibility(View.GONE);
		iv_swipe = (ImageView) findViewById(R.id.iv_swipe);
		iv_scan = (ImageView) findViewById(R.id.iv_scan);
		iv_idcard_a = (ImageView) findViewById(R.id.iv_idcard_a);
		iv_idcard_a.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePic();
			}
		});
		linear_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing both keys keeps a later visit from reloading this picture in onResume.
				PreferenceUtil.getInstance(getApplicationContext())
						.saveString("temp_credit_img", "");
				PreferenceUtil.getInstance(getApplicationContext()).saveString(
						"credit_img", "");
				finish();
			}
		});
		bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cc == null)
					LOG.showToast(SeniorCredit2Step3.this, "请先添加信用卡正面照片");
				else
					uploadcardpic();
			}
		});
	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// Runs on every onResume, so each return to the screen gets fresh Param objects; the
		// account number gets its value only just before a request.
		pridaliaApplication = new Param("application");// 交易
		qtpayflag = new Param("flag", "01");// 类型
		pridaliaAccountNo = new Param("accountNo");// 账户号
	}

	public void uploadcardno() {
		// A new application Param carries the transaction name, which doAfterRequestSuccess
		// compares to pick the next screen.
		pridaliaApplication = new Param("application", "CheckAdvancedVip.Req");// 交易
		pridaliaAccountNo.setValue(cardno);
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(qtpayflag);
		pridaliaParameterList.add(pridaliaAccountNo);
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

	public void uploadcardpic() {
		// The stored paths are cleared before sending, so onResume will not show this picture
		// again when the user comes back.
		PreferenceUtil.getInstance(getApplicationContext()).saveString(
				"temp_credit_img", "");
		PreferenceUtil.getInstance(getApplicationContext()).saveString(
				"credit_img", "");
		pridaliaAccountNo.setValue(cardno);
		// The digest and the hex text are both made from the same bitmap bytes of cc.
		pridaliaParameterList.add(new Param("picSign", CryptoUtils.getInstance()
				.EncodeDigest(BitmapUntils.getBitmapByte(cc))));
		pridaliaParameterList.add(new Param("signPicAscii", BitmapUntils
				.changeBytesToHexString(BitmapUntils.getBitmapByte(cc))));
		pridaliaApplication = new Param("application", "UploadAdvancedVip.Req");// 交易
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(qtpayflag);
		pridaliaParameterList.add(pridaliaAccountNo);
		pridaliaParameterList.add(new Param("CreditCardDate", carddate));
		pridaliaParameterList.add(new Param("CreditCardTime", carddate));
		pridaliaParameterList.add(new Param("id", bankcardid));
		// An empty id means a new card and gives "0"; any other value, null included, gives "1".
		pridaliaParameterList.add(new Param("addFlag", "".equals(bankcardid) ? "0"
				: "1"));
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
		// Both transactions open the next screen with request code 8888; any other application
		// value does nothing here.
		if (pridaliaApplication.getValue().equals("CheckAdvancedVip.Req")) {
			this.startActivityForResult(new Intent(this,
					SeniorCreditSucced.class), 8888);
		} else if (pridaliaApplication.getValue().equals("UploadAdvancedVip.Req")) {
			this.startActivityForResult(new Intent(this,
					SeniorCredit2Step5.class).putExtra("ActionType", "bing")
					.putExtra("CARDNO", cardno), 8888);
		}
	}

	public void takePic() {
		// Without available external storage the tap does nothing.
		if (AsyncImageLoader.avaiableSdcard()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMddhhmmss");
			// The name starts with "/" so it can be appended straight to the app's external files
			// directory. It is saved in preferences so the path survives if this activity is
			// recreated while the camera is open.
			imgTempName = "/temp_" + format2.format(new Date()) + ".jpg";
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"temp_credit_img", imgTempName);
			LOG.showLog("imgTempName=" + imgTempName);
			// The camera writes the full image to this file in the app's external files directory;
			// showPicFromCamera rebuilds the same path from the saved preference.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					getExternalFilesDir(null), imgTempName)));
			intent.putExtra("scale", true);
			startActivityForResult(intent, TAKE_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful capture for TAKE_PHOTO is handled; a cancelled camera leaves cc and
		// the preview unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == TAKE_PHOTO) {
				showPicFromCamera(null);
			}
		} else if (resultCode == PridaliaAppConfig.QT_RESULT_OK) {
			resultSwipeStr = data.getExtras().getString("result");
			LogUtil.printInfo("Cardno result received");
			tv_swipe.setText(resultSwipeStr);
		}
	}

	@Override
	protected void onResume() {
		// Parameters are rebuilt before super.onResume so requests always start from fresh Param
		// objects.
		initQtPatParams();
		final String identity_img1 = PreferenceUtil.getInstance(
				getApplicationContext()).getString("credit_img", "");
		LOG.showLog("identity_img1=" + identity_img1);
		if (!TextUtils.isEmpty(identity_img1)) {
			iv_check1.setVisibility(View.VISIBLE);
			// Both the returned bitmap and the callback assign cc and the preview, so the picture
			// appears whichever way the loader yields it.
			Bitmap cached = AsyncImageLoader.loadDrawable(identity_img1,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							if (imageDrawable != null
									&& iv_idcard_a != null) {
								cc = imageDrawable;
								iv_idcard_a.setImageBitmap(imageDrawable);
							}
						}
					});
			if (cached != null) {
				cc = cached;
				iv_idcard_a.setImageBitmap(cc);
			}
		}
		super.onResume();
	}

	public void showPicFromCamera(String filePath) {
		// With no path given, the temporary file is found from the external files directory plus
		// the stored name, which begins with "/".
		if (TextUtils.isEmpty(filePath))
			imgTempName = getExternalFilesDir(null)
					+ PreferenceUtil.getInstance(getApplicationContext())
							.getString("temp_credit_img", "");
		else
			imgTempName = filePath;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		File dF = new File(imgTempName);
		long len = dF.length();
		LOG.showLog("len = " + Long.toString(len));
		// Sampling is the file size in 100 KB units, capped at 10: a 358400-byte file gives 358400
		// / 102400 = 3, a 1572864-byte file gives 15 and is capped to 10, and files of 100 KB or
		// less decode at full size.
		if (len > 100 * 1024) {
			int sample = (int) (len / (100 * 1024));
			options.inSampleSize = sample > 10 ? 10 : sample;
			LOG.showLog("sample = " + Integer.toString(sample));
		} else
			options.inSampleSize = 1;
		LOG.showLog("sample=" + Integer.toString(options.inSampleSize));
		LOG.showLog("imgTempName=" + imgTempName);
		iv_check1.setVisibility(View.VISIBLE);
		// The previous bitmap is recycled and dropped before decoding so two full images are not
		// held at once.
		if (cc != null && !cc.isRecycled())
			cc.recycle();
		cc = null;
		System.gc();
		imgCardName = imgTempName;
		cc = BitmapFactory.decodeFile(imgCardName, options);
		// The temporary file is removed whether or not decoding worked, so the cached copy saved
		// below is the only one kept.
		dF.delete();
		// On failure the preview and check mark are cleared and "credit_img" is left untouched, so
		// onResume still shows any earlier saved picture.
		if (cc == null) {
			iv_idcard_a.setImageBitmap(null);
			iv_check1.setVisibility(View.GONE);
			LOG.showToast(getApplicationContext(), "请先添加信用卡正面照片");
			return;
		}
		// Only the last path segment is kept and its first character dropped: "temp_A.jpg" becomes
		// "IMOB_emp_A.jpg" under the image cache path.
		String[] name = imgCardName.split("/");
		imgCardName = name[name.length - 1];
		imgCardName = "IMOB_" + imgCardName.substring(1, imgCardName.length());
		imgCardName = PridaliaAppConfig.imageCachePath + imgCardName;
		PreferenceUtil.getInstance(getApplicationContext()).saveString(
				"credit_img", imgCardName);
		// The path is stored in preferences before saving so onResume can reload the picture after
		// the activity is recreated.
		AsyncImageLoader.savePic(cc, imgCardName);
		iv_idcard_a.setImageBitmap(cc);
	}

	public void showPicFromScan() {
		iv_check1.setVisibility(View.VISIBLE);

		imgCardName = imgTempName;
		SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMddhhmmss");
		// The name is built from the current time alone, and cc is saved as it is with no
		// downscaling.
		imgCardName = "IMOB_temp_" + format2.format(new Date()) + ".jpg";
		imgCardName = PridaliaAppConfig.imageCachePath + imgCardName;
		PreferenceUtil.getInstance(getApplicationContext()).saveString(
				"credit_img", imgCardName);
		AsyncImageLoader.savePic(cc, imgCardName);
		iv_idcard_a.setImageBitmap(cc);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears both keys like the title back button; super.onKeyDown still handles
		// the key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"temp_credit_img", "");
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"credit_img", "");
		}

		return super.onKeyDown(keyCode, event);
	}
}
