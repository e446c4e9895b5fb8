/*
 * Collects three photos (the front and back of an ID card and a shop photo), shows them as
 * previews and uploads them one after another to the server. The user taps a preview, picks the
 * camera in a popup, and the capture returns through onActivityResult to showPicFromCamera. There
 * it is downsampled, saved to the image cache, and its path is stored in preferences. onResume
 * reloads every stored path, so a chosen photo survives this screen being rebuilt while the camera
 * runs. The next button starts uploadPics on a worker thread. That method reports through
 * myhandler, and when all three slots succeed the handler clears the stored paths and opens the
 * success screen.
 */
package com.pridalia.imobpay.authentication;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.pridalia.imobpay.authentication.senior.SeniorCredit;
import com.pridalia.imobpay.convenience.BussinessInstruction;
import com.pridalia.imobpay.dialog.Infoupdate_Dialog;
import com.pridalia.imobpay.dialog.SelectPassportPopupWindow;
import com.pridalia.imobpay.inteface.CardpwdListener;
import com.pridalia.imobpay.tools.AsyncImageLoader;
import com.pridalia.imobpay.tools.BitmapUntils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PhoneinfoUtils;
import com.pridalia.imobpay.tools.PreferenceUtil;
import com.pridalia.imobpay.tools.UnitTransformUtil;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Loading;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上传照片
 */
public class UserCredentialsUpload extends BaseActivity implements View.OnClickListener, CardpwdListener {
	/**
	 * The three check marks show which slots already hold a picture; iv_check1 to 3 pair with
	 * iv_idcard_a, iv_idcard_b and iv_touxiang.
	 */
	ImageView iv_idcard_a, iv_idcard_b, iv_touxiang, iv_check1, iv_check2, iv_check3;
	TextView tv_tips;
	LinearLayout but_layout;
	LinearLayout piclayout1;
	Button bt_next;
	Infoupdate_Dialog infodialog;
	SelectPassportPopupWindow menuWindow; // 自定义的弹出框类
	File file, cropfile, picfile;
	/**
	 * These hold the decoded images for slots 1 to 3, and uploadPics encodes them.
	 * showPicFromCamera sets them from a fresh capture, and the onResume loaders set them from the
	 * cached files.
	 */
	private Bitmap myBitmap1, myBitmap2, myBitmap3;
	private String picPath;
	/**
	 * This is the slot the user is filling (1 front, 2 back, 3 shop). It is also saved under
	 * "selectiv" because the camera round trip may recreate the activity before showPicFromCamera
	 * reads it back.
	 */
	int selectiv;
	/**
	 * Each flag is set once its slot has a picture, from a capture or a stored path, and
	 * doUploadPics refuses to start unless all three are true.
	 */
	boolean hasFisrtPic = false, hasSecondPic = false, hasThirdPic = false;
	/**
	 * These are the apply-type codes sent with each image; index i matches myBitmap(i+1), and the
	 * array length drives the loops in uploadPics and isUploadSuccess.
	 */
	String[] upindexs = new String[] { "01", "02", "03" };
	/**
	 * These are the preview size in pixels from initView, reused as the crop aspect ratio and,
	 * doubled, as the crop output size.
	 */
	int picwidth, picheight;
	// 临时保存拍摄的照片
	private String imgTempName = "";
	// 保存身份证图片
	private String imgCardName = "";
	// 保存身份证反面图片
	private String imgCardReverseName = "";
	// 商铺照片
	private String imgProfile = "";

	/**
	 * 上传图片的请求对象
	 */
	Param pridaliaImg;
	/**
	 * These request fields get fresh values for every image inside uploadPics.
	 */
	Param pridaliaImgApplyType;
	Param pridaliaImgSign;

	private String tempPath;

	String picturePath;
	/**
	 * Each flag turns true only in the success callback for its slot, and uploadPics skips slots
	 * already true. A second press of next after a partial failure therefore resends only the
	 * failed images.
	 */
	boolean[] isokflag = new boolean[3];
	/**
	 * These hold the server response description for each slot, shown in the failure toast built
	 * by isUploadSuccess.
	 */
	String[] infos = new String[] { "", "", "" };


	// 拍照->图片裁剪
	final int TAKE_PHOTO = 11, PICK_PHOTO = 12, CROP_PHOTO = 13;
	/**
	 * currentindex is the slot being uploaded now; the request callback reads it to mark the right
	 * flag and to send message currentindex + 1.
	 */
	int currentindex = 0, upload_success_index = 0;
	/**
	 * These are the message codes for myhandler; a success for slot i sends i + 1, so the third
	 * image's success arrives as THRID_UPLOADED_SUCCESS (3).
	 */
	final int START_UPLOADED = 0, FIRST_UPLOADED_SUCCESS = 1, SECOND_UPLOADED_SUCCESS = 2, THRID_UPLOADED_SUCCESS = 3,
			UPLOADED_FINISH = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authenticate_user_credentials_upload);
		// initView must run before bindData because bindData attaches listeners to the views that
		// initView looks up.
		initView();
		bindData();
		initQtPatParams();
	}

	@SuppressLint("ResourceAsColor")
	public void initView() {
		setTitleLeftBack();
		setTitleName(getResources().getString(com.example.payresources.R.string.upload_documents));
		iv_idcard_a = (ImageView) findViewById(R.id.iv_idcard_a);
		iv_idcard_b = (ImageView) findViewById(R.id.iv_idcard_b);
		iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
		iv_check1 = (ImageView) findViewById(R.id.iv_check1);
		iv_check2 = (ImageView) findViewById(R.id.iv_check2);
		iv_check3 = (ImageView) findViewById(R.id.iv_check3);
		tv_tips = (TextView) findViewById(com.example.payresources.R.id.tv_tips);
		but_layout = (LinearLayout) findViewById(R.id.but_layout);
		bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
		bt_info = (Button) findViewById(com.example.payresources.R.id.tips_bt);
		// The tips button is made visible and labelled here, and onClick sends it to the business
		// instruction screen.
		bt_info.setVisibility(View.VISIBLE);
		bt_info.setText(com.example.payresources.R.string.author_upload_tips_bt_name);
		bt_info.setTextColor(getResources().getColor(com.example.payresources.R.color.text_blue));

		LOG.showLog("屏幕宽度 = " + PhoneinfoUtils.getWindowsWidth(this));

		// Example: a 1080 px screen at density 3 gives dip2px(40) = 120, so picwidth = (1080 -
		// 120) / 2 = 480, and picheight = 480 * 65 / 100 = 312 with integer division.
		picwidth = (PhoneinfoUtils.getWindowsWidth(this) - UnitTransformUtil.dip2px(this, 40.0F)) / 2;
		picheight = picwidth * 65 / 100;

		LOG.showLog("picwith = " + picwidth);
	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// uploadPics already runs on its own thread and reads pridaliaResult right after each
		// doRequest call returns.
		isNeedThread = false;
		// This parameter names the server transaction; the image, type and signature parameters
		// below are filled per photo in uploadPics.
		pridaliaApplication = new Param("application", "UserIdentityPicUpload2.Req");
		pridaliaImg = new Param("img");
		pridaliaImgApplyType = new Param("imgApplyType");
		pridaliaImgSign = new Param("imgSign");
	}

	/**
	 * 校验数据后开始上传图片
	 */
	public void doUploadPics() {
		if (!QtpayAppData.getInstance(this).isLogin()) {
			LOG.showToast(getApplicationContext(),
					getResources().getString(com.example.payresources.R.string.please_login_first));
			return;
		}
		// Next is disabled until the handler receives UPLOADED_FINISH, which stops a second upload
		// from starting while one runs; the network work runs off the UI thread.
		if (hasFisrtPic && hasSecondPic && hasThirdPic) {
			bt_next.setEnabled(false);
			new Thread() {
				public void run() {
					uploadPics();
				}
			}.start();
		} else {
			LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_upload_all_pic));
		}
	}

	/**
	 * 进行三张照片的上传
	 */
	public void uploadPics() {
		// UI changes go through myhandler because this method runs on the worker thread;
		// START_UPLOADED shows the loading dialog.
		myhandler.sendEmptyMessage(START_UPLOADED);
		for (int i = 0; i < upindexs.length; i++) {
			if (isokflag[i]) {
				continue;
			}
			currentindex = i;
			// The attribute and parameter lists are filled again for each image before its
			// doRequest call.
			pridaliaAttributeList.add(pridaliaApplication);
			byte[] imgBytes = null;
			if (i == 0) {
				imgBytes = BitmapUntils.getContent(myBitmap1);
			} else if (i == 1) {
				imgBytes = BitmapUntils.getContent(myBitmap2);
			} else if (i == 2) {
				imgBytes = BitmapUntils.getContent(myBitmap3);
			}
			// The image travels as hex text, two characters per byte, so a 50,000-byte image
			// becomes 100,000 characters.
			pridaliaImg.setValue(BitmapUntils.bytesToHexString(imgBytes));
			pridaliaImgApplyType.setValue(upindexs[i]);
			/* 校验数据签名 */
			pridaliaImgSign.setValue(CryptoUtils.getInstance().EncodeDigest(imgBytes));
			pridaliaParameterList.add(pridaliaImg);
			pridaliaParameterList.add(pridaliaImgApplyType);
			pridaliaParameterList.add(pridaliaImgSign);
			// Only the success callback changes state. The failure, other-state and login-anomaly
			// callbacks leave the flag false, and isUploadSuccess then reports that slot.
			doRequest(new onRequestSuccessListener() {
				@Override
				public void onTradeSuccess() {
					myhandler.sendEmptyMessage(currentindex + 1);
					isokflag[currentindex] = true;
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
			// The description is kept whether the request succeeded or not, and pridaliaResult is
			// cleared so the next image cannot pick up this response.
			if (pridaliaResult != null) {
				infos[currentindex] = pridaliaResult.getRespDesc();
				pridaliaResult = null;
			}
		}
		// UPLOADED_FINISH is sent after every slot has been tried, whatever the outcome.
		myhandler.sendEmptyMessage(UPLOADED_FINISH);
	}
	/**
	 * It returns true only when all three flags are set. Otherwise it toasts one line per failed
	 * slot, numbered from 1 with its reason; if only slot 2 failed, the toast names photo 2 and
	 * the text kept in infos[1].
	 */
	public boolean isUploadSuccess(){
		boolean flag = true;
		String msginfo = "";
		for (int i = 0; i < upindexs.length; i++) {
			if (!isokflag[i]) {
				msginfo += "第" + (i + 1) + "张照片上传失败，失败原因：" + infos[i] + "\r\n";
			}
		}
		if (!isokflag[0] || !isokflag[1] || !isokflag[2]) {
			LOG.showToast(this, msginfo);
			flag = false;
		}
		return flag;
	}

	public void bindData() {
		bt_next.setOnClickListener(this);
		bt_info.setOnClickListener(this);
		iv_idcard_a.setOnClickListener(this);
		iv_idcard_b.setOnClickListener(this);
		iv_touxiang.setOnClickListener(this);
		// The check marks start hidden, and onResume shows them again for slots that have a stored
		// path.
		iv_check1.setVisibility(View.GONE);
		iv_check2.setVisibility(View.GONE);
		iv_check3.setVisibility(View.GONE);
		tv_tips.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// TAKE_PHOTO passes null so showPicFromCamera rebuilds the capture path from the stored
		// temp name, while PICK_PHOTO hands the gallery URI to the crop screen.
		switch (requestCode) {
		case TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				showPicFromCamera(null);
			}
			break;
		case PICK_PHOTO:// 获取相册操作返回
			if (data != null)
				startPhotoZoom(data.getData());
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 图片裁剪
	 */
	public void startPhotoZoom(Uri uri) {
		// The crop keeps the preview's aspect ratio and outputs at twice its size; a 480 x 312
		// preview crops to 960 x 624.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", picwidth);
		intent.putExtra("aspectY", picheight);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", picwidth * 2);
		intent.putExtra("outputY", picheight * 2);
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);
		// The crop output path comes from the stored "picPath" by replacing ".jpg" with
		// "crop.jpg", so "/x/a.jpg" becomes "/x/acrop.jpg", and it is saved under "cropPath".
		picPath = PreferenceUtil.getInstance(this).getString("picPath", "");
		cropfile = new File(picPath.toString().replace(".jpg", "crop.jpg"));
		PreferenceUtil.getInstance(this).saveString("cropPath", cropfile.getAbsolutePath());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropfile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, CROP_PHOTO); // 启动跳转
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup always closes first; only the take-photo button does more.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				takePic();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		// A new popup is built on every click, including the next and tips buttons where it is
		// never shown.
		menuWindow = new SelectPassportPopupWindow(this, itemsOnClick);
		switch (v.getId()) {
		case com.example.payresources.R.id.bt_next:
			doUploadPics();
			break;
		case com.example.payresources.R.id.tips_bt:
			startActivity(new Intent(this, BussinessInstruction.class));
			break;
		case R.id.iv_idcard_a:
			// 获取身份证正面拍照

			selectiv = 1;
			// The slot is saved before the popup opens, so the result handling can find it even if
			// the activity is recreated while the camera runs.
			PreferenceUtil.getInstance(this).saveInt("selectiv", selectiv);
			// 显示窗口
			menuWindow.showAtLocation(this.findViewById(R.id.iv_idcard_a), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
					0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.iv_idcard_b:
			// 获取身份证反面拍照
			selectiv = 2;
			PreferenceUtil.getInstance(this).saveInt("selectiv", selectiv);
			// 显示窗口
			menuWindow.showAtLocation(this.findViewById(R.id.iv_idcard_b), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
					0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.iv_touxiang:
			// 获取商铺照片
			selectiv = 3;
			PreferenceUtil.getInstance(this).saveInt("selectiv", selectiv);

			// 显示窗口
			menuWindow.showAtLocation(this.findViewById(R.id.iv_touxiang), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					0); // 设置layout在PopupWindow中显示的位置

			break;
		case com.example.payresources.R.id.tv_tips:
			startActivity(new Intent(this, BussinessInstruction.class));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		LOG.showLog("onDestroy");
		super.onDestroy();
	}

	public void takePic() {
		// Without available external storage the tap does nothing.
		if (AsyncImageLoader.avaiableSdcard()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 拍摄的照片临时保存在本应用的外部存储目录下
            SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMddhhmmss");
            // The name starts with "/" so showPicFromCamera can append it straight to the external
            // files directory path.
            imgTempName = "/temp_" + format2.format(new Date()) + ".jpg";
			// The name is stored so showPicFromCamera can rebuild the capture path after the
			// camera returns, even if this field was lost.
			PreferenceUtil.getInstance(getApplicationContext()).saveString("temp_image_name",
					imgTempName);
			LOG.showLog("imgTempName=" + imgTempName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalFilesDir(null),
					imgTempName)));
			intent.putExtra("scale", true);
			startActivityForResult(intent, TAKE_PHOTO);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears every stored photo path, so the next visit starts with empty slots.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 清除图片
			PreferenceUtil.getInstance(getApplicationContext()).saveString("temp_image_name",
					"");
			PreferenceUtil.getInstance(getApplicationContext()).saveString("identity_img1", "");
			PreferenceUtil.getInstance(getApplicationContext()).saveString("identity_img2", "");
			PreferenceUtil.getInstance(getApplicationContext()).saveString("certificate_img1",
					"");
			PreferenceUtil.getInstance(getApplicationContext()).saveString("profile_img1", "");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Each slot's flag and check mark depend only on a non-empty stored path. loadDrawable
		// either returns a cached bitmap at once or delivers it later through the callback, and
		// both ways set the bitmap and the preview.
		String identity_img1 = PreferenceUtil.getInstance(getApplicationContext()).getString(
				"identity_img1", "");
		LOG.showLog("identity_img1=" + identity_img1);
		if (!TextUtils.isEmpty(identity_img1)) {
			hasFisrtPic = true;
			iv_check1.setVisibility(View.VISIBLE);
			Bitmap cached1 = AsyncImageLoader.loadDrawable(identity_img1, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						myBitmap1 = imageDrawable;
					}
					if (imageDrawable != null && iv_idcard_a != null) {
						iv_idcard_a.setImageBitmap(imageDrawable);
					}
				}
			});
			if (cached1 != null) {
				myBitmap1 = cached1;
				iv_idcard_a.setImageBitmap(myBitmap1);
			}
		}

		String identity_img2 = PreferenceUtil.getInstance(getApplicationContext()).getString(
				"identity_img2", "");
		LOG.showLog("identity_img2=" + identity_img2);
		if (!TextUtils.isEmpty(identity_img2)) {
			hasSecondPic = true;
			iv_check2.setVisibility(View.VISIBLE);
			Bitmap cached2 = AsyncImageLoader.loadDrawable(identity_img2, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						myBitmap2 = imageDrawable;
					}
					if (imageDrawable != null && iv_idcard_b != null) {
						iv_idcard_b.setImageBitmap(imageDrawable);
					}
				}
			});
			if (cached2 != null) {
				myBitmap2 = cached2;
				iv_idcard_b.setImageBitmap(myBitmap2);
			}
		}

		String profile_img = PreferenceUtil.getInstance(getApplicationContext()).getString(
				"profile_img1", "");
		LOG.showLog("profile_img=" + profile_img);
		if (!TextUtils.isEmpty(profile_img)) {
			hasThirdPic = true;
			iv_check3.setVisibility(View.VISIBLE);
			Bitmap cached3 = AsyncImageLoader.loadDrawable(profile_img, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						myBitmap3 = imageDrawable;
					}
					if (imageDrawable != null && iv_touxiang != null) {
						iv_touxiang.setImageBitmap(imageDrawable);
					}
				}
			});
			if (cached3 != null) {
				myBitmap3 = cached3;
				iv_touxiang.setImageBitmap(myBitmap3);
			}
		}
		super.onResume();
	}

	public void showPicFromCamera(String filePath) {
		// An empty or null argument means a camera capture, whose path is the external files
		// directory plus the stored temp name.
		if (TextUtils.isEmpty(filePath)) {
			imgTempName = getExternalFilesDir(null)
					+ PreferenceUtil.getInstance(getApplicationContext()).getString(
							"temp_image_name", "");
		} else {
			imgTempName = filePath;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		File dF = new File(imgTempName);
		long len = dF.length();
		LOG.showLog("len = " + Long.toString(len));
		// Example: a 350,000-byte file gives 350000 / 102400 = 3, and a 2,000,000-byte file gives
		// 19, capped to 10. BitmapFactory rounds these down to a power of two, so they act as 2
		// and 8.
		if (len > 102400L) {
			int sample = (int) (len / 102400L);
			options.inSampleSize = sample > 10 ? 10 : sample;
			LOG.showLog("sample = " + Integer.toString(sample));
		} else {
			options.inSampleSize = 1;
		}
		LOG.showLog("sample=" + Integer.toString(options.inSampleSize));
		LOG.showLog("imgTempName=" + imgTempName);
		// The slot comes from preferences, not the field, and defaults to the front of the ID
		// card.
		selectiv = PreferenceUtil.getInstance(getApplicationContext()).getInt("selectiv", 1);
		switch (selectiv) {
		case 1:
			hasFisrtPic = true;
			iv_check1.setVisibility(View.VISIBLE);
			// The old bitmap is recycled before the new decode so that two full images are not
			// held at once.
			if (myBitmap1 != null) {
				if (!myBitmap1.isRecycled())
					myBitmap1.recycle();
			}
			myBitmap1 = null;
			System.gc();
			imgCardName = imgTempName;
			myBitmap1 = BitmapFactory.decodeFile(imgCardName, options);
			// The cache name is the last path segment minus its first character, prefixed with
			// "IMOB_"; "temp_X.jpg" becomes "IMOB_emp_X.jpg" under imageCachePath.
			String[] name = imgCardName.split("/");
			imgCardName = name[name.length - 1];
			imgCardName = "IMOB_" + imgCardName.substring(1, imgCardName.length());
			imgCardName = PridaliaAppConfig.imageCachePath + imgCardName;
			// The cached path is stored under the slot's key so onResume reloads it. savePic
			// writes the downsampled bitmap, not the original capture.
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"identity_img1", imgCardName);
			AsyncImageLoader.savePic(myBitmap1, imgCardName);
			break;
		case 2:
			hasSecondPic = true;
			iv_check2.setVisibility(View.VISIBLE);
			if (myBitmap2 != null) {
				if (!myBitmap2.isRecycled())
					myBitmap2.recycle();
			}
			myBitmap2 = null;
			System.gc();
			imgCardReverseName = imgTempName;
			myBitmap2 = BitmapFactory.decodeFile(imgCardReverseName, options);
			name = imgCardReverseName.split("/");
			imgCardReverseName = name[name.length - 1];
			imgCardReverseName = "IMOB_" + imgCardReverseName.substring(1, imgCardReverseName.length());
			imgCardReverseName = PridaliaAppConfig.imageCachePath + imgCardReverseName;
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"identity_img2", imgCardReverseName);
			AsyncImageLoader.savePic(myBitmap2, imgCardReverseName);
			break;
		case 3:
			hasThirdPic = true;
			iv_check3.setVisibility(View.VISIBLE);
			if (myBitmap3 != null) {
				if (!myBitmap3.isRecycled())
					myBitmap3.recycle();
			}
			myBitmap3 = null;
			System.gc();
			imgProfile = imgTempName;
			// The shop photo is decoded at twice the resolution of the card photos; a sample of 10
			// becomes 5 and 3 becomes 1.
			if (options.inSampleSize > 1) {
				options.inSampleSize /= 2;
			}
			myBitmap3 = BitmapFactory.decodeFile(imgProfile, options);
			name = imgProfile.split("/");
			imgProfile = name[name.length - 1];
			imgProfile = "IMOB_" + imgProfile.substring(1, imgProfile.length());
			imgProfile = PridaliaAppConfig.imageCachePath + imgProfile;
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"profile_img1", imgProfile);
			AsyncImageLoader.savePic(myBitmap3, imgProfile);
			break;

		}
		// The full-size camera capture is no longer needed once it has been decoded.
		if (TextUtils.isEmpty(filePath)) {
			// A path passed in by the caller is left on disk.
			dF.delete();
		}
	}

	/**
	 * The handler is created on the main thread with the activity, so every dialog and view change
	 * requested by uploadPics runs on the UI thread.
	 */
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOADED_FINISH:
				// After every attempt the dialog closes and next works again. Only a full success
				// clears the stored paths, sets the authentication flag to 2, opens the success
				// screen and closes this one.
				progressDialog.dismiss();
				bt_next.setEnabled(true);
				if(isUploadSuccess()){
					// 初始化，清除图片缓存
					PreferenceUtil.getInstance(getApplicationContext()).saveString("temp_image_name", "");
					PreferenceUtil.getInstance(getApplicationContext()).saveString("identity_img1", "");
					PreferenceUtil.getInstance(getApplicationContext()).saveString("identity_img2", "");
					PreferenceUtil.getInstance(getApplicationContext()).saveString("certificate_img1", "");
					PreferenceUtil.getInstance(getApplicationContext()).saveString("profile_img1", "");
					QtpayAppData.getInstance(UserCredentialsUpload.this).setAuthenFlag(2);
					Intent intent = new Intent(UserCredentialsUpload.this, AuthenticateSuccess.class);
					startActivityForResult(intent, 8888);
					finish();
				}
				break;
			case START_UPLOADED:
				progressDialog = new Dialog_Loading(UserCredentialsUpload.this);
				progressDialog.show();
				break;
			// A success on the third slot closes the loading dialog before UPLOADED_FINISH
			// arrives.
			case THRID_UPLOADED_SUCCESS:
				progressDialog.dismiss();
				break;
			}

		}
	};

	@Override
	public void getcardpwd(String pwd) {
		// The entered password is not used here; the callback only moves on to the senior credit
		// screen and closes this one.
		Intent intent = new Intent(this, SeniorCredit.class);
		startActivity(intent);
		finish();
	}

}
