/*
 * Lets a merchant add a product: it collects a name and a price, gets a square product photo from
 * the camera or the gallery through a crop step, and sends a SaveGood.Req request that carries the
 * image as hex together with a digest. Tapping the picture opens a chooser whose handler starts
 * the camera or the picker. onActivityResult passes each result on to startPhotoZoom and finally
 * decodes the cropped file into the bitmap field. File paths move between these steps through the
 * PreferenceUtil keys picPath, cropPath and tempPath, so they stay available if the activity is
 * recreated. Saving runs checkparams and then addGoods, and a successful request finishes the
 * screen with RESULT_OK.
 */
package com.pridalia.imobpay.salesofgoods;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.iacquier.sdk.utils.CryptoUtils;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.dialog.SelectPicPopupWindow;
import com.pridalia.imobpay.tools.BitmapUntils;
import com.pridalia.imobpay.tools.DateUtil;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PhoneinfoUtils;
import com.pridalia.imobpay.tools.PreferenceUtil;

import java.io.File;
import java.util.Date;

public class MerchandiseAdd extends BaseActivity implements View.OnClickListener {

	EditText tv_goodsName;
	EditText tv_goodsPrice;
	ImageView iv_spico;
	SelectPicPopupWindow menuWindow;
	File file;
	/**
	 * Target file for the camera or picker step; its path is also stored as picPath so
	 * startPhotoZoom can derive the crop output name from it.
	 */
	File picfile;
	File cropfile;
	String goodName;
	/**
	 * Parsed price, set only by checkparams; addGoods sends it in Double string form, e.g. 12.5 is
	 * sent as "12.5".
	 */
	Double price;
	boolean flagOne = false;
	boolean flagTwo = false;
	Intent intent;
	/**
	 * Request codes that onActivityResult switches on; the take and pick results both lead into
	 * the crop request.
	 */
	final int TAKE_PHOTO = 11;
	final int PICK_PHOTO = 12;
	final int CROP_PHOTO = 13;
	private String tempPath;
	private String picPath;
	/**
	 * Cropped product image: it is null until a crop result decodes, checkparams requires it, and
	 * addGoods encodes it.
	 */
	Bitmap bitmap;
	String picturePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesofgoods_merchandise_add);
		initView();
		bindData();
	}

	/**
	 * bt_info is inherited from BaseActivity and is relabelled with the save string; it is the
	 * control that triggers validation and upload.
	 */
	public void initView() {
		setTitleName(getResources().getString(com.example.payresources.R.string.merchandise_add));
		setTitleLeftBack();
		setRightName("添加");
		bt_info = (Button) findViewById(com.example.payresources.R.id.tips_bt);
		bt_info.setText(getResources().getString(com.example.payresources.R.string.save));
		iv_spico = (ImageView) findViewById(R.id.iv_spico);
		tv_goodsName = (EditText) findViewById(R.id.tv_goodsName);
		tv_goodsPrice = (EditText) findViewById(R.id.tv_goodsPrice);
	}

	public void bindData() {

		iv_spico.setOnClickListener(this);
		bt_info.setOnClickListener(this);
		// Sets pridaliaApplication to the SaveGood.Req descriptor that addGoods later attaches to
		// the request.
		initQtPatParams();

	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		pridaliaApplication = new Param("application", "SaveGood.Req");
	}

	/**
	 * Returns true only when the name is non-empty, the price parses, lies in [0.1, 20000] and has
	 * at most two decimals, and a bitmap exists. Each failure shows one toast and returns false.
	 * It also fills goodName and price for addGoods, so it must run first.
	 */
	public boolean checkparams() {
		boolean paramflag = false;
		goodName = "" + tv_goodsName.getText().toString();
		if (goodName.length() == 0) {
			LOG.showToast(this, getResources().getString(com.example.payresources.R.string.product_name_can_not_be_empty));
		} else if (tv_goodsPrice.getText().toString() == null
				|| tv_goodsPrice.getText().toString().length() <= 0) {
			LOG.showToast(this, getResources().getString(com.example.payresources.R.string.product_price_can_not_be_empty));

		} else {
			try {
				price = Double.parseDouble(tv_goodsPrice.getText().toString());
				// Zero and negative prices get the generic price message, while prices between 0
				// and 0.1 or above 20000 get the lower or upper limit message. Text such as "abc"
				// throws NumberFormatException and also gets the generic message.
				if (price <= 0) {
					LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_correct_setting_commodity_prices));
					return paramflag;
				}
				if (price < 0.1) {
					LOG.showToast(this, getResources().getString(com.example.payresources.R.string.price_exceeds_the_lower_limit));
					return paramflag;
				}
				if (price > 20000) {
					LOG.showToast(this, getResources().getString(com.example.payresources.R.string.price_exceeds_the_upper_limit));
					return paramflag;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_correct_setting_commodity_prices));
				return paramflag;
			}

			try {
				// The substring runs from the dot up to but not including the last character, so
				// its length equals the number of decimals. For example, 12.345 gives ".34",
				// length 3, which is rejected; 12.34 gives ".3", which is accepted.
				String priceStr = "" + price;
				if (priceStr.contains(".")) {
					if (priceStr.substring(priceStr.indexOf("."), priceStr.length() - 1).length() > 2) {
						LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_correct_setting_commodity_prices));
						return paramflag;
					}
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}

			// The photo is checked last, so the name and price messages take precedence over it.
			if (bitmap == null) {
				LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_upload_product_photograph));
			} else {
				paramflag = true;
			}
		}
		return paramflag;
	}

	/**
	 * Queues the request descriptor and parameters on the inherited lists and sends them through
	 * doRequest. Only a successful trade is acted on, by posting After_REQUEST_SUCCESS to the
	 * handler, which leads to doAfterRequestSuccess. The image bytes from BitmapUntils.getContent
	 * are sent twice: hex-encoded as goodPic and digested as imgSign.
	 */
	public void addGoods() {
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(new Param("price", price + ""));
		pridaliaParameterList.add(new Param("goodName", goodName));
		pridaliaParameterList.add(new Param("goodStatus", "1"));
		pridaliaParameterList.add(new Param("goodPic", BitmapUntils.bytesToHexString(BitmapUntils.getContent(bitmap))));
		pridaliaParameterList.add(new Param("imgSign", CryptoUtils.getInstance().EncodeDigest((BitmapUntils.getContent(bitmap)))));

		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			@Override
			public void onOtherState() {

			}

			@Override
			public void onLoginAnomaly() {
			}

			@Override
			public void onTradeFailed() {

			}
		});
	}

	/**
	 * Hands RESULT_OK back to the launching activity and closes this screen.
	 */
	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		setResult(RESULT_OK);
		finish();
	}

	// 拍照及相册获取数据
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// Dismisses the chooser and then handles its two buttons. Both branches need usable
		// storage and make sure the imobpay directory under external storage exists. Each then
		// names a Goods_<timestamp>.jpg file and saves its path as picPath. The camera branch
		// passes that file as EXTRA_OUTPUT; the gallery branch only records the path, which
		// startPhotoZoom later uses to name the crop output.
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				if (PhoneinfoUtils.IsSdCardCanBeUsed()) {
					try {
						@SuppressWarnings("static-access")
						String externalStorageState = Environment.getExternalStorageDirectory() + File.separator + "imobpay";
						file = new File(externalStorageState);
						if (!file.exists()) {
							boolean filestate = file.mkdirs();
							// If mkdirs fails, no camera is started and only a toast is shown.
							if (filestate) {
								String picName = "Goods_" + DateUtil.DateToStr(new java.util.Date()) + ".jpg";
								picfile = new File(externalStorageState, picName);
								PreferenceUtil.getInstance(MerchandiseAdd.this).saveString("picPath", picfile.getAbsolutePath());
								Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
								getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picfile));
								startActivityForResult(getImageByCamera, TAKE_PHOTO);
								LOG.showLog("jics  to take", QtpayAppData.getInstance(MerchandiseAdd.this).getMobileNo() + QtpayAppData.getInstance(MerchandiseAdd.this).getPhone());
							} else {
								LOG.showToast(MerchandiseAdd.this, "创建文件失败");
							}
						} else {
							String picName = "Goods_" + DateUtil.DateToStr(new java.util.Date()) + ".jpg";
							picfile = new File(externalStorageState, picName);
							PreferenceUtil.getInstance(MerchandiseAdd.this).saveString("picPath", picfile.getAbsolutePath());
							Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
							getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picfile));
							startActivityForResult(getImageByCamera, TAKE_PHOTO);
							LOG.showLog("jics to  take", QtpayAppData.getInstance(MerchandiseAdd.this).getMobileNo() + QtpayAppData.getInstance(MerchandiseAdd.this).getPhone());
						}
					} catch (Exception e) {
						e.printStackTrace();
						LOG.showToast(MerchandiseAdd.this, "无法启动相机");
					}
				} else {
					LOG.showToast(getApplicationContext(), "SD卡目前不可用");
				}
				break;
			case R.id.btn_pick_photo:
				if (PhoneinfoUtils.IsSdCardCanBeUsed()) {
					try {
						@SuppressWarnings("static-access")
						String externalStorageState = Environment.getExternalStorageDirectory() + File.separator + "imobpay";
						file = new File(externalStorageState);
						if (!file.exists()) {
							boolean filestate = file.mkdirs();
							if (filestate) {
								String picName = "Goods_" + DateUtil.DateToStr(new java.util.Date()) + ".jpg";
								picfile = new File(externalStorageState, picName);
							} else {
								LOG.showToast(MerchandiseAdd.this, "创建文件失败");
							}
						} else {
							String picName = "Goods_" + DateUtil.DateToStr(new java.util.Date()) + ".jpg";
							picfile = new File(externalStorageState, picName);
						}
						PreferenceUtil.getInstance(MerchandiseAdd.this).saveString("picPath", picfile.getAbsolutePath());
						Intent getImage = new Intent(Intent.ACTION_PICK);
						getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(getImage, PICK_PHOTO);
						LOG.showLog("调用相册", "请求码 2");
					} catch (Exception e) {
						e.printStackTrace();
						LOG.showToast(MerchandiseAdd.this, "无法打开相册");
					}
				} else {
					LOG.showToast(getApplicationContext(), "SD卡目前不可用");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Starts the system crop activity on the given image, asking for a 1:1, 240x240 JPEG written
	 * to a file instead of returned in the intent. The output name is picPath with ".jpg" replaced
	 * by "crop.jpg", e.g. Goods_X.jpg becomes Goods_Xcrop.jpg. That path is saved as cropPath so
	 * onActivityResult can find it.
	 */
	public void startPhotoZoom(Uri uri) {
		intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 240);
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);
		picPath = PreferenceUtil.getInstance(this).getString("picPath", "");
		cropfile = new File(picPath.toString().replace(".jpg", "crop.jpg"));
		PreferenceUtil.getInstance(this).saveString("cropPath", cropfile.getAbsolutePath());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropfile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, CROP_PHOTO);
	}

	/**
	 * Save uploads only after validation passes; tapping the picture opens a new chooser anchored
	 * at the bottom centre.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case com.example.payresources.R.id.tips_bt:
			if (checkparams())
				addGoods();
			break;
		case R.id.iv_spico:
			menuWindow = new SelectPicPopupWindow(MerchandiseAdd.this, itemsOnClick, 0);
			menuWindow.showAtLocation(findViewById(R.id.iv_spico), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the photo pipeline: camera and gallery results both go to startPhotoZoom, and the crop
	 * result loads the image. tempPath records the uncropped source so the crop step can fall back
	 * to it.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		switch (requestCode) {
		// The camera result code is not checked; whether to crop depends only on whether the
		// picPath file now exists.
		case TAKE_PHOTO:
			LOG.showLog("jics  take", QtpayAppData.getInstance(this).getMobileNo() + QtpayAppData.getInstance(this).getPhone());
			picPath = PreferenceUtil.getInstance(this).getString("picPath", "");
			PreferenceUtil.getInstance(this).saveString("tempPath", picPath);
			File picFile = new File(picPath);
			if (picFile.exists()) {
				startPhotoZoom(Uri.fromFile(picFile));
			} else {
				LOG.showToast(getApplicationContext(), "照片保存失败");
			}
			break;
		case PICK_PHOTO:
			if (data != null) {
				Uri mImageCaptureUri = data.getData();
				if ((mImageCaptureUri.toString().subSequence(0, 7)).equals("content")) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = getContentResolver().query(mImageCaptureUri, proj, null, null, null);
					int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					String img_path = actualimagecursor.getString(actual_image_column_index);
					actualimagecursor.close();
					System.out.println("处理之后" + img_path);
					PreferenceUtil.getInstance(this).saveString("tempPath", img_path);
				} else {
					System.out.println("相册返回" + mImageCaptureUri.toString().substring(7));
					PreferenceUtil.getInstance(this).saveString("tempPath", mImageCaptureUri.toString().substring(7));
				}
				// The cropper receives the original URI, not the resolved path.
				startPhotoZoom(data.getData());
			}
			break;
		case CROP_PHOTO:
			LOG.showLog("jics  crop", QtpayAppData.getInstance(this).getMobileNo() + QtpayAppData.getInstance(this).getPhone());
			// Only a successful crop replaces the image; a cancelled crop leaves the earlier
			// bitmap shown.
			if (resultCode == RESULT_OK) {
				cropfile = new File(PreferenceUtil.getInstance(this).getString("cropPath", ""));
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;
				// Decodes at full size (sample size 1) with 16-bit ARGB_4444 pixels, which uses
				// half the memory of ARGB_8888.
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
				options.inPurgeable = true;
				options.inInputShareable = true;
				// The old bitmap is recycled to free its pixel memory, then nulled so that a
				// failed decode below can be detected.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				bitmap = null;
				if (cropfile.exists()) {
					bitmap = BitmapFactory.decodeFile(cropfile.getAbsolutePath(), options);
				}
				
				// If the crop file is missing or cannot be decoded, the uncropped source stored as
				// tempPath is decoded instead. If that is null too, the view is cleared and
				// checkparams will refuse to save.
				if (bitmap ==null) {
					tempPath = PreferenceUtil.getInstance(this).getString("tempPath", "");
					bitmap = BitmapFactory.decodeFile(tempPath, options);
				}
				
				iv_spico.setImageBitmap(bitmap);
			}
			break;
		default:
			break;
		}
		// The superclass is called for every request code, after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Frees the bitmap's pixel memory when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		LOG.showLog("jics", "onDestroy");
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}
}
