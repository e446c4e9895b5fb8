/*
 * Collects four images, one per slot (preference keys identity_img1, identity_img2, profile_img1
 * and certificate_img1), and uploads them one request per slot. Tapping a slot saves its number to
 * preferences and opens a picker popup. The camera result is downsampled, shown in the slot,
 * written to the image cache and its cache path saved, so onResume can restore every slot. The
 * next button runs uploadPics on a worker thread. It sends each slot not yet accepted as a hex
 * string with a type code and a digest, and reports progress to the main thread through myhandler.
 * When all four slots succeed, the authentication flag is set to 2, the saved paths are cleared
 * and the success screen opens.
 */
package com.pridalia.imobpay.authentication;

import android.app.Activity;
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
import android.view.View.OnClickListener;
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
import com.pridalia.imobpay.tools.AsyncImageLoader.ImageCallback;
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
 * Handles clicks on the four slot images, both tip views and the next button, and also acts as the
 * card password listener whose callback opens SeniorCredit.
 */
public class MerchantCredentialsUpload extends BaseActivity implements OnClickListener, CardpwdListener {
	ImageView iv_idcard_a;
	ImageView iv_idcard_b;
	ImageView iv_touxiang;
	ImageView iv_zhizhao;
	ImageView iv_check1,iv_check2,iv_check3,iv_check4;
	TextView tv_tips;
	Button bt_next;

	LinearLayout but_layout;
	Button tips_bt; // 老是出现的办理流程图标

	SelectPassportPopupWindow menuWindow; // 选择照相的

	File picfile; // 上传图片的 路径
	
	/**
	 * Slot size in pixels, set in initView and used as the crop aspect ratio and, doubled, as the
	 * crop output size.
	 */
	int picwidth;
	int picheight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authenticate_merchant_credentials_upload);
		initView();
		bindData();
		initQtPatParams();
	}

	public void initView() {
		setTitleLeftBack();
		setTitleName(getResources().getString(
				com.example.payresources.R.string.upload_documents));
		iv_idcard_a = (ImageView) findViewById(R.id.iv_idcard_a);
		iv_idcard_b = (ImageView) findViewById(R.id.iv_idcard_b);
		iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
		iv_zhizhao = (ImageView) findViewById(R.id.iv_zhizhao);
		iv_check1 = (ImageView)findViewById(R.id.iv_check1);
		iv_check2 = (ImageView)findViewById(R.id.iv_check2);
		iv_check3 = (ImageView)findViewById(R.id.iv_check3);
		iv_check4 = (ImageView)findViewById(R.id.iv_check4);
		tv_tips = (TextView) findViewById(com.example.payresources.R.id.tv_tips);
		but_layout = (LinearLayout) findViewById(R.id.but_layout);
		bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
		tips_bt = (Button) findViewById(com.example.payresources.R.id.tips_bt);
		
		// Two slots share the screen width minus 40dp. On a 1080 px screen at density 3 that is
		// (1080 - 120) / 2 = 480.
		picwidth = (PhoneinfoUtils.getWindowsWidth(this) - UnitTransformUtil.dip2px(this, 40))/2; 
		// The multiply comes before the integer divide, so 480 gives 480 * 65 / 100 = 312 and
		// keeps the 65:100 ratio without losing it to truncation.
		picheight = picwidth* 65/100;
		
	}

	/**
	 * One Param object per field is reused for every slot, and uploadPics overwrites its value on
	 * each pass.
	 */
	Param pridaliaImg;
	Param pridaliaImgApplyType;
	Param pridaliaImgSign;

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// Cleared because uploadPics already runs on its own thread and reads pridaliaResult
		// straight after doRequest returns.
		isNeedThread = false;
		
		pridaliaApplication = new Param("application", "UserIdentityPicUpload3.Req");
		pridaliaImg = new Param("img");
		pridaliaImgApplyType = new Param("imgApplyType");
		pridaliaImgSign = new Param("imgSign");
		

	}
	/**
	 * Set true by onResume or showPicFromCamera once a slot has an image. All four must be true
	 * before doUploadPics sends anything.
	 */
	boolean hasFisrtPic = false;
	boolean hasSecondPic = false;
	boolean hasThirdPic = false;
	boolean hasFourthPic = false;
	public void doUploadPics() {
		if(QtpayAppData.getInstance(this).isLogin()) {
			// Saved paths are kept until every image has been uploaded, so onResume can still
			// restore the thumbnails after a partial upload or a missing slot.
			// Nothing is sent unless every slot has an image. A missing slot only shows a toast.
			if(hasFisrtPic && hasSecondPic && hasThirdPic && hasFourthPic){
				// Re-enabled only by the UPLOADED_FINISH message, so a second tap cannot start
				// another upload thread while one is running.
				bt_next.setEnabled(false);
				// Network work stays off the main thread. Dialog and button changes go back
				// through myhandler.
				new Thread(){
					@Override
					public void run() {
						uploadPics();
					}
				}.start();
			} else {
				LOG.showToast(this,getResources().getString(com.example.payresources.R.string.please_upload_all_pic));
			}
		} else {
			LOG.showToast(getApplicationContext(), getResources().getString(com.example.payresources.R.string.please_login_first));
			return;
		}
	}
	/**
	 * Type code sent with each image. Index 0 pairs with myBitmap1 and "01", up to index 3 with
	 * myBitmap4 and "04".
	 */
	String[] upindexs = { "01", "02", "03", "04" };
	private Bitmap myBitmap1;
	private Bitmap myBitmap2;
	private Bitmap myBitmap3;
	private Bitmap myBitmap4;
	
	private String imgTempName = "";
	private String imgCardName = "";
	private String imgCardReverseName = "";
	private String imgCertName = "";
	private String imgProfile = "";
	/**
	 * Per-slot result and server description. They persist for the life of the activity, so a
	 * later tap resends only the slots still false.
	 */
	boolean[] isokflag = new boolean[] { false, false, false, false };
	String[] infos = new String[] { "", "", "", "" };

	public void uploadPics() {
		// Runs on the worker thread, so the loading dialog is shown by the handler rather than
		// created here.
		myhandler.sendEmptyMessage(START_UPLOADED); // start loading
		for (int i = 0; i < upindexs.length; i++) {
			if (!isokflag[i]) { // 发送上傳請求沒執行
				// Kept in a field so the anonymous listener below can tell which slot the response
				// belongs to.
				currentindex = i;
				// 添加请求发送对象
				pridaliaAttributeList.add(pridaliaApplication);
				// 添加请求发送参数
				byte[] imgBytes = null;
				// Picks the bitmap by loop index: 0 and 1 are the identity slots, 2 the profile
				// slot and 3 the certificate slot.
				if (i == 0)
					imgBytes = BitmapUntils.getContent(myBitmap1);
				else if (i == 1)
					imgBytes = BitmapUntils.getContent(myBitmap2);
				else if (i == 2)
					imgBytes = BitmapUntils.getContent(myBitmap3);
				else if (i == 3)
					imgBytes = BitmapUntils.getContent(myBitmap4);
					// Hex doubles the size: a 50,000-byte JPEG is sent as a 100,000-character
					// string.
					pridaliaImg.setValue(BitmapUntils.bytesToHexString(imgBytes));
					pridaliaImgApplyType.setValue(upindexs[i]);
					// The digest is taken over the raw bytes, not over the hex string placed in
					// img.
					pridaliaImgSign.setValue(CryptoUtils.getInstance().EncodeDigest(
							imgBytes));
					pridaliaParameterList.add(pridaliaImg);
					pridaliaParameterList.add(pridaliaImgApplyType);
					pridaliaParameterList.add(pridaliaImgSign);
				doRequest(new onRequestSuccessListener() {

					@Override
					public void onTradeSuccess() {
						// Sends 1 to 4 for slots 0 to 3. The handler acts only on 4 and ignores
						// the rest.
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
				// Keeps the server's description for this slot so isUploadSuccess can quote it.
				// Nulling the field stops the next slot from picking up a stale response.
				if (pridaliaResult != null) {
					infos[currentindex] = pridaliaResult.getRespDesc();
					// 用完则销毁空间
					pridaliaResult = null;
				}
			}

		}
		// Sent after every slot has been tried, whatever the outcome. The handler then closes the
		// dialog and checks isokflag.
		myhandler.sendEmptyMessage(UPLOADED_FINISH);
	}
	/**
	 * 判断上传结果是否登记
	 * 
	 * @return isUploadSuccess
	 */
	public boolean isUploadSuccess() {
		// Builds one line per failed slot and shows it in a toast. Returns true only when all four
		// flags are set.
		boolean isUploadSuccess = true;
		String msginfo = "";
		for (int i = 0; i < upindexs.length; i++) {
			if (!isokflag[i]) { // 发送上傳請求沒執行
				// If slots 2 and 4 failed, the toast has two lines, numbered 2 and 4 (one-based),
				// each ending with that slot's stored server description.
				msginfo += "第" + (i + 1) + "张照片上传失败，失败原因：" + infos[i] + "\r\n";
			}
		}

		if (isokflag[0] && isokflag[1] && isokflag[2] && isokflag[3]) {

		} else {
			isUploadSuccess = false;
			LOG.showToast(this, msginfo);
		}
		return isUploadSuccess;
	}

	public void bindData() {
		// Must run after initView, because it uses the views found there.
		bt_next.setOnClickListener(this);
		tips_bt.setOnClickListener(this);
		iv_idcard_a.setOnClickListener(this);
		iv_idcard_b.setOnClickListener(this);
		iv_touxiang.setOnClickListener(this);
		iv_zhizhao.setOnClickListener(this);
		
		// Check marks stay hidden until onResume or showPicFromCamera finds an image for the slot.
		iv_check1.setVisibility(View.GONE);
		iv_check2.setVisibility(View.GONE);
		iv_check3.setVisibility(View.GONE);
		iv_check4.setVisibility(View.GONE);
		tv_tips.setOnClickListener(this);
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is matched by request code. A camera capture needs RESULT_OK, while a gallery
		// pick only needs non-null data.
		switch (requestCode) {
		case TAKE_PHOTO: // 拍照
			if (resultCode == Activity.RESULT_OK) {
				// Passing null makes showPicFromCamera rebuild the capture path from the temp name
				// saved in preferences.
				showPicFromCamera(null);
			}
			break;
		case PICK_PHOTO: // 直接读取照片		
			if (data != null) {
				// A picked image goes through the crop intent. Its result returns with request
				// code CROP_PHOTO.
				startPhotoZoom(data.getData());
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */

	public void startPhotoZoom(Uri uri) {

		// Sends the picked image to the system crop action and writes the cropped file to a path
		// derived from the saved picPath.
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例

		intent.putExtra("aspectX", picwidth);

		// With the 480 by 312 example, the crop box keeps the slot's 480:312 shape.
		intent.putExtra("aspectY", picheight);

		// outputX outputY 是裁剪图片宽高

		intent.putExtra("outputX", picwidth*2);

		// Output is twice the slot size: 960 by 624 in the same example.
		intent.putExtra("outputY", picheight*2);

		// The crop is written to the output file rather than returned in the intent extras.
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);	

		picPath = PreferenceUtil.getInstance(this).getString("picPath", "");
		// Inserts "crop" before the extension, so ".../a.jpg" becomes ".../acrop.jpg". Its
		// absolute path is stored under cropPath.
		cropfile = new File(picPath.toString().replace(".jpg", "crop.jpg"));
		PreferenceUtil.getInstance(this).saveString("cropPath",
				cropfile.getAbsolutePath());
		intent.putExtra("output", Uri.fromFile(cropfile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(intent, CROP_PHOTO);

	}

	String picturePath;
	File file;
	File cropfile;

	private String tempPath;

	private String cropPath;

	private String picPath;

	@Override
	public void onClick(View v) {
		// A new popup is built on every click, including clicks on the next button and the tip
		// views.
		menuWindow = new SelectPassportPopupWindow(this, itemsOnClick);

		switch (v.getId()) {
		case com.example.payresources.R.id.bt_next:
			doUploadPics();
			break;
		case com.example.payresources.R.id.tips_bt:
			startActivity(new Intent(this, BussinessInstruction.class));
			break;
		case com.example.payresources.R.id.tv_tips:
			startActivity(new Intent(this, BussinessInstruction.class));
			break;
		case R.id.iv_idcard_a:
			// The slot number is saved to preferences as well as the field, so showPicFromCamera
			// can read it after the camera activity returns.
			selectiv =1;
			PreferenceUtil.getInstance(this).saveInt("selectiv", selectiv);
			menuWindow.showAtLocation(findViewById(R.id.iv_idcard_a),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.iv_idcard_b:
			selectiv =2;
			PreferenceUtil.getInstance(this).saveInt("selectiv", selectiv);
			menuWindow.showAtLocation(findViewById(R.id.iv_idcard_b),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.iv_touxiang:
			selectiv=3;
			PreferenceUtil.getInstance(this).saveInt("selectiv", selectiv);
			menuWindow.showAtLocation(findViewById(R.id.iv_touxiang),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.iv_zhizhao:
			selectiv=4;
			PreferenceUtil.getInstance(this).saveInt("selectiv", selectiv);
			menuWindow.showAtLocation(findViewById(R.id.iv_zhizhao),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		LOG.showLog("onDestroy");
		super.onDestroy();
	}

	Infoupdate_Dialog infodialog;
	/**
	 * Request codes for the camera, gallery pick and crop activities, matched in onActivityResult.
	 */
	final int TAKE_PHOTO = 1;
	final int PICK_PHOTO = 2;
	final int CROP_PHOTO = 3;

	/**
	 * 去拍照
	 */
	public void takePic() {
		// Does nothing when AsyncImageLoader reports no usable external storage.
		if (AsyncImageLoader.avaiableSdcard()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			SimpleDateFormat dateString = new SimpleDateFormat(
					"yyyyMMddhhmmss");
			// The name starts with "/" so it can be appended straight to the external files
			// folder. It is saved because the field may not survive while the camera app runs.
			imgTempName = "/temp_" + dateString.format(new Date()) + ".jpg";
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"temp_image_name", imgTempName);
			LOG.showLog("imgTempName=" + imgTempName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(getExternalFilesDir(null), imgTempName)));
			startActivityForResult(intent, TAKE_PHOTO);
		}
	}

	int selectiv;

	/**
	 * Every popup button closes the popup. Only the take-photo button starts an action.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				takePic();
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clears all saved slot paths and the temp name, so the next visit starts with empty
		// slots.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"temp_image_name", "");
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"identity_img1", "");
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"identity_img2", "");
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"certificate_img1", "");
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"profile_img1", "");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Restores each slot from its saved cache path. An empty path leaves the slot and its has
		// flag unchanged.
		String identity_img1 = PreferenceUtil.getInstance(getApplicationContext()).getString("identity_img1", "");
		LOG.showLog("identity_img1="+identity_img1);
		if(!TextUtils.isEmpty(identity_img1)) {
			hasFisrtPic = true;
			iv_check1.setVisibility(View.VISIBLE);
			// If a bitmap is returned here it is shown at once. The callback covers an image that
			// finishes loading later.
			myBitmap1 = AsyncImageLoader.loadDrawable(identity_img1,
					new ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable,
						String imageUrl) {
					if (imageDrawable != null && iv_idcard_a != null) {
						iv_idcard_a.setImageBitmap(imageDrawable);
					}
				}
			});	
			if(myBitmap1 !=null ){
				iv_idcard_a.setImageBitmap(myBitmap1);
			}
		}
		String identity_img2 = PreferenceUtil.getInstance(getApplicationContext()).getString("identity_img2", "");
		LOG.showLog("identity_img2="+identity_img2);
		if(!TextUtils.isEmpty(identity_img2)) {
			hasSecondPic = true;
			iv_check2.setVisibility(View.VISIBLE);
			myBitmap2 = AsyncImageLoader.loadDrawable(identity_img2,
					new ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable,
						String imageUrl) {
					if (imageDrawable != null && iv_idcard_b != null) {
						iv_idcard_b.setImageBitmap(imageDrawable);
					}
				}
			});	
			if(myBitmap2 !=null ){
				iv_idcard_b.setImageBitmap(myBitmap2);
			}
		}
		String profile_img = PreferenceUtil.getInstance(getApplicationContext()).getString("profile_img1", "");
		LOG.showLog("profile_img="+profile_img);
		if(!TextUtils.isEmpty(profile_img)) {
			hasThirdPic = true;
			iv_check3.setVisibility(View.VISIBLE);
			myBitmap3 = AsyncImageLoader.loadDrawable(profile_img,
					new ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							if (imageDrawable != null && iv_touxiang != null) {
								iv_touxiang.setImageBitmap(imageDrawable);
							}
						}
					});	
			if(myBitmap3 !=null ){
				iv_touxiang.setImageBitmap(myBitmap3);
			}
		}
		String cert_img = PreferenceUtil.getInstance(getApplicationContext()).getString("certificate_img1", "");
		LOG.showLog("cert_img="+cert_img);
		if(!TextUtils.isEmpty(cert_img)) {
			hasFourthPic = true;
			iv_check4.setVisibility(View.VISIBLE);
			myBitmap4 = AsyncImageLoader.loadDrawable(cert_img,
					new ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							if (imageDrawable != null && iv_zhizhao != null) {
								iv_zhizhao.setImageBitmap(imageDrawable);
							}
						}
					});	
			if(myBitmap4 !=null ){
				iv_zhizhao.setImageBitmap(myBitmap4);
			}
		}
		super.onResume();
	}
	/**
	 * Message codes for myhandler. Values 1 to 4 match the currentindex + 1 sent on each slot's
	 * success.
	 */
	final int START_UPLOADED = 0x0;
	final int FIRST_UPLOADED_SUCCESS = 0x1;
	final int SECOND_UPLOADED_SUCCESS = 0x2;
	final int THRID_UPLOADED_SUCCESS = 0x3;
	final int FOURTH_UPLOADED_SUCCESS = 0x4;
	final int UPLOADED_FINISH = 0x5;
	int currentindex = 0;
	int upload_success_index = 0;
	/**
	 * Created with no looper argument during activity construction, so it is bound to the main
	 * thread and may touch views.
	 */
	private Handler myhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_UPLOADED:
				progressDialog = new Dialog_Loading(MerchantCredentialsUpload.this);
				progressDialog.show();
				break;
			// Sent when the last slot (index 3) succeeds. UPLOADED_FINISH dismisses the dialog
			// again regardless.
			case FOURTH_UPLOADED_SUCCESS:
				progressDialog.dismiss();
				break;
			case UPLOADED_FINISH:
				progressDialog.dismiss(); 
				bt_next.setEnabled(true);
				// On full success the saved paths are cleared so a later visit does not restore
				// images that were already sent.
				if (isUploadSuccess() == true) {
					QtpayAppData.getInstance(MerchantCredentialsUpload.this).setAuthenFlag(2);
					PreferenceUtil.getInstance(getApplicationContext()).saveString("temp_image_name", "");
					PreferenceUtil.getInstance(getApplicationContext()).saveString("identity_img1", "");
					PreferenceUtil.getInstance(getApplicationContext()).saveString("identity_img2", "");
					PreferenceUtil.getInstance(getApplicationContext()).saveString("certificate_img1", "");
					PreferenceUtil.getInstance(getApplicationContext()).saveString("profile_img1", "");
					Intent intent = new Intent(MerchantCredentialsUpload.this,AuthenticateSuccess.class);
					startActivityForResult(intent, 8888);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 从相机返回的数据
	 */
	public void showPicFromCamera(String filePath) {
		// Decodes the file with downsampling, shows it in the slot chosen by the saved selectiv,
		// caches a copy and saves the cache path under that slot's key.
		int sample;
		// A null or empty path means a camera result, which is the app's external files folder
		// plus the saved temp name.
		if (TextUtils.isEmpty(filePath)) {
			imgTempName = getExternalFilesDir(null)
					+ PreferenceUtil.getInstance(getApplicationContext())
							.getString("temp_image_name", "");
		} else {
			imgTempName = filePath;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Set to false so decodeFile returns a full bitmap rather than only its dimensions.
		opts.inJustDecodeBounds = false;

		// 缩放图片最大100K
		File imgFile = new File(imgTempName);
		long len = imgFile.length();
		LOG.showLog("len = " + Long.toString(len));
		// The sample size is file length in 100 KB units, truncated and capped at 10: 750,000
		// bytes gives 7, and 2,000,000 bytes gives 19, capped to 10. Files of 100 KB or less
		// decode at full size.
		if (len > 100 * 1024) {
			sample = (int) (len / (100 * 1024));
			opts.inSampleSize = sample > 10 ? 10 : sample;
			LOG.showLog("sample = " + Integer.toString(sample));
		} else {
			opts.inSampleSize = 1;
		}
		LOG.showLog("sample=" + Integer.toString((opts.inSampleSize)));

		String[] name;
		LOG.showLog("imgTempName=" + imgTempName);
		// Reads the slot saved by onClick and falls back to slot 1 if none was saved.
		selectiv = PreferenceUtil.getInstance(getApplicationContext()).getInt("selectiv", 1);
		switch (selectiv) {
		case 1:
			hasFisrtPic = true;
			iv_check1.setVisibility(View.VISIBLE);
			// The previous bitmap for this slot is released before decoding the new one, to limit
			// memory use.
			if (myBitmap1 != null) {
				if (!myBitmap1.isRecycled()) {
					myBitmap1.recycle();
				}
			}
			myBitmap1 = null;
			System.gc();
			imgCardName = imgTempName;
			myBitmap1 = BitmapFactory.decodeFile(imgCardName, opts);
			// Keeps the last path segment without its first character and prefixes "IMOB_":
			// ".../temp_X.jpg" becomes "IMOB_emp_X.jpg" under the image cache path.
			name = imgCardName.split("/");
			imgCardName = name[name.length - 1];
			imgCardName = "IMOB_"
					+ imgCardName.substring(1, imgCardName.length());
			imgCardName = PridaliaAppConfig.imageCachePath + imgCardName;
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"identity_img1", imgCardName);
			// save pic to cache
			AsyncImageLoader.savePic(myBitmap1, imgCardName);
			break;
		case 2:
			hasSecondPic = true;
			iv_check2.setVisibility(View.VISIBLE);
			if (myBitmap2 != null) {
				if (!myBitmap2.isRecycled()) {
					myBitmap2.recycle();
				}
			}
			myBitmap2 = null;
			System.gc();
			imgCardReverseName = imgTempName;
			myBitmap2 = BitmapFactory.decodeFile(imgCardReverseName, opts);
			name = imgCardReverseName.split("/");
			imgCardReverseName = name[name.length - 1];
			imgCardReverseName = "IMOB_"
					+ imgCardReverseName.substring(1,
							imgCardReverseName.length());
			imgCardReverseName = PridaliaAppConfig.imageCachePath
					+ imgCardReverseName;
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"identity_img2", imgCardReverseName);
			// save pic to cache
			AsyncImageLoader.savePic(myBitmap2, imgCardReverseName);
			break;
		case 3:
			hasThirdPic = true;
			iv_check3.setVisibility(View.VISIBLE);
			if (myBitmap3 != null) {
				if (!myBitmap3.isRecycled()) {
					myBitmap3.recycle();
				}
			}
			myBitmap3 = null;
			System.gc();
			imgProfile = imgTempName;
			// The profile slot keeps more detail: a sample of 7 becomes 3, and 10 becomes 5.
			if (opts.inSampleSize > 1) {
				opts.inSampleSize = opts.inSampleSize / 2;
			}
			myBitmap3 = BitmapFactory.decodeFile(imgProfile, opts);
			name = imgProfile.split("/");
			imgProfile = name[name.length - 1];
			imgProfile = "IMOB_"
					+ imgProfile.substring(1, imgProfile.length());
			imgProfile = PridaliaAppConfig.imageCachePath + imgProfile;
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"profile_img1", imgProfile);
			// save pic to cache
			AsyncImageLoader.savePic(myBitmap3, imgProfile);
			break;
		case 4:
			hasFourthPic = true;
			iv_check4.setVisibility(View.VISIBLE);
			if (myBitmap4 != null) {
				if (!myBitmap4.isRecycled()) {
					myBitmap4.recycle();
				}
			}
			myBitmap4 = null;
			System.gc();
			imgCertName = imgTempName;
			myBitmap4 = BitmapFactory.decodeFile(imgCertName, opts);
			name = imgCertName.split("/");
			imgCertName = name[name.length - 1];
			imgCertName = "IMOB_"
					+ imgCertName.substring(1, imgCertName.length());
			imgCertName = PridaliaAppConfig.imageCachePath + imgCertName;
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"certificate_img1", imgCertName);
			// save pic to cache
			AsyncImageLoader.savePic(myBitmap4, imgCertName);
			break;

		default:
			break;
		}
		// The full-size camera capture is no longer needed once it has been decoded.
		if (TextUtils.isEmpty(filePath)) {
			// The capture is deleted only when the path came from preferences, not when a caller
			// passed a file path.
			imgFile.delete();
		}

	}

	@Override
	public void getcardpwd(String cardpwd) {
		Intent intent = new Intent(this,SeniorCredit.class);
		startActivity(intent);
		finish();
	}

}
