/*
 * Bottom popup for choosing a photo by camera or gallery, in one of two layouts. The delete layout
 * also previews an existing image and offers a delete button; the upload layout is plain.
 * setDeleteLayout or setUploadLayout must run before the popup is shown, since each inflates
 * mMenuView and then calls initView, which binds the shared buttons and configures the window.
 * Clicks on take, pick and delete go to the listener given at construction, while cancel and
 * touches above the panel dismiss the popup.
 */
package com.pridalia.imobpay.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.tools.AsyncImageLoader;
import com.pridalia.imobpay.tools.PhoneinfoUtils;

/**
 * 自定义图片删除，上传图片对话框
 *
 */
@SuppressLint("Instantiatable")
public class FinancialDeletePhotoDialog extends PopupWindow {
	
	private Button btn_take_photo,btn_pick_photo,btn_cancel,btn_delete_photo;
	private View mMenuView;
	private ViewGroup mRootView;
	private Activity myActivity;
	private View.OnClickListener myItemsOnClick;
	private ImageView deleted_picture_iv;
	
	/**
	 * Screen width filled in by setDeleteLayout and used by loadBitmap to choose the sample size;
	 * it is 0 until then.
	 */
	private int screen_width=0;
	public FinancialDeletePhotoDialog(Activity context, View.OnClickListener itemsOnClick){
		super(context);
		myActivity = context;
		myItemsOnClick = itemsOnClick;
	}
	
	/**
	 * 设置删除
	 * @param filePath
	 */
	@SuppressLint({ "InflateParams", "NewApi" })
	public void setDeleteLayout(String filePath){
		
		// Read before loadBitmap can run, because loadBitmap depends on it.
		screen_width=PhoneinfoUtils.getWindowsWidth(myActivity);
		
		LayoutInflater inflater = (LayoutInflater) myActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.financial_delete_photo_dialog, null);
		btn_delete_photo = (Button) mMenuView.findViewById(R.id.btn_delete_photo);
		btn_delete_photo.setOnClickListener(myItemsOnClick);
		
		deleted_picture_iv=(ImageView) mMenuView.findViewById(R.id.deleted_picture_iv);
		deleted_picture_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A null or empty path skips the preview entirely, leaving the image view as its layout
		// defines it.
		if (null != filePath && filePath.length()>0) {
			Bitmap myBitmap = AsyncImageLoader.loadDrawable(filePath, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					if(null != imageDrawable && deleted_picture_iv != null){
						deleted_picture_iv.setImageBitmap(imageDrawable);
					}
				}
			});
			// When loadDrawable returns a bitmap at once, the preview is decoded again from the
			// file by loadBitmap instead of using that bitmap; otherwise only the callback above
			// sets the image.
			if (null != myBitmap) {
				loadBitmap(filePath);
			}
		}
		initView();
	}
	
	public void loadBitmap(String filepath) {
		// 第一步 通过bitmap的factory 设置 只进行解码边框
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, opts);
		int picHeight = opts.outHeight;
		int picWidth = opts.outWidth;
		System.out.println("图片的宽度：" + picWidth);
		System.out.println("图片的高度：" + picHeight);

		// This is integer division. 500 / 1080 = 0, which BitmapFactory treats as 1, so a 500-wide
		// image is decoded at full size. 4000 / 1080 = 3, so a 4000-wide image is reduced.
		float scaleX = picWidth / Math.max(screen_width, 1);
		System.out.println("水平缩放比例：" + scaleX);
		float scale = scaleX;
		System.out.println("最终确定的缩放比例：" + scale);
		// 第三步 使用 选项 加载完整的图片 设置 缩放比例
		opts.inJustDecodeBounds = false;
		// Only the width is considered, so a tall, narrow image is scaled by its width alone.
		opts.inSampleSize = (int) scale;
		Bitmap bitmap1 = BitmapFactory.decodeFile(filepath, opts);
		deleted_picture_iv.setImageBitmap(bitmap1);
	}

	/**
	 * 设置上传
	 */
	@SuppressLint("InflateParams")
	public void setUploadLayout(){
		LayoutInflater inflater = (LayoutInflater) myActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.financial_upload_photo_dialog, null);
		initView();
	}
	
	
	/**
	 * 设置公用的布局
	 */
	private void initView() {
		// Clears the children of any content view left from an earlier set*Layout call before the
		// new view replaces it.
		mRootView = (ViewGroup) getContentView();
		if (mRootView != null) {
			mRootView.removeAllViews();
		}
		//设置布局
		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		//取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//销毁弹出框
				dismiss();
			}
		});
		//设置按钮监听
		btn_take_photo.setOnClickListener(myItemsOnClick);
		btn_pick_photo.setOnClickListener(myItemsOnClick);
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// Top edge of the visible panel inside the full-size menu view; a touch that ends
				// above it lands on the dimmed area.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						//触屏位置在弹出布局上方时关闭弹出框
						dismiss();
					}
				}				
				// Returning true consumes every touch on the menu view, not only the ones that
				// dismiss the popup.
				return true;
			}
		});
		mRootView= (ViewGroup) this.getContentView();
	}

}
