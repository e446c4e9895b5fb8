/*
 * Shows a fixed promotional image with three actions: copy puts a fixed string on the clipboard,
 * save writes the displayed image to external storage and registers it with the gallery, and share
 * opens a picture-sharing dialog. initView, called from onCreate, binds the buttons and builds the
 * share dialog once, so onClick relies on it having run. Saving runs in a fixed order: write the
 * PNG, insert it into MediaStore, then broadcast a media scan.
 */
package com.pridalia.imobpay.recommend;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.tool.LOG;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.dialog.ShareDialogPic;

import java.io.File;
import java.io.FileOutputStream;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ConcernedActivity extends BaseActivity implements View.OnClickListener {

	private Button share_bt, save_bt, copy_bt;
	private TextView solution_tv_1, solution_tv_2;
	private ImageView investgame_img;
	private ShareDialogPic shareDialog;
	/**
	 * Fixed text that the copy button puts on the clipboard.
	 */
	public final String investgame = "ruiwallet";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_investgames);
		initView();
	}

	private void initView() {
		setTitleName("关注公众号");
		setTitleLeftBack();
		solution_tv_1 = (TextView) findViewById(R.id.solution_tv_1);
		solution_tv_2 = (TextView) findViewById(R.id.solution_tv_2);
		copy_bt = (Button) findViewById(R.id.copy_bt);
		copy_bt.setOnClickListener(this);
		save_bt = (Button) findViewById(R.id.save_bt);
		save_bt.setOnClickListener(this);
		share_bt = (Button) findViewById(R.id.share_bt);
		share_bt.setOnClickListener(this);
		investgame_img = (ImageView) findViewById(R.id.investgame_img);
		// The share bitmap comes from the drawable resource, not from the ImageView; the cast
		// requires that resource to decode as a BitmapDrawable.
		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
				R.drawable.investgame_share);
		Bitmap bitmap = bd.getBitmap();
		// Built once here and shown again on each share click, so it always shares this same
		// bitmap.
		shareDialog = new ShareDialogPic(this, "", "", "", "", bitmap, false);
	}

	@Override
	public void onClick(View view) {
		// Compares by identity against the buttons stored in initView.
		if (view == copy_bt) {
			copy(investgame);
		} else if (view == save_bt) {
			// Save uses whatever drawable the ImageView currently holds, and the cast needs it to
			// be a BitmapDrawable.
			Bitmap image = ((BitmapDrawable) investgame_img.getDrawable())
					.getBitmap();
			saveImageToGallery(this, image);
		} else if (view == share_bt) {
			shareDialog.show();
		}
	}

	@SuppressLint("NewApi")
	private void copy(String content) {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is trimmed before it is stored under the clip label "data".
		ClipData myClip = ClipData.newPlainText("data", content.trim());
		cm.setPrimaryClip(myClip);
		LOG.showToast(getApplicationContext(), "已经复制成功");
	}

	/**
	 * 保存图片到系统
	 * */
	public void saveImageToGallery(Context context, Bitmap bmp) {
		// 首先保存图片
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"imob_temp");
		if (!appDir.exists()) {
			// mkdir creates only the last folder and its result is ignored. If it fails, the
			// stream below throws and the save stops there.
			appDir.mkdir();
		}
		// With a fixed name, each save overwrites the previous file in the same folder.
		String fileName = "investgame.png";
		File file = new File(appDir, fileName);
		// A write failure is logged and the save stops before the gallery steps.
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			LOG.showToast(getApplicationContext(), "保存失败");
			return;
		}
		try {
			// Failure here is only logged, so the scan broadcast and the success toast below still
			// run.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 最后通知图库更新
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The scan request points at the file path just written, so the gallery can index it.
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		context.sendBroadcast(intent);
		LOG.showToast(getApplicationContext(), "已经保存成功");
	}
}
