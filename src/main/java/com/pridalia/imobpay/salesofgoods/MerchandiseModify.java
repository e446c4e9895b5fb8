/*
 * Lets the user edit an existing goods item that arrives as a serialized GoodsInfo extra, showing
 * its picture, name and price and sending an "UpdateGood.Req" request on save. onCreate builds the
 * views, binds the item and sets the request's application parameter. Tapping the picture opens a
 * popup for camera or gallery; the result comes back through onActivityResult, goes to the system
 * crop activity and is then decoded into the shared bitmap field. File paths pass between these
 * steps through the PreferenceUtil keys "picPath", "cropPath" and "tempPath", which are read back
 * after each external activity returns. Saving runs checkparams before editGoods builds the
 * request, and on success the activity returns RESULT_OK and finishes.
 */
package com.pridalia.imobpay.salesofgoods;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pridalia.iacquier.sdk.utils.CryptoUtils;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.bean.GoodsInfo;
import com.pridalia.imobpay.dialog.SelectPicPopupWindow;
import com.pridalia.imobpay.tools.AsynImageLoader;
import com.pridalia.imobpay.tools.BitmapUntils;
import com.pridalia.imobpay.tools.DateUtil;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PhoneinfoUtils;
import com.pridalia.imobpay.tools.PreferenceUtil;
import com.pridalia.imobpay.tools.StringUnit;

import java.io.File;
import java.util.Date;

/**
 * Description: 编辑商品
 */

public class MerchandiseModify extends BaseActivity implements
		View.OnClickListener {
ImageView iv_spico;
EditText tv_goodsName;
EditText tv_goodsPrice;
SelectPicPopupWindow menuWindow;
File picfile, cropfile;
Bitmap bitmap;
private String tempPath;
private String picPath;//储存拍照后图片的路径
Intent intent;
Double price;
GoodsInfo item;
String goodName;
File file;
boolean unusedFlagA = false;
boolean unusedFlagB = false;
/**
 * Request codes for the three external activities; onActivityResult switches on them to pick the
 * next step.
 */
final int TAKE_PHOTO = 11, PICK_PHOTO = 12, CROP_PHOTO = 13;  
Bitmap defaultBitmap,errorBitmap;
AsynImageLoader loader;
boolean hasUpdate=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesofgoods_merchandise_add);
		initView();
		bindData();
		initQtPatParams();
	}

	public void initView() {
		setTitleName(getResources().getString(com.example.payresources.R.string.editing_goods));
		setTitleLeftBack();
		bt_info = (Button)findViewById(com.example.payresources.R.id.tips_bt);
		bt_info.setVisibility(View.VISIBLE);
		bt_info.setText(getResources().getString(com.example.payresources.R.string.save));
		iv_spico = (ImageView) findViewById(R.id.iv_spico);
		tv_goodsName = (EditText) findViewById(R.id.tv_goodsName);
		tv_goodsPrice = (EditText) findViewById(R.id.tv_goodsPrice);
	}

	public void bindData() {
		bt_info.setOnClickListener(this);
		defaultBitmap  = BitmapFactory.decodeResource(getResources(), R.drawable.ic_loading);  
		errorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_error);  
	    loader = new AsynImageLoader(new Handler(),defaultBitmap,errorBitmap);  
		// The caller must supply a GoodsInfo under "goodinfo", because it is dereferenced on the
		// next line.
		item = (GoodsInfo) getIntent().getSerializableExtra("goodinfo");
		iv_spico.setTag(item.getGoodpic());
		iv_spico.setOnClickListener(this);
		loader.loadBitmap(iv_spico);
		tv_goodsName.setText(item.getGoodname());
		// The stored price is formatted by StringUnit before display, so the field shows that text
		// rather than the raw value.
		tv_goodsPrice.setText(""+StringUnit.formatPriceToString(item.getPrice()));
	}
	@Override
	public void initQtPatParams(){
		super.initQtPatParams();
		// editGoods adds this Param to the attribute list, so it must be set before a save can
		// run.
		pridaliaApplication=new Param("application","UpdateGood.Req");
	}
	
	
	
	
	/**
	 * Returns true only when the name is non-empty and the price parses to a value from 0.1 to
	 * 20000 with the decimal check passed. It also fills goodName and price, which editGoods
	 * reads, so it must run first. Example: "0.05" parses and is positive but is under 0.1, so it
	 * shows the lower-limit toast; "abc" ends in the NumberFormatException branch.
	 */
	public boolean checkparams(){
		boolean isreturn=false;
		goodName = "" + tv_goodsName.getText().toString();
		if (goodName.length() == 0) {
			LOG.showToast(this, getResources().getString(com.example.payresources.R.string.product_name_can_not_be_empty));
			return isreturn;
		} 
		
		if (tv_goodsPrice.getText().toString() == null
				|| tv_goodsPrice.getText().toString().length() <= 0) {
			//金额对象为空
			LOG.showToast(this, getResources().getString(com.example.payresources.R.string.product_price_can_not_be_empty));
			return isreturn;
		}
		try {
			price = Double.parseDouble(tv_goodsPrice.getText()
					.toString());
			if (price <= 0) {
				//提示输入金额不正确
				LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_correct_setting_commodity_prices));
				return isreturn;
			}
			if (price < 0.1) {
				LOG.showToast(this, getResources().getString(com.example.payresources.R.string.price_exceeds_the_lower_limit));
				return isreturn;
			} else if (price > 20000) {
				LOG.showToast(this, getResources().getString(com.example.payresources.R.string.price_exceeds_the_upper_limit));
				return isreturn;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			//提示输入金额不正确
			LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_correct_setting_commodity_prices));
			return isreturn;
		}
		try {
			// The check works on the Double's own text, not the user's input. Trace: 12.345 gives
			// "12.345", substring(2, 5) is ".34" with length 3, so it is rejected; 12.5 gives
			// "12.5", substring(2, 3) is "." and it passes.
			String old = price + "";

			if (old.contains(".")
					&& old.substring(old.indexOf("."),
							old.length() - 1).length() > 2) {
				LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_correct_setting_commodity_prices));
				return isreturn;
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		
		isreturn=true;
		return isreturn;
	}
	
	
	
	/**
	 * Sends the values checked by checkparams. The price goes out as Double text, e.g. "12.5", and
	 * the status is always 1.
	 */
	public void editGoods(){
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(new Param("price", price + "")); // 商品金额
		pridaliaParameterList.add(new Param("goodId", item.getGoodid())); // 商品编号
		pridaliaParameterList.add(new Param("goodName", goodName)); // 商品名称
		pridaliaParameterList.add(new Param("goodStatus", 1 + "")); // 商品状态
		// bitmap is only non-null after a crop result has been decoded. Then the image bytes go as
		// hex along with a CryptoUtils digest of the same bytes; otherwise fixed values are sent
		// in their place.
		if (bitmap != null) {
			pridaliaParameterList.add(new Param("goodPic", BitmapUntils
					.bytesToHexString(BitmapUntils.getContent(bitmap))));
			pridaliaParameterList.add(new Param("imgSign", CryptoUtils
					.getInstance().EncodeDigest(BitmapUntils.getContent(bitmap))));
		} else {
			pridaliaParameterList.add(new Param("goodPic", "goodPic"));
			pridaliaParameterList.add(new Param("imgSign", "A9C5F852BE4B596864716EAFD2D9E62A"));
		}
		// Only success does anything here: it posts After_REQUEST_SUCCESS to the inherited
		// handler. Failure, other states and login problems leave the screen open.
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
	protected void doAfterRequestSuccess(){
		super.doAfterRequestSuccess();
		// RESULT_OK lets the calling screen know the edit was saved before this one closes.
		MerchandiseModify.this.setResult(Activity.RESULT_OK);
		MerchandiseModify.this.finish();
	}
	String picturePath;
	/**
	 * Handles the popup buttons. Both branches make sure an "imobpay" folder exists on external
	 * storage, name a file Goods_<date>.jpg and save its path as "picPath". startPhotoZoom later
	 * derives the crop file name from that path.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				if (PhoneinfoUtils.IsSdCardCanBeUsed()) {
					try {
						String sdcarduri = Environment.getExternalStorageDirectory() + File.separator + "imobpay";
						file = new File(sdcarduri);
						if (!file.exists()) {
							boolean mkdirs = file.mkdirs();
							if (mkdirs) {
								String picName = "Goods_" + DateUtil.DateToStr(new Date()) + ".jpg";
								picfile = new File(sdcarduri, picName);
								PreferenceUtil.getInstance(MerchandiseModify.this).saveString("picPath", picfile.getAbsolutePath());
								Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes the photo straight to picfile;
								// onActivityResult then checks that this file exists.
								getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picfile));
								startActivityForResult(getImageByCamera, TAKE_PHOTO);
							}else{
								LOG.showToast(MerchandiseModify.this,"创建文件失败");
							}
						}else{
							String picName = "Goods_" + DateUtil.DateToStr(new Date()) + ".jpg";
							picfile = new File(sdcarduri, picName);
							PreferenceUtil.getInstance(MerchandiseModify.this).saveString("picPath", picfile.getAbsolutePath());
							picPath = picfile.getAbsolutePath();
							Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picfile));
							startActivityForResult(getImageByCamera, TAKE_PHOTO);
						}
					} catch (Exception e) {
						e.printStackTrace();
						LOG.showToast(MerchandiseModify.this, "无法启动相机");
					}
				} else {
					LOG.showToast(getApplicationContext(), "SD卡目前不可用");
				}
				break;
			case R.id.btn_pick_photo:
				if (PhoneinfoUtils.IsSdCardCanBeUsed()) {
					try {
						String sdcarduri = Environment.getExternalStorageDirectory() + File.separator + "imobpay";
						file = new File(sdcarduri);
						if (!file.exists()) {
							boolean mkdirs = file.mkdirs();
							if (mkdirs) {
								String picName = "Goods_" + DateUtil.DateToStr(new Date()) + ".jpg";
								picfile = new File(sdcarduri, picName);
							}else{
								LOG.showToast(MerchandiseModify.this,"创建文件失败");
							}
						}else{
							String picName = "Goods_" + DateUtil.DateToStr(new Date()) + ".jpg";
							picfile = new File(sdcarduri, picName);
						}
						// The gallery picture is not written to picfile, but its path is still
						// saved because the crop output name is built from "picPath".
						PreferenceUtil.getInstance(MerchandiseModify.this).saveString("picPath", picfile.getAbsolutePath());
						Intent getImage = new Intent(Intent.ACTION_PICK); 
						getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); 
						startActivityForResult(getImage, PICK_PHOTO);
						LOG.showLog("调用相册", "请求码 2");
					} catch (Exception e) {
						e.printStackTrace();
						LOG.showToast(MerchandiseModify.this, "无法打开相册");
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
	 * Asks the crop activity for a square 240x240 JPEG written to a file ("return-data" false),
	 * not returned in the Intent. The output path is picPath with ".jpg" replaced by "crop.jpg",
	 * e.g. Goods_X.jpg becomes Goods_Xcrop.jpg, and it is saved as "cropPath" for the CROP_PHOTO
	 * result.
	 */
	public void startPhotoZoom(Uri uri) {
		intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 240);
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);
		picPath = PreferenceUtil.getInstance(this).getString("picPath","");
		cropfile = new File(picPath.toString().replace(".jpg", "crop.jpg"));
		PreferenceUtil.getInstance(this).saveString("cropPath",cropfile.getAbsolutePath());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropfile)); 
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, CROP_PHOTO);
	}

	@Override
	public void onClick(View v) {
		// A new popup is built on every click, before the switch, so the picture case always shows
		// a fresh window bound to itemsOnClick.
		menuWindow = new SelectPicPopupWindow(MerchandiseModify.this,itemsOnClick, 0);
		switch (v.getId()) {
		case com.example.payresources.R.id.tips_bt:
			if(checkparams()){
				editGoods();
			}
			break;	
		case R.id.iv_spico:
			menuWindow.showAtLocation(findViewById(R.id.iv_spico),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        switch (requestCode) {  
            case TAKE_PHOTO:
            	// resultCode is not checked here; the existence of the photo file decides whether
            	// cropping starts.
            	picPath = PreferenceUtil.getInstance(this).getString("picPath","");
            	// tempPath holds the uncropped image, which the CROP_PHOTO branch decodes if the
            	// cropped file cannot be read.
            	PreferenceUtil.getInstance(this).saveString("tempPath",picPath);
            	if(new File(picPath).exists()){
            		startPhotoZoom(Uri.fromFile(new File(picPath)));
            	}else{
            		LOG.showToast(getApplicationContext(), "照片保存失败");
            	}
                break;  
            case PICK_PHOTO:
            	if (data != null){ 
    			// 得到图片的全路径 
				Uri mImageCaptureUri = data.getData();
				if(mImageCaptureUri.toString().subSequence(0, 7).equals("content")) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = getContentResolver().query(mImageCaptureUri, proj, null, null, null);
					if (actualimagecursor != null) {
						try {
							int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							actualimagecursor.moveToFirst();
							String img_path = actualimagecursor.getString(actual_image_column_index);
							System.out.println("处理之后"+img_path);
							PreferenceUtil.getInstance(this).saveString("tempPath",img_path);
						} finally {
							actualimagecursor.close();
						}
					}
				}
				else{
					System.out.println("相册返回"+mImageCaptureUri.toString().substring(7));
					PreferenceUtil.getInstance(this).saveString("tempPath",mImageCaptureUri.toString().substring(7));
				}
				// Cropping gets the URI returned by the gallery, whichever branch recorded
				// tempPath.
				startPhotoZoom(data.getData());
            	}
            	break;
            case CROP_PHOTO:
                // The old bitmap is recycled before it is replaced. Then the cropped file is
                // decoded at full size in ARGB_4444. If that file is missing or fails to decode,
                // the uncropped tempPath image is used instead, so bitmap stays null only if both
                // fail.
                if (resultCode == RESULT_OK) {
                		cropfile = new File(PreferenceUtil.getInstance(this).getString("cropPath",""));
                		BitmapFactory.Options options = new BitmapFactory.Options();
                		options.inJustDecodeBounds = false;    
                		options.inSampleSize = 1; 
                		options.inPreferredConfig = Bitmap.Config.ARGB_4444;  
                		options.inPurgeable = true;  
                		options.inInputShareable = true;  
                		if (bitmap != null && bitmap.isRecycled() == false) {
                			bitmap.recycle();
                		}
                		bitmap = null;
                		if (cropfile.exists()) {
	                		bitmap = BitmapFactory.decodeFile(cropfile.getAbsolutePath(), options);    
                		}
                		if(bitmap == null){
                			tempPath = PreferenceUtil.getInstance(this).getString("tempPath","");
                			bitmap = BitmapFactory.decodeFile(tempPath, options);
                		}
                		iv_spico.setImageBitmap(bitmap);
                }
                break; 
            default:  
                break;  
        }  
		// The base class gets every result after this activity has handled its own request codes.
		super.onActivityResult(requestCode, resultCode, data);  
	}  

	@Override
	protected void onDestroy() {
		LOG.showLog("jics", "onDestroy");
			// Frees the last decoded picture, the only bitmap this screen decodes from a file.
			if (bitmap != null) {
				bitmap.recycle();
			}
		super.onDestroy();
	}
}
