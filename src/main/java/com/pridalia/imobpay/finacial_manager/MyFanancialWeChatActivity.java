/*
 * Shows a bundled image and saves a copy of it on a long press. The long-press listener decodes
 * the drawable and passes it to savePic along with the fixed file name. savePic writes the file
 * under imageCachePath when external storage is mounted, and under imageCachePath_data otherwise.
 * Both writers skip a file that already exists and toast the saved path on success.
 */
package com.pridalia.imobpay.finacial_manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.tools.LOG;

import java.io.File;
import java.io.FileOutputStream;

public class MyFanancialWeChatActivity extends BaseActivity {

	/**
	 * Used as the imageUrl argument; with no "/" in it, lastIndexOf returns -1 and the whole name
	 * is kept.
	 */
	final String filename = "financial_zxing.jpg";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_wechat_add);
		initView();
	}

	/** 判断存储空间是否存在 */
	private boolean avaiableSdcard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param bitmap
	 * @param imageUrl
	 */
	private void savePic(Bitmap bitmap, String imageUrl) {
		// A null bitmap or an empty name writes nothing and shows no message.
		if (bitmap != null && imageUrl != null && !"".equals(imageUrl)) {
			if (avaiableSdcard()) {
				savePicToSdcard(bitmap, imageUrl);
			} else {
				saveToDataDir(bitmap, imageUrl);
			}
		}
	}

	private void savePicToSdcard(Bitmap bitmap, String imageUrl) {
		FileOutputStream fos = null;
		// Keeps the text after the last "/", e.g. "a/b/c.jpg" gives "c.jpg".
		String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		String dirPath = PridaliaAppConfig.imageCachePath;
		// The directory and file name are joined with no separator, so the configured path must
		// end with one.
		File file = new File(dirPath + fileName);
		// An existing file is left untouched with no toast, so after the first save a long press
		// does nothing visible.
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				file.createNewFile();
				fos = new FileOutputStream(file);
				// Encodes the image as PNG; the quality value of 100 has no effect for this
				// lossless format.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				LOG.showToast(MyFanancialWeChatActivity.this, "您的图片保存在：" + dirPath + fileName);
			} catch (Exception e) {
				// Any failure, from creating the directory to writing the file, is only logged,
				// and no toast appears.
				Log.e("", e.toString());
			}
		}
	}

	private void saveToDataDir(Bitmap bitmap, String imageUrl) {
		FileOutputStream fos = null;
		String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		String dirPath = PridaliaAppConfig.imageCachePath_data;
		File file = new File(dirPath + fileName);
		// Same steps as savePicToSdcard, but the file goes under imageCachePath_data when external
		// storage is not mounted.
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				file.createNewFile();
				fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				LOG.showToast(MyFanancialWeChatActivity.this, "您的图片保存在：" + dirPath + fileName);
			} catch (Exception e) {
				Log.e("", e.toString());
			}
		}
	}

	public void initView() {
		setTitleName(getResources().getString(R.string.str_how_add_my_wechat_title));
		findViewById(com.example.payresources.R.id.iv_left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.iv_right).setVisibility(View.GONE);

		ImageView imageView = (ImageView) findViewById(R.id.iv_wechat_zxing);
		imageView.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The drawable is decoded again on every long press, and the bitmap is not reused.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.my_wechat_zxing);
				savePic( bitmap, filename);
				// Returning false leaves the long click unconsumed, so the view's other click
				// handling still runs.
				return false;
			}
		});
	}
}
