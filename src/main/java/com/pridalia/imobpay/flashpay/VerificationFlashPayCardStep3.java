/*
 * Takes a camera photo of the card front and passes it to VerificationFlashPayCardStep4, together
 * with the card number and the expiry received from the previous screen. Tapping the image opens
 * SelectPicPopupWindow, and its take-photo item runs takePic, which saves the temporary file name
 * in preferences before launching the camera. When the camera returns OK, onActivityResult calls
 * showPicFromCamera. That method rebuilds the path, decodes a downsampled bitmap into cc, deletes
 * the temporary file and saves a cached copy. The next button proceeds only once cc holds a
 * bitmap.
 */
package com.pridalia.imobpay.flashpay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.dialog.SelectPicPopupWindow;
import com.pridalia.imobpay.tools.AsyncImageLoader;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * <br>
 * 类描述:上传信用卡照片
 * 
 */
public class VerificationFlashPayCardStep3 extends BaseActivity {

	private ImageView iv_img,iv_check;
	private SelectPicPopupWindow menuWindow;
	private Button bt_next;
	private String imgTempName = "";
	private String imgCardName = "";
	private String cardNumber,year;
	/**
	 * The decoded card photo. It is null until a capture decodes, and it is recycled before each
	 * new decode.
	 */
	private Bitmap cc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flashpay_step3);
		init();
		initView();
		initQtPatParams();
	}

	@SuppressLint("NewApi")
	public void init() {
		setTitleName("照片验证");
		setTitleLeftBack();
		if(getIntent()!=null){
			// The expiry arrives as "yearmouth" in the 20YYMM form built by the previous screen
			// and is forwarded as "year".
			cardNumber = getIntent().getExtras().getString("cardNumber","");
			year = getIntent().getExtras().getString("yearmouth","");
		}
	}

	public void initView() {
		iv_img = (ImageView) findViewById(R.id.iv_idcard_a);
		bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
		iv_check = (ImageView) findViewById(R.id.iv_check1);
		iv_img.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		iv_check.setVisibility(View.GONE);
	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();

		pridaliaApplication = new Param("application");
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case com.example.payresources.R.id.bt_next:
			if(cc!=null){
				Intent intent = new Intent(VerificationFlashPayCardStep3.this,
						VerificationFlashPayCardStep4.class);
				intent.putExtra("cardNumber", cardNumber);
				intent.putExtra("year", year);
				// The bitmap travels as JPEG bytes at quality 100 in the "cardpic" extra, which
				// the next screen decodes back into a bitmap.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();  
				cc.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] bitmapByte = baos.toByteArray();
        		intent.putExtra("cardpic", bitmapByte);
				startActivityForResult(intent, 8886);
			}else{
				LOG.showToast(getApplicationContext(), "请先添加信用卡正面照片");
			}
			break;
		case R.id.iv_idcard_a:
			setPhotoPopupWindow();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful camera result is handled, so a cancelled capture leaves the current
		// photo as it was.
		if ((resultCode == RESULT_OK) && (requestCode == TAKE_PHOTO)) {
			showPicFromCamera(null);
		}
	}
	
	/**
	 * Request code for the camera intent, matched again in onActivityResult.
	 */
	final int TAKE_PHOTO = 0xb;
	public void takePic() {
		// Nothing happens when AsyncImageLoader reports no usable storage.
		if (AsyncImageLoader.avaiableSdcard()) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMddhhmmss");
			imgTempName = "/temp_" + format2.format(new Date()) + ".jpg";
			// The name is kept in preferences so showPicFromCamera can rebuild the path from there
			// instead of relying on the field.
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"temp_credit_img", imgTempName);
			LOG.showLog("imgTempName=" + imgTempName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalFilesDir(null), imgTempName)));
			intent.putExtra("scale", true);
			startActivityForResult(intent, TAKE_PHOTO);
		}
	}
	
	public void showPicFromCamera(String filePath) {
		// A null or empty path means the camera file: the saved name, which starts with a slash,
		// is appended to the external files directory.
		if (TextUtils.isEmpty(filePath)) {
			imgTempName = getExternalFilesDir(null)
					+ PreferenceUtil.getInstance(getApplicationContext())
							.getString("temp_credit_img", "");
		} else {
			imgTempName = filePath;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;

		File dF = new File(imgTempName);
		long len = dF.length();
		LOG.showLog("len = " + Long.toString(len));
		// The sample size is the file length divided by 100 KB, capped at 10. A 563200-byte file
		// gives 563200 / 102400 = 5.
		if (len > 100 * 1024) {
			int sample = (int) (len / (100 * 1024));
			options.inSampleSize = (sample > 10) ? 10 : sample;
			LOG.showLog("sample = " + Integer.toString(sample));
		} else {
			options.inSampleSize = 1;
		}

		LOG.showLog("sample=" + Integer.toString(options.inSampleSize));
		LOG.showLog("imgTempName=" + imgTempName);
		// The previous bitmap is released before the next decode to limit memory use.
		if (cc != null && !cc.isRecycled()) {
			cc.recycle();
		}
		cc = null;

		System.gc();
		imgCardName = imgTempName;
		
		cc = BitmapFactory.decodeFile(imgCardName, options);
		// The temporary file is deleted whether or not decoding succeeded.
		dF.delete();
		if (cc == null) {
			iv_img.setImageBitmap(null);
			iv_check.setVisibility(View.GONE);
			LOG.showToast(getApplicationContext(), "请先添加信用卡正面照片");
			return;
		}
		// The cached name is the last path segment minus its first character, prefixed with IMOB_
		// and placed under PridaliaAppConfig.imageCachePath. The full path is stored as
		// "credit_img".
		String[] name = imgCardName.split("/");
		imgCardName = name[name.length - 1];
		imgCardName = "IMOB_" + imgCardName.substring(1, imgCardName.length());
		imgCardName = PridaliaAppConfig.imageCachePath + imgCardName;
		PreferenceUtil.getInstance(getApplicationContext()).saveString(
				"credit_img", imgCardName);
		AsyncImageLoader.savePic(cc, imgCardName);
		iv_img.setImageBitmap(cc);
		bt_next.setBackgroundColor(getResources().getColor(R.color.bg_blue));
		bt_next.setTextColor(getResources().getColor(R.color.tv_white));
		iv_check.setVisibility(View.VISIBLE);
	}
	
	public void setPhotoPopupWindow() {
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick, 1);
		menuWindow.showAtLocation(this.findViewById(R.id.falsh_top),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			// Only the take-photo item acts; any other item just closes the popup.
			switch (v.getId()) {
			case R.id.btn_take_photo:
				takePic();
				break;
			default:
				break;
			}
		}
	};

}
