/*
 * Lets the user photograph the card with the camera app when no scan image is available, then
 * uploads the picture with the card number received as the CARDNO extra. Tapping the image area
 * records the chosen picture slot and launches the camera with a timestamped file in the app's
 * external files folder. onActivityResult then decodes that file into myBitmap1, caches a copy and
 * shows it. The next button uploads with UploadAdvancedVip.Req only for a logged-in user with a
 * decoded picture, and success opens SeniorCreditSucced. The temp and cached image paths are
 * shared through PreferenceUtil keys, which the upload and the back key both clear.
 */
package com.pridalia.imobpay.authentication;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.iacquier.sdk.utils.CryptoUtils;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.dialog.SelectPassportPopupWindow;
import com.pridalia.imobpay.tools.AsyncImageLoader;
import com.pridalia.imobpay.tools.BitmapUntils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PreferenceUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SeniorCreditStep3 extends BaseActivity implements View.OnClickListener {
	TextView tv_tips;
	LinearLayout piclayout1;
	ImageView iv_idcard_a;
	ImageView iv_check1;
	Button bt_next;
	private String picPath;
	int picwidth;
	int picheight;
	File file, cropfile, picfile;
	/**
	 * Set only after a photo decodes; doUploadPics uploads only while it is true.
	 */
	boolean hasFisrtPic = false;
	private String imgTempName = "";
	private String imgCardName = "";
	private Bitmap myBitmap1;
	String infos = "";
	boolean uploadok = false;
	int selectiv;
	SelectPassportPopupWindow menuWindow;
	String picturePath;
	/**
	 * Request code for the camera, and the only code onActivityResult acts on.
	 */
	final int TAKE_PHOTO = 11;
	private String tempPath;
	int currentindex = 0;
	int upload_success_index = 0;
	final int START_UPLOADED = 0;
	final int UPLOADED_FINISH = 4;
	String cardno="";
	/* pridalia data. */
	Param pridaliaAccountNo;
	Param pridaliaImg;
	Param pridaliaImgApplyType;
	Param pridaliaImgSign;
	Param qtpayflag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senior_credit_step3);
		// Card number from SeniorCreditStep1, sent as accountNo in uploadPics.
		cardno = getIntent().getStringExtra("CARDNO");
		initView();
		bindData();
	}

	/* initialize */
	public void initView() {
		setTitleLeftBack();
		setTitleName(getResources().getString(com.example.payresources.R.string.senior_creditcard));
		iv_idcard_a = (ImageView) findViewById(R.id.iv_idcard_a);
		iv_check1 = (ImageView) findViewById(R.id.iv_check1);
		bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
	}

	/* qt pay initialize. */
	@Override
	public void initQtPatParams() {
		// Called from onResume, which Android runs after onCreate and before any click, so
		// pridaliaAccountNo exists by the time uploadPics sets it. Each resume replaces these
		// Params with new ones.
		super.initQtPatParams();
		qtpayflag = new Param("flag", "01");
		pridaliaAccountNo = new Param("accountNo");
	}

	public void doUploadPics() {
		if (QtpayAppData.getInstance(SeniorCreditStep3.this).isLogin()) {
			// The stored image paths are cleared before the upload; the upload itself uses
			// myBitmap1 in memory, not these paths.
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"temp_credit_img", "");
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"credit_img", "");
			// Without a decoded photo the button does nothing, not even a toast.
			if (hasFisrtPic) {
				uploadPics();
			}
		} else {
			LOG.showToast(
					getApplicationContext(),
					getResources().getString(
							com.example.payresources.R.string.please_login_first));
		}
	}

	/* upload pics to server. */
	public void uploadPics() {
		// The picture is sent as a digest (picSign) and as hex text of the bitmap bytes
		// (signPicAscii), the same pair SeniorCreditStep1 sends.
		pridaliaParameterList.add(new Param("picSign", CryptoUtils
				.getInstance().EncodeDigest(
						BitmapUntils.getBitmapByte(myBitmap1))));
		pridaliaParameterList.add(new Param("signPicAscii",
				BitmapUntils.changeBytesToHexString(BitmapUntils
						.getBitmapByte(myBitmap1))));
		pridaliaApplication = new Param("application","UploadAdvancedVip.Req");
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

	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		if(pridaliaApplication.getValue().equals("UploadAdvancedVip.Req")){
			// The server's response description is shown before moving to the success screen.
			LOG.showToast(SeniorCreditStep3.this,pridaliaResult.getRespDesc());
			startActivityForResult(new Intent(this, SeniorCreditSucced.class), 8888);
		}
	}

	public void bindData() {
		bt_next.setOnClickListener(this);
		iv_idcard_a.setOnClickListener(this);
		iv_check1.setVisibility(View.GONE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				showPicFromCamera(null);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.example.payresources.R.id.bt_next:
			doUploadPics();
			break;
		case R.id.iv_idcard_a:
			// The chosen slot is saved to preferences as well as to the field, because
			// showPicFromCamera reads it back from preferences with 1 as the default.
			selectiv = 1;
			PreferenceUtil.getInstance(SeniorCreditStep3.this).saveInt(
					"selectiv", selectiv);
			takePic();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		LOG.showLog("onDestroy");
		super.onDestroy();
	}

	/* 照相 */
	public void takePic() {
		// Without usable external storage no camera intent is started, and the tap has no visible
		// effect.
		if (AsyncImageLoader.avaiableSdcard()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
			String filename = sdf.format(new Date());
			// The name starts with "/" because it is joined to the app's external files folder here
			// and in showPicFromCamera.
			imgTempName = "/temp_" + filename + ".jpg";
			// The temp name is kept in preferences so showPicFromCamera can rebuild the full path
			// from the external files folder after the camera returns.
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"temp_credit_img", imgTempName);
			LOG.showLog("imgTempName=" + imgTempName);
			File f = new File(getExternalFilesDir(null),
					imgTempName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			intent.putExtra("scale", true);
			startActivityForResult(intent, TAKE_PHOTO);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Leaving with the back key clears both stored image paths, so a later visit does not
			// pick up an old picture reference.
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"temp_credit_img", "");
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"credit_img", "");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		initQtPatParams();
		super.onResume();
	}

	public void showPicFromCamera(String filePath) {
		// A null or empty argument, as passed from onActivityResult, means the camera's temp file;
		// its path is rebuilt from the external files folder plus the stored temp name.
		if (TextUtils.isEmpty(filePath)) {
			imgTempName = getExternalFilesDir(null)
					+ PreferenceUtil.getInstance(getApplicationContext())
							.getString("temp_credit_img", "");
		} else {
			imgTempName = filePath;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		File imgfile = new File(imgTempName);
		long len = imgfile.length();
		LOG.showLog("len = " + Long.toString(len));
		// Sample size grows with file size in 100 KiB steps, capped at 10. A 350 KiB file gives
		// 358400 / 102400 = 3 (BitmapFactory may round this down to a power of two), a 2 MiB file
		// gives 20 and is capped to 10, and 100 KiB or less decodes at full size.
		if (len > 100 * 1024) {
			int sample = (int) (len / (100 * 1024));
			if (sample <= 10) {
				opts.inSampleSize = sample;
			} else {
				opts.inSampleSize = 10;
			}
			LOG.showLog("sample = " + Integer.toString(sample));
		} else {
			opts.inSampleSize = 1;
		}
		LOG.showLog("sample=" + Integer.toString(opts.inSampleSize));
		LOG.showLog("imgTempName=" + imgTempName);

		selectiv = PreferenceUtil.getInstance(getApplicationContext())
				.getInt("selectiv", 1);
		switch (selectiv) {
		case 1:
			hasFisrtPic = true;
			iv_check1.setVisibility(View.VISIBLE);
			// The previous bitmap is recycled before the new one is decoded, to release its pixel
			// memory.
			if (myBitmap1 != null && !myBitmap1.isRecycled()) {
				myBitmap1.recycle();
			}
			myBitmap1 = null;
			System.gc();
			imgCardName = imgTempName;
			myBitmap1 = BitmapFactory.decodeFile(imgCardName, opts);
			// The camera's temp file is deleted right after decoding, whether or not decoding
			// succeeded.
			imgfile.delete();
			// If the file could not be decoded, the flag and check mark are reset and a toast asks
			// for the card's front photo.
			if (myBitmap1 == null) {
				hasFisrtPic = false;
				iv_check1.setVisibility(View.GONE);
				LOG.showToast(getApplicationContext(), "请先添加信用卡正面照片");
				break;
			}
			// The cached copy is named from the last path segment with an IMOB_ prefix, placed
			// under imageCachePath and recorded as credit_img.
			String[] names = imgCardName.split("/");
			imgCardName = names[names.length - 1];
			imgCardName = "IMOB_"
					+ imgCardName.substring(1, imgCardName.length());
			imgCardName = PridaliaAppConfig.imageCachePath + imgCardName;
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"credit_img", imgCardName);
			AsyncImageLoader.savePic(myBitmap1, imgCardName);
			iv_idcard_a.setImageBitmap(myBitmap1);
			break;
		}
	}
}
